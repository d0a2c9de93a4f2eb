/*
 * Tests the car-loan calculator against rates the stub server supplies, and in one case offline
 * with no rates. Each online test opens the screen and waits until the bank spinner holds three
 * banks. It then sets spinners, types the price in 万, presses calculate and reads the results from
 * text views. Equal-instalment and equal-principal results are checked with worked figures. Empty
 * fields, a lone decimal point and a zero rate are checked for their toasts or fallbacks.
 */
package jhss.lorrodor.finance.tools;

import static jhss.lorrodor.finance.Screens.text;
import static jhss.lorrodor.finance.Screens.type;
import static jhss.lorrodor.finance.tools.Tools.click;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import jhss.lorrodor.finance.Await;
import jhss.lorrodor.finance.OldChainSupport;
import jhss.lorrodor.finance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CarLoanToolsActivityTest {

    /**
     * Waiting for three banks means the rate answer has been applied, so the spinner selections
     * made next pick up that bank's rates. Returns the decor view so helpers can find fields by
     * id.
     */
    private View open() throws Exception {
        StubServer.start();
        CarLoanToolsActivity activity = Tools.open(5, CarLoanToolsActivity.class);
        Await.until(() -> ((Spinner) activity.findViewById(R.id.sp_bank_limit)).getCount() == 3);
        return activity.getWindow().getDecorView();
    }

    private static void select(View screen, int id, int position) {
        ((Spinner) screen.findViewById(id)).setSelection(position);
        // Idles after each selection so work posted by it, such as filling the rate field, runs
        // before the next step.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void computesBothRepaymentsAtTheChosenBanksRate() throws Exception {
        View screen = open();
        // 招商银行, 2 years: its 1-3 year rate 5.00%
        select(screen, R.id.sp_bank_limit, 1);
        select(screen, R.id.sp_time_limit, 2);
        assertEquals("5.0", text(screen, R.id.et_rate));
        select(screen, R.id.sp_initial_pay, 3);
        type(screen, R.id.et_car_price, "15");
        click(screen, R.id.btn_calculate);
        // P = 15 x (1 - 30%) x 10000, r = 5% / 12, n = 24: P r (1+r)^n / ((1+r)^n - 1)
        assertEquals("105000.00", text(screen, R.id.tv_loan));
        assertEquals("24", text(screen, R.id.tv_loan_time));
        assertEquals("4606.50", text(screen, R.id.tv_month_pay));
        assertEquals("5555.90", text(screen, R.id.tv_interest));
        assertEquals("110555.90", text(screen, R.id.tv_altogether));

        click(screen, R.id.rbn_repay_principal);
        assertEquals("首月还款", text(screen, R.id.tv_month_pay_sign));
        // Switching the repayment type clears the old monthly figure until calculate is pressed
        // again.
        assertEquals("", text(screen, R.id.tv_month_pay));
        click(screen, R.id.btn_calculate);
        // P / n + P r first, P / n r less each month, P r (n + 1) / 2 interest
        assertEquals("4812.50", text(screen, R.id.tv_month_pay));
        assertEquals("18.23", text(screen, R.id.tv_month_reduce_pay));
        assertEquals("5468.75", text(screen, R.id.tv_interest));
        assertEquals("110468.75", text(screen, R.id.tv_altogether));
    }

    @Test
    public void refusesEmptyFieldsAndTakesTheTermRateForZero() throws Exception {
        View screen = open();
        click(screen, R.id.btn_calculate);
        assertEquals("请输入购车价格", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_car_price, "10");
        type(screen, R.id.et_rate, "");
        click(screen, R.id.btn_calculate);
        assertEquals("请输入贷款年利率", ShadowToast.getTextOfLatestToast());

        // 6 months at 工商银行's 4.35% whether typed or given as 0
        type(screen, R.id.et_rate, "0");
        click(screen, R.id.btn_calculate);
        String byZero = text(screen, R.id.tv_month_pay);
        type(screen, R.id.et_rate, "4.35");
        click(screen, R.id.btn_calculate);
        assertEquals("6", text(screen, R.id.tv_loan_time));
        assertEquals(byZero, text(screen, R.id.tv_month_pay));
    }

    @Test
    public void aLoneDecimalPointIsTakenForNoPrice() throws Exception {
        View screen = open();
        type(screen, R.id.et_car_price, ".");
        click(screen, R.id.btn_calculate);
        assertEquals("请输入购车价格", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineWithoutRatesThePriceIsSplitOverTheTerm() {
        OldChainSupport.setOnline(false);
        View screen = Robolectric.setupActivity(CarLoanToolsActivity.class).getWindow().getDecorView();
        // no rate table: the rate field reads 0, so 6万 over 6 months is 1万 a month
        type(screen, R.id.et_car_price, "6");
        click(screen, R.id.btn_calculate);
        assertEquals("10000.00", text(screen, R.id.tv_month_pay));
        assertEquals("6", text(screen, R.id.tv_loan_time));
    }
}
