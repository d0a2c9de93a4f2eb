/*
 * Starts MainTabActivity against the stub server and checks its four pages, the unread badge, the
 * double Back exit, the forced-release offer, a pushed URL and each tab's content. The helpers
 * reach into the fragment managers by the tag FragmentPagerAdapter gives each page. They do this
 * both on the home and inside a page's own channel pager. assertSelected ties a button's index in
 * BUTTONS to the same pager position. The forum expectations are computed from the talks table
 * with first, so they follow whatever rows the server holds.
 */
package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.articles;
import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.OldChainSupport.forcedReleaseOffered;
import static jhss.lorrodor.finance.OldChainSupport.server;
import static jhss.lorrodor.finance.OldChainSupport.started;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.event.AskStatusEvent;
import jhss.lorrodor.finance.forum.SpeakActivity;
import jhss.lorrodor.finance.fund.alarm.SlipButton;
import jhss.lorrodor.finance.set.FeedBackNewActivity;
import jhss.lorrodor.finance.set.ui.impl.SetActivityTest;
import jhss.lorrodor.finance.tools.DepositToolsActivity;

/** The tabbed home: its four pages, the badge, Back, the update check and a pushed address. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	/**
	 * Ordered by page position: index i is the button for pager item i, which assertSelected
	 * relies on.
	 */
	private static final int[] BUTTONS = { R.id.radio_news, R.id.radio_forum, R.id.radio_toolkit, R.id.radio_personal };

	@Before
	public void setUp() {
		// fresh() runs first, then server() is called before any test builds the home.
		OldChainSupport.fresh();
		server();
	}

	private static MainTabActivity start(Intent intent) {
		// Runs the activity through Robolectric's setup() lifecycle with the given intent; the
		// tests pass null when no extras are needed.
		return Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
	}

	/** The home's page at the position. */
	private static Fragment page(MainTabActivity main, int position) {
		// FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
		// position 3 finds the personal page.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** The channel page at the position of a tab page's channel strip. */
	private static View channel(Fragment tab, int position) {
		// A page's channel strip is a nested pager with the same R.id.pager id, so the same tag
		// scheme works on the child fragment manager; the fragment must already exist.
		return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	/** The settings screen's window, which the personal page shows; its views are the window's own. */
	private static View settings(MainTabActivity main) {
		// The first child of the personal page's root view is taken as the settings window.
		return ((ViewGroup) page(main, 3).getView()).getChildAt(0);
	}

	private static void assertSelected(MainTabActivity main, int selected) {
		// Exactly the button at the selected index must be selected. The pager's current item and
		// the application's newsTabSelected flag must then agree, with the flag true only for page
		// 0.
		for (int i = 0; i < BUTTONS.length; i++) {
			assertEquals(i == selected, main.findViewById(BUTTONS[i]).isSelected());
		}
		assertEquals(selected, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(selected == 0, BaseApplication.application.newsTabSelected);
	}

	private static String row(ListView list, int position) {
		return ((TextView) Screens.rows(list).getView(position, null, list).findViewById(R.id.tv_content)).getText().toString();
	}

	/** The summary of the stand-in's talk that comes first by the key (then by the latest id). */
	private static String first(java.util.function.ToLongFunction<JSONObject> key) {
		JSONObject first = null;
		for (Object o : server().store.table("talks")) {
			JSONObject t = (JSONObject) o;
			// A talk replaces the current pick when its key is larger, or equal with a larger aid:
			// keys 7 (aid 3) and 7 (aid 9) pick aid 9. The talks table must not be empty, since
			// first is dereferenced afterwards.
			if (first == null || key.applyAsLong(t) > key.applyAsLong(first)
					|| key.applyAsLong(t) == key.applyAsLong(first) && t.getLongValue("aid") > first.getLongValue("aid")) {
				first = t;
			}
		}
		return first.getString("summary");
	}

	private static int rows(ListView list) {
		return Screens.rows(list).getCount();
	}

	@Test
	public void buttonsAndSwipesSwitchPagesAndKeepOneButtonSelected() {
		MainTabActivity main = start(null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertSelected(main, 0);

		main.findViewById(R.id.radio_personal).performClick();
		assertSelected(main, 3);
		main.findViewById(R.id.radio_forum).performClick();
		assertSelected(main, 1);

		pager.beginFakeDrag();
		// Drags left by 60% of the pager width from page 1, which must settle on page 2; the wait
		// covers the settle after the drag ends.
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		waitFor("the swipe", () -> pager.getCurrentItem() == 2);
		assertSelected(main, 2);
	}

	@Test
	public void theBadgeShowsWhileAnyCountIsUnread() {
		MainTabActivity main = start(null);
		View badge = main.findViewById(R.id.newMsgBtn);
		assertEquals(View.GONE, badge.getVisibility());

		// An unread count of 2 is written under unreadReply in the user_data preferences, and a
		// read event is posted on controlBus before the badge is checked.
		BaseApplication.application.getSharedPreferences("user_data", 0).edit().putInt("unreadReply", 2).commit();
		BaseApplication.application.controlBus.post(new AskStatusEvent(AskStatusEvent.ControlBusType.read, null));
		assertEquals(View.VISIBLE, badge.getVisibility());

		// After markRead(1) and another read event, the badge must be hidden again.
		UserDataManager.getInstance().markRead(1);
		BaseApplication.application.controlBus.post(new AskStatusEvent(AskStatusEvent.ControlBusType.read, null));
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void backClosesTheHomeOnlyWhenPressedTwice() {
		MainTabActivity main = start(null);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		// The first press only shows the toast and keeps the home open.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aForcedReleaseIsOfferedOnStart() {
		// Passes the AK stored for the application and a runnable that starts the home, so the
		// offer is checked around a fresh start.
		forcedReleaseOffered(UserInfoUtil.getAK(RuntimeEnvironment.getApplication()), () -> start(null));
	}

	@Test
	public void aPushedAddressIsOpened() {
		String url = "http://127.0.0.1:18686/news/10001.html";
		MainTabActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
				.putExtra("push_lorrodor_url", url));
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// The extra's URL leaves the home as an ACTION_VIEW intent carrying that same URL as its
		// data.
		assertEquals(url, opened.getDataString());
	}

	@Test
	public void theForumTabListsTheNewestAndHotTalksAndItsAskButtonPublishesOne() {
		MainTabActivity main = start(null);
		main.findViewById(R.id.radio_forum).performClick();
		Fragment forum = page(main, 1);
		ListView newest = (ListView) channel(forum, 0).findViewById(R.id.new_list);
		ListView hot = (ListView) channel(forum, 1).findViewById(R.id.new_list);
		// Each list is expected to hold the talks table's size capped at 20: 35 talks show 20 rows
		// and 12 talks show 12.
		int shown = Math.min(20, server().store.table("talks").size());
		waitFor("the talks", () -> rows(newest) == shown && rows(hot) == shown);
		// The newest list must start with the talk that has the latest create_time. The hot list
		// must start with the one that has the largest comment_num plus up_num, so 3 comments and
		// 4 ups (7) beat a total of 6.
		assertEquals(first(t -> t.getLongValue("create_time")), row(newest, 0));
		assertEquals(first(t -> t.getLongValue("comment_num") + t.getLongValue("up_num")), row(hot, 0));

		forum.getView().findViewById(R.id.askView).performClick();
		SpeakActivity speak = follow(main, SpeakActivity.class);
		UserInfoUtil user = UserInfoUtil.getInstanse(speak);
		// A user id and a session are set in UserInfoUtil for the speak screen before publishing.
		user.setUserId("2001");
		user.setSessionId("s2001");
		((EditText) speak.findViewById(R.id.et_content)).setText("基金定投从今天开始");
		speak.findViewById(R.id.bt_publish).performClick();
		// Waits until the published text heads the newest list, so the forum list must refresh
		// after the speak screen publishes.
		waitFor("the published talk", () -> "基金定投从今天开始".equals(row(newest, 0)));
		assertTrue(speak.isFinishing());
		assertEquals("基金定投从今天开始", row(newest, 0));
	}

	@Test
	public void theNewsToolkitAndPersonalTabsShowTheirContent() {
		// These settings are stored before the home starts, so the personal page is created with
		// them in place.
		UserDataManager.getInstance().setDownloadPicture(false);
		UserDataManager.getInstance().setNewsPushState(true);
		UserDataManager.getInstance().setFollowSystemBrightness(false);
		UserDataManager.getInstance().setBrightness(40);
		MainTabActivity main = start(null);
		Fragment news = page(main, 0);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) news.getView().findViewById(R.id.indicator)).getChildAt(0);
		// One indicator tab is expected for each row of the channels table.
		waitFor("the channels", () -> tabs.getChildCount() == server().store.table("channels").size());
		assertEquals("要闻", ((TextView) tabs.getChildAt(0)).getText().toString());
		TabView first = (TabView) ((ViewGroup) channel(news, 0)).getChildAt(0);
		// The first channel's list fills to the 20-row cap or to its article count, whichever is
		// smaller.
		waitFor("the first channel's articles", () -> first.adapter.getCount() == Math.min(20, articles("001").size()));

		main.findViewById(R.id.radio_toolkit).performClick();
		GridView tools = (GridView) page(main, 2).getView().findViewById(R.id.gv_tools);
		assertEquals(6, tools.getAdapter().getCount());
		// Taps the second tool, which must open DepositToolsActivity.
		tools.performItemClick(tools.getAdapter().getView(1, null, tools), 1, 1);
		started(main, DepositToolsActivity.class);

		main.findViewById(R.id.radio_personal).performClick();
		View settings = settings(main);
		assertFalse(((SlipButton) settings.findViewById(R.id.sb_download_switch)).getSwitchState());
		assertFalse(((SlipButton) settings.findViewById(R.id.sb_newsPush_switch)).getSwitchState());
		assertFalse(((SlipButton) settings.findViewById(R.id.sb_system_intensity)).getSwitchState());
		assertEquals(40, ((SeekBar) settings.findViewById(R.id.sb_intensity_control)).getProgress());
		assertEquals(View.GONE, settings.findViewById(R.id.ll_exit_sign).getVisibility());
	}

	@Test
	public void thePersonalTabRunsTheSettingsScreen() {
		MainTabActivity main = start(null);
		main.findViewById(R.id.radio_personal).performClick();
		View settings = settings(main);
		// The slide must write to UserDataManager at once, since the value is checked right after
		// it.
		SetActivityTest.slide((SlipButton) settings.findViewById(R.id.sb_download_switch), false);
		assertFalse(UserDataManager.getInstance().isDownloadPicture());
		settings.findViewById(R.id.rlt_feedback).performClick();
		started(main, FeedBackNewActivity.class);
	}
}
