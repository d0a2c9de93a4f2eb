/*
 * Opens a user's home page three ways: from the author's head in a talk's header, directly with id
 * and nickname extras, and from the settings' home-page row. The page lists talks in
 * main_message_list and comments in main_message_list2, and pressing the comment count in the head
 * view switches which of the two is visible. Rows are seeded in the server's store, and settle
 * waits for each load before counts and texts are checked.
 */
package jhss.lorrodor.finance.forum;

import static jhss.lorrodor.finance.OldChainSupport.follow;
import static jhss.lorrodor.finance.OldChainSupport.started;
import static jhss.lorrodor.finance.Screens.rows;
import static jhss.lorrodor.finance.Screens.text;
import static jhss.lorrodor.finance.forum.ForumSupport.settle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jhss.lorrodor.finance.OldChainSupport;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;

/** A user's home page: his talks and his comments, from his head on a talk; one's own from the settings. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

	@Test
	public void anAuthorsPageListsHisTalksAndThenHisComments() {
		String author = ForumSupport.user();
		long first = ForumSupport.talk(author, "第一篇", 0);
		ForumSupport.talk(author, "第二篇", 0);
		// Only master_id ties this comment to the author; its article_id 501 is not one of his
		// seeded talks.
		Screens.add("replies", "_id", 78001, "master_id", author, "master_name", "网友" + author, "master_pic", "", "slave_id", -1,
				"slave_rid", -1, "slave_name", "", "article_id", 501, "context", "我的一条评论", "create_time", 1L);
		// A second user() call logs another user in, so the author's page is seen by a visitor.
		ForumSupport.user();
		ContentCommentActivity talk = ContentCommentActivityTest.open(first);
		settle(() -> ContentCommentActivityTest.header(talk, R.id.tv_content).length() > 0);
		ListView header = (ListView) talk.findViewById(R.id.comment_list);
		header.getAdapter().getView(1, null, header).findViewById(R.id.iv_head).performClick();

		HomePageActivity home = follow(talk, HomePageActivity.class);
		final ListView talks = (ListView) home.findViewById(R.id.main_message_list);
		// This head view is fetched before the load and read after it, so position 1 must be a
		// view the page keeps and updates rather than a fresh copy.
		View head = talks.getAdapter().getView(1, null, talks);
		settle(() -> rows(talks).getCount() == 2);
		// (2) counts the author's two talks; after the switch the same field shows (1), his one
		// comment.
		assertEquals("(2)", text(head, R.id.iv_comment_count));
		assertEquals("网友" + author, text(head, R.id.tv_nickname));
		assertEquals("第二篇", text(rows(talks).getView(0, null, talks), R.id.tv_content));

		head.findViewById(R.id.tv_comment_count).performClick();
		final ListView comments = (ListView) home.findViewById(R.id.main_message_list2);
		settle(() -> rows(comments).getCount() == 1);
		assertEquals("(1)", text(head, R.id.iv_comment_count));
		assertEquals("我的一条评论", text(rows(comments).getView(0, null, comments), R.id.tv_content));
		// Only one of the two lists is visible at a time.
		assertEquals(View.VISIBLE, comments.getVisibility());
		assertEquals(View.GONE, talks.getVisibility());
	}

	@Test
	public void anAuthorsCommentsGoOnPageByPageFromTheMoreFooter() {
		String author = ForumSupport.user();
		// create_time rises with i, so 评论21 is newest; the first page holds 20 comments and the
		// more footer adds the 21st, 评论1, at the end.
		for (int i = 1; i <= 21; i++) {
			Screens.add("replies", "_id", 79000 + i, "master_id", author, "master_name", "网友" + author, "master_pic", "",
					"slave_id", -1, "slave_rid", -1, "slave_name", "", "article_id", 502, "context", "评论" + i, "create_time", (long) i);
		}
		HomePageActivity home = Screens.open(HomePageActivity.class, new Intent().putExtra("id", author).putExtra("nickname", "网友" + author));
		// the page's own load (its delayed refresh of the talks: none) is shown before the comments
		// are asked for; else that refresh asks for the comments' first page again
		settle(() -> home.findViewById(R.id.comment_no_result).getVisibility() == View.VISIBLE);
		final ListView talks = (ListView) home.findViewById(R.id.main_message_list);
		talks.getAdapter().getView(1, null, talks).findViewById(R.id.tv_comment_count).performClick();
		final ListView comments = (ListView) home.findViewById(R.id.main_message_list2);
		settle(() -> rows(comments).getCount() == 20);

		Screens.more(comments);
		settle(() -> rows(comments).getCount() == 21);
		// Row 0 keeps the newest comment and row 20 the oldest after the second page is added.
		assertEquals("评论21", text(rows(comments).getView(0, null, comments), R.id.tv_content));
		assertEquals("评论1", text(rows(comments).getView(20, null, comments), R.id.tv_content));
	}

	@Test
	public void onesOwnPageFromTheSettingsOpensTheProfileEditor() {
		// From the settings the page is one's own: the head shows the signature 稳健 that user()
		// stored, and pressing the head starts the profile editor.
		String uid = ForumSupport.user();
		ForumSupport.talk(uid, "我自己的话题", 0);
		jhss.lorrodor.finance.MainActivity main = OldChainSupport.home();
		main.findViewById(R.id.app_title_setBtn).performClick();
		jhss.lorrodor.finance.set.SetActivity settings = follow(main, jhss.lorrodor.finance.set.SetActivity.class);
		settings.findViewById(R.id.set_homepage).performClick();
		HomePageActivity home = follow(settings, HomePageActivity.class);
		final ListView talks = (ListView) home.findViewById(R.id.main_message_list);
		View head = talks.getAdapter().getView(1, null, talks);
		settle(() -> rows(talks).getCount() == 1);
		assertEquals("稳健", text(head, R.id.tv_explain));
		head.findViewById(R.id.iv_head).performClick();
		started(home, ModificationActivity.class);
	}
}
