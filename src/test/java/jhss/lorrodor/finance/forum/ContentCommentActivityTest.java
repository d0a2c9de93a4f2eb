/*
 * Drives the talk screen under Robolectric against the server that OldChainSupport.server()
 * exposes, whose store holds the talks, replies and users the screen reads and writes. Each test
 * first calls ForumSupport.user() for a logged-in user, seeds rows with ForumSupport.talk or
 * Screens.add, opens the screen with open(aid), and waits with settle before reading views. header
 * reads the talk's own view from the list, rows(list) gives the comment rows, and reply finds a
 * stored reply by talk id and text so assertions can check what the screen sent. The tests cover
 * commenting, replying, praising, the news layout, empty and offline input, an expired session and
 * a deleted talk.
 */
package jhss.lorrodor.finance.forum;

import static jhss.lorrodor.finance.OldChainSupport.server;
import static jhss.lorrodor.finance.OldChainSupport.waitFor;
import static jhss.lorrodor.finance.Screens.rows;
import static jhss.lorrodor.finance.Screens.text;
import static jhss.lorrodor.finance.forum.ForumSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jhss.lorrodor.finance.OldChainSupport;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;

/** A talk with its comments and the reply box, opened with the talk's id as the forum's lists open it. */
@RunWith(RobolectricTestRunner.class)
public class ContentCommentActivityTest {

	/**
	 * The talk's id travels as a string extra named id_card, so a long such as 504 becomes "504";
	 * MyReplyActivityTest and MyTalkActivityTest check this same extra on the intents their lists
	 * start.
	 */
	static ContentCommentActivity open(long aid) {
		return Screens.open(ContentCommentActivity.class, new Intent().putExtra("id_card", String.valueOf(aid)));
	}

	/** The text of the view in the talk's header above the comments. */
	static String header(android.app.Activity page, int id) {
		ListView list = (ListView) page.findViewById(R.id.comment_list);
		// Asks the ListView's own adapter, not rows(list), for position 1, where the talk's header
		// view is; a null convertView makes the adapter build the view again on each call.
		return text(list.getAdapter().getView(1, null, list), id);
	}

	/**
	 * Scans every stored reply and returns the first whose article_id equals aid and whose context
	 * equals the text, or null when none matches; the offline test uses that null to show a
	 * comment never reached the server.
	 */
	static JSONObject reply(long aid, String context) {
		for (Object o : server().store.table("replies")) {
			JSONObject r = (JSONObject) o;
			if (r.getLongValue("article_id") == aid && context.equals(r.getString("context"))) {
				return r;
			}
		}
		return null;
	}

	static void publish(ContentCommentActivity page, String text) {
		((EditText) page.findViewById(R.id.et_comment)).append(text);
		page.findViewById(R.id.bt_publish_content).performClick();
	}

	@Test
	public void showsTheTalkAndItsCommentsTakesACommentAReplyAndAPraise() {
		String author = ForumSupport.user();
		final long aid = ForumSupport.talk(author, "周末聊聊基金定投", 5);
		// A comment by another user with slave_rid -1, the value a plain comment on the talk
		// carries, as the later check on the viewer's own comment shows; its text 赞同 is what the
		// only row must show.
		Screens.add("replies", "_id", server().store.nextId(), "master_id", "2002", "master_name", "老股民", "master_pic", "",
				"slave_id", -1, "slave_rid", -1, "slave_name", "", "article_id", aid, "context", "赞同", "create_time", 1L);
		// A second user is made after seeding, so the screen runs as this viewer, whose id the new
		// comment must carry, while the header still names the author.
		String uid = ForumSupport.user();

		final ContentCommentActivity page = open(aid);
		final ListView list = (ListView) page.findViewById(R.id.comment_list);
		// Both the single comment row and the header text are awaited before any assertion reads
		// them.
		settle(() -> rows(list).getCount() == 1 && header(page, R.id.tv_content).length() > 0);
		assertEquals("周末聊聊基金定投", header(page, R.id.tv_content));
		assertEquals("网友" + author, header(page, R.id.tv_nickname));
		assertEquals("赞同", text(rows(list).getView(0, null, list), R.id.tv_content));

		publish(page, "我也在定投");
		settle(() -> rows(list).getCount() == 2);
		// The new comment goes to the top, so it is row 0 and the seeded comment moves to row 1.
		assertEquals("我也在定投", text(rows(list).getView(0, null, list), R.id.tv_content));
		JSONObject mine = reply(aid, "我也在定投");
		assertEquals(uid, mine.getString("master_id"));
		assertEquals(-1, mine.getIntValue("slave_rid"));

		// Row 1 is now 老股民's comment; its comment icon fills the box with the reply prefix.
		rows(list).getView(1, null, list).findViewById(R.id.iv_comment).performClick();
		assertEquals("回复老股民:", ((EditText) page.findViewById(R.id.et_comment)).getText().toString());
		publish(page, "为什么？");
		settle(() -> rows(list).getCount() == 3);
		JSONObject answer = reply(aid, "为什么？");
		// An answer points at the answered reply through slave_rid equal to that reply's _id and
		// names its author in slave_name; the row shows the prefix with a full-width colon, while
		// the box used an ASCII one.
		assertEquals(reply(aid, "赞同").getIntValue("_id"), answer.getIntValue("slave_rid"));
		assertEquals("老股民", answer.getString("slave_name"));
		assertEquals("回复老股民：为什么？", text(rows(list).getView(0, null, list), R.id.tv_content));
		// (3) counts the three replies now stored for this talk: 赞同, 我也在定投 and 为什么？.
		assertEquals("(3)", header(page, R.id.iv_comment_count));

		((ListView) page.findViewById(R.id.comment_list)).getAdapter().getView(1, null, list).findViewById(R.id.iv_good).performClick();
		waitFor("the praise", () -> "6".equals(header(page, R.id.iv_good)));
		assertEquals(6, server().store.find("talks", "aid", aid).getIntValue("up_num"));
	}

