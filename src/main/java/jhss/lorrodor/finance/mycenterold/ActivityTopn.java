/*
 * Shows a four-page ranking screen: a ViewPager of ranking fragments, four text tabs, an underline
 * a quarter of the screen wide that slides with the pages, and a popup that picks a ranking type.
 * onCreate sets the layout first and then calls initTabWidth, initPagers and initTabClicks; the
 * pager listener relies on tabWidth, and the clicks and popup rely on the fragments. A chosen type
 * goes to the first two fragments, and to the third and fourth only when their flags allow. Types
 * 4 and 8 start refreshing and other types stop it.
 */
package jhss.lorrodor.finance.mycenterold;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.topn.FirstTopnFragment;
import jhss.lorrodor.finance.topn.FourthTopnFragment;
import jhss.lorrodor.finance.topn.SecondTopnFragment;
import jhss.lorrodor.finance.topn.ThirdTopnFragment;

/**
 * topn activity
 *
 */
public class ActivityTopn extends ModeChangeActivity {

	//排行界面的pager页
	private List<Fragment> fragments;
	private FragmentPagerAdapter fragmentAdapter;
	private int lastPosition;

	public int pageIndex=0;
	/**
	 * When false, type changes from the popup skip the third fragment; startThird still sets the
	 * type itself before refreshing.
	 */
	public boolean thirdEnabled=false; //第三个pager是否enabled
	/**
	 * Same rule as thirdEnabled, for the fourth fragment and startFourth.
	 */
	public boolean fourthEnabled = false;
	/**
	 * The last type chosen in the popup, starting at 0. startThird and startFourth apply it before
	 * refreshing, so those pages catch up on a type they skipped while disabled.
	 */
	public int selectedType=0; //顶部选中的排行榜类型

	@AndroidView(R.id.rl_spinner_topn)
	RelativeLayout spinnerLayout;
	@AndroidView(R.id.tv_type_topn)
	TextView typeView; //标题内容
	@AndroidView(R.id.iv_tabline_topn)
	ImageView tabLine;
	@AndroidView(R.id.vp_tonnactivity)
	ViewPager viewPager;
	@AndroidView(R.id.tv_profit_year)
	TextView profitYearView;
	@AndroidView(R.id.tv_profit_hafyear)
	TextView profitHalfYearView;
	@AndroidView(R.id.tv_profit_threemon)
	TextView profitThreeMonthView;
	@AndroidView(R.id.tv_profit_mon)
	TextView profitMonthView;
	@AndroidView(R.id.btn_back_topn)
	ImageView backButton;

	FirstTopnFragment firstFragment;
	SecondTopnFragment secondFragment;
	ThirdTopnFragment thirdFragment;
    FourthTopnFragment fourthFragment;

	TopnTypePopup typePopup;


	// 类型弹出选择框
	public void showTypePopup(){
		// A new popup is built on each call and anchored below the spinner layout; its listener is
		// set after it is shown.
		typePopup = new TopnTypePopup(this,typeView);
		typePopup.showAsDropDown(spinnerLayout);
		typePopup.setOnTypeSelectedListener(new TopnTypePopup.OnTypeSelectedListener() {
			@Override
			public void onTypeSelected(int type) {
				// Each selection updates every enabled page. For example, type 8 sets "8" on them
				// and starts their refresh, while type 5 sets "5" and stops it.
				selectedType=type;
				//设置选中的type到各个fragment中
				firstFragment.setType(String.valueOf(type));
				secondFragment.setType(String.valueOf(type));
				if(thirdEnabled)
					thirdFragment.setType(String.valueOf(type));
				if(fourthEnabled)
					fourthFragment.setType(String.valueOf(type));
				//根据页面是否开启刷新
				if(type==4||type==8){
					firstFragment.startRefresh();
					secondFragment.startRefresh();
					if(thirdEnabled)
						thirdFragment.startRefresh();
					if(fourthEnabled)
						fourthFragment.startRefresh();
				}else{
					firstFragment.stopRefresh();
					secondFragment.stopRefresh();
					if(thirdEnabled)
						thirdFragment.stopRefresh();
					if(fourthEnabled)
						fourthFragment.stopRefresh();
				}

			}

		});
	}

	//第一，二页刷新控制
	public void startFirst(){
		firstFragment.startRefresh();
	}

	public void startSecond(){
		secondFragment.startRefresh();
	}

	//第三页刷新控制
	public void startThird(){
		//为刷新第三页设置页类型
		thirdFragment.setType(String.valueOf(selectedType));
		thirdFragment.startRefresh();
	}

    //第四页刷新控制
    public void startFourth(){
        fourthFragment.setType(String.valueOf(selectedType));
        fourthFragment.startRefresh();
    }

