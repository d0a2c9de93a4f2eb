/*
 * Robolectric test that seeds "messages" records through Screens.add, opens the message screen as
 * a logged-in user and checks that it lists only one type of message, newest first, twenty per
 * page, with a further page fetched on demand.
 */
package jhss.lorrodor.finance.communicationcenter;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.forum.MessageListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    @Test
    public void showsTheUsersMessagesOfItsTypePageByPage() throws Exception {
        String uid = CommTests.login();
        for (int i = 1; i <= 22; i++) {
            // Message 22 gets type 1 and the other 21 get type 3, and createTime rises with i. The
            // screen is therefore expected to show 21 rows, with 消息21 first and 消息22 left out.
            Screens.add("messages", "id", i, "toUids", Arrays.asList(Integer.valueOf(uid)), "fromUid", 2002,
                    "type", i == 22 ? 1 : 3, "nickName", "老股民", "msg", "消息" + i, "createTime", 1703500000000L + i);
        }
        BaseApplication.application.getSharedPreferences("user_data", 0).edit().putInt("unreadMessage", 2).commit();
        MyMessageActivity activity = CommTests.open(MyMessageActivity.class);
        assertEquals(0, UserDataManager.getInstance().getAtMeCount());
        final ListView list = ((MessageListView) ((ViewGroup) activity.findViewById(R.id.messages_list)).getChildAt(0))
                .getList();
        Screens.settle(() -> Screens.rows(list).getCount() == 20);
        assertEquals("消息21", ((TextView) Screens.rows(list).getView(0, null, list).findViewById(R.id.tv_content))
                .getText().toString());

        // Twenty rows fill the first page, so the second page brings only the one remaining type-3
        // message: 20 + 1 = 21.
        Screens.more(list);
        Screens.settle(() -> Screens.rows(list).getCount() == 21);
    }
}
