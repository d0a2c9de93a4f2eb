/*
 * Tests the alert screen of one fund holding. open builds the intent a holdings row sends for
 * 110022 and waits until the screen has filled its price field. remind reads the user's alert row
 * from the StubServer. The tests set two alerts and read them back into a second screen, then
 * clear them so the row is deleted. They also check that zero, a lone decimal point and a loss
 * above the assets are refused without saving.
 */
package jhss.lorrodor.finance.fund.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.Screens;
import jhss.lorrodor.finance.fund.FundTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    /** The alert screen of the user's 110022 holding, as the holdings row opens it. */
    static AlarmActivity open(JSONObject user) {
        // assets is 3000.0, the value any loss amount is checked against, and countAssets is
        // 13000.0.
        Intent intent = new Intent().putExtra("fundid", "110022").putExtra("tradeacco", "T" + user.getString("userid"))
                .putExtra("fundname", "消费行业股票").putExtra("position", 1).putExtra("remindStatus", "0")
                .putExtra("countAssets", 13000.0).putExtra("assets", 3000.0);
        AlarmActivity alarm = Screens.open(AlarmActivity.class, intent);
        // A non-empty price field is the sign that the screen's data has arrived.
        Await.until(() -> ((TextView) alarm.findViewById(R.id.tv_money2_alarm)).getText().length() > 0);
        return alarm;
    }

    /**
     * Gives the first fundReminds row of the user, or null once the alert has been deleted.
     */
    static JSONObject remind(JSONObject user) throws Exception {
        return StubServer.start().store.find("fundReminds", "userid", user.getString("userid"));
    }

    @Test
    public void anAlertIsSetReadBackAndDeleted() throws Exception {
        JSONObject user = FundTests.user(true);
        AlarmActivity alarm = open(user);
        assertEquals("1.5元", ((TextView) alarm.findViewById(R.id.tv_money2_alarm)).getText().toString());
        // tv_money_alarm shows the assets extra followed by the unit, 3000.0 as "3000.0元".
        assertEquals("3000.0元", ((TextView) alarm.findViewById(R.id.tv_money_alarm)).getText().toString());

        Screens.type(alarm, R.id.et_alarm1, "500");
        // A value typed with three decimals is cut to two: 12.345 shows as 12.34, and 12.34 is
        // what gets saved as lossRate, not a rounded 12.35.
        Screens.type(alarm, R.id.et_alarm4, "12.345");
        // Typing into et_alarm1 alone turns its switch sb1 on.
        assertTrue(((SlipButton) alarm.findViewById(R.id.sb1)).getSwitchState());
        assertEquals("12.34", ((TextView) alarm.findViewById(R.id.et_alarm4)).getText().toString());
        alarm.findViewById(R.id.rightBtn).performClick();
        Await.until(alarm::isFinishing);
        // On saving, the screen finishes with result code 2 and a "tag" extra of "a".
        assertEquals(2, Shadows.shadowOf(alarm).getResultCode());
        assertEquals("a", Shadows.shadowOf(alarm).getResultIntent().getStringExtra("tag"));
        assertEquals(500.0, remind(user).getDoubleValue("profit"), 0);
        assertEquals(12.34, remind(user).getDoubleValue("lossRate"), 0);

        AlarmActivity again = open(user);
        // The saved profit comes back as "500.0". A field with no saved value stays empty.
        assertEquals("500.0", ((TextView) again.findViewById(R.id.et_alarm1)).getText().toString());
        assertEquals("", ((TextView) again.findViewById(R.id.et_alarm2)).getText().toString());
        Screens.type(again, R.id.et_alarm1, "");
        Screens.type(again, R.id.et_alarm4, "");
        // Clearing both fields turns their switches off. Saving with no alert left deletes the
        // row, so remind then gives null.
        assertFalse(((SlipButton) again.findViewById(R.id.sb4)).getSwitchState());
        again.findViewById(R.id.rightBtn).performClick();
        Await.until(again::isFinishing);
        assertNull(remind(user));
    }

    @Test
    public void aZeroOrALossAboveTheAssetsIsRefused() throws Exception {
        JSONObject user = FundTests.user(true);
        AlarmActivity alarm = open(user);
        Screens.type(alarm, R.id.et_alarm2, "0");
        alarm.findViewById(R.id.rightBtn).performClick();
        // Zero is refused with a toast before any check against the assets.
        assertEquals("输入不能为0，请重新输入", ShadowToast.getTextOfLatestToast());

        // 3000.5 is 0.5 above the 3000.0 assets extra, so it is refused. The screen stays open and
        // nothing is saved.
        Screens.type(alarm, R.id.et_alarm2, "3000.5");
        alarm.findViewById(R.id.rightBtn).performClick();
        assertEquals("亏损金额不得大于资产", ShadowToast.getTextOfLatestToast());
        assertFalse(alarm.isFinishing());
        assertNull(remind(user));
    }

    @Test
    public void aLoneDecimalPointIsRefusedAsZero() throws Exception {
        JSONObject user = FundTests.user(true);
        AlarmActivity alarm = open(user);
        // A lone "." is treated as zero and gets the same refusal toast.
        Screens.type(alarm, R.id.et_alarm1, ".");
        alarm.findViewById(R.id.rightBtn).performClick();
        assertEquals("输入不能为0，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(remind(user));
    }
}
