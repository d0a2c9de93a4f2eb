/*
 * Mortgage calculator bound to a layout, giving results for equal-installment (等额本息) and
 * equal-principal (等额本金) repayment. The constructor wires views and listeners, then loadRates
 * waits 500 ms, reads a cached rate table, and calls fetchRates when that table is missing, empty
 * or over a day old. Both paths then fill the term spinner. loanRateSearch is shared state, set
 * from the cache or from the network callback, and getSelectedRate reads it. On calculate, the
 * amount, term and rate go through the formula for the chosen mode and the results go into the
 * text views; switching mode clears them.
 */
package jhss.lorrodor.finance.tools;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidAutowire;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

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

/**
 * 房贷计算器视图
 */

public class HouseLoanView extends BaseView implements View.OnClickListener {
    @AndroidView(R.id.rbn_repay_interest)
    private RadioButton repayInterestButton;
    @AndroidView(R.id.rbn_repay_principal)
    private RadioButton repayPrincipalButton;
    @AndroidView(R.id.et_loan_price)
    private EditText loanPriceInput;
    @AndroidView(R.id.sp_time_limit)
    private Spinner timeLimitSpinner;
    @AndroidView(R.id.et_rate)
    private EditText rateInput;
    @AndroidView(R.id.btn_calculate)
    private Button calculateButton;
    @AndroidView(R.id.btn_reset)
    private Button resetButton;
    @AndroidView(R.id.tv_loan)
    private TextView loanText;
    @AndroidView(R.id.tv_loan_time)
    private TextView loanTimeText;
    @AndroidView(R.id.tv_month_pay_sign)
    private TextView monthPaySignText;
    @AndroidView(R.id.tv_month_pay)
    private TextView monthPayText;
    @AndroidView(R.id.llt_month_reduce_pay)
    private RelativeLayout reducePayLayout;
    @AndroidView(R.id.tv_month_reduce_pay)
    private TextView monthReducePayText;
    @AndroidView(R.id.tv_interest)
    private TextView interestText;
    @AndroidView(R.id.tv_altogether)
    private TextView altogetherText;
    @AndroidView(R.id.linear_carloan)
    private RelativeLayout carLoanLayout;
    @AndroidView(R.id.tv_interest_info)
    private TextView interestInfoText;

    private InputMethodManager inputMethodManager = null;

    /**
     * When equal to "999", getSelectedRate uses the table entry whose bankCode is "999" and its
     * year5Below rate for the first term; otherwise it uses the first entry and year3ToYear5.
     */
    String rateType;

    BaseActivity activity;

    public HouseLoanView(View view, String rateType) {
        // Must run first: bindListeners and later steps use the annotated view fields it fills.
        AndroidAutowire.autowire(view, this);
        // Assumes the view's context is a BaseActivity; it is used for finishing checks and as a
        // decor-view fallback.
        activity = (BaseActivity) view.getContext();
        this.rateType = rateType;
        bindListeners();
        loadRates();
    }

