/*
 * A housing-loan prepayment calculator works on an inflated layout whose widgets AndroidAutowire
 * injects into the annotated fields; the constructor then attaches click listeners and loads
 * defaults. Base rates come from a local cache or a network request, and the term spinner gets its
 * adapter only after that check. On calculate, the loan amount (in units of ten thousand), the
 * spinner term, the rate multiple and two dates held in int fields feed either equal-installment
 * or equal-principal formulas. The results are written as two-decimal strings into eight result
 * TextViews. The formula helpers treat a zero or negative argument as "use the value currently in
 * the form".
 */
package jhss.lorrodor.finance.tools;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidAutowire;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.DialogUtil;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.customui.BaseView;
import jhss.lorrodor.finance.database.LocalCache;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.tools.pojo.LoanRateSearch;

public class HousePrepaymentLoanView extends BaseView implements View.OnClickListener {

    @AndroidView(R.id.tv_original)
    private TextView originalLoanView;
    @AndroidView(R.id.tv_original_time)
    private TextView originalTimeView;
    @AndroidView(R.id.tv_finish_pay)
    private TextView finishPayView;
    @AndroidView(R.id.tv_finish_interest)
    private TextView finishInterestView;
    @AndroidView(R.id.tv_this_pay)
    private TextView thisPayView;
    @AndroidView(R.id.tv_next_pay)
    private TextView nextPayView;
    @AndroidView(R.id.tv_practice_interest)
    private TextView practiceInterestView;
    @AndroidView(R.id.tv_new_time)
    private TextView newTimeView;

    /**
     * Stored in Calendar convention: the month is 0-based (January is 0), and the day is the day
     * of the month.
     */
    private int firstRepayYear; // 第一次还款时间
    private int firstRepayMonth;
    private int firstRepayDay;

    /**
     * Same 0-based month convention as the first repayment date; monthsBetweenDates compares the
     * two.
     */
    private int prepayYear; // 提前还款时间
    private int prepayMonth;
    private int prepayDay;
    /**
     * Kept so that a dialog still showing for the same field is dismissed before showDialog opens
     * a new one.
     */
    PrepaymentDatePickerDialog firstRepayDialog;
    PrepaymentDatePickerDialog prepayDialog;

    /**
     * Null until the cache load or the network request sets it; getAnnualRate returns 0 while it
     * is null or empty.
     */
    LoanRateSearch rateSearch;
    @AndroidView(R.id.rbn_business_loan)
    private RadioButton businessLoanRadio;
    @AndroidView(R.id.rbn_fund_loan)
    private RadioButton fundLoanRadio;
    @AndroidView(R.id.rbn_repay_interest)
    private RadioButton repayInterestRadio;
    @AndroidView(R.id.rbn_repay_principal)
    private RadioButton repayPrincipalRadio;
    @AndroidView(R.id.et_loan_price)
    private EditText loanPriceEdit;
    @AndroidView(R.id.sp_time_limit)
    private Spinner timeLimitSpinner;
    @AndroidView(R.id.et_first_repay_time)
    private TextView firstRepayTimeView;
    @AndroidView(R.id.et_prepayment_time)
    private TextView prepayTimeView;
    @AndroidView(R.id.et_rate)
    private EditText rateEdit;
    @AndroidView(R.id.rbn_prepayment_all)
    private RadioButton prepayAllRadio;
    @AndroidView(R.id.rbn_prepayment_part)
    private RadioButton prepayPartRadio;
    @AndroidView(R.id.et_prepayment_part_price)
    private EditText prepayPartPriceEdit;
    @AndroidView(R.id.llt_manage)
    private LinearLayout manageLayout;
    @AndroidView(R.id.rbn_repay_month)
    private RadioButton repayMonthRadio;
    @AndroidView(R.id.rbn_repay_years)
    private RadioButton repayYearsRadio;
    @AndroidView(R.id.btn_calculate)
    private Button calculateButton;
    @AndroidView(R.id.btn_reset)
    private Button resetButton;

