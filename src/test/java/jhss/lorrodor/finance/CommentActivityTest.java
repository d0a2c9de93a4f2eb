/*
 * Tests the comment screen of an article, reached through the gold channel's row and the page's
 * comment button. Each test begins with OldChainSupport.fresh(). The expected counts are read from
 * the stub server's store, which the tests change and then restore. Lists are counted without
 * their header and footer rows, and online state is switched with setOnline.
 */
package jhss.lorrodor.finance;

import static jhss.lorrodor.finance.OldChainSupport.channel;
import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.OldChainSupport.server;
import static jhss.lorrodor.finance.OldChainSupport.setOnline;
import static jhss.lorrodor.finance.OldChainSupport.tapRow;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jhss.lorrodor.finance.pojo.CommentBean;

/** An article's comments as its page opens them: pages of 20, posting one, the draft and the empty-text check. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	/**
	 * Opens the article's page by tapping its row, presses its comment button and returns the
	 * CommentActivity that press started.
	 */
	private static CommentActivity open(String id) {
		ContentViewActivity page = tapRow(channel("黄金", "006"), id, ContentViewActivity.class);
		page.findViewById(R.id.xinwen_bottom_menu_comment).performClick();
		return follow(page, CommentActivity.class);
	}

	private static CommentBean comment(CommentActivity screen, int i) {
		// Adapter positions count the header rows first, so comment i sits at i + headers; with
		// one header, comment 0 is position 1.
		return (CommentBean) screen.mList.getAdapter().getItem(i + screen.mList.getHeaderViewsCount());
	}

	private static int rows(CommentActivity screen) {
		// Only comment rows: the adapter count less header and footer rows.
		return screen.mList.getAdapter().getCount() - screen.mList.getHeaderViewsCount() - screen.mList.getFooterViewsCount();
	}

	@Test
	public void showsPagesOfTwentyAndANewCommentAtTheTop() {
		OldChainSupport.fresh();
		CommentActivity screen = open("10037");
		waitFor("the first page", () -> screen.mList.getVisibility() == View.VISIBLE);
		assertEquals(20, rows(screen));
		// Asks for the next page; total is every comment the store holds for 10037, so the list
		// must end up showing them all.
		Screens.more(screen.mList);
		long total = Screens.stored("comments", "iid", "10037");
		waitFor("the second page", () -> rows(screen) == total);
		// The first row is the newest stored comment; a posted comment goes above it.
		assertEquals("金友", comment(screen, 0).getUname());

		((EditText) screen.findViewById(R.id.comment_text)).setText("金价还会涨");
		screen.findViewById(R.id.comment_bt_send).performClick();
		waitFor("the new comment", () -> "金价还会涨".equals(comment(screen, 0).getContent()));
		assertEquals(total + 1, Screens.stored("comments", "iid", "10037"));
		// The new row carries the address the stub server recorded for the local client.
		assertEquals("127.0.0.1", comment(screen, 0).getIp());
		// A sent comment empties the box.
		assertEquals("", ((EditText) screen.findViewById(R.id.comment_text)).getText().toString());
	}

	@Test
	public void aCommentTheServerRefusesStaysInTheBox() {
		OldChainSupport.fresh();
		CommentActivity screen = open("10036");
		// the article is withdrawn while its comment is written
		JSONArray articles = server().store.table("articles");
		JSONObject withdrawn = server().store.find("articles", "id", "10036");
		// Its index is kept so finally can put the same object back where it was, leaving the
		// store as later tests expect.
		int at = articles.indexOf(withdrawn);
		// Locked on the store, as the server threads read it while the test changes it.
		synchronized (server().store) {
			articles.remove(at);
		}
		try {
			((EditText) screen.findViewById(R.id.comment_text)).setText("金价还会涨");
			screen.findViewById(R.id.comment_bt_send).performClick();
			// The send button is enabled again once an answer arrives, whatever it was.
			waitFor("the answer", () -> screen.findViewById(R.id.comment_bt_send).isEnabled());
			assertEquals("金价还会涨", ((EditText) screen.findViewById(R.id.comment_text)).getText().toString());
		} finally {
			synchronized (server().store) {
				articles.add(at, withdrawn);
			}
		}
	}

	@Test
	public void anEmptyCommentIsRefusedAndOneWrittenOfflineIsKeptAsADraft() {
		OldChainSupport.fresh();
		long before = Screens.stored("comments", "iid", "10036");
		CommentActivity screen = open("10036");
		// Empty box: the check toast, and nothing sent.
		screen.findViewById(R.id.comment_bt_send).performClick();
		assertEquals(screen.getString(R.string.comment_input_check), ShadowToast.getTextOfLatestToast());

		setOnline(false);
		((EditText) screen.findViewById(R.id.comment_text)).setText("草稿");
		screen.findViewById(R.id.comment_bt_send).performClick();
		assertEquals(screen.getString(R.string.not_network_notice), ShadowToast.getTextOfLatestToast());
		// Offline, the text is kept under "content" in the "conmmentContent" preferences, and the
		// store gains no comment.
		assertEquals("草稿", screen.getSharedPreferences("conmmentContent", Context.MODE_PRIVATE).getString("content", ""));
		assertEquals(before, Screens.stored("comments", "iid", "10036"));

		setOnline(true);
		// Reopening the screen fills the box from that draft.
		CommentActivity again = open("10036");
		assertEquals("草稿", ((EditText) again.findViewById(R.id.comment_text)).getText().toString());
	}
}
