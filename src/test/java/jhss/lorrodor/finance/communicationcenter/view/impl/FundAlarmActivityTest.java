/*
 * Robolectric test of the fund alarm list. Twenty-one seeded alarms load twenty per page, newest
 * first, and opening the screen zeroes the fund alarm count. A deleted row leaves both the list
 * and the stored records. A refresh that fails after logging out shows a toast and keeps the rows
 * already shown.
 */
package jhss.lorrodor.finance.communicationcenter.view.impl;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.communicationcenter.CommTests;
import jhss.lorrodor.finance.database.UserDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FundAlarmActivityTest {

    @Test
    public void showsTheAlarmsPageByPageDeletesOneAndKeepsThemWhenARefreshFails() throws Exception {
        String uid = CommTests.login();
        for (int i = 1; i <= 21; i++) {
            Screens.add("fundAlarms", "id", i, "userId", uid, "fundId", 110000 + i, "title", "提醒" + i,
                    "description", "净值变动" + i, "ctime", 1703500000000L + i);
        }
        UserDataManager.getInstance().setFundAlarmCount(1);
        FundAlarmActivity activity = CommTests.open(FundAlarmActivity.class);
        assertEquals(0, UserDataManager.getInstance().getFundAlarmCount());
        final ListView list = (ListView) activity.findViewById(R.id.fund_alarm_list);
        Screens.settle(() -> Screens.rows(list).getCount() == 20);
        assertEquals("提醒21", SystemMessageActivityTest.title(list, 0));

        Screens.more(list);
        Screens.settle(() -> Screens.rows(list).getCount() == 21);

        // Row 20 is the last of 21 rows, the oldest alarm. After the deletion, 20 rows remain and
        // Screens.stored counts 20 records for the user.
        CommTests.delete(list, 20);
        Screens.settle(() -> Screens.rows(list).getCount() == 20);
        assertEquals(20, Screens.stored("fundAlarms", "userId", uid));

        // Clearing user data logs the user out, so the refresh request fails.
        UserDataManager.clearUserData();
        activity.findViewById(R.id.refreshbar).performClick();
        Screens.settle(() -> "请求失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, Screens.rows(list).getCount());
    }
}
