/*
 * Robolectric test that walks from the forum's hot tab to a talk's comment list and back, against
 * records seeded in the server's store by ForumSupport and Screens.add. The talk is seeded with
 * one reply and a comment_num of "1", so the list starts with one row. Sending a comment adds a
 * row and a stored reply by the logged-in user, and going back shows the new count on the hot row.
 */
package jhss.lorrodor.finance.forum;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.Screens.rows;
import static jhss.lorrodor.finance.forum.ForumSupport.settle;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;

/** A talk's comments from the comment icon of its row in the hot talks; a new comment's count goes back to the row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ForumSupport.CurrentTab.class)
public class CommentListActivityTest {

	@Test
	public void listsTheCommentsTakesOneAndTheRowShowsTheNewCount() {
		String uid = ForumSupport.user();
		long aid = ForumSupport.talk("2002", "大家怎么看黄金", ForumSupport.hottest());
		Screens.add("replies", "_id", 77001, "master_id", "2002", "master_name", "老股民", "master_pic", "", "slave_id", -1,
				"slave_rid", -1, "slave_name", "", "article_id", aid, "context", "继续看涨", "create_time", 1L);
		// Sets the stored talk's comment_num to "1" to match its one seeded reply, so the count
		// can then rise to 2.
		jhss.lorrodor.finance.OldChainSupport.server().store.find("talks", "aid", aid).put("comment_num", "1");
		HotActivity hot = ForumActivityTest.tab(ForumActivityTest.forum(), R.id.radio_hot);
		final ListView talks = (ListView) hot.findViewById(R.id.hot_list);
		// Waits until the first hot row is the seeded talk, because that row's comment icon is
		// clicked next.
		settle(() -> rows(talks).getCount() > 0 && "大家怎么看黄金".equals(MyReplyActivityTest.content(talks, 0)));
		rows(talks).getView(0, null, talks).findViewById(R.id.iv_comment).performClick();

		CommentListActivity comments = follow(hot, CommentListActivity.class);
		final ListView list = (ListView) comments.findViewById(R.id.comment_list);
		settle(() -> rows(list).getCount() == 1);
		((EditText) comments.findViewById(R.id.comment_text)).setText("我看跌");
		comments.findViewById(R.id.comment_bt_send_list).performClick();
		settle(() -> rows(list).getCount() == 2);
		assertEquals("我看跌", ((TextView) rows(list).getView(0, null, list).findViewById(R.id.tv_content)).getText().toString());
		// The new comment is row 0, above the seeded one, and the screen's count reads (2).
		assertEquals("(2)", ((TextView) comments.findViewById(R.id.iv_comment_count)).getText().toString());
		assertEquals(uid, ContentCommentActivityTest.reply(aid, "我看跌").getString("master_id"));

		comments.findViewById(R.id.btn_back).performClick();
		// Back on the hot tab, the same row's comment icon now shows 2 instead of the seeded 1.
		assertEquals("2", ((TextView) rows(talks).getView(0, null, talks).findViewById(R.id.iv_comment)).getText().toString());
	}
}