    private void bindListeners() {
        super.init();
        // The multiple of the base rate defaults to 1.0, matching reset.
        rateInput.setText("1.0");

        calculateButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        repayInterestButton.setOnClickListener(this);
        repayPrincipalButton.setOnClickListener(this);
        // Touching the background hides the keyboard, falling back to the decor view's token when
        // nothing has focus. The hide call's result decides whether the touch counts as consumed.
        carLoanLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = getCurrentFocus();
                if (focus == null) {
                    focus = activity.getWindow().getDecorView();
                }
                return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        });
    }

    LoanRateSearch loanRateSearch;
    LocalCache localCache;

    private void loadRates() {
        localCache = new LocalCache();
        // Runs on the application handler after 500 ms, so the spinner stays empty until then.
        BaseApplication.application.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RootPojo base = localCache.load(6, "tool4");
                if (base != null) {
                    loanRateSearch = (LoanRateSearch) base;
                    if (loanRateSearch == null || loanRateSearch.rateList == null || loanRateSearch.rateList.size() <= 0) {
                        fetchRates();
                    } else {
                        // Freshness depends only on the first entry's updateTime: if it plus one
                        // day is before now, a fetch starts. The cached table stays in use until
                        // the response arrives.
                        long timeOut = loanRateSearch.rateList.get(0).updateTime + DateUtils.DAY_IN_MILLIS;
                        if (timeOut < System.currentTimeMillis()) {
                            fetchRates();
                        }
                    }
                } else {
                    fetchRates();
                }
                // Runs whether or not cached data was found; a successful fetch builds the spinner
                // again.
                setupTermSpinner();
            }
        }, 500);
    }

    StringSpinnerAdapter termAdapter;

    private void setupTermSpinner() {
        // Skipped once the activity is finishing, since the callback can arrive late.
        if (activity != null && !activity.isFinishing()) {
            final String[] citys = BaseApplication.application.getResources().getStringArray(R.array.house_loan_list);
            List<String> list = Arrays.asList(citys);
            termAdapter = new StringSpinnerAdapter(activity, list);
            timeLimitSpinner.setAdapter(termAdapter);
            timeLimitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int itemID, long id) {

                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * Returns the annual rate as a fraction: table percent times multiple times 0.01. Base 4.9
     * with multiple 1.1 gives 5.39 × 0.01 = 0.0539. It is 0 with no spinner selection or no rate
     * table.
     */
    private double getSelectedRate() {
        double rate = 0;
        int position = timeLimitSpinner.getSelectedItemPosition();
        if (position != -1) {
            String rateText = rateInput.getText().toString();
            // The multiple of the base rate. An empty or non-numeric field counts as 1.
            double times = StringUtil.toDouble(rateText, 1);
            if (loanRateSearch != null && loanRateSearch.rateList != null && loanRateSearch.rateList.size() > 0) {
                LoanRateSearch.LoanRate loanRate = loanRateSearch.rateList.get(0);
                if (rateType.equals("999")) {
                    // Linear search for the "999" entry; if none matches, the first entry chosen
                    // above stays.
                    for (int i = 0; i < loanRateSearch.rateList.size(); i++) {
                        LoanRateSearch.LoanRate lr = loanRateSearch.rateList.get(i);
                        if (lr.bankCode.equals("999")) {
                            loanRate = lr;
                            break;
                        }
                    }
                }
                if (loanRate == null) {
                    return rate;
                }
                // Position 0 uses the shorter-term rate; every other position uses year5Above.
                switch (position) {
                    case 0:
                        rate = rateType.equals("999") ? loanRate.year5Below * times : loanRate.year3ToYear5 * times;
                        break;
                    default:
                        rate = loanRate.year5Above * times;
                        break;
                }
            } else {
                rate = 0;
            }
            return rate * 0.01;
        }
        return rate;
    }

    // 等额本息、利息总额
    private double getEqualPrincipalInterestTotal() {
        double monthlyPayment = getMonthlyInstallment();
        double loanAmount = getLoanAmount();
        double months = getLoanMonths();
        // Total interest is the sum of all installments minus principal.
        return monthlyPayment * months - loanAmount;
    }

    // 等额本息、每个月应还款数
    private double getMonthlyInstallment() {
        double loanAmount = getLoanAmount();
        // 月利率
        double monthRate = getSelectedRate() / 12;
        double monthAmount = getLoanMonths();
        // With a zero rate, the annuity formula below becomes 0/0, so the principal is split
        // evenly: 600000 over 60 months gives 10000 a month.
        if (monthRate == 0) {
            return loanAmount / monthAmount;
        }
        // Annuity formula P·r·(1+r)^n / ((1+r)^n − 1), with r the monthly rate and n the number of
        // months.
        return loanAmount * monthRate * Math.pow(1 + monthRate, monthAmount) / (Math.pow(1 + monthRate, monthAmount) - 1);
    }

    // 等额本金、利息总额
    private double getEqualPrincipalInterest() {
        double loanAmount = getLoanAmount();
        // 月利率
        double monthRate = getSelectedRate() / 12;
        double monthAmount = getLoanMonths();
        // Interest on a balance that falls evenly sums to P·(n+1)·r/2: P=120000, n=60, r=0.005
        // gives 120000·61·0.005/2 = 18300.
        return loanAmount * (monthAmount + 1) * monthRate / 2;
    }

    // 等额本金、每月应还款首月
    private double getFirstMonthPayment() {
        double loanAmount = getLoanAmount();
        // 月利率
        double monthRate = getSelectedRate() / 12;
        double monthAmount = getLoanMonths();
        // One share of principal plus a full month's interest on P: with the numbers above, 2000 +
        // 600 = 2600.
        return loanAmount / monthAmount + loanAmount * monthRate;
    }

    // 等额本金、每月递减的金额
    private double getMonthlyReduction() {
        double loanAmount = getLoanAmount();
        // 月利率
        double monthRate = getSelectedRate() / 12;
        double monthAmount = getLoanMonths();
        // Each month the balance drops by P/n, so the payment drops by P/n·r: 2000 × 0.005 = 10.
        return loanAmount / monthAmount * monthRate;
    }

    // 贷款金额，输入单位为万，未输入时为 -1
    private double getLoanAmount() {
        String loanTwice = loanPriceInput.getText().toString();
        // Input is in units of 10,000, so "50" becomes 500000. The value −1 marks an empty or
        // non-numeric field and is checked in calculate.
        try {
            return !StringUtil.isEmpty(loanTwice) ? Double.parseDouble(loanTwice)
                    * 10000 : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // 月份
    private double getLoanMonths() {
        int tl = timeLimitSpinner.getSelectedItemPosition();
        // Each spinner position adds five years: position 0 gives 60 months, position 1 gives 120.
        return (tl + 1) * 5 * 12;
    }

    private void calculate() {
        double loanAmount = getLoanAmount();
        // The −1 sentinel from getLoanAmount means an empty or non-numeric amount, so a toast
        // appears and nothing is computed.
        if (loanAmount == -1) {
            ToastUtil.show("请输入贷款金额");
        } else if (timeLimitSpinner.getSelectedItemPosition() != -1) {
            // Only the exact text "0" is rejected. An empty or non-numeric field falls back to a
            // multiple of 1 in getSelectedRate.
            if ("0".equals(rateInput.getText().toString().trim())) {
                ToastUtil.show("请输入基准利率的倍数");
            } else {
                double interest = 0.0;
                double all = 0.0;
                if (repayInterestButton.isChecked()) {
                    interest = getEqualPrincipalInterestTotal();
                    double perMonth = getMonthlyInstallment();
                    // Total paid is months times the fixed installment, computed separately from
                    // the interest figure.
                    all = getLoanMonths() * perMonth;
                    monthPayText.setText(String.format("%.2f", perMonth));
                } else {
                    interest = getEqualPrincipalInterest();
                    double firstMonth = getFirstMonthPayment();
                    // Total paid under equal principal is simply interest plus principal.
                    all = interest + loanAmount;
                    monthPayText.setText(String.format("%.2f", firstMonth));
                    monthReducePayText.setText(String.format("%.2f", getMonthlyReduction()));
                }
                loanText.setText(String.format("%.2f", loanAmount));
                // The months label comes from the spinner text, not getLoanMonths: the number
                // before "年" times 12, so "20年" shows 240. A label without "年" is shown as is.
                String ct = timeLimitSpinner.getSelectedItem().toString();
                if (ct.contains("年")) {
                    int year = Integer.parseInt(ct.split("年")[0]);
                    loanTimeText.setText(year * 12 + "");

                } else {
                    loanTimeText.setText(ct);
                }
                interestText.setText(String.format("%.2f", interest));
                altogetherText.setText(String.format("%.2f", all));
            }
        }

    }

    private void reset() {
        rateInput.setText("1.0");
        // Restores the default state: first term, equal-installment mode, reduction row hidden,
        // all inputs and results cleared.
        timeLimitSpinner.setSelection(0);
        repayInterestButton.setChecked(true);
        repayPrincipalButton.setChecked(false);
        reducePayLayout.setVisibility(View.GONE);
        monthPaySignText.setText("月均还款");
        loanPriceInput.setText("");
        loanText.setText("");
        loanTimeText.setText("");
        monthPayText.setText("");
        interestText.setText("");
        monthReducePayText.setText("");
        altogetherText.setText("");
    }

    @Override
    protected void refresh() {
        super.refresh();
    }

    @Override
    protected void release() {
    }

    public void fetchRates() {
        HashMap<String, String> map = new HashMap<String, String>();
        // 发送请求
        HttpRequest httpRequest = HttpRequest.create(ApiUrls.LOAN_RATE_SEARCH, map);

        // With no network, only a toast is shown and no request is sent, so the table stays as
        // loaded from the cache.
        if (!PhoneUtils.isNetAvailable()) {
            ToastUtil.showNoNetwork();
        } else {
            httpRequest.setCacheable(true);
            httpRequest.setShowLoading(true);
            httpRequest.execute(LoanRateSearch.class,
                    new ResponseCallback<LoanRateSearch>() {
                        @Override
                        public synchronized void onSuccess(LoanRateSearch response) {
                            // Stores the response under the same cache key loadRates reads, then
                            // rebuilds the spinner.
                            loanRateSearch = response;
                            if (loanRateSearch != null) {
                                localCache.save(6, "tool4", loanRateSearch);
                                setupTermSpinner();
                            }
                        }

                        @Override
                        public boolean isActive() {
                            return loanRateSearch != null && activity != null && !activity.isFinishing();
                        }

                        @Override
                        public void onError(RootPojo errorPojo, Throwable e) {
                            onFailed();
                            super.onError(errorPojo, e);
                        }

                        @Override
                        public void onFailed() {
                            // Shows an error only when no rate table is held at all, so an old
                            // cached table hides network failures.
                            if (activity != null && !activity.isFinishing() && loanRateSearch == null) {
                                ToastUtil.showNetworkError();
                            }
                        }
                    });

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_calculate:
                calculate();
                break;
            case R.id.btn_reset:
                reset();
                break;
            case R.id.rbn_repay_interest:
                // Switching mode clears results so figures from the other mode are not left
                // showing; this mode hides the reduction row and labels the monthly figure "月均还款".
                loanText.setText("");
                loanTimeText.setText("");
                monthPayText.setText("");
                monthReducePayText.setText("");
                interestText.setText("");
                altogetherText.setText("");
                reducePayLayout.setVisibility(View.GONE);
                monthPaySignText.setText("月均还款");
                interestInfoText.postInvalidate();
                break;
            case R.id.rbn_repay_principal:
                loanText.setText("");
                loanTimeText.setText("");
                monthPayText.setText("");
                monthReducePayText.setText("");
                interestText.setText("");
                altogetherText.setText("");
                // Equal principal shows the first month's payment and the monthly reduction row.
                monthPaySignText.setText("首月还款");
                reducePayLayout.setVisibility(View.VISIBLE);
                interestInfoText.postInvalidate();
                break;
        }
    }
}
