/*
 * Tests the currency converter once the stub server's rates are in. Results are shown in plain
 * units, in 万 or in 亿 depending on their size. An empty amount is refused, and the amount field
 * keeps at most four decimals.
 */
package jhss.lorrodor.finance.tools;

import static jhss.lorrodor.finance.Screens.text;
import static jhss.lorrodor.finance.Screens.type;
import static jhss.lorrodor.finance.tools.Tools.click;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForexToolsActivityTest {

    @Test
    public void convertsAtTheFetchedRateInUnitsByMagnitude() throws Exception {
        StubServer.start();
        ForexToolsActivity activity = Tools.open(3, ForexToolsActivity.class);
        View screen = activity.getWindow().getDecorView();
        Spinner hold = (Spinner) activity.findViewById(R.id.sp_hold_currency);
        // Both the four currencies and a non-null forexSearch are awaited, since the conversion
        // needs the fetched rate as well as the spinner entries.
        Await.until(() -> hold.getCount() == 4 && activity.forexSearch != null);
        assertEquals("美元", hold.getSelectedItem());

        // 美元 to 人民币 at 7.1
        ((Spinner) activity.findViewById(R.id.sp_exchange_currency)).setSelection(0);
        type(screen, R.id.et_hold, "100");
        click(screen, R.id.btn_calculate);
        assertEquals("710.00", text(screen, R.id.tv_exchange));
        assertEquals("人民币", text(screen, R.id.tv_exchange_yuan));

        type(screen, R.id.et_hold, "20000");
        click(screen, R.id.btn_calculate);
        // Worked: 20000 x 7.1 = 142000, shown as 14.20 with the unit 万人民币. The 710 above carries
        // no such prefix.
        assertEquals("14.20", text(screen, R.id.tv_exchange));
        assertEquals("万人民币", text(screen, R.id.tv_exchange_yuan));

        type(screen, R.id.et_hold, "20000000");
        click(screen, R.id.btn_calculate);
        // Worked: 20000000 x 7.1 = 142000000, shown as 1.42 with 亿.
        assertEquals("1.42", text(screen, R.id.tv_exchange));
        assertEquals("亿人民币", text(screen, R.id.tv_exchange_yuan));
    }

    @Test
    public void refusesAnEmptyAmountAndKeepsFourDecimals() throws Exception {
        StubServer.start();
        ForexToolsActivity activity = Tools.open(3, ForexToolsActivity.class);
        View screen = activity.getWindow().getDecorView();
        Await.until(() -> ((Spinner) activity.findViewById(R.id.sp_hold_currency)).getCount() == 4);
        click(screen, R.id.btn_calculate);
        assertEquals("请输入持有货币金额", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_hold, "1.23456");
        // Typing five decimals leaves four. The extra digit is cut rather than rounded, so 1.23456
        // becomes 1.2345.
        assertEquals("1.2345", text(screen, R.id.et_hold));
    }
}
