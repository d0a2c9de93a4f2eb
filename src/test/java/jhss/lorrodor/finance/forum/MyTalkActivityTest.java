/*
 * Checks the logged-in user's own talks screen the way MyReplyActivityTest checks replies: pages
 * of 20 newest first, deleting a row removes the talk from the store, a click opens the talk
 * screen with its aid, and an empty store shows the empty text.
 */
package jhss.lorrodor.finance.forum;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.communicationcenter.CommTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MyTalkActivityTest {

    @Test
    public void showsTheTalksPageByPageDeletesOneAndOpensOne() throws Exception {
        String uid = CommTests.login();
        // aid 9000 + i and rising times make 话题21 (aid 9021) the first row and 话题1 the last one
        // after the second page.
        for (int i = 1; i <= 21; i++) {
            Screens.add("talks", "_id", "t" + i, "aid", 9000 + i, "user_id", uid, "nick_name", "我", "title", "",
                    "summary", "话题" + i, "create_time", 1703500000000L + i, "update_time", 1703500000000L + i);
        }
        MyTalkActivity activity = CommTests.open(MyTalkActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.talk_list);
        Screens.settle(() -> Screens.rows(list).getCount() == 20);
        assertEquals("话题21", MyReplyActivityTest.content(list, 0));

        Screens.more(list);
        Screens.settle(() -> Screens.rows(list).getCount() == 21);
        assertEquals("话题1", MyReplyActivityTest.content(list, 20));

        // Deleting row 0 removes 话题21, so the top row becomes 话题20, whose aid 9020 is the id_card
        // the click must carry.
        CommTests.delete(list, 0);
        Screens.settle(() -> Screens.rows(list).getCount() == 20);
        assertEquals(20, Screens.stored("talks", "user_id", uid));

        Screens.rows(list).getView(0, null, list).performClick();
        Intent talk = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("jhss.lorrodor.finance.forum.ContentCommentActivity", talk.getComponent().getClassName());
        assertEquals("9020", talk.getStringExtra("id_card"));
    }

    @Test
    public void noTalksShowTheEmptyText() throws Exception {
        CommTests.login();
        final MyTalkActivity activity = CommTests.open(MyTalkActivity.class);
        // With no talks stored, only the empty text is awaited.
        Screens.settle(() -> activity.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);
    }
}
