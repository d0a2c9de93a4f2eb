/*
 * Supplies ImageView pages to a Gallery of HeadLines items, loading each picture from
 * UrlStatic.getPicUrl() plus the item's getTp() path. When there is more than one item the count
 * is Integer.MAX_VALUE, and getItem and getView fold positions back with modulo, so the gallery
 * keeps cycling. Downloads are skipped while the shared BaseApplication noPicMode or is2G flag is
 * set, and night mode dims each image every time it is bound.
 */
package jhss.lorrodor.finance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.HeadLines;

public class GalleryAdapter extends BaseAdapter {
	private Context mContext;
	private static final String TAG = "GalleryAdapter";
	private List<HeadLines> topicItems = new ArrayList<HeadLines>();

	public GalleryAdapter(Context context) {
		this.mContext = context;
	}

	public GalleryAdapter(Context context, List<HeadLines> topicItems) {
		this.mContext = context;
		this.topicItems = topicItems;
	}

	public int getCount() {
		// Looping starts only at two items; one item gives a count of 1 and none gives 0.
		return topicItems.size() > 1 ? Integer.MAX_VALUE : topicItems.size();
	}

	public Object getItem(int position) {
		return topicItems.get(position % topicItems.size());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast straight to ImageView, which works because this adapter only
		// ever returns ImageViews.
		ImageView img;
		if (convertView != null) {
			img = (ImageView) convertView;
		} else {
			img = new ImageView(mContext);
		}
		int size = topicItems.size();
		if (size != 0) {
			// Position 0 is moved to size * 1000, which maps back to index 0: with 4 items, 4000 %
			// 4 is 0. Any other position p shows item p % size, so 5 with 4 items shows index 1.
			if (position < 1 && size > 1)
				position = size * 1000;
			HeadLines item = topicItems.get(position % size);
			img.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			img.setBackgroundResource(R.drawable.top_def);
			img.setAdjustViewBounds(true);
			// Alpha 70 out of 255 dims the picture on the night-mode background; day mode restores
			// 255, which a recycled view needs.
			if (UserInfoUtil.getInstanse(mContext).getNightMode()) {
				img.setBackgroundColor(Color.parseColor("#0e0e0e"));
				img.setAlpha(70);
			} else {
				img.setAlpha(255);
			}
			Log.i(TAG, "---------------------------gallery");
			if (BaseApplication.noPicMode || BaseApplication.is2G) {
			} else {
				// The downloader gets true for sdCacheFirst only while isNetworkConnected reports
				// no connection.
				boolean sdCacheFirst = !BaseApplication
						.isNetworkConnected(mContext);
				ImageDownloader.getInstance(mContext).headImageDownload(
						UrlStatic.getPicUrl() + item.getTp(), img, sdCacheFirst);
				Log.i(TAG, "2---------------------------2gallery");

				if (UserInfoUtil.getInstanse(mContext).getNightMode()) {
					img.setAlpha(70);
					img.setBackgroundColor(Color.parseColor("#0e0e0e"));
				} else {
					img.setAlpha(255);
				}
			}
		}
		return img;
	}

	/**
	 * null keeps the current list. The adapter does not notify observers here, so the caller must
	 * call notifyDataSetChanged to refresh the gallery.
	 */
	public void setInfo(List<HeadLines> topicItems) {
		if (topicItems != null) {
			this.topicItems = topicItems;
		}
	}
}
