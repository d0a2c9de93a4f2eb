/*
 * Tests the five-page house-loan tool, reaching each page's fragment by pager position. The pages
 * are business loan, housing-fund loan, prepayment, combined loan and second-hand taxes. A @Before
 * opens the activity over the stub server and lets the delayed rate loading run, so every test
 * starts with rates in place. Each test types amounts in 万, picks terms and dates, presses
 * calculate and reads the text views, checking equal-instalment and equal-principal figures with
 * worked numbers. Validation is checked through the latest toast: empty amounts, a zero rate
 * multiple, bad dates and oversized prepayments are refused. A lone decimal point counts as empty
 * for amounts and as one for multiples.
 */
package jhss.lorrodor.finance.tools;

import static jhss.lorrodor.finance.Screens.text;
import static jhss.lorrodor.finance.Screens.type;
import static jhss.lorrodor.finance.tools.Tools.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import jhss.lorrodor.finance.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HouseLoanMainActivityTest {
    /**
     * Set anew by open before each test; the page helpers read its fragment manager.
     */
    private HouseLoanMainActivity activity;

    @Before
    public void open() throws Exception {
        StubServer.start();
        activity = Tools.open(4, HouseLoanMainActivity.class);
        // the pages read the kept rates half a second after they are built, then each fetches them
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Tools.settle();
    }

    private View page(int position) {
        // Uses the tag form a FragmentPagerAdapter gives its pages, android:switcher:<pager
        // id>:<position>. Positions 0 to 4 are business, fund, prepayment, combined and taxes. A
        // position with no built fragment yields null, and getView then throws.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private static void select(View page, int position) {
        ((Spinner) page.findViewById(R.id.sp_time_limit)).setSelection(position);
    }

    @Test
    public void businessAndFundLoansAtTheFetchedBaseRates() {
        View business = page(0);
        type(business, R.id.et_loan_price, "50");
        select(business, 1);
        click(business, R.id.btn_calculate);
        // 10 years at 工商银行's 4.90% x 1.0: P r (1+r)^n / ((1+r)^n - 1), r = 4.90% / 12, n = 120
        assertEquals("500000.00", text(business, R.id.tv_loan));
        assertEquals("120", text(business, R.id.tv_loan_time));
        assertEquals("5278.87", text(business, R.id.tv_month_pay));
        assertEquals("133464.37", text(business, R.id.tv_interest));
        assertEquals("633464.37", text(business, R.id.tv_altogether));

        click(business, R.id.rbn_repay_principal);
        assertEquals("首月还款", text(business, R.id.tv_month_pay_sign));
        click(business, R.id.btn_calculate);
        // P / n + P r, less P / n r each month, P (n + 1) r / 2 of interest
        assertEquals("6208.33", text(business, R.id.tv_month_pay));
        assertEquals("17.01", text(business, R.id.tv_month_reduce_pay));
        assertEquals("123520.83", text(business, R.id.tv_interest));

        // the housing-fund page: 5 years at bank code 999's 2.75%
        View fund = page(1);
        type(fund, R.id.et_loan_price, "50");
        click(fund, R.id.btn_calculate);
        // The fund page keeps its default five-year term, so no term is selected here.
        assertEquals("8928.91", text(fund, R.id.tv_month_pay));
        assertEquals("535734.31", text(fund, R.id.tv_altogether));
    }

    @Test
    public void loanPagesRefuseAnEmptyAmountAndAZeroMultiple() {
        View business = page(0);
        click(business, R.id.btn_calculate);
        assertEquals("请输入贷款金额", ShadowToast.getTextOfLatestToast());
        type(business, R.id.et_loan_price, "50");
        type(business, R.id.et_rate, "0");
        click(business, R.id.btn_calculate);
        assertEquals("请输入基准利率的倍数", ShadowToast.getTextOfLatestToast());
        // A refused calculation leaves the result fields empty.
        assertEquals("", text(business, R.id.tv_month_pay));

        View combined = page(3);
        click(combined, R.id.btn_calculate);
        // The combined page checks its fields in this order: business amount, fund amount,
        // business multiple, fund multiple. Each press toasts only the first one that is missing
        // or zero.
        assertEquals("请输入商业贷款金额", ShadowToast.getTextOfLatestToast());
        type(combined, R.id.et_business_loan_price, "30");
        click(combined, R.id.btn_calculate);
        assertEquals("请输入公积金贷款金额", ShadowToast.getTextOfLatestToast());
        type(combined, R.id.et_fund_loan_price, "20");
        type(combined, R.id.et_business_rate, "0");
        click(combined, R.id.btn_calculate);
        assertEquals("请输入商业贷款利率的倍数", ShadowToast.getTextOfLatestToast());
        type(combined, R.id.et_business_rate, "1.0");
        type(combined, R.id.et_fund_rate, "0");
        click(combined, R.id.btn_calculate);
        assertEquals("请输入公积金贷款利率的倍数", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoneDecimalPointAsTheMultipleCountsAsOne() {
        View business = page(0);
        type(business, R.id.et_loan_price, "50");
        type(business, R.id.et_rate, ".");
        select(business, 1);
        click(business, R.id.btn_calculate);
        // This matches the figure for a multiple of 1.0, so "." is read as one here. On amount
        // fields it counts as empty.
        assertEquals("5278.87", text(business, R.id.tv_month_pay));

        View prepay = page(2);
        type(prepay, R.id.et_loan_price, "100");
        type(prepay, R.id.et_rate, ".");
        select(prepay, 3);
        click(prepay, R.id.btn_calculate);
        assertEquals("6544.44", text(prepay, R.id.tv_original));

        View combined = page(3);
        type(combined, R.id.et_business_loan_price, "30");
        type(combined, R.id.et_business_rate, ".");
        type(combined, R.id.et_fund_loan_price, "20");
        type(combined, R.id.et_fund_rate, ".");
        click(combined, R.id.btn_calculate);
        // 9198.64 is the combined instalment at both base rates unscaled, below the 9263.91 given
        // by a 1.1 business multiple.
        assertEquals("9198.64", text(combined, R.id.tv_month_pay));
    }

    @Test
    public void combinedLoanAddsItsBusinessAndFundParts() {
        View combined = page(3);
        type(combined, R.id.et_business_loan_price, "30");
        type(combined, R.id.et_business_rate, "1.1");
        type(combined, R.id.et_fund_loan_price, "20");
        click(combined, R.id.btn_calculate);
        // 5 years: 30万 at 4.75% x 1.1 and 20万 at 2.75%, each an equal instalment, summed
        assertEquals("500000.00", text(combined, R.id.tv_loan));
        assertEquals("60", text(combined, R.id.tv_loan_time));
        // Worked: the business rate is r = 4.75% x 1.1 / 12 ≈ 0.0043542 and the fund rate is r ≈
        // 0.0022917, each over 60 months. Their instalments sum to 9263.91.
        assertEquals("9263.91", text(combined, R.id.tv_month_pay));
        assertEquals("55834.54", text(combined, R.id.tv_interest));
        assertEquals("555834.54", text(combined, R.id.tv_altogether));

        click(combined, R.id.rbn_repay_principal);
        click(combined, R.id.btn_calculate);
        // Worked: the first month is 5000 + 1306.25 + 3333.33 + 458.33 = 10097.92. Each month pays
        // 5000 r + 3333.33 r ≈ 21.77 + 7.64 = 29.41 less.
        assertEquals("10097.92", text(combined, R.id.tv_month_pay));
        assertEquals("29.41", text(combined, R.id.tv_month_reduce_pay));
        assertEquals("553819.79", text(combined, R.id.tv_altogether));
    }

    /**
     * Opens the picker by clicking the date field, then sets the date on the latest dialog. The
     * month is zero-based, so 0 is January, as the 2020-01-15 check shows.
     */
    private static void pickDate(View page, int id, int year, int month, int day) {
        click(page, id);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month, day);
    }

    @Test
    public void prepaymentFromTheDatesPicked() {
        View prepay = page(2);
        type(prepay, R.id.et_loan_price, "100");
        select(prepay, 3);
        pickDate(prepay, R.id.et_first_repay_time, 2020, 0, 15);
        pickDate(prepay, R.id.et_prepayment_time, 2022, 0, 15);
        assertEquals("2020-01-15", text(prepay, R.id.et_first_repay_time));
        click(prepay, R.id.btn_calculate);
        // 100万 over 20 years at 4.90%, 24 instalments paid, the rest paid at once
        assertEquals("6544.44", text(prepay, R.id.tv_original));
        assertEquals("2039-12-15", text(prepay, R.id.tv_original_time));
        assertEquals("157066.57", text(prepay, R.id.tv_finish_pay));
        assertEquals("95141.47", text(prepay, R.id.tv_finish_interest));
        assertEquals("941905.37", text(prepay, R.id.tv_this_pay));
        assertEquals("471693.78", text(prepay, R.id.tv_practice_interest));
        assertEquals("2022-01-15", text(prepay, R.id.tv_new_time));

        // 20万 paid early, the term shortened: n = ln(M / (M - B r)) / ln(1 + r), 150 months on
        click(prepay, R.id.rbn_prepayment_part);
        type(prepay, R.id.et_prepayment_part_price, "20");
        click(prepay, R.id.btn_calculate);
        // This payment is the 20万 plus the month's 6544.44. 150 months after 2022-01-15 gives
        // 2034-07-15.
        assertEquals("206544.44", text(prepay, R.id.tv_this_pay));
        assertEquals("6565.78", text(prepay, R.id.tv_next_pay));
        assertEquals("222187.97", text(prepay, R.id.tv_practice_interest));
        assertEquals("2034-07-15", text(prepay, R.id.tv_new_time));

        // or the payment lowered over the 215 months left
        click(prepay, R.id.rbn_repay_years);
        click(prepay, R.id.btn_calculate);
        // Here the end date stays 2039-12-15 and the instalment falls instead. 240 months less the
        // 25 paid, counting this one, leaves 215.
        assertEquals("5145.10", text(prepay, R.id.tv_next_pay));
        assertEquals("100858.13", text(prepay, R.id.tv_practice_interest));
        assertEquals("2039-12-15", text(prepay, R.id.tv_new_time));
    }

    @Test
    public void prepaymentRefusesBadDatesAndAmounts() {
        View prepay = page(2);
        type(prepay, R.id.et_loan_price, "100");
        pickDate(prepay, R.id.et_first_repay_time, 2022, 5, 1);
        // A prepayment date before the first repayment, here January before June 2022, is refused.
        pickDate(prepay, R.id.et_prepayment_time, 2022, 0, 1);
        click(prepay, R.id.btn_calculate);
        assertEquals("第一次还款时间或提前还款时间有误", ShadowToast.getTextOfLatestToast());

        pickDate(prepay, R.id.et_prepayment_time, 2023, 0, 1);
        click(prepay, R.id.rbn_prepayment_part);
        click(prepay, R.id.btn_calculate);
        assertEquals("请输入提前还款的金额", ShadowToast.getTextOfLatestToast());
        type(prepay, R.id.et_prepayment_part_price, "100");
        click(prepay, R.id.btn_calculate);
        // A part as large as the whole 100万 loan is more than is still owed, so it is refused.
        assertEquals("提前还款超过应还款的金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTouchWithNothingFocusedAndALoneDecimalPointAreNoCrash() {
        // nothing has focus yet: touching the page only tries to hide the keyboard
        long now = SystemClock.uptimeMillis();
        // No assertion follows; the test passes as long as dispatching the touch throws nothing.
        page(0).findViewById(R.id.linear_carloan)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));

        View prepay = page(2);
        type(prepay, R.id.et_loan_price, ".");
        click(prepay, R.id.btn_calculate);
        assertEquals("请输入贷款金额", ShadowToast.getTextOfLatestToast());
        type(prepay, R.id.et_loan_price, "100");
        click(prepay, R.id.rbn_prepayment_part);
        type(prepay, R.id.et_prepayment_part_price, ".");
        click(prepay, R.id.btn_calculate);
        assertEquals("请输入提前还款的金额", ShadowToast.getTextOfLatestToast());

        View combined = page(3);
        type(combined, R.id.et_business_loan_price, ".");
        click(combined, R.id.btn_calculate);
        assertEquals("请输入商业贷款金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondHandTaxesOnTheTabChosen() {
        // The indicator's first child holds the tabs, and the fifth, at index 4, is the taxes tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals("二手房税费", ((TextView) tabs.getChildAt(4)).getText().toString());
        tabs.getChildAt(4).performClick();
        // Idling lets the page change from the tab click run before the pager position and the
        // selected state are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(tabs.getChildAt(4).isSelected());

        View taxes = page(4);
        click(taxes, R.id.btn_calculate);
        assertEquals("请输入房屋面积", ShadowToast.getTextOfLatestToast());
        type(taxes, R.id.et_area, "89");
        type(taxes, R.id.et_house_price, "300");
        type(taxes, R.id.et_spread_price, "100");
        click(taxes, R.id.rbn_buyer_yes);
        click(taxes, R.id.btn_calculate);
        // deed 1% (first home, 90 m2 or less), business tax 5.5% of the spread, income tax 20% of it, fee 128
        assertEquals("30000.00", text(taxes, R.id.tv_deed_tax));
        assertEquals("55000.00", text(taxes, R.id.tv_sales_tax));
        assertEquals("200000.00", text(taxes, R.id.tv_income_tax));
        assertEquals("128.00", text(taxes, R.id.tv_cost_tax));
        assertEquals("285128.00", text(taxes, R.id.tv_altogether));

        // economy housing: refused under 5 years, else 10% land fee
        click(taxes, R.id.rbn_house_economy);
        click(taxes, R.id.btn_calculate);
        assertEquals("经济适用房未满5年不能交易", ShadowToast.getTextOfLatestToast());
        click(taxes, R.id.rbn_house_yes);
        click(taxes, R.id.btn_calculate);
        // The land fee is 10% of the 300万 price, 300000.00.
        assertEquals("300000.00", text(taxes, R.id.tv_land_charges));
    }
}
