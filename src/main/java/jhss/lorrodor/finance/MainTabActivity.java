/*
 * Builds the app's main screen: four fragment pages in a ViewPager, each tied to one radio button,
 * with the two kept in step. onCreate does its steps in order: it opens any push URL carried by
 * the launching intent, inflates the layout, loads user flags, builds the tabs, starts ShareSDK
 * and push registration, then asks the update manager to check for an update. A radio click only
 * moves the pager. The pager's page-selected callback then calls selectTab, which sets the radio
 * states and the application-wide newsTabSelected flag. An AskStatusEvent arriving through onEvent
 * recomputes the unread-message badge.
 */
package jhss.lorrodor.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import cn.sharesdk.framework.ShareSDK;

import com.welrara.base.autowire.AndroidView;

import jhss.lorrodor.finance.adapter.MainPagerAdapter;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.AskStatusEvent;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.push.PushNotifier;
import jhss.lorrodor.finance.util.BackPressHandler;
import jhss.lorrodor.finance.view.UrlRouter;

/**
 * @notes 主页面
 */
public class MainTabActivity extends ModeChangeActivity implements View.OnClickListener {

	@AndroidView(R.id.radio_news)
	private RadioButton radioNews;
	
	@AndroidView(R.id.radio_forum)
	private RadioButton radioForum;
	
	@AndroidView(R.id.radio_personal)
	private RadioButton radioPersonal;
	
	@AndroidView(R.id.radio_toolkit)
	private RadioButton radioToolkit;
	
	@AndroidView(R.id.newMsgBtn)
	private ImageView newMsgBadge;
	
	@AndroidView(R.id.rl_guid_page)
	private View guidePage;
	
	@AndroidView(R.id.pager)
	private MainContainerViewPager viewPager;

	/**
	 * Set to true when initTabs runs; nothing in this class ever sets it back to false.
	 */
	public static boolean tabsReady = false;
	
	private MainPagerAdapter pagerAdapter;

	/**
	 * Starts at -1, matching no tab, so the first selectTab(0) always gets past the early return.
	 */
	private int selectedTab = -1;
	
	BackPressHandler backHandler = new BackPressHandler(this);

	/**
	 * Maps a pager index to the highlighted radio: 0 news, 1 forum, 2 toolkit, 3 personal. A
	 * repeat of the current index returns at once. An index outside 0 to 3 changes no view but is
	 * still stored in selectedTab.
	 */
	private void selectTab(int tab) {
		if (tab == selectedTab)
			return;
		switch (tab) {
		case 0:
			radioForum.setSelected(false);
			radioPersonal.setSelected(false);
			radioToolkit.setSelected(false);
			radioNews.setSelected(true);
			// Only the news page sets newsTabSelected to true; the other three cases clear it.
			BaseApplication.application.newsTabSelected = true;
			break;
		case 1:
			radioForum.setSelected(true);
			radioPersonal.setSelected(false);
			radioToolkit.setSelected(false);
			radioNews.setSelected(false);
			BaseApplication.application.newsTabSelected = false;
			break;
		case 2:
			radioForum.setSelected(false);
			radioPersonal.setSelected(false);
			radioToolkit.setSelected(true);
			radioNews.setSelected(false);
			BaseApplication.application.newsTabSelected = false;
			break;
		case 3:
			radioToolkit.setSelected(false);
			radioNews.setSelected(false);
			radioForum.setSelected(false);
			radioPersonal.setSelected(true);
			BaseApplication.application.newsTabSelected = false;
			break;
		}
		selectedTab = tab;
	}
	
	public static void start(Context context) {
		context.startActivity(new Intent(context, MainTabActivity.class));
	}
	
