/*
 * Shows a swipeable pager of images, one page per ImageInfo, built by the inner adapter from the
 * list passed to getData. Each page inflates a PhotoView. Local files under external storage are
 * decoded directly, and any other URL is loaded with Glide. The item's scale is applied to the
 * image, and a tap on the photo is forwarded to the pager's OnItemClickListener. Handing over a
 * new list rebuilds every page.
 */
package com.welrara.base.util.popImage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.welrara.lorrodor.photoview.PhotoView;
import com.welrara.lorrodor.photoview.PhotoViewAttacher;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.R;

@SuppressLint("NewApi")
public class PicViewPager extends ViewPager {
	CustomPagerAdapter customPagerAdapter;
	public boolean doubleFlag = false;
	private OnItemClickListener onItemClickListener;
	public boolean shouldIntercept;

	public PicViewPager(Context context) {
		super(context);
		initViewPager(context);
	}

	public PicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewPager(context);
	}

	/**
	 * 数据绑定
	 */
	public void getData(Context context, List<ImageInfo> list) {
		// The context argument is not passed on; the adapter keeps its own list and replaces its
		// contents with the elements of list.
		customPagerAdapter.refreshList(list);
	}

	public ImageInfo getDataByIndex(int position) {
		return customPagerAdapter.getDataByIndex(position);
	}

	/**
	 * Both constructors call this, so each pager owns exactly one adapter for its lifetime, and
	 * later data arrives only through refreshList.
	 */
	public void initViewPager(Context context) {
		customPagerAdapter = new CustomPagerAdapter(context);
		this.setAdapter(customPagerAdapter);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Any exception thrown by the stock ViewPager handling is printed and swallowed, and the
		// method then returns false, so the event is not intercepted.
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface DataComplete {
		public void onDataComplete(String path);
	}

	public interface OnItemClickListener {
		void OnItemClick();
	}

	/**
	 * An inner (non-static) class, so each page's tap handler can reach the enclosing pager's
	 * onItemClickListener field.
	 */
	public class CustomPagerAdapter extends PagerAdapter {
		Context context;
		List<ImageInfo> viewList = new ArrayList<ImageInfo>();

		public CustomPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		public ImageInfo getDataByIndex(int index) {
			// An index at or past the list size returns null instead of throwing; for example,
			// index 3 on a three-item list gives null.
			if (index < viewList.size()) {
				return viewList.get(index);
			} else {
				return null;
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate
			// all visible pages from the new list, not just resize the count.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The context given to the constructor must be an Activity, otherwise this cast throws
			// ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			View v = inflater.inflate(R.layout.viewpager_image, null);
			final PhotoView image = (PhotoView) v.findViewById(com.welrara.view.R.id.image);
			final String url = viewList.get(position).getUrl();
			// A URL that begins with the external storage directory's absolute path is decoded from disk;
			// anything else goes through Glide, using the item's picture as the placeholder.
			if (url.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
				// 如果为 File 协议
				Drawable bmpDraw = BitmapDrawable.createFromPath(url);
				image.setImageDrawable(bmpDraw);
			} else {
				Glide.with(context).load(url).placeholder(viewList.get(position).getPicture()).into(image);
			}

			v.setClickable(true);

			// The same per-item scale is applied on both axes, so the image keeps its aspect
			// ratio.
			ViewHelper.setScaleX(image, viewList.get(position).getScale());
			ViewHelper.setScaleY(image, viewList.get(position).getScale());
			// The listener field is read when the tap happens, so a listener set after the page
			// was created is still used; with none set the tap is ignored.
			image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// 触发item的onClick
					if (onItemClickListener != null) {
						onItemClickListener.OnItemClick();
					}
				}
			});

			// The inflated page is itself the key object, which is why isViewFromObject compares
			// by identity and destroyItem can cast it back to a View.
			container.addView(v);
			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * 更新数据
		 *
		 * @param list
		 */
		public void refreshList(List<ImageInfo> list) {
			// Clear-then-addAll keeps the same list instance the adapter counts from; a null list
			// makes addAll throw after the old items are already cleared.
			viewList.clear();
			viewList.addAll(list);
			notifyDataSetChanged();
		}
	}
}
