/*
 * Runs a four-tab ranking screen. onCreate sets a cursor image to a quarter of the screen width,
 * builds a ViewPager over day, week, month and other profit fragments, and gives the title, back
 * button and each tab a listener object that receives this activity. The refresh and pause helpers
 * work on the four fragment fields. The month and other refresh helpers first pass currentPage to
 * their fragment as a string.
 */
package jhss.lorrodor.finance.mycenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.fragment.DayProfitFragment;
import jhss.lorrodor.finance.fragment.MonthProfitFragment;
import jhss.lorrodor.finance.fragment.OtherProfitFragment;
import jhss.lorrodor.finance.fragment.WeekProfitFragment;

/**
 * Ranking screen with four tabs over a ViewPager. Each tab's fragment, reused from the fragment
 * manager or created in initViewPager, is kept in a field for the refresh and pause helpers.
 */
public class ActivityTopn extends ModeChangeActivity {

	@AndroidView(R.id.rl_title)
	RelativeLayout titleLayout;

	@AndroidView(R.id.tv_title)
	TextView titleText;

	ProfitPopupWindow popup;

	@AndroidView(R.id.tv_rank_profit)
	TextView tab1;

	@AndroidView(R.id.tv_rank_rate_profit)
	TextView tab2;

	@AndroidView(R.id.tv_rank_month_profit)
	TextView tab3;

	@AndroidView(R.id.tv_rank_market_profit)
	TextView tab4;

	@AndroidView(R.id.back_btn)
	ImageView backButton;

	@AndroidView(R.id.cursor)
	ImageView cursorImage;
	
	@AndroidView(R.id.vp_profit)
	ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	DayProfitFragment firstFragment;
	WeekProfitFragment secondFragment;
	MonthProfitFragment thirdFragment;
	OtherProfitFragment fourthFragment;

	/**
	 * Both colours are parsed once, when the class loads; updateTabColors sets every tab to
	 * greyColor.
	 */
	public static final int orangeColor = Color.parseColor("#f07533");
	public static final int greyColor = Color.parseColor("#84929e");

	/**
	 * Starts the screen with an explicit intent and adds no new-task flag, so callers pass an
	 * activity context.
	 */
	public static void start(Context context) {
		Intent i = new Intent();
		i.setClass(context, ActivityTopn.class);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_topn);

		titleLayout.setOnClickListener(new RootClickListener(this));
		// Sizing the cursor first means its layout params are set before any page change can move
		// it.
		initIndicatorWidth();
		initViewPager();
		initTabListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	int quarterWidth;

	public void initIndicatorWidth() {
		Display display = this.getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Integer division drops any remainder: a 1080-pixel-wide display gives 270, and a
		// 1081-pixel-wide one also gives 270.
		quarterWidth = dm.widthPixels / 4;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursorImage.getLayoutParams();
		lp.width = quarterWidth;
		cursorImage.setLayoutParams(lp);
	}

	public void showPopup() {
		// Each call builds a new popup and replaces the field's reference. The listener is
		// attached only after the popup is shown.
		popup = new ProfitPopupWindow(this, titleText);
		popup.showAsDropDown(titleLayout);
		popup.setListener(new PopupListener(this));
	}

	public void refreshDayFragment() {
		firstFragment.refresh();

	}

	public void refreshWeekFragment() {
		secondFragment.refresh();
	}

	public void refreshMonthFragment() {
		// currentPage is turned into text by concatenation, so page 2 is passed as "2".
		thirdFragment.setProfitType(currentPage + "");
		thirdFragment.refresh();
	}

	public void refreshOtherFragment() {
		fourthFragment.setProfitType(currentPage + "");
		fourthFragment.refresh();
	}

	public void pauseDayFragment() {
		firstFragment.pause();
	}

	public void pauseWeekFragment() {
		secondFragment.pause();
	}

	public void pauseMonthFragment() {
		thirdFragment.pause();
	}

	public void pauseOtherFragment() {
		fourthFragment.pause();
	}

	public void initViewPager() {
		// fragmentList is filled in tab order 0 to 3 before the adapter is created and set on the
		// pager.
		fragmentList = new ArrayList<Fragment>();
		// Each position is looked up first, so fragments the fragment manager restored after
		// recreation are reused. A new instance is created only when the lookup returns null. The
		// fragment at each position must be of the class it is cast to.
		firstFragment = (DayProfitFragment) findPagerFragment(0);
		if (firstFragment == null) firstFragment = new DayProfitFragment();
		secondFragment = (WeekProfitFragment) findPagerFragment(1);
		if (secondFragment == null) secondFragment = new WeekProfitFragment();
		thirdFragment = (MonthProfitFragment) findPagerFragment(2);
		if (thirdFragment == null) thirdFragment = new MonthProfitFragment();
		fourthFragment = (OtherProfitFragment) findPagerFragment(3);
		if (fourthFragment == null) fourthFragment = new OtherProfitFragment();
		fragmentList.add(firstFragment);
		fragmentList.add(secondFragment);
		fragmentList.add(thirdFragment);
		fragmentList.add(fourthFragment);
		pagerAdapter = new TabPagerAdapter(this, this.getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// The pager's page changes go to a listener object that holds this activity.
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	private Fragment findPagerFragment(int position) {
		// Builds the tag FragmentPagerAdapter gives the fragments it adds, from the pager's view
		// id and the position. It returns null when no fragment with that tag exists.
		return getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
	}

	public void initTabListeners() {
		backButton.setOnClickListener(new BackClickListener(this));
		tab1.setOnClickListener(new DayTabClickListener(this));
		tab2.setOnClickListener(new WeekTabClickListener(this));
		tab3.setOnClickListener(new MonthTabClickListener(this));
		tab4.setOnClickListener(new OtherTabClickListener(this));
	}

	public void updateTabColors() {
		tab4.setTextColor(greyColor);
		tab3.setTextColor(greyColor);
		tab2.setTextColor(greyColor);
		tab1.setTextColor(greyColor);
	}

	/**
	 * Page index the tab listeners and refresh helpers share; it starts at 0, the day page.
	 */
	public int currentPage = 0;
	int lastPage = 0;

	public int initialTab = 0;
	public boolean isLoading = false;
	public boolean isRefreshing = false;
	int scrollState = 0;
	int tabOffset;
	List<Fragment> fragmentList;
}