	public void stopFirst()	{
		firstFragment.stopRefresh();
	}

	public void stopSecond()	{
		secondFragment.stopRefresh();
	}

	public void stopThird(){
		thirdFragment.stopRefresh();
	}

    public void stopFourth(){
        fourthFragment.stopRefresh();
    }

	int tabWidth;
	public void initTabWidth()	{
		//重新调整下划线的宽度为屏幕的1/4
		Display currentDisplay = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		currentDisplay.getMetrics(dm);
		// Integer division: a width of 1082 pixels gives 270 and drops the remaining 2.
		tabWidth = dm.widthPixels / 4;
		// The cast requires the underline to sit in a LinearLayout. Only its width is set here;
		// its left margin moves it later.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
		params.width = tabWidth;
		tabLine.setLayoutParams(params);
	}


	/**
	 * Fragment order is page order: indexes 0 to 3 match the year, half-year, three-month and
	 * month tabs used by the switch and the click handlers below.
	 */
	public void initPagers()	{
		fragments = new ArrayList<Fragment>();
		firstFragment = new FirstTopnFragment();
		secondFragment = new SecondTopnFragment();
		thirdFragment = new ThirdTopnFragment();
        fourthFragment = new FourthTopnFragment();

		fragments.add(firstFragment);
		fragments.add(secondFragment);
		fragments.add(thirdFragment);
        fragments.add(fourthFragment);

		// getItem hands back the instances built above rather than creating new ones.
		fragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
			@Override
			public void onPageScrolled(int pagerValue, float arg1, int arg2) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
				// The margin follows the swipe as page index plus offset, times tabWidth. For
				// example, page 1 at offset 0.5 with tabWidth 270 gives 405.
				params.leftMargin = (int) ((pagerValue * tabWidth)+arg1*tabWidth);
				tabLine.setLayoutParams(params);
			}
			@Override
			public void onPageSelected(int arg0) {
				// Resets all four colors, then highlights the tab for the selected page, so swipes
				// and clicks end with the same colors.
				resetTabColors();
				switch (arg0) {
				case 0:
					profitYearView.setTextColor(colorSelected);
					break;
				case 1:
					profitHalfYearView.setTextColor(colorSelected);
					break;
				case 2:
					profitThreeMonthView.setTextColor(colorSelected);
					break;
                case 3:
                    profitMonthView.setTextColor(colorSelected);
                    break;
            default:
					break;
				}

				if(arg0>lastPosition){
					lastPosition=arg0-1;
				}else{
					lastPosition=arg0;
				}
			}
		});
	}


	public void initTabClicks() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityTopn.this.finish();
			}
		});
		profitYearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tab click recolors, moves the pager and tracks the current and previous
				// tab; previousTab changes only when the tab actually changes. setCurrentItem then
				// fires onPageSelected, which recolors to the same result.
				resetTabColors();
				profitYearView.setTextColor(colorSelected);
				viewPager.setCurrentItem(0);
				if(currentTab!=0){
					previousTab=currentTab;
					currentTab=0;
				}
			}
		});
		profitHalfYearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resetTabColors();
				profitHalfYearView.setTextColor(colorSelected);
				viewPager.setCurrentItem(1);
				if(currentTab!=1){
					previousTab=currentTab;
					currentTab=1;
				}
			}
		});
		profitThreeMonthView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resetTabColors();
				profitThreeMonthView.setTextColor(colorSelected);
				viewPager.setCurrentItem(2);
				if(currentTab!=2){
					previousTab=currentTab;
					currentTab=2;
				}
			}
		});
        profitMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabColors();
                profitMonthView.setTextColor(colorSelected);
                viewPager.setCurrentItem(3);
                if(currentTab!=3){
                    previousTab=currentTab;
                    currentTab=3;
                }
            }
        });
	}


	public void resetTabColors() {
        profitMonthView.setTextColor(colorNormal);
		profitThreeMonthView.setTextColor(colorNormal);
		profitHalfYearView.setTextColor(colorNormal);
		profitYearView.setTextColor(colorNormal);
	}

	/**
	 * Written only by the tab clicks, so swiping pages does not update these two.
	 */
	int previousTab = 0;
	int currentTab = 0;

	/**
	 * Parsed once when the class loads and shared by every highlight and reset.
	 */
	public static final int colorSelected=Color.parseColor("#f89234");
	public static final int colorNormal=Color.parseColor("#84929e");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before any view field below is used.
		setContentView(R.layout.topn);

		spinnerLayout.setOnClickListener(new  View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showTypePopup();

				}
			});
		// tabWidth must exist before the pager's scroll listener uses it, which is why this call
		// comes before initPagers.
		initTabWidth();
		initPagers();
		initTabClicks();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


}
