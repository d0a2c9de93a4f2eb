/*
 * Robolectric tests of the mentions screen for a logged-in user. Seeded "newsAtMe" records load
 * ten per page, newest first, and opening the screen zeroes the count read by getNewsAtMeCount. A
 * row click starts the article screen and an avatar click starts the writer's home page. With no
 * records, the empty text appears.
 */
package jhss.lorrodor.finance.communicationcenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.database.UserDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NewsAtMeActivityTest {

    @Test
    public void showsTheMentionsPageByPageAndOpensTheArticleAndTheWriter() throws Exception {
        String uid = CommTests.login();
        for (int i = 1; i <= 11; i++) {
            // iid is "300" + i, so the newest mention (i = 11) carries iid "30011", which the
            // article intent must carry as its id.
            Screens.add("newsAtMe", "iid", "300" + i, "cid", "001", "uid", "2002", "toUid", uid, "name", "老股民",
                    "content", "提到你" + i, "createtime", 1703500000000L + i, "photo", "");
        }
        UserDataManager.getInstance().setAtMeCount(uid, 3);
        NewsAtMeActivity activity = CommTests.open(NewsAtMeActivity.class);
        assertEquals(0, UserDataManager.getInstance().getNewsAtMeCount());
        final ListView list = (ListView) activity.findViewById(R.id.news_reply_list);
        // Eleven mentions at ten a page: the first page holds 10, and Screens.more fetches the
        // last one.
        Screens.settle(() -> Screens.rows(list).getCount() == 10);
        View first = Screens.rows(list).getView(0, null, list);
        assertEquals("提到你11", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());

        Screens.more(list);
        Screens.settle(() -> Screens.rows(list).getCount() == 11);

        // Each click is checked by reading the next started intent. The article intent must
        // therefore be read before the avatar click queues another one.
        list.performItemClick(first, 1, 0);
        Intent article = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("jhss.lorrodor.finance.news.ContentViewActivity", article.getComponent().getClassName());
        assertEquals("30011", article.getStringExtra("id"));
        assertEquals("001", article.getStringExtra("channelid"));

        first.findViewById(R.id.iv_avatar).performClick();
        Intent writer = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("jhss.lorrodor.finance.forum.HomePageActivity", writer.getComponent().getClassName());
        assertEquals("2002", writer.getStringExtra("id"));
    }

    @Test
    public void noMentionsShowTheEmptyText() throws Exception {
        CommTests.login();
        final NewsAtMeActivity activity = CommTests.open(NewsAtMeActivity.class);
        Screens.settle(() -> activity.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);
    }
}
