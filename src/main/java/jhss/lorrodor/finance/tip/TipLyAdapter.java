/*
 * Serves a fixed list of pre-built views to a ViewPager. Each page's view is added to the pager
 * when it is instantiated and removed when it is destroyed, and the view itself serves as the page
 * key.
 */
package jhss.lorrodor.finance.tip;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * viewpager页面适配器类
 */
public class TipLyAdapter extends PagerAdapter {
	/**
	 * The initializer is replaced by the constructor argument. The caller's list reference is kept
	 * rather than copied.
	 */
	private ArrayList<View> listImageViews = new ArrayList<View>();

	public TipLyAdapter(ArrayList<View> listImageViews) {
		this.listImageViews = listImageViews;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(listImageViews.get(position));

	}

	@Override
	public int getCount() {
		return listImageViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {

		((ViewPager) container).addView(listImageViews.get(position));
		return listImageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity comparison works because instantiateItem returns the view itself.
		return arg0 == arg1;
	}

}
