/*
 * Creates a new ImageView for each page and starts its picture download through the activity,
 * passing default_pic. The view is added to the pager, and destroyItem removes it again.
 */
package jhss.lorrodor.finance.recommend.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.recommend.app.AppAdsResponse.AppAdItem;

/**
 * The advertisements' pages: each shows its picture.
 */
public class AdPagerAdapter extends PagerAdapter {

	private final BaseActivity activity;
	private final AppAdItem[] items;

	public AdPagerAdapter(BaseActivity activity, AppAdItem[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself, so a page matches its key by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = new ImageView(activity);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The item's name becomes the description that accessibility services read.
		view.setContentDescription(items[position].name);
		activity.downloadPhotoPictue(items[position].picUrl, view, R.drawable.default_pic);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
