/*
 * Opens the topic screens from rows of the "006" channel through tapRow and checks them against
 * the server's "topics" rows. The first test opens TopicOneActivity while offline. It sees the
 * failure layout, then retries with the refresh button and checks the brief and the section rows.
 * The second test pages TopicTwoActivity 20 rows at a time, pulls it to refresh after changing a
 * stored title, and taps a row.
 */
package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.channel;
import static jhss.lorrodor.finance.OldChainSupport.server;
import static jhss.lorrodor.finance.OldChainSupport.setOnline;
import static jhss.lorrodor.finance.OldChainSupport.started;
import static jhss.lorrodor.finance.OldChainSupport.tapRow;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jhss.lorrodor.finance.pojo.TopicOneBean;
import jhss.lorrodor.finance.pojo.TopicTwoBean;

/** The topic pages as a channel's topic rows open them. */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

	/**
	 * The expected values come from the same stored rows the screen is served, so the test holds
	 * whatever data the server's store contains.
	 */
	private static JSONObject topic(String id) {
		return server().store.find("topics", "id", id);
	}

	@Test
	public void aTopicShowsItsBriefAndSectionsAndItsArticleRowsOpenTheArticle() {
		OldChainSupport.fresh();
		TabView tab = channel("黄金", "006");
		// The connection goes off before the row is tapped, so the topic's first request fails and
		// the refresh layout becomes visible.
		setOnline(false);
		TopicOneActivity screen = tapRow(tab, "10038", TopicOneActivity.class);
		waitFor("the failed request", () -> screen.findViewById(R.id.topic_refresh_layout).getVisibility() == View.VISIBLE);

		// Once back online, only the refresh button asks again. The list turns visible when the
		// topic has loaded.
		setOnline(true);
		screen.findViewById(R.id.topic_refresh_button).performClick();
		waitFor("the topic", () -> screen.mList.getVisibility() == View.VISIBLE);
		assertEquals(topic("9001").getString("brief"), ((TextView) screen.findViewById(R.id.topic_one_top_text)).getText());
		JSONObject section = topic("9001").getJSONArray("sections").getJSONObject(0);
		// The adapter mixes section rows and article rows, 5 in all. Item 0 is the name of section
		// 0.
		assertEquals(section.getString("name"), ((TopicOneBean) screen.adapter.getItem(0)).getName());
		assertEquals(5, screen.adapter.getCount());

		// Tapping the section row at the first position after the headers starts nothing. The row
		// after it opens the first id of section 0, in channel "006".
		int header = screen.mList.getHeaderViewsCount();
		screen.mList.performItemClick(null, header, 0);
		assertNull(shadowOf(screen).getNextStartedActivity());
		screen.mList.performItemClick(null, header + 1, 0);
		Intent article = started(screen, ContentViewActivity.class);
		assertEquals(section.getJSONArray("ids").getString(0), article.getStringExtra("id"));
		assertEquals("006", article.getStringExtra("channelid"));
	}

	@Test
	public void aHotTopicShowsItsNameAndLoadsItsArticlesPageByPage() {
		OldChainSupport.fresh();
		TopicTwoActivity screen = tapRow(channel("黄金", "006"), "10039", TopicTwoActivity.class);
		// The first page holds 20 rows. After Screens.more, the count has to reach every id of the
		// topic, with row 20 being ids[20].
		waitFor("the first page", () -> screen.adapter.getCount() == 20);
		assertEquals(topic("9002").getString("name"), screen.titleView.tvTitle.getText());
		Screens.more(screen.mList);
		JSONArray ids = topic("9002").getJSONArray("ids");
		waitFor("the second page", () -> screen.adapter.getCount() == ids.size());
		assertEquals(ids.getString(20), ((TopicTwoBean) screen.adapter.getItem(20)).getId());

		// The stored article is changed in place so the refresh serves the new title. The finally
		// block puts the old title back even when an assertion fails.
		JSONObject first = server().store.find("articles", "id", ids.getString(0));
		String title = first.getString("bt");
		first.put("bt", "热点更新");
		try {
			OldChainSupport.pull(screen.mList);
			// a finger scrolls the list while the refreshed page comes in
			long t = SystemClock.uptimeMillis();
			screen.mList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
			screen.mList.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 200, 0));
			// After the refresh the count is 20 again, so a refresh replaces the rows with the
			// first page instead of appending to the loaded ones.
			waitFor("the refreshed first page", () -> screen.adapter.getCount() == 20);
			View row = screen.mList.getChildAt(screen.mList.getHeaderViewsCount() - screen.mList.getFirstVisiblePosition());
			assertEquals("热点更新", ((TextView) row.findViewById(R.id.list_template_one_title)).getText().toString());
			screen.mList.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 200, 0));
		} finally {
			first.put("bt", title);
		}
		// Rows after the headers map one to one to the topic's ids, so header + 2 opens ids[2].
		screen.mList.performItemClick(null, screen.mList.getHeaderViewsCount() + 2, 0);
		assertEquals(ids.getString(2), started(screen, ContentViewActivity.class).getStringExtra("id"));
	}
}
