/*
 * Tests the list of the user's own comments: paging 20 at a time, deleting a row, opening the
 * commented article, the empty text, and loading more after a return while offline.
 * CommTests.login creates a fresh user, and Screens.add stores the comments. Screens.settle waits
 * for a row count or a visibility, and rows are checked against the server's comments table.
 */
package jhss.lorrodor.finance.communicationcenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import jhss.lorrodor.finance.OldChainSupport;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.forum.MyReplyActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

    @Test
    public void showsTheCommentsPageByPageDeletesOneAndOpensItsArticle() throws Exception {
        String uid = CommTests.login();
        // createtime grows with i, so "评论21" is newest and first. iid is "100" plus i % 10: c21
        // gets "1001" and c20 gets "1000".
        for (int i = 1; i <= 21; i++) {
            Screens.add("comments", "id", "c" + i, "uid", uid, "uname", "我", "content", "评论" + i,
                    "createtime", String.valueOf(1703500000000L + i), "praise", "0", "iid", "100" + (i % 10), "source", 0);
        }
        final MyCommentActivity activity = CommTests.open(MyCommentActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.mycomment_list);
        // The first page holds 20 rows with the newest first, and the guide layout stays hidden.
        Screens.settle(() -> Screens.rows(list).getCount() == 20);
        assertEquals("评论21", MyReplyActivityTest.content(list, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.comment_guide_layout).getVisibility());

        // Loading more adds the single remaining row, the oldest, "评论1", at index 20.
        Screens.more(list);
        Screens.settle(() -> Screens.rows(list).getCount() == 21);
        assertEquals("评论1", MyReplyActivityTest.content(list, 20));

        // Deleting row 0 removes c21 from the list and from the store, which leaves 20 comments
        // for this user and shows the success toast.
        CommTests.delete(list, 0);
        Screens.settle(() -> Screens.rows(list).getCount() == 20);
        assertEquals(20, Screens.stored("comments", "uid", uid));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // Row 0 is now c20, whose iid is "1000". Tapping it opens that article in
        // news.ContentViewActivity.
        Screens.rows(list).getView(0, null, list).performClick();
        Intent article = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("jhss.lorrodor.finance.news.ContentViewActivity", article.getComponent().getClassName());
        assertEquals("1000", article.getStringExtra("id"));
    }

    @Test
    public void noCommentsShowTheEmptyText() throws Exception {
        CommTests.login();
        final MyCommentActivity activity = CommTests.open(MyCommentActivity.class);
        Screens.settle(() -> activity.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aReturnWhileOfflineDoesNotMakeTheNextPageRepeatTheFirst() throws Exception {
        String uid = CommTests.login();
        for (int i = 1; i <= 21; i++) {
            Screens.add("comments", "id", "d" + i, "uid", uid, "content", "评论" + i, "createtime", String.valueOf(1703500000000L + i), "iid", "1001");
        }
        ActivityController<MyCommentActivity> screen = Robolectric.buildActivity(MyCommentActivity.class, new Intent()).setup();
        final ListView list = (ListView) screen.get().findViewById(R.id.mycomment_list);
        Screens.settle(() -> Screens.rows(list).getCount() == 20);
        OldChainSupport.setOnline(false);
        screen.pause().resume();
        OldChainSupport.setOnline(true);
        Screens.more(list);
        // Exactly 21 rows must show after "more": the next page has to bring only the one older
        // comment and not the first page again.
        Screens.settle(() -> Screens.rows(list).getCount() > 20);
        assertEquals(21, Screens.rows(list).getCount());
    }
}