    /**
     * Passed to each date dialog but has no body; the chosen date is captured in
     * PrepaymentDatePickerDialog.onDateChanged instead.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        }
    };

    /**
     * 总利息 = 总还款数 - 总借款数
     *
     * @param totalSum    总借款数
     * @param limitMonths 借款期限(以月份表示)
     */
    private double totalInterest(double totalSum, double limitMonths) {
        // The payment is computed before the defaults are substituted, since monthlyPayment does
        // its own substitution. With 100000 over 12 months at r = 0.005, M is about 8606.64, so
        // the total is 12 * 8606.64 - 100000 = 3279.68.
        double m = monthlyPayment(totalSum, limitMonths);
        if (totalSum <= 0) {
            totalSum = getLoanAmount();
        }
        if (limitMonths <= 0) {
            limitMonths = getPeriodMonths();
        }
        double total = m * limitMonths - totalSum;
        return total;
    }


    BaseActivity activity;

    /**
     * Autowiring must come before bindListeners and initData, because both dereference the
     * injected views. The view's context must be a BaseActivity, or the cast throws
     * ClassCastException.
     */
    public HousePrepaymentLoanView(View view) {
        AndroidAutowire.autowire(view, this);
        this.activity = (BaseActivity) view.getContext();
        bindListeners();
        initData();
    }

    private double monthlyPayment(double totalSum, double limitMonths) {
        if (totalSum <= 0) {
            totalSum = getLoanAmount();
        }
        double rate = getAnnualRate() / 12;
        if (limitMonths <= 0) {
            limitMonths = getPeriodMonths();
        }
        // Annuity payment M = P*r*(1+r)^n / ((1+r)^n - 1). For example, 100000 at r = 0.005 over
        // 12 months gives about 8606.64. When r is 0, as happens before rates are loaded, the
        // loan is split evenly over the term.
        if (rate == 0) {
            return totalSum / limitMonths;
        }
        return (totalSum * rate * Math.pow(1 + rate, limitMonths)) / (Math.pow(rate + 1, limitMonths) - 1);
    }

    /**
     * Simulates the annuity schedule on the form's amount and term. Each month's interest is
     * charged on the outstanding principal, and the rest of the payment reduces that principal.
     * For 100000 at r = 0.005, month one adds 500 interest and repays 8106.64 principal. The loop
     * runs ceil(limitMonths) times, and a zero count returns 0.
     */
    private double cumulativeInterest(double limitMonths) {
        double totalSum = getLoanAmount();
        double periodPayment = monthlyPayment(totalSum, 0);
        double monthlyRate = getAnnualRate() / 12;
        double interest = 0;
        double principalRepaid = 0;
        for (int i = 0; i < limitMonths; ++i) {
            interest += (totalSum - principalRepaid) * monthlyRate;
            principalRepaid += periodPayment - (totalSum - principalRepaid) * monthlyRate;
        }
        return interest;
    }

    /**
     * Adds first, first+diff, first+2*diff and so on while the term is at most last + 1. For
     * example, (10500, 10600, 50) adds 10500, 10550 and 10600, then stops at 10650. diff must be
     * positive or the loop never ends; calculate only calls this when the step is above 0.
     */
    public double sumSeries(double first, double last, double diff) {
        double sum = 0;
        while (first <= last + 1) {
            sum += first;
            first += diff;
        }
        return sum;
    }

    /**
     * Equal-principal interest on the whole term, which reduces to P*r*(n+1)/2. For P = 120000, n
     * = 12 and r = 0.005, this gives (120000 + 11*12*120000/12/2) * 0.005 = 3900.
     */
    private double totalInterestEqualPrincipal(double totalSum, double limitMonths) {
        if (totalSum <= 0) {
            totalSum = getLoanAmount();
        }
        if (limitMonths <= 0) {
            limitMonths = getPeriodMonths();
        }
        double rate = getAnnualRate() / 12;
        return (totalSum + (limitMonths - 1) * limitMonths * totalSum / limitMonths * 1d / 2) * rate;
    }

    /**
     * Interest on the full balance for month one plus an equal principal share. With 120000, 12
     * and r = 0.005, that is 600 + 10000 = 10600.
     */
    private double firstPaymentEqualPrincipal(double totalSum, double limitMonths) {
        if (totalSum <= 0) {
            totalSum = getLoanAmount();
        }
        if (limitMonths <= 0) {
            limitMonths = getPeriodMonths();
        }
        return (getAnnualRate() / 12 * totalSum) + (totalSum / limitMonths);
    }

