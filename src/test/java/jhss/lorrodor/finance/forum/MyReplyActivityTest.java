/*
 * Checks the logged-in user's replies screen, logged in and opened through CommTests: pages of 20
 * newest first, deleting a reply, opening the replied talk, and the empty text when there are
 * none. content reads a row's tv_content text and is also used by the other forum tests in this
 * package.
 */
package jhss.lorrodor.finance.forum;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.communicationcenter.CommTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MyReplyActivityTest {

    /** The text of the list's row at the position. */
    public static String content(ListView list, int position) {
        // Positions count from the first row of Screens.rows, and a null convertView makes the
        // adapter build the row again.
        return ((TextView) Screens.rows(list).getView(position, null, list).findViewById(R.id.tv_content)).getText()
                .toString();
    }

    @Test
    public void showsTheRepliesPageByPageDeletesOneAndOpensItsTalk() throws Exception {
        String uid = CommTests.login();
        // create_time rises with i, so 回复21 is newest and leads the first page of 20; article_id
        // 600 + i is the talk each reply belongs to.
        for (int i = 1; i <= 21; i++) {
            Screens.add("replies", "_id", 7000 + i, "master_id", uid, "master_name", "我", "slave_id", 2002,
                    "slave_rid", -1, "slave_name", "老股民", "article_id", 600 + i, "context", "回复" + i,
                    "create_time", 1703500000000L + i);
        }
        MyReplyActivity activity = CommTests.open(MyReplyActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.talk_list);
        Screens.settle(() -> Screens.rows(list).getCount() == 20);
        assertEquals("回复21", content(list, 0));

        Screens.more(list);
        Screens.settle(() -> Screens.rows(list).getCount() == 21);

        // Deleting row 0 (回复21) leaves 20 replies stored and shown, so 回复20 moves to the top.
        CommTests.delete(list, 0);
        Screens.settle(() -> Screens.rows(list).getCount() == 20);
        assertEquals(20, Screens.stored("replies", "master_id", uid));
        assertEquals("回复20", content(list, 0));

        // Clicking the new top row opens its talk: 回复20 belongs to talk 620, passed as the id_card
        // string extra.
        Screens.rows(list).getView(0, null, list).performClick();
        Intent talk = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("jhss.lorrodor.finance.forum.ContentCommentActivity", talk.getComponent().getClassName());
        assertEquals("620", talk.getStringExtra("id_card"));
    }

    @Test
    public void noRepliesShowTheEmptyText() throws Exception {
        CommTests.login();
        final MyReplyActivity activity = CommTests.open(MyReplyActivity.class);
        // With no replies stored, only the empty text is awaited.
        Screens.settle(() -> activity.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);
    }
}
