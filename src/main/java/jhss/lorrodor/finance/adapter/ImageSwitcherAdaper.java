/*
 * Supplies one full-size ImageView per picture URL for a Gallery-style viewer and hands each view
 * to ImageDownloader to load its picture. A null URL array is turned into an empty one, so the
 * viewer then shows no pages.
 */
package jhss.lorrodor.finance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import jhss.lorrodor.finance.download.ImageDownloader;

/**
 * The pictures of the picture viewer, one a page, loaded from their URLs.
 */
public class ImageSwitcherAdaper extends BaseAdapter {

	private final Context context;
	private final String[] urls;

	public ImageSwitcherAdaper(Context context, String[] urls) {
		this.context = context;
		// Replacing null with an empty array keeps getCount and getItem from throwing; for
		// example, null gives a count of 0.
		this.urls = urls == null ? new String[0] : urls;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is an ImageView; anything else is replaced by a new
		// one.
		ImageView img = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// Gallery.LayoutParams are used because the view is placed inside a Gallery, and
		// MATCH_PARENT makes each picture take the whole page.
		img.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The download is started on every bind, so a reused view is pointed at the URL of the
		// page it now shows.
		ImageDownloader.getInstance(context).download(urls[position], img, false);
		return img;
	}
}