    /**
     * Returns r*P/n, the amount by which each equal-principal payment is lower than the one
     * before. With 120000, 12 and r = 0.005, that is 50.
     */
    private double principalPerPeriod(double totalSum, double limitMonths) {
        if (totalSum <= 0) {
            totalSum = getLoanAmount();
        }
        if (limitMonths <= 0) {
            limitMonths = getPeriodMonths();
        }
        return getAnnualRate() / 12 * (totalSum / limitMonths);
    }

    @Override
    protected void onCreateContent() {
        super.onCreateContent();
    }

    @Override
    protected void onRestoreState() {
    }

    /**
     * Only the buttons and the two repayment-method pairs are wired here; the date fields and the
     * prepay-all/part radios are wired at the end of initData.
     */
    private void bindListeners() {
        super.setup();
        calculateButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        repayInterestRadio.setOnClickListener(this);
        repayPrincipalRadio.setOnClickListener(this);
        repayMonthRadio.setOnClickListener(this);
        repayYearsRadio.setOnClickListener(this);
    }

    LocalCache cache;
    StringSpinnerAdapter typeAdapter;

    private void initData() {
        cache = new LocalCache();
        // Deferred 500 ms on the application handler. The cache entry (6, "tool4") is refetched
        // when it is missing, has no rates, or its first rate's updateTime is more than 86,400,000
        // ms old. The spinner is built after the check in every case, and again by fetchLoanRates
        // on success.
        BaseApplication.application.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RootPojo cachePojo = cache.load(6, "tool4");
                if (cachePojo != null) {
                    rateSearch = (LoanRateSearch) cachePojo;
                    if (rateSearch != null && rateSearch.rateList != null && rateSearch.rateList.size() > 0) {
                        // 缓存超过一天则重新获取
                        if (rateSearch.rateList.get(0).updateTime + 24 * 60 * 60 * 1000L < System.currentTimeMillis()) {
                            fetchLoanRates();
                        }
                    } else {
                        fetchLoanRates();
                    }
                } else {
                    fetchLoanRates();
                }
                setupTypeSpinner();
            }
        }, 500);

        // Both dates start at today, so the order check in calculate passes and passedMonths is 0
        // until the user picks other dates.
        initCurrentDate();
        updateDateText(firstRepayTimeView);
        updateDateText(prepayTimeView);

        // The field holds a multiple of the base rate, so 1.0 means the base rate unchanged.
        rateEdit.setText("1.0");

        firstRepayTimeView.setOnClickListener(this);
        prepayTimeView.setOnClickListener(this);
        prepayAllRadio.setOnClickListener(this);
        prepayPartRadio.setOnClickListener(this);
    }

    private void setupTypeSpinner() {
        // Skipped once the activity is finishing. Until an adapter is set, the spinner reports
        // INVALID_POSITION, so the period helpers return 0.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The selection listener is empty; the term is read from the spinner position only when
        // the formulas need it.
        this.typeAdapter = new StringSpinnerAdapter(activity, Arrays.asList(BaseApplication.application.getResources().getStringArray(R.array.house_loan_list)));
        timeLimitSpinner.setAdapter(typeAdapter);
        timeLimitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * 获取年利率
     *
     * @return 年利率
     */
    private double getAnnualRate() {
        // The rate field holds a multiple of the base rate, not a rate. Empty or non-numeric
        // text means 1.
        double multiply = StringUtil.toDouble(rateEdit.getText().toString(), 1); // 利率基准的倍数
        // Position 0 is the short-term bracket and every other position uses the over-five-years
        // rate.
        int timeLimitIndex = timeLimitSpinner.getSelectedItemPosition();
        boolean b = businessLoanRadio.isChecked();

        double baseRate = 0; // 利率基准
        // Business loans use the first rate entry. Fund loans use the entry whose bankCode is
        // "999", or the first entry if none matches. Rates are in percent, so a 4.9 base with
        // multiple 1.1 returns 0.0539.
        if (rateSearch != null && rateSearch.rateList != null && rateSearch.rateList.size() > 0) {
            LoanRateSearch.LoanRate loanRate = rateSearch.rateList.get(0);
            if (!b) { // 公积金贷款
                for (int i = 0; i < rateSearch.rateList.size(); i++) {
                    if (rateSearch.rateList.get(i).bankCode.equals(String.valueOf(999))) {
                        loanRate = rateSearch.rateList.get(i);
                        break;
                    }
                }
            }
            if (loanRate == null) {
                return 0;
            }
            switch (timeLimitIndex) {
                case 0: { // 5年以下(含) / 5年以下
                    baseRate = b ? loanRate.year3ToYear5 : loanRate.year5Below;
                    baseRate *= multiply;
                }
                break;
                default: { // 5年以上
                    baseRate = loanRate.year5Above;
                    baseRate *= multiply;
                }
                break;
            }

        }
        return baseRate * 0.01;
    }

    /**
     * Each default helper passes 0 for both arguments, which makes the formula read the amount and
     * the term from the form.
     */
    private double defaultTotalInterest() {
        return totalInterest(0, 0);
    }

    private double defaultMonthlyPayment() {
        return monthlyPayment(0, 0);
    }

    private double defaultTotalInterestEqualPrincipal() {
        return totalInterestEqualPrincipal(0, 0);
    }

    private double defaultFirstPaymentEqualPrincipal() {
        return firstPaymentEqualPrincipal(0, 0);
    }

    private double defaultPrincipalPerPeriod() {
        return principalPerPeriod(0, 0);
    }


    /**
     * 获取贷款金额
     */
    private double getLoanAmount() {
        String str = loanPriceEdit.getText().toString();
        // Input is in units of ten thousand, so "50" means 500000. Empty or non-numeric input
        // returns -1, which calculate treats as missing.
        try {
            return !StringUtil.isEmpty(str) ? Double.parseDouble(str) * 10000 : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 获取贷款期限
     */
    private double getPeriodMonths() {
        // Position p maps to (p+1)*5 years, so position 0 is 60 months and position 1 is 120. No
        // selection gives 0.
        final int selectedItemPosition = timeLimitSpinner.getSelectedItemPosition();
        return selectedItemPosition == AdapterView.INVALID_POSITION ? 0 : (selectedItemPosition + 1) * 5 * 12;
    }

    /**
     * 获取贷款年限
     */
    private int getPeriodYears() {
        // Same mapping in years; calculate adds this to the first repayment year for the original
        // end date.
        final int selectedItemPosition = timeLimitSpinner.getSelectedItemPosition();
        return selectedItemPosition == AdapterView.INVALID_POSITION ? 0 : (selectedItemPosition + 1) * 5;
    }

    /**
     * Whole months from the first repayment to the prepayment, minus one if the prepay day of the
     * month is earlier. For example, 2020-03-15 to 2021-05-10 gives 12 + 2 = 14, and since 10 < 15
     * the result is 13.
     */
    private int monthsBetweenDates() {
        int period = (prepayYear - firstRepayYear) * 12 + (prepayMonth - firstRepayMonth);
        return prepayDay - firstRepayDay < 0 ? period - 1 : period;
    }

    private void initCurrentDate() {
        Calendar c = Calendar.getInstance();
        firstRepayYear = c.get(Calendar.YEAR);
        firstRepayMonth = c.get(Calendar.MONTH);
        firstRepayDay = c.get(Calendar.DAY_OF_MONTH);

        prepayYear = c.get(Calendar.YEAR);
        prepayMonth = c.get(Calendar.MONTH);
        prepayDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 计算贷款
     */
    private void calculate() {
        // getLoanAmount reports both empty and unparsable input as -1.
        double loanPrice = getLoanAmount();
        if (loanPrice == -1) {
            ToastUtil.show("请输入贷款金额");
            return;
        }
        // Each date is mapped to year*365 + month*30 + day only to compare their order; the
        // figures are not day counts.
        if (firstRepayYear * 365 + firstRepayMonth * 30 + firstRepayDay >
                prepayYear * 365 + prepayMonth * 30 + prepayDay) {
            ToastUtil.show("第一次还款时间或提前还款时间有误");
            return;
        }
        String str = rateEdit.getText().toString().trim();
        // Only the exact text "0" is rejected here; text such as "0.0" passes and yields a zero
        // rate.
        if ("0".equals(str)) {
            ToastUtil.show("请输入基准利率的倍数");
            return;
        }
        double totalMonths = getPeriodMonths();
        double passedMonths = monthsBetweenDates();

        StringBuilder originalSb = new StringBuilder();

        // The 0-based first month is printed as is, which names the month before the first
        // payment, one term later. For example, a first payment in March 2020 (index 2) with a
        // 20-year term gives "2040-02-15". Index 0 would print 00, so December of the previous
        // year is used instead.
        if (firstRepayMonth == 0) {
            //第一次还款为1月时，最后一期在上一年12月
            originalSb.append(firstRepayYear + getPeriodYears() - 1).append("-")
                    .append(12).append("-")
                    .append(firstRepayDay < 10 ? "0" + firstRepayDay : firstRepayDay);
        } else {
            originalSb.append(firstRepayYear + getPeriodYears()).append("-")
                    .append(firstRepayMonth < 10 ? "0" + firstRepayMonth : firstRepayMonth).append("-")
                    .append(firstRepayDay < 10 ? "0" + firstRepayDay : firstRepayDay);
        }

        // Equal-installment branch. finishPay and finishInterest cover the passed months;
        // practiceInterest also includes the current month's payment.
        if (repayInterestRadio.isChecked()) { // 等额本息
            double originalInterest = defaultTotalInterest();
            double originalMonthlyPayment = defaultMonthlyPayment();
            double finishPay = originalMonthlyPayment * passedMonths;
            double finishInterest = cumulativeInterest(passedMonths);
            double practiceInterest = cumulativeInterest(passedMonths + 1);

            originalLoanView.setText(String.format("%.2f", originalMonthlyPayment));
            originalTimeView.setText(originalSb);
            finishPayView.setText(String.format("%.2f", finishPay));
            finishInterestView.setText(String.format("%.2f", finishInterest));

            if (prepayAllRadio.isChecked()) { // 全部一次性提前还款  等额本息
                // The remaining principal is the loan minus the principal already repaid, and this
                // month's interest is added to it. The interest column then shows the original
                // total interest less the interest paid through this month.
                double thisPay = loanPrice - (finishPay - finishInterest);
                thisPay += (practiceInterest - finishInterest);
                double nextPay = 0;
                originalInterest -= practiceInterest;
                thisPayView.setText(String.format("%.2f", thisPay));
                nextPayView.setText(String.format("%.2f", nextPay));
                practiceInterestView.setText(String.format("%.2f", originalInterest));
                newTimeView.setText(prepayTimeView.getText());
            } else { // 部分提前还款
                double thisPay = getPrepayAmount();
                // Principal repaid through the current month is (finishPay + M) minus the interest
                // in those passedMonths + 1 payments, so towardsLoan is the balance left after
                // this month's payment and the prepayment. The -1 check comes after, so a missing
                // amount only shows a toast.
                double towardsLoan = loanPrice - thisPay - (finishPay + originalMonthlyPayment - practiceInterest);
                if (thisPay == -1) {
                    ToastUtil.show("请输入提前还款的金额");
                } else if (towardsLoan < 0) {
                    ToastUtil.show("提前还款超过应还款的金额");
                } else {
                    double leftMonths;
                    if (repayMonthRadio.isChecked()) { // 缩短还款期限
                        double monthlyRate = getAnnualRate() / 12;
                        // Solves the annuity formula for the term that keeps the old monthly
                        // payment on the reduced balance: n = ln(M / (M - B*r)) / ln(1 + r). For
                        // example, M = 1000, B = 50000 and r = 0.005 give about 57.7, floored to
                        // 57. If M <= B*r the log is undefined, the result is NaN, and the new end
                        // date is left unchanged. When r is 0 the balance is paid off at M a month.
                        double newMonths = Math.log(originalMonthlyPayment /
                                (originalMonthlyPayment - towardsLoan * monthlyRate)) / Math.log(monthlyRate + 1);
                        if (monthlyRate == 0) {
                            newMonths = towardsLoan / originalMonthlyPayment;
                        }
                        newMonths = Math.floor(newMonths);
                        if (newMonths > 0) {
                            StringBuilder sb = new StringBuilder();
                            // Converts the new term into an end date counted from the prepay
                            // month. For example, 57 months from prepay month index 4 gives 4
                            // years and month 9 + 4 + 1 = 14, which rolls over to year 5, month 2.
                            // The day is kept from the prepayment date.
                            int year = (int) newMonths / 12;
                            int month = (int) newMonths % 12 + prepayMonth + 1;
                            if (month > 12) {
                                year++;
                                month = month % 12;
                                if (month == 0) {
                                    month = 12;
                                }
                            }
                            sb.append(year + prepayYear).append("-")
                                    .append(month < 10 ? "0" + month : month).append("-")
                                    .append(prepayDay < 10 ? "0" + prepayDay : prepayDay);
                            newTimeView.setText(sb);
                        }
                        leftMonths = newMonths;
                    } else { // 减少每月还款
                        // Reducing the payment keeps the original end date, so the remaining term
                        // is what is left after this month's installment.
                        newTimeView.setText(originalSb);
                        leftMonths = totalMonths - passedMonths - 1;
                    }
                    // Monthly payment and interest are recomputed on the reduced balance. The
                    // interest column is the original total less the new remaining interest and
                    // the interest paid through this month.
                    double practiceInterest2 = totalInterest(towardsLoan, leftMonths);
                    double nextPay = monthlyPayment(towardsLoan, leftMonths);

                    // The amount paid now is the prepayment plus this month's regular installment.
                    thisPayView.setText(String.format("%.2f", thisPay + originalMonthlyPayment));
                    nextPayView.setText(String.format("%.2f", nextPay));
                    practiceInterestView.setText(String.format("%.2f", originalInterest - practiceInterest2 - practiceInterest));
                }
            }
        } else { // 等额本金
            // Equal-principal branch. Payments fall by equalMonthlyPayment each month, so
            // lastMonthlyPayment is the payment of month passedMonths.
            double originalInterest = defaultTotalInterestEqualPrincipal();
            double originalMonthlyPayment = defaultFirstPaymentEqualPrincipal();
            double equalMonthlyPayment = defaultPrincipalPerPeriod();
            double lastMonthlyPayment = originalMonthlyPayment - equalMonthlyPayment * (passedMonths - 1);

            // With 120000, 12 months, r = 0.005 and 3 passed months, the series 10500 + 10550 +
            // 10600 = 31650. finishInterest is then 31650 - 30000 = 1650, which matches 600 + 550
            // + 500. A zero rate gives no step, so the flat product is used instead.
            double finishPay = equalMonthlyPayment > 0
                    ? sumSeries(lastMonthlyPayment, originalMonthlyPayment, equalMonthlyPayment)
                    : originalMonthlyPayment * passedMonths;
            double finishInterest = finishPay - (loanPrice * passedMonths / totalMonths);

            originalLoanView.setText(String.format("%.2f", originalMonthlyPayment));
            originalTimeView.setText(originalSb);
            finishPayView.setText(String.format("%.2f", finishPay));
            finishInterestView.setText(String.format("%.2f", finishInterest));

            if (prepayAllRadio.isChecked()) { // 全部一次性提前还款
                // The remaining principal is paid with one month's interest on it, and that
                // interest is counted in the interest no longer owed.
                double remaining = loanPrice - (finishPay - finishInterest);
                double thisPay = remaining * (1 + getAnnualRate() / 12);
                double nextPay = 0;
                originalInterest = originalInterest - finishInterest - remaining * getAnnualRate() / 12;
                thisPayView.setText(String.format("%.2f", thisPay));
                nextPayView.setText(String.format("%.2f", nextPay));
                practiceInterestView.setText(String.format("%.2f", originalInterest));
                newTimeView.setText(originalSb);
            } else { // 部分提前还款
                double thisPay = getPrepayAmount();
                // Deducts the principal shares of the passedMonths + 1 installments, including
                // this month's, before the prepayment.
                double towardsLoan = loanPrice - thisPay - (1 + passedMonths) * loanPrice / totalMonths;
                if (thisPay == -1) {
                    ToastUtil.show("请输入提前还款的金额");
                } else if (towardsLoan < 0) {
                    ToastUtil.show("提前还款超过应还款的金额");
                } else {
                    double leftMonths = totalMonths - passedMonths - 1;
                    double practiceInterest2 = totalInterestEqualPrincipal(towardsLoan, leftMonths);
                    double nextPay = firstPaymentEqualPrincipal(towardsLoan, leftMonths);

                    // This month's installment is the first payment less passedMonths steps, for
                    // example 10600 - 3*50 = 10450 in the example above.
                    thisPayView.setText(String.format("%.2f", thisPay + (originalMonthlyPayment - equalMonthlyPayment * passedMonths)));
                    nextPayView.setText(String.format("%.2f", nextPay));
                    practiceInterestView.setText(String.format("%.2f", originalInterest - practiceInterest2 -
                            (originalMonthlyPayment - equalMonthlyPayment * passedMonths - loanPrice / totalMonths) - finishInterest));
                    newTimeView.setText(originalSb);
                }
            }
        }
    }

    /**
     * Read in units of ten thousand like the loan amount; empty or unparsable text returns -1,
     * which calculate reports with a toast.
     */
    private double getPrepayAmount() {
        String str = prepayPartPriceEdit.getText().toString();
        try {
            return !StringUtil.isEmpty(str) ? Double.parseDouble(str) * 10000 : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Restores the same defaults initData sets, selects each pair's default radio explicitly, and
     * clears every result field.
     */
    private void reset() {
        loanPriceEdit.setText("");
        rateEdit.setText("1.0");
        timeLimitSpinner.setSelection(0);
        businessLoanRadio.setChecked(true);
        fundLoanRadio.setChecked(false);
        repayInterestRadio.setChecked(true);
        repayPrincipalRadio.setChecked(false);
        prepayAllRadio.setChecked(true);
        prepayPartRadio.setChecked(false);
        repayMonthRadio.setChecked(true);
        repayYearsRadio.setChecked(false);
        prepayPartPriceEdit.setText("");
        initCurrentDate();
        updateDateText(firstRepayTimeView);
        updateDateText(prepayTimeView);
        clearResults();
    }

    private void clearResults() {
        originalLoanView.setText("");
        originalTimeView.setText("");
        finishPayView.setText("");
        finishInterestView.setText("");
        thisPayView.setText("");
        nextPayView.setText("");
        practiceInterestView.setText("");
        newTimeView.setText("");
    }

    /**
     * Any view other than the first-repayment field updates the prepayment field. The stored
     * 0-based month is printed plus one and zero-padded, so index 2 with day 5 shows "-03-05".
     */
    private void updateDateText(View view) {
        if (view.equals(firstRepayTimeView)) {
            firstRepayTimeView.setText(new StringBuilder().append(firstRepayYear).append("-")
                    .append((firstRepayMonth + 1) < 10 ? "0" + (firstRepayMonth + 1) : (firstRepayMonth + 1)).append("-")
                    .append((firstRepayDay < 10) ? "0" + firstRepayDay : firstRepayDay));
        } else {
            prepayTimeView.setText(new StringBuilder().append(prepayYear).append("-")
                    .append((prepayMonth + 1) < 10 ? "0" + (prepayMonth + 1) : (prepayMonth + 1)).append("-")
                    .append((prepayDay < 10) ? "0" + prepayDay : prepayDay));
        }
    }

    /**
     * 获取利率信息
     */
    public void fetchLoanRates() {
        // The request is built before the network check but is only executed when the network is
        // available; the parameter map is empty.
        final HashMap<String, String> map = new HashMap<String, String>();
        HttpRequest request = HttpRequest.create(ApiUrls.LOAN_RATE_SEARCH, map);
        if (!PhoneUtils.isNetAvailable()) {
            ToastUtil.showNoNetwork();
            return;
        }
        request.setShowProgress(true);
        request.setCacheEnabled(true);
        request.execute(LoanRateSearch.class, new ResponseCallback<LoanRateSearch>() {
            @Override
            public synchronized void onSuccess(LoanRateSearch pojo) {
                // A successful response replaces any cached rates, is saved under the same cache
                // key initData reads, and rebuilds the spinner.
                rateSearch = pojo;
                if (rateSearch != null) {
                    cache.save(6, "tool4", rateSearch);

                    setupTypeSpinner();
                }
            }

            @Override
            public boolean isValid() {
                return activity != null && !activity.isFinishing();
            }

            @Override
            public void onFailed() {
                // The error toast appears only while the activity is alive and no rates are held,
                // so stale cached rates stay usable without a toast.
                if (isValid()) {
                    if (rateSearch == null) {
                        ToastUtil.showNetworkError();
                    }
                }
            }

            @Override
            public void onError(RootPojo pojo, Throwable e) {
                onFailed();
                super.onError(pojo, e);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every radio pair is toggled here by hand, setting one and clearing the other. Changing
        // the repayment method clears earlier results and shows manageLayout only for equal
        // installments.
        switch (v.getId()) {
            case R.id.rbn_repay_interest: { // 等额本息
                clearResults();
                manageLayout.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.rbn_repay_principal: { // 等额本金
                clearResults();
                manageLayout.setVisibility(View.GONE);
            }
            break;
            case R.id.btn_calculate: {
                calculate();
            }
            break;
            case R.id.btn_reset: {
                reset();
            }
            break;
            case R.id.et_first_repay_time: {
                showDialog(firstRepayTimeView);
            }
            break;
            case R.id.et_prepayment_time: {
                showDialog(prepayTimeView);
            }
            break;
            case R.id.rbn_prepayment_all: { // 提前全部还款
                prepayAllRadio.setChecked(true);
                prepayPartRadio.setChecked(false);
            }
            break;
            case R.id.rbn_prepayment_part: { // 提前部分还款
                prepayAllRadio.setChecked(false);
                prepayPartRadio.setChecked(true);
            }
            break;
            case R.id.rbn_repay_month: { // 缩短还款期限
                repayMonthRadio.setChecked(true);
                repayYearsRadio.setChecked(false);
            }
            break;
            case R.id.rbn_repay_years: { // 减少每月还款额
                repayMonthRadio.setChecked(false);
                repayYearsRadio.setChecked(true);
            }
            break;
        }
    }

    public void showDialog(View view) {
        // A dialog still showing for the same field is dismissed first. Each dialog opens on the
        // stored date, and any exception while opening is printed and swallowed.
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        try {
            if (view.equals(firstRepayTimeView)) {
                if (firstRepayDialog != null) {
                    if (firstRepayDialog.isShowing()) {
                        DialogUtil.dismiss(firstRepayDialog);
                    }
                }
                firstRepayDialog = new PrepaymentDatePickerDialog(activity, dateSetListener, firstRepayTimeView, firstRepayYear, firstRepayMonth, firstRepayDay);
                firstRepayDialog.show();
            } else {
                if (prepayDialog != null) {
                    if (prepayDialog.isShowing()) {
                        DialogUtil.dismiss(prepayDialog);
                    }
                }
                this.prepayDialog = new PrepaymentDatePickerDialog(activity, dateSetListener, prepayTimeView, prepayYear, prepayMonth, prepayDay);
                prepayDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each date change straight into the outer date fields and refreshes the matching text.
     * The stored date changes while the user scrolls, whether or not the dialog is confirmed.
     */
    class PrepaymentDatePickerDialog extends DatePickerDialog {
        TextView targetView;

        public PrepaymentDatePickerDialog(Context context, OnDateSetListener callBack, TextView targetView, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);

            this.targetView = targetView;
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);
            if (targetView.equals(firstRepayTimeView)) {
                firstRepayYear = year;
                firstRepayMonth = month;
                firstRepayDay = day;
            } else {
                prepayYear = year;
                prepayMonth = month;
                prepayDay = day;
            }

            updateDateText(targetView);
        }

    }

    /**
     * Has an empty body; results change only through calculate, reset and the repayment-method
     * radios.
     */
    @Override
    public void refresh() {

    }

}
