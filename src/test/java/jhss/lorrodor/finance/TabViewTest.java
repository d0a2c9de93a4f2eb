/*
 * Drives a channel's TabView on the news home under Robolectric and checks row taps, paging
 * through the "more" footer, the headline gallery and pull-to-refresh. Each test first calls
 * OldChainSupport.fresh(). It then either opens the home's first page or seeds a channel of its
 * own with article() and opens it with channel(). Loads finish asynchronously, so the tests wait
 * with waitFor on an adapter count or a view state instead of a fixed delay. Taps and drags go
 * through dispatchTouchEvent, so the list's and the gallery's own touch handling runs.
 */
package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.articles;
import static jhss.lorrodor.finance.OldChainSupport.channel;
import static jhss.lorrodor.finance.OldChainSupport.page;
import static jhss.lorrodor.finance.OldChainSupport.server;
import static jhss.lorrodor.finance.OldChainSupport.setOnline;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.google.customlist.XListView;
import com.google.customlist.XListViewFooter;
import com.google.customlist.XListViewHeader;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jhss.lorrodor.finance.customui.UGallery;
import jhss.lorrodor.finance.pojo.HeadLines;
import jhss.lorrodor.finance.pojo.Information;

/**
 * A channel's page of the news home: a row opens its article; 20 articles a page, the next from the "more" footer;
 * the headline gallery above the rows; pull-to-refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class TabViewTest {

	/**
	 * Once header or footer views exist, ListView wraps its row adapter in a
	 * HeaderViewListAdapter. The last position of that adapter is the footer, so getView at
	 * getCount() - 1 hands back the XListViewFooter view itself.
	 */
	private static XListViewFooter footer(XListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		return (XListViewFooter) adapter.getView(adapter.getCount() - 1, null, list);
	}

	/**
	 * The second child of the footer's content view holds the hint text. The first test reads it
	 * to tell when a failed load has shown its message.
	 */
	private static String hint(XListViewFooter footer) {
		return ((TextView) footer.mContentView.getChildAt(1)).getText().toString();
	}

	/**
	 * A single footer reference is kept for the whole test, so both taps of "more" and the hint
	 * checks all work on the same view.
	 */
	@Test
	public void aRowOpensItsArticleAndLoadMoreAppendsTheNextPageAskingAFailedPageAgain() {
		OldChainSupport.fresh();
		server();
		MainActivity main = OldChainSupport.home();
		final TabView tab = page(main, 0);
		waitFor("the first page", () -> tab.adapter.getCount() == 20);
		XListViewFooter more = footer(tab.mList);

		// The positions before getHeaderViewsCount() belong to the header views, so this position
		// is the first article row.
		tab.mList.performItemClick(null, tab.mList.getHeaderViewsCount(), 0);
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(ContentViewActivity.class.getName(), article.getComponent().getClassName());
		// The intent carries the channel "001" and the id of element 0 of articles("001"), so row
		// 0 maps to the first stored article of the channel.
		assertEquals("001", article.getStringExtra("channelid"));
		assertEquals(articles("001").get(0).getString("id"), article.getStringExtra("id"));

		// With the connection off, the tap on "more" fails. The hint shows a text containing "失败"
		// and the count stays at 20, so a failed page appends nothing.
		setOnline(false);
		more.performClick();
		waitFor("the failed page", () -> hint(more).contains("失败"));
		assertEquals(20, tab.adapter.getCount());

		// Online again, the same footer tap asks for the failed page a second time. The count only
		// reaches total if the second page is appended without repeating the first.
		setOnline(true);
		more.performClick();
		int total = articles("001").size();
		waitFor("the second page", () -> tab.adapter.getCount() == total);
		// Row 20 has to match article 20, so the appended rows keep the server's order right after
		// the first 20.
		assertEquals(articles("001").get(20).getString("bt"), ((Information) tab.adapter.getItem(20)).getBt());
		assertEquals(View.GONE, more.mContentView.getVisibility());
	}

	/** An article of the channel in the stand-in, newer than those before it (tt "1": a headline); its id. */
	private static String article(String cid, String title, String tt) {
		// The time is derived from the id: each id step adds 60000 ms to a fixed base, so a row
		// added later is always newer. For example, id 5 gets base + 300000. The sj and xgsj
		// fields both get this time.
		String id = String.valueOf(server().store.nextId());
		String time = String.valueOf(1703600000000L + Long.parseLong(id) * 60000);
		Screens.add("articles", "id", id, "cid", cid, "bt", title, "jj", title, "sj", time, "xgsj", time, "lx", "211",
				"tp", new JSONArray(), "wzlx", "0", "topicid", "", "praise", "0", "tt", tt, "tpic", "/pic/head0010.png");
		return id;
	}

	@Test
	public void theHeadlinesShowAboveTheRowsAndATapOnOneOpensItsArticle() {
		OldChainSupport.fresh();
		// The prefix plus a fresh id gives the test a channel no other row belongs to, so only the
		// three articles added below show in it.
		String cid = "h" + server().store.nextId();
		// Both headlines get tt "1". "头条" is added second, so it gets the larger id and the newer
		// time. The assertions expect it to be the title and the selected item, which means the
		// newest headline is shown first.
		article(cid, "次条", "1");
		String first = article(cid, "头条", "1");
		article(cid, "普通新闻", "0");
		TabView tab = channel("头条", cid);
		// Position 0 of the wrapped adapter is the pull header (the last test reads it there), and
		// position 1 is the view holding the headline gallery.
		View top = ((HeaderViewListAdapter) tab.mList.getAdapter()).getView(1, null, tab.mList);
		UGallery gallery = (UGallery) top.findViewById(R.id.gallery);
		// The tap below is aimed at the selected view's laid-out position, so the test waits until
		// that view exists and has a non-zero width.
		waitFor("the headlines laid out", () -> gallery.isShown() && gallery.getSelectedView() != null && gallery.getSelectedView().getWidth() > 0);
		assertEquals("头条", ((TextView) top.findViewById(R.id.top_pic_title)).getText().toString());
		assertEquals(first, ((HeadLines) gallery.getSelectedItem()).getId());

		View shown = gallery.getSelectedView();
		// The point is the centre of the selected view. Down and up at the same point, 50 ms
		// apart, make a tap and not a drag.
		float x = shown.getLeft() + shown.getWidth() / 2f, y = shown.getTop() + shown.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The tab's context is the hosting MainActivity, so that activity's shadow records the
		// article the gallery started.
		Intent article = shadowOf((MainActivity) tab.getContext()).getNextStartedActivity();
		assertEquals(ContentViewActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(first, article.getStringExtra("id"));
		assertEquals(cid, article.getStringExtra("channelid"));
	}

	@Test
	public void pullingTheListDownLoadsItAgainWithTheNewestArticles() {
		OldChainSupport.fresh();
		String cid = "p" + server().store.nextId();
		for (int i = 0; i < 8; i++) {
			article(cid, "早先的新闻", "0");
		}
		// The eight articles exist when the channel opens. The ninth is added afterwards, so the
		// count stays at 8 until a refresh asks the server again.
		TabView tab = channel("刷新", cid);
		article(cid, "刚刚发布", "0");
		assertEquals(8, tab.adapter.getCount());

		OldChainSupport.pull(tab.mList);
		// a finger scrolls the list while the refreshed page comes in
		long t = SystemClock.uptimeMillis();
		tab.mList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		tab.mList.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 200, 0));
		// The refreshed list has 9 rows. Item 0 is the article added last, because its time is the
		// largest.
		waitFor("the refreshed list", () -> tab.adapter.getCount() == 9);
		assertEquals("刚刚发布", ((Information) tab.adapter.getItem(0)).getBt());
		// Subtracting the first visible position turns the first row's adapter position into an
		// index among the laid-out children. For example, with 2 headers and the first visible
		// position at 1, the index is child 1.
		View row = tab.mList.getChildAt(tab.mList.getHeaderViewsCount() - tab.mList.getFirstVisiblePosition());
		assertEquals("刚刚发布", ((TextView) row.findViewById(R.id.list_template_one_title)).getText().toString());
	}

	@Test
	public void aShortPullLetGoClosesTheHeaderWithoutRefreshing() {
		OldChainSupport.fresh();
		server();
		final TabView tab = page(OldChainSupport.home(), 0);
		waitFor("the first page", () -> tab.adapter.getCount() > 0);
		// Adapter position 0 is the pull header, so this is the same XListViewHeader the list
		// resizes during the drag.
		XListViewHeader header = (XListViewHeader) tab.mList.getAdapter().getView(0, null, tab.mList);
		long t = SystemClock.uptimeMillis();
		tab.mList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 20; y <= 60; y += 10) {
			tab.mList.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
			// the screen lays the list out between moves
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		tab.mList.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 10, 60, 0));
		assertEquals(XListViewHeader.STATE_NORMAL, header.getState());
		assertEquals(0, header.getVisibleHeight());
	}
}