	/**
	 * Uses the view fields, so onCreate calls it only after setContentView.
	 */
	private void initTabs() {
		tabsReady = true;
		pagerAdapter = new MainPagerAdapter(this.getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to four pages alive on each side of the current one; with four pages every
		// fragment stays in memory and switching tabs never recreates one.
		viewPager.setOffscreenPageLimit(4);
		
		radioNews.setOnClickListener(this);
		radioForum.setOnClickListener(this);
		radioPersonal.setOnClickListener(this);
		radioToolkit.setOnClickListener(this);
		// Computes the badge once at startup; later refreshes come only from AskStatusEvent in
		// onEvent.
		updateNewMsgBadge();
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		guidePage.setVisibility(View.GONE);
		// Shows page 0 without animation. The explicit selectTab(0) follows because the pager may
		// not report a page change when it already shows page 0.
		viewPager.setCurrentItem(0, false);
		selectTab(0);
	}
	
	private void initThirdParty() {
		ShareSDK.initSDK(BaseApplication.application);
		new PushNotifier(MainTabActivity.this).register();
	}
	
	private void loadUserFlags() {
		UserDataManager.getInstance().loadUserFlag();
		if (UserDataManager.getInstance().isUserFlagSet()) {
			BaseApplication.application.userFlag = true;
		} else {
			BaseApplication.application.userFlag = false;
		}
	}
	
	/**
	 * Adds the four unread counters and shows the badge when the sum is positive. For example, 0
	 * messages + 2 replies + 0 comments + 1 notice = 3, so the badge is visible. Returns without
	 * touching the view once the activity is finishing.
	 */
	private void updateNewMsgBadge() {
		if(this == null || isFinishing())
			return;
		long msgCount = 0;
		msgCount += UserDataManager.getInstance().getUnreadMessageCount() 
				+ UserDataManager.getInstance().getUnreadReplyCount() 
				+ UserDataManager.getInstance().getUnreadCommentCount() 
				+ UserDataManager.getInstance().getUnreadNoticeCount();
		if (msgCount > 0) {
			newMsgBadge.setVisibility(View.VISIBLE);
		} else {
			newMsgBadge.setVisibility(View.GONE);
		}
	}
	
	public void checkUpdate() {
		// The check against this activity runs only when the update manager invokes the runnable
		// passed to prepare.
		BaseApplication.application.updateManager.prepare(0, new Runnable() { 
			@Override
			public void run() {
				BaseApplication.application.updateManager.check(MainTabActivity.this);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Hands the back press to BackPressHandler. super.onBackPressed is not called here, so
		// this method alone never finishes the activity.
		if(backHandler != null)
			backHandler.handle();
	}
	
	@Override
	public void onClick(View v) {
		// Only moves the pager; the radio highlight follows through onPageSelected and selectTab.
		// newsTabSelected is also set here, using the same index mapping as selectTab.
		switch (v.getId()) {
		case R.id.radio_news:
			viewPager.setCurrentItem(0, false);
			BaseApplication.application.newsTabSelected = true;
			break;
		case R.id.radio_forum:
			viewPager.setCurrentItem(1, false);
			BaseApplication.application.newsTabSelected = false;
			break;
		case R.id.radio_toolkit:
			viewPager.setCurrentItem(2, false);
			BaseApplication.application.newsTabSelected = false;
			break;
		case R.id.radio_personal:
			viewPager.setCurrentItem(3, false);
			BaseApplication.application.newsTabSelected = false;
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The push URL is opened before the layout is set, and the main screen is still built
		// afterwards.
		String pushUrl = getIntent().getStringExtra("push_lorrodor_url");
		if(!TextUtils.isEmpty(pushUrl)) {
			UrlRouter.open(this, pushUrl);
		}
		
		setContentView(R.layout.main_tab);
		
		BaseApplication.application.mainTabCreated = true;
		/**加载用户标记*/
		loadUserFlags();
		/**切换到新闻模块*/
		initTabs();
		/**初始化第三方*/
		initThirdParty();
		/**检测更新*/
		checkUpdate();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks the app as no longer running in UserDataManager once the main screen is destroyed.
		UserDataManager.getInstance().setAppRunning(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onEvent(BaseEvent ev) {
		super.onEvent(ev);
		// Only AskStatusEvent triggers a badge refresh; every event also goes to the base class
		// first.
		if (ev instanceof AskStatusEvent) {
			updateNewMsgBadge();
		}
	}
}
