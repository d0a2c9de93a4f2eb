/*
 * Drives the investment calculator, opened from cell 2 of the tools grid against the stub server,
 * through three cases. It runs a full calculation with the fetched bank rate and then a reset. It
 * checks that empty fields are refused in field order and how the rate field shapes what is typed.
 * It also checks a lone decimal point in the amount.
 */
package jhss.lorrodor.finance.tools;

import static jhss.lorrodor.finance.Screens.text;
import static jhss.lorrodor.finance.Screens.type;
import static jhss.lorrodor.finance.tools.Tools.click;
import static org.junit.Assert.assertEquals;

import android.view.View;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InvestmentToolsActivityTest {

    @Test
    public void comparesTheYieldWithTheFetchedCurrentDepositRate() throws Exception {
        StubServer.start();
        InvestmentToolsActivity activity = Tools.open(2, InvestmentToolsActivity.class);
        // The deposit rate arrives by request after the screen opens, and the bank figures need
        // it, so the test waits for the field before typing.
        Await.until(() -> activity.depositRate != null);
        View screen = activity.getWindow().getDecorView();
        type(screen, R.id.et_investment, "10000");
        type(screen, R.id.et_annualized, "5");
        type(screen, R.id.et_time_limit, "365");
        click(screen, R.id.btn_calculate);
        // 5% x 10000 x 365 / 365; the bank: the first bank's 0.30% x 10000 x 365 / 360
        assertEquals("500.00", text(screen, R.id.tv_income));
        assertEquals("10500.00", text(screen, R.id.tv_altogether));
        assertEquals("30.42", text(screen, R.id.tv_bank));
        // 16.44 is the ratio of the two shown figures, 500.00 / 30.42, to two places.
        assertEquals("16.44", text(screen, R.id.tv_times));

        // Reset empties the results and the inputs alike.
        click(screen, R.id.btn_reset);
        assertEquals("", text(screen, R.id.tv_income));
        assertEquals("", text(screen, R.id.et_investment));
    }

    @Test
    public void refusesEmptyFieldsAndTrimsTheRate() throws Exception {
        StubServer.start();
        InvestmentToolsActivity activity = Tools.open(2, InvestmentToolsActivity.class);
        View screen = activity.getWindow().getDecorView();
        // With every field empty the amount is asked for first, then the rate, then the term; each
        // toast names the first field still missing.
        click(screen, R.id.btn_calculate);
        assertEquals("请输入投资金额", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_investment, "10000");
        click(screen, R.id.btn_calculate);
        assertEquals("请输入年化收益率", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_annualized, "3.456");
        // The rate field keeps at most two decimals, so the third typed digit is dropped.
        assertEquals("3.45", text(screen, R.id.et_annualized));
        click(screen, R.id.btn_calculate);
        assertEquals("请输入投资期限", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.et_annualized, ".");
        // A leading point gets a zero put before it, and typing 05 leaves only 0.
        assertEquals("0.", text(screen, R.id.et_annualized));
        type(screen, R.id.et_annualized, "05");
        assertEquals("0", text(screen, R.id.et_annualized));
    }

    @Test
    public void aLoneDecimalPointIsTakenForNoInvestment() throws Exception {
        StubServer.start();
        View screen = Tools.open(2, InvestmentToolsActivity.class).getWindow().getDecorView();
        type(screen, R.id.et_investment, ".");
        type(screen, R.id.et_annualized, "5");
        type(screen, R.id.et_time_limit, "365");
        click(screen, R.id.btn_calculate);
        // The point alone counts as no amount, so the same toast appears and no income is shown.
        assertEquals("请输入投资金额", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.tv_income));
    }
}
