/*
 * Shows the community screen as a ViewPager of channel pages under an underline tab indicator,
 * with a publish button and an unread badge on the indicator. onCreate creates the click listener
 * in initPresenter before initViews attaches it to the publish button. onEvent reacts to app
 * events by refreshing the badge, jumping to and refreshing the first channel, or refreshing the
 * current page.
 */
package jhss.lorrodor.finance.maintab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.adapter.ChannelPagerAdapter;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.customui.channeltab.UnderlinePageIndicator;
import jhss.lorrodor.finance.db.DatabaseManager;
import jhss.lorrodor.finance.event.AppEvent;
import jhss.lorrodor.finance.event.FirstChannelEvent;
import jhss.lorrodor.finance.event.RefreshPageEvent;
import jhss.lorrodor.finance.event.UnreadCountEvent;
import jhss.lorrodor.finance.pojo.Channel;
import jhss.lorrodor.finance.view.ClickHandler;

public class ForumTabActivity extends BaseActivity {
	@AndroidView(R.id.tabIndicator)
	UnderlinePageIndicator tabIndicator;
	@AndroidView(R.id.viewPager)
	ViewPager viewPager;
	final String[] pageKeys = { "ForumNew", "ForumHot", "ForumRewards", "ForumAtMe" };
	/**
	 * Static, so every instance shares one list built once at class load.
	 */
	private static List<Channel> channels;
	private ChannelPagerAdapter pagerAdapter;
	BaseActivity hostActivity;
	private TitleBar titleBar;
	private final int defaultTab = -1;
	@AndroidView(R.id.publish)
	private TextView publishButton;
	ClickHandler publishClickListener;
	static {
		// Holds three channels in tab order with ids 1, 2 and 4 for latest, hot and rewards.
		channels = new ArrayList<Channel>();
		channels.add(new Channel(String.valueOf(1), "最新"));
		channels.add(new Channel(String.valueOf(2), "热点"));
		channels.add(new Channel(String.valueOf(4), "悬赏"));
		Channel msgChannel = new Channel(String.valueOf(3), "消息");
		msgChannel.setMsg(true);
	}

	private void initPresenter() {
		hostActivity = this;
		publishClickListener = new PublishClickListener(this, hostActivity);
	}

	public static void start(Context c) {
		Intent intent=new Intent();
		intent.setClass(c, ForumTabActivity.class);
		c.startActivity(intent);
	}

	private void initViews() {
		titleBar = new TitleBar(this, "社区", 4);
		pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager(), this, channels, 1);
		viewPager.setAdapter(pagerAdapter);
		// The offscreen limit equals the channel count, so every page stays loaded while the user
		// swipes.
		viewPager.setOffscreenPageLimit(channels.size());
		tabIndicator.setViewPager(viewPager);
		publishButton.setOnClickListener(publishClickListener);
		tabIndicator.setOnPageChangeListener(new PageChangeListener(this));
		refreshUnreadBadge();
	}

	private void refreshUnreadBadge() {
		// The badge shows only when the stored unread count is above zero.
		if (DatabaseManager.getInstance().getUnreadCount() > 0) {
			tabIndicator.setBadgeVisible(true);
		} else {
			tabIndicator.setBadgeVisible(false);
		}
	}

	private void refreshCurrentPage() {
		pagerAdapter.refreshPage(viewPager.getCurrentItem());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_forum);
		// Must precede initViews, which attaches publishClickListener to the publish button.
		initPresenter();
		initViews();
	}

	/**
	 * The three checks are independent, so an event matching more than one type runs each branch;
	 * a null event is ignored.
	 */
	public void onEvent(AppEvent e) {
		if (e != null) {
			if (e instanceof UnreadCountEvent) {
				refreshUnreadBadge();
			}
			if(e instanceof FirstChannelEvent){
				tabIndicator.setCurrentItem(0);
				// Refreshes the first channel only when the list, its first entry and that entry's
				// id are all present.
				if(channels!=null && channels.get(0)!=null && channels.get(0).getId()!=null)
				pagerAdapter.refreshChannel(channels.get(0).getId());
			}
			if(e instanceof RefreshPageEvent){
				refreshCurrentPage();
			}
		}

	}
	@Override
	public void onPause()
	{
		// Hides any visible toast before pausing, then closes the analytics record for the "Forum"
		// page.
		ToastUtil.hide();
		super.onPause();
		MobclickAgent.onPageEnd("Forum");
	}
}
