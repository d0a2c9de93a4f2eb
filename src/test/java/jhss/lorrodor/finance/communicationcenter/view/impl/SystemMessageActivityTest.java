/*
 * Robolectric tests of the system message list. Records seeded per user load twenty per page,
 * newest first, and opening the screen zeroes the system message count. Deleting a row removes it
 * from the list and from the stored records. With no records the empty text shows. A first load
 * that fails while logged out leaves a retry button in the loading view, and that button loads the
 * list once the user is back.
 */
package jhss.lorrodor.finance.communicationcenter.view.impl;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.communicationcenter.CommTests;
import jhss.lorrodor.finance.database.UserDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

    /**
     * Reads the tv_name text of the row that the list's adapter builds at the given position;
     * FundAlarmActivityTest uses it too.
     */
    static String title(ListView list, int position) {
        return ((TextView) Screens.rows(list).getView(position, null, list).findViewById(R.id.tv_name)).getText()
                .toString();
    }

    @Test
    public void showsTheMessagesNewestFirstPageByPageAndDeletesOne() throws Exception {
        String uid = CommTests.login();
        for (int i = 1; i <= 21; i++) {
            Screens.add("systemMessages", "id", i, "userId", uid, "title", "消息" + i, "ctime", 1703500000000L + i,
                    "msg", "内容" + i);
        }
        UserDataManager.getInstance().setSystemMessageCount(2);
        SystemMessageActivity activity = CommTests.open(SystemMessageActivity.class);
        assertEquals(0, UserDataManager.getInstance().getSystemMessageCount());
        final ListView list = (ListView) activity.findViewById(R.id.system_message_list);
        Screens.settle(() -> Screens.rows(list).getCount() == 20);
        assertEquals("消息21", title(list, 0));

        Screens.more(list);
        Screens.settle(() -> Screens.rows(list).getCount() == 21);
        // Since ctime rises with i, row 0 is 消息21 and the last row of the second page, index 20,
        // is 消息1.
        assertEquals("消息1", title(list, 20));

        // Deleting row 0 removes the newest message, so 消息20 moves to the top.
        CommTests.delete(list, 0);
        Screens.settle(() -> Screens.rows(list).getCount() == 20);
        assertEquals(20, Screens.stored("systemMessages", "userId", uid));
        assertEquals("消息20", title(list, 0));
    }

    @Test
    public void noMessagesShowTheEmptyTextAndAFailedFirstLoadARetryThatShowsThemAgain() throws Exception {
        CommTests.login();
        final SystemMessageActivity empty = CommTests.open(SystemMessageActivity.class);
        Screens.settle(() -> empty.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);

        UserDataManager.clearUserData();
        final SystemMessageActivity failed = CommTests.open(SystemMessageActivity.class);
        final TextView retry = (TextView) failed.findViewById(R.id.btn_refresh);
        Screens.settle(() -> "加载失败，点击重试".equals(retry.getText().toString()));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.loading_view).getVisibility());

        // After logging in again and adding one record, a click on the same retry button loads a
        // single row. The list then shows and the loading view hides.
        String uid = CommTests.login();
        Screens.add("systemMessages", "id", 1, "userId", uid, "title", "消息", "ctime", 1703500000000L, "msg", "");
        retry.performClick();
        final ListView list = (ListView) failed.findViewById(R.id.system_message_list);
        Screens.settle(() -> Screens.rows(list).getCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.loading_view).getVisibility());
    }
}
