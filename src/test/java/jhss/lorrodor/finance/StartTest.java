package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.articles;
import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.OldChainSupport.launcher;
import static jhss.lorrodor.finance.OldChainSupport.page;
import static jhss.lorrodor.finance.OldChainSupport.server;
import static jhss.lorrodor.finance.OldChainSupport.started;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jhss.lorrodor.finance.broadcast.NewsMessageService;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.pojo.Information;
import jhss.lorrodor.finance.tip.TipLyActivity;

/** The start from the launcher: the first run and a later one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Joins the field's values, each followed by a comma: 要闻 and 基金 give "要闻,基金,", the same form
	 * as the channel lists that UserInfoUtil stores.
	 */
	private static String join(JSONArray rows, String field) {
		StringBuilder sb = new StringBuilder();
		for (Object row : rows) {
			sb.append(((JSONObject) row).getString(field)).append(',');
		}
		return sb.toString();
	}

	/** A later run's device: the first run done, the account and the channel lists stored; where they are kept. */
	private static UserInfoUtil laterRun(String username, String password, String names, String ids) {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// Setting "first" to true marks the first run as done; commit writes it before the guide
		// reads it.
		app.getSharedPreferences(BaseApplication.LONGIN_DB, Context.MODE_PRIVATE).edit().putBoolean("first", true).commit();
		UserInfoUtil stored = UserInfoUtil.getInstanse(app);
		stored.setUserName(username);
		stored.setPassword(password);
		stored.setChannelNameData(names);
		stored.setChannelIdData(ids);
		return stored;
	}

	@Test
	public void firstRunRegistersShowsTheGuideAndOpensTheServersChannels() {
		OldChainSupport.fresh();
		// Counted before the start, so the row at this index is the account that the first run
		// registers.
		int users = server().store.table("users").size();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launcher()).setup().get();
		// The guide starts the news message service.
		assertEquals(NewsMessageService.class.getName(), shadowOf(guide).getNextStartedService().getComponent().getClassName());
		TipLyActivity tip = follow(guide, TipLyActivity.class);
		// The new account's row; the device keeps its username and password for later runs.
		JSONObject user = server().store.table("users").getJSONObject(users);
		UserInfoUtil stored = UserInfoUtil.getInstanse(tip);
		assertEquals(user.getString("username"), stored.getUsername());
		assertEquals(user.getString("userpwd"), stored.getPassword());

		ViewPager guidePages = (ViewPager) tip.findViewById(R.id.tip_layout_gallery);
		// Moves to the third page and taps it; the tap sets "first" and opens the news home.
		guidePages.setCurrentItem(2);
		guidePages.getChildAt(2).performClick();
		assertTrue(tip.getSharedPreferences(BaseApplication.LONGIN_DB, Context.MODE_PRIVATE).getBoolean("first", false));
		MainActivity main = follow(tip, MainActivity.class);

		JSONArray channels = server().store.table("channels");
		final LinearLayout strip = (LinearLayout) main.findViewById(R.id.menu_main);
		waitFor("the channel strip", () -> strip.getChildCount() > 0);
		// The strip has one item per channel in the store, in the store's order, and their names
		// are kept in the same joined form.
		assertEquals(channels.size(), strip.getChildCount());
		for (int i = 0; i < channels.size(); i++) {
			assertEquals(channels.getJSONObject(i).getString("mc"), ((TextView) strip.getChildAt(i)).getText().toString());
		}
		assertEquals(join(channels, "mc"), stored.getChannelNameData());

		final TabView first = page(main, 0);
		waitFor("the first page of articles", () -> first.adapter.getCount() > 0);
		// 20 articles make the first page.
		assertEquals(20, first.adapter.getCount());
		// articles sorts newest first, so its head is the list's top row.
		assertEquals(articles("001").get(0).getString("bt"), ((Information) first.adapter.getItem(0)).getBt());

		strip.getChildAt(1).performClick();
		// Tapping the second item moves the pager to page 1, which loads channel 002.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		final TabView second = page(main, 1);
		waitFor("the second channel's articles", () -> second.adapter.getCount() > 0);
		assertEquals(articles("002").get(0).getString("bt"), ((Information) second.adapter.getItem(0)).getBt());
	}

	@Test
	public void laterRunLogsOnAndOpensTheCachedChannels() {
		OldChainSupport.fresh();
		Screens.add("users", "userid", "9001", "username", "later", "userpwd", "pw9001", "sessionid", "s9001", "nickname", "老用户");
		// The stored "基金,要闻," and "003,001," come out as two names and two ids, because the
		// trailing comma adds no empty entry.
		UserInfoUtil stored = laterRun("later", "pw9001", "基金,要闻,", "003,001,");
		stored.setUserId("9001");
		stored.setSessionId("s9001");

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launcher()).setup().get();
		Intent main = started(guide, MainActivity.class);
		assertArrayEquals(new String[] {"基金", "要闻"}, main.getStringArrayExtra("mc"));
		assertArrayEquals(new String[] {"003", "001"}, main.getStringArrayExtra("id"));
		// The nickname 老用户 exists only in user 9001's row on the server, so seeing it stored shows
		// that the log-on and the profile request went through.
		waitFor("the log-on and the profile", () -> "老用户".equals(stored.getUserNickName("9001")));
		assertEquals("s9001", stored.getBBSSessionId());
		// Once the user is logged on, the stored channel names are replaced by the server's list.
		assertEquals(join(server().store.table("channels"), "mc"), stored.getChannelNameData());
	}

	@Test
	public void laterRunWhoseStoredLogOnIsRefusedRegistersTheDeviceAgain() {
		OldChainSupport.fresh();
		int users = server().store.table("users").size();
		// Nothing in this test adds a row for forgotten, so the stored log-on is refused.
		UserInfoUtil stored = laterRun("forgotten", "wrong", "要闻,", "001,");

		Robolectric.buildActivity(GuideActivity.class, launcher()).setup();
		// A row beyond the count taken before the start is the new registration.
		waitFor("the device registered again", () -> server().store.table("users").size() > users);
		JSONObject user = server().store.table("users").getJSONObject(users);
		// The device's account becomes the new one, username and password alike.
		waitFor("the new account stored", () -> user.getString("username").equals(stored.getUsername()));
		assertEquals(user.getString("userpwd"), stored.getPassword());
	}
}