	@Test
	public void aNewsTalkIsShownInTheNewsTemplate() throws Exception {
		ForumSupport.user();
		// Talk 504 is not seeded by this test; the assertions rely on a news talk the server's
		// store already holds.
		final ContentCommentActivity page = open(504);
		settle(() -> header(page, R.id.tv_title).length() > 0);
		assertEquals("央行：今日要点与市场解读", header(page, R.id.tv_title));
		WebView web = (WebView) page.findViewById(R.id.content_webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("file:///android_asset/news_content_day.html", shadowOf(web).getLastLoadedUrl());
		// Opening the asset throws and fails the test if the template the WebView was pointed at
		// is not packaged with the app.
		RuntimeEnvironment.getApplication().getAssets().open("news_content_day.html").close();
	}

	@Test
	public void anEmptyCommentIsRefusedAndOneWrittenOfflineIsKeptAsADraft() {
		ForumSupport.user();
		final long aid = ForumSupport.talk("2002", "离线也能写", 0);
		ContentCommentActivity page = open(aid);
		// An empty box is refused with a toast before anything is sent.
		page.findViewById(R.id.bt_publish_content).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		OldChainSupport.setOnline(false);
		publish(page, "等有网再发");
		assertEquals(page.getString(R.string.not_network_notice), ShadowToast.getTextOfLatestToast());
		// Reopening the same talk shows the comment typed while offline in the box, and the next
		// line shows no reply with that text was stored.
		ContentCommentActivity again = open(aid);
		assertEquals("等有网再发", ((EditText) again.findViewById(R.id.et_comment)).getText().toString());
		assertTrue(reply(aid, "等有网再发") == null);
	}

	@Test
	public void aLostSessionIsShownAndAGoneTalkStillShowsFromTheCache() {
		ForumSupport.user();
		final long aid = ForumSupport.talk("2002", "以后会被删掉", 0);
		final ContentCommentActivity page = open(aid);
		settle(() -> header(page, R.id.tv_content).length() > 0);
		// Changing the stored sessionid makes the server refuse the next request; the toast holds
		// the code 0101 and the message separated by a tab.
		server().store.find("users", "userid", jhss.lorrodor.finance.db.UserInfoUtil.getInstanse(page).getUserId())
				.put("sessionid", "expired");
		publish(page, "还能发吗");
		waitFor("the refusal", () -> "0101\t会话已失效".equals(ShadowToast.getTextOfLatestToast()));

		// Holds the store's monitor while removing the talk, the same lock ForumSupport.hottest()
		// takes while reading the table.
		synchronized (server().store) {
			server().store.table("talks").remove(server().store.find("talks", "aid", aid));
		}
		final ContentCommentActivity again = open(aid);
		settle(() -> header(again, R.id.tv_content).length() > 0);
		// The talk is gone from the server, yet its text still shows, so it comes from what the
		// first visit cached; the failed load is then reported with the netLinkError string.
		assertEquals("以后会被删掉", header(again, R.id.tv_content));
		waitFor("the server's refusal", () -> again.getString(R.string.netLinkError).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aTalkFromANewsArticleWithoutTitleShowsItsText() {
		ForumSupport.user();
		final long aid = ForumSupport.talk("2002", "没有标题的转发", 0);
		// Without a title and with article_src 2, the header is expected to fall back to the
		// summary in tv_content.
		server().store.find("talks", "aid", aid).fluentRemove("title").put("article_src", 2);
		final ContentCommentActivity page = open(aid);
		settle(() -> header(page, R.id.tv_content).length() > 0);
		assertEquals("没有标题的转发", header(page, R.id.tv_content));
	}
}
