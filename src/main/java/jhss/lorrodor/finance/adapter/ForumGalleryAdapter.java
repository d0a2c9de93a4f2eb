/*
 * Supplies ImageView pages to a Gallery of Advert banners, loading each image from
 * UrlStatic.getPicUrl() plus the advert's image path. With more than one advert the count is
 * reported as Integer.MAX_VALUE and positions are folded back with the modulo operator, so the
 * gallery keeps cycling through the same few items. Loading is skipped when the shared
 * BaseApplication flags noPicMode or is2G are set, which leaves the placeholder background.
 */
package jhss.lorrodor.finance.adapter;

import android.content.Context;
import android.graphics.Color;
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
import jhss.lorrodor.finance.pojo.Advert;

public class ForumGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private List<Advert> topicItems = new ArrayList<Advert>();

	public ForumGalleryAdapter(Context context) {
		this.mContext = context;
	}

	public ForumGalleryAdapter(Context context, List<Advert> topicItems) {
		this.mContext = context;
		this.topicItems = topicItems;
	}

	@Override
	public int getCount() {
		// One advert gives a count of 1 and an empty list gives 0, so the looping count only
		// applies from two items up.
		return topicItems.size() > 1 ? Integer.MAX_VALUE : topicItems.size();
	}

	@Override
	public Object getItem(int position) {
		// With three adverts, position 7 returns the advert at index 1.
		return topicItems.get(position % topicItems.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		if (convertView != null) {
			img = (ImageView) convertView;
		} else {
			img = new ImageView(mContext);
		}
		int size = topicItems.size();
		if (size != 0) {
			// Position 0 becomes size * 1000, still a multiple of size, so the first advert is
			// shown: with 3 adverts, 0 becomes 3000 and 3000 % 3 is 0.
			if (position < 1 && size > 1)
				position = size * 1000;
			Advert item = topicItems.get(position % size);
			img.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			img.setBackgroundResource(R.drawable.top_def);
			img.setAdjustViewBounds(true);
			if (UserInfoUtil.getInstanse(mContext).getNightMode()) {
				img.setBackgroundColor(Color.parseColor("#0e0e0e"));
				// setAlpha here takes 0 to 255, so 70 dims the banner in night mode and 255 keeps
				// it fully opaque.
				img.setAlpha(70);
			} else {
				img.setAlpha(255);
			}
			if (BaseApplication.noPicMode || BaseApplication.is2G) {
			} else {
				// sdCacheFirst is true only when there is no network connection, and it is passed
				// to the downloader together with the full image URL.
				boolean sdCacheFirst = !BaseApplication
						.isNetworkConnected(mContext);

				ImageDownloader.getInstance(mContext).headImageDownload(
						UrlStatic.getPicUrl() + item.getImgPath(), img, sdCacheFirst);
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
	 * A null argument is ignored and the previous list stays. Observers are not notified here, so
	 * the caller has to call notifyDataSetChanged.
	 */
	public void setInfo(List<Advert> topicItems) {
		if (topicItems != null) {
			this.topicItems = topicItems;
		}
	}
}
