/*
 * Tests the deposit calculator with rates from the stub server. The first open fetches the rate
 * table and records when. A one-year deposit at a rate of 0 takes the chosen bank's own rate, and
 * an empty amount is refused. A second open within the day fills the bank spinner from the kept
 * table.
 */
package jhss.lorrodor.finance.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.database.UserDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DepositToolsActivityTest {

    @Test
    public void fetchesRatesOnceADayAndComputesTheInterest() throws Exception {
        StubServer.start();
        DepositToolsActivity activity = Robolectric.setupActivity(DepositToolsActivity.class);
        final Spinner banks = (Spinner) activity.findViewById(R.id.sp_bank);
        Await.until(() -> banks.getCount() == 3);
        // A positive update time shows the fetched table was stored with its time, which the
        // second open relies on.
        assertTrue(UserDataManager.getInstance().getDepositRateUpdateTime() > 0);

        // one year at the bank's own rate (rate 0): 10000 * 1.75% at 招商银行
        ((Spinner) activity.findViewById(R.id.sp_type)).setSelection(3);
        banks.setSelection(2);
        ((EditText) activity.findViewById(R.id.et_rate)).setText("0");
        ((EditText) activity.findViewById(R.id.et_deposit)).setText("10000");
        activity.findViewById(R.id.btn_calculate).performClick();
        // Worked: 10000 x 1.75% = 175.00, plus the deposit gives 10175.00.
        assertEquals("175.00", ((TextView) activity.findViewById(R.id.tv_interest)).getText().toString());
        assertEquals("10175.00", ((TextView) activity.findViewById(R.id.tv_altogether)).getText().toString());

        // the empty field is refused
        ((EditText) activity.findViewById(R.id.et_deposit)).setText("");
        activity.findViewById(R.id.btn_calculate).performClick();
        assertEquals("请输入存款金额", ShadowToast.getTextOfLatestToast());

        // within the day the kept table fills the banks before any answer can come
        DepositToolsActivity again = Robolectric.buildActivity(DepositToolsActivity.class).create().get();
        // The count is checked right after create, before the looper runs, so it can only come
        // from the stored table. Idling afterwards lets the posted work run before the test ends.
        assertEquals(3, ((Spinner) again.findViewById(R.id.sp_bank)).getCount());
        ShadowLooper.idleMainLooper();
    }
}
