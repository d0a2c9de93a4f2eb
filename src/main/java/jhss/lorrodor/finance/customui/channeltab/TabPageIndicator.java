/*
 * Builds one text tab per page of a ViewPager inside a horizontally scrolling row, titled by the
 * adapter's page titles. It installs itself as the pager's page-change listener, marks and centres
 * the tab of each selected page, and forwards all three page callbacks to the listener given to
 * setOnPageChangeListener. Tabs are built only in setViewPager, so it must be called after the
 * pager has its adapter, and again if the pages change.
 */
package jhss.lorrodor.finance.customui.channeltab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles: a tab opens its
 * page, and the page shown marks its tab. The pager's page changes are handed on to the listener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	/**
	 * Text colours of the selected tab and of the others.
	 */
	private static final int SELECTED_COLOR = 0xffc62828;
	private static final int NORMAL_COLOR = 0xff666666;

	/**
	 * The scroll view's only child; its tabs are in page order, so a child's index is its page's
	 * index.
	 */
	private final LinearLayout tabs;
	private ViewPager.OnPageChangeListener listener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(final ViewPager pager) {
		// This replaces any listener set on the pager directly; other code should register through
		// setOnPageChangeListener here to still get the events.
		pager.setOnPageChangeListener(this);
		// Clears the old tabs so a repeated call does not duplicate them.
		tabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// 12 dp of side padding: at density 2.0 this gives 24 px.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied to a final so each click listener keeps its own page.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// If the row is not laid out yet, its width is 0 and the centring scroll is off.
		select(pager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private void select(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
		}
		// Null when the position has no tab, for example when there are no pages; then nothing
		// scrolls.
		View tab = tabs.getChildAt(position);
		if (tab != null) {
			// Centres the tab: with left 300, tab width 100 and row width 400 this scrolls to 150.
			// The scroll view clamps negative targets for the first tabs.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, offset, offsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tab is marked before the listener hears of the change.
		select(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
