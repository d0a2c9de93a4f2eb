/*
 * Checks the communication centre's rows and its unread dots. Counts are put into the "user_data"
 * preferences and UserDataManager before the hub is built, and each dot is read as a view
 * visibility through dot(). The first test taps every row, then changes counts while the hub is
 * showing and after a return to it. The second test checks that the fund-alarm row hides when
 * alarms are off.
 */
package jhss.lorrodor.finance.communicationcenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.communicationcenter.view.impl.SystemMessageActivity;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.AskStatusEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CommunicationCenterTest {

    /**
     * Returns a View visibility constant for the view with the given id. It reads rows as well as
     * dots, as the fund-alarm test does.
     */
    static int dot(CommunicationCenter hub, int id) {
        return hub.findViewById(id).getVisibility();
    }

    @Test
    public void eachRowOpensItsScreenAndTheDotsFollowTheUnreadCounts() throws Exception {
        String uid = CommTests.login();
        // An unread count of 2 and a system count of 1 light their dots. An at-me count of 0, and
        // a fund-alarm count that is never set, leave theirs hidden.
        BaseApplication.application.getSharedPreferences("user_data", 0).edit().putInt("unreadMessage", 2).commit();
        UserDataManager.getInstance().setSystemMessageCount(1);
        UserDataManager.getInstance().setAtMeCount(uid, 0);
        ActivityController<CommunicationCenter> controller = Robolectric.buildActivity(CommunicationCenter.class).setup();
        CommunicationCenter hub = controller.get();
        assertEquals(View.VISIBLE, dot(hub, R.id.pointImage));
        assertEquals(View.VISIBLE, dot(hub, R.id.iv_system_message_point));
        assertEquals(View.GONE, dot(hub, R.id.iv_fund_alarm_point));
        assertEquals(View.GONE, dot(hub, R.id.iv_at_me_alarm_point));

        // rows[i] and screens[i] are parallel arrays: tapping row i must start the class named by
        // screens[i] under the app's package.
        int[] rows = { R.id.rlt_my_speak, R.id.rlt_my_answer, R.id.rlt_my_massage, R.id.rlt_my_comment,
                R.id.rlt_system_message, R.id.rlt_fund_alarm, R.id.rlt_at_me };
        String[] screens = { "forum.MyTalkActivity", "forum.MyReplyActivity", "communicationcenter.MyMessageActivity",
                "communicationcenter.MyCommentActivity", "communicationcenter.view.impl.SystemMessageActivity",
                "communicationcenter.view.impl.FundAlarmActivity", "communicationcenter.NewsAtMeActivity" };
        Intent systemMessages = null;
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            // Each tap's intent is taken at once, so the next call returns only the activity this
            // row started.
            Intent intent = Shadows.shadowOf(hub).getNextStartedActivity();
            assertEquals("jhss.lorrodor.finance." + screens[i], intent.getComponent().getClassName());
            // The system-messages intent is kept so that screen can be opened with it later.
            if (rows[i] == R.id.rlt_system_message) {
                systemMessages = intent;
            }
        }

        // a count that arrives while the hub shows lights its dot
        UserDataManager.getInstance().setAtMeCount(uid, 4);
        BaseApplication.application.controlBus.post(new AskStatusEvent(AskStatusEvent.ControlBusType.newsCommentAtMe, null));
        assertEquals(View.VISIBLE, dot(hub, R.id.iv_at_me_alarm_point));

        // the system messages read there: back in the hub their dot is gone
        controller.pause().stop();
        Robolectric.buildActivity(SystemMessageActivity.class, systemMessages).setup();
        controller.restart().start().resume();
        assertEquals(View.GONE, dot(hub, R.id.iv_system_message_point));
    }

    @Test
    public void theFundAlarmRowShowsOnlyWhileFundAlarmsAreOn() throws Exception {
        CommTests.login();
        // With "fundAlarmOn" false before the hub is built, the fund-alarm row is GONE.
        BaseApplication.application.getSharedPreferences("user_data", 0).edit().putBoolean("fundAlarmOn", false).commit();
        assertEquals(View.GONE, dot(Robolectric.setupActivity(CommunicationCenter.class), R.id.rlt_fund_alarm));
    }
}
