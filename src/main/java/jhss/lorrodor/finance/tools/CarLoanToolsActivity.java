/*
 * Computes car loan repayments from a car price entered in units of 10,000, a down-payment ratio,
 * a bank, a term and an annual rate. The bank rate table comes from LocalCache under (6, "tool4").
 * It is fetched from the network when missing, empty or more than a day old, and on success it is
 * saved back and the spinners are rebuilt. onCreate builds the spinners first from any cached
 * table, and the term and bank spinner listeners refill the rate field from the selected bank row.
 * The calc helpers all read the spinner positions and price field directly. calculate validates
 * the inputs, then fills the result fields using either the equal-installment or the
 * equal-principal formulas, depending on the checked radio button.
 */
package jhss.lorrodor.finance.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.LocalCache;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.tools.pojo.LoanRateSearch;
import jhss.lorrodor.finance.util.KeyboardUtil;

public class CarLoanToolsActivity extends ModeChangeActivity implements View.OnClickListener {
    String termMonths;
    TitleBar titleBar;
    LoanRateSearch rateSearch;
    LocalCache localDb;
    StringSpinnerAdapter initialPayAdapter;
    StringSpinnerAdapter loanTermAdapter;
    StringSpinnerAdapter bankAdapter;
    /**
     * Annual rate as a fraction (4.85% is 0.0485), refreshed whenever the term selection changes
     * or the results are cleared.
     */
    double baseRate;
    @AndroidView(R.id.scroll_carloan)
    private ScrollView carLoanScroll;
    /**
     * 等额本息
     */
    @AndroidView(R.id.rbn_repay_interest)
    private RadioButton interestRadio;
    /**
     * 等额本金
     */
    @AndroidView(R.id.rbn_repay_principal)
    private RadioButton principalRadio;
    /**
     * 车价（万元）
     */
    @AndroidView(R.id.et_car_price)
    private EditText carPriceInput;
    /**
     * 首付比例
     */
    @AndroidView(R.id.sp_initial_pay)
    private Spinner initialPaySpinner;
    /**
     * 贷款银行
     */
    @AndroidView(R.id.sp_bank_limit)
    private Spinner bankLimitSpinner;
    /**
     * 贷款期限
     */
    @AndroidView(R.id.sp_time_limit)
    private Spinner timeLimitSpinner;
    /**
     * 贷款年利率
     */
    @AndroidView(R.id.et_rate)
    private EditText rateInput;
    /**
     * 计算按钮
     */
    @AndroidView(R.id.btn_calculate)
    private Button calculateButton;
    /**
     * 重置按钮
     */
    @AndroidView(R.id.btn_reset)
    private Button resetButton;
    /**
     * 贷款金额
     */
    @AndroidView(R.id.tv_loan)
    private TextView loanAmountText;
    /**
     * 贷款期限
     */
    @AndroidView(R.id.tv_loan_time)
    private TextView loanTimeText;
    /**
     * 月均还款/首月还款
     */
    @AndroidView(R.id.tv_month_pay_sign)
    private TextView monthPaySignText;
    @AndroidView(R.id.tv_month_pay)
    private TextView monthPayText;
    @AndroidView(R.id.llt_month_reduce_pay)
    private RelativeLayout monthReduceLayout;
    /**
     * 月均递减
     */
    @AndroidView(R.id.tv_month_reduce_pay)
    private TextView monthReduceText;
    /**
     * 共支付利息
     */
    @AndroidView(R.id.tv_interest)
    private TextView interestText;
    /**
     * 累计支付
     */
    @AndroidView(R.id.tv_altogether)
    private TextView altogetherText;

    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity, CarLoanToolsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 等额本息计算月供
     * <p/>
     * ((贷款本金×月利率×(1+月利率)^还款月数)÷((1+月利率)^还款月数-1))
     */
    private double calcMonthlyPayment(double overrideRate) {
        double carPrice = getCarPrice();
        double rate = overrideRate <= 0 ? getSelectedRate() / 12 : overrideRate / 12;
        double loanMonths = getLoanMonths();

        if (rate == 0) {
            return carPrice / loanMonths;
        }
        return carPrice * rate * Math.pow((1 + rate), loanMonths) /
                (Math.pow((1 + rate), loanMonths) - 1);
    }

    /**
     * <p/>
     * 首月供
     * ((贷款本金÷还款月数)+(贷款本金-累计已还本金)×月利率 )
     */
    private double calcFirstMonthPayment(double overrideRate) {
        double carPrice = getCarPrice();
        double rate = overrideRate <= 0 ? getSelectedRate() / 12 : overrideRate / 12;
        double loanMonths = getLoanMonths();

        return carPrice / loanMonths + carPrice * rate;
    }

    /**
     * 月递减额
     * <p/>
     * 贷款本金÷还款月数×月利率
     */
    private double calcReducingMonthlyDecrease(double overrideRate) {
        double carPrice = getCarPrice();
        double rate = overrideRate <= 0 ? getSelectedRate() / 12 : overrideRate / 12;
        double loanMonths = getLoanMonths();

        return rate * (carPrice / loanMonths);
    }

    /**
     * 等额本息还款利息总额
     * <p/>
     * 每月供款×月份－本金
     */
    private double calcTotalInterest(double overrideRate) {
        double monthlyPayment = calcMonthlyPayment(overrideRate);
        double carPrice = getCarPrice();
        double loanMonths = getLoanMonths();

        return monthlyPayment * loanMonths - carPrice;
    }

    /**
     * 等额本金还款利息总额
     * <p/>
     * 贷款总额×月利率×(贷款月数+1)÷2
     */
    private double calcReducingTotalInterest(double overrideRate) {
        double carPrice = getCarPrice();
        double loanMonths = getLoanMonths();

        double rate = overrideRate <= 0 ? getSelectedRate() / 12 : overrideRate / 12;

        return rate * (carPrice * (loanMonths + 1)) / 2;
    }

    private double getCarPrice() {
        String price = carPriceInput.getText().toString();
        // This returns the loan principal, not the car price. The input is in units of 10,000 and
        // the down payment is removed. For example, 15 with 30% down gives 15 × 0.7 × 10000 =
        // 105000. An empty or unparsable field returns -1, which calculate() treats as "no price".
        try {
            return !StringUtil.isEmptyExtra(price) ? Double.parseDouble(price) * (1 - getInitialPayRatio()) * 10000 : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Maps the spinner position to tenths, so position 0 is 0% down and position 3 is 30%. A
     * position of −1, meaning nothing is selected, is treated as no down payment.
     */
    private double getInitialPayRatio() {
        int pos = initialPaySpinner.getSelectedItemPosition();
        return pos == -1 ? 0 : (pos * 0.1);
    }

    /**
     * Returns the selected bank's rate for the selected term, converted from percent to a
     * fraction. A bank position of −1 is clamped to the first row, and an empty table or a null
     * row gives 0. The terms at positions 2 and 3 share one rate bracket, and so do those at 4 and
     * 5.
     */
    private double getSelectedRate() {
        int pos = timeLimitSpinner.getSelectedItemPosition();
        double out = 0;
        if (rateSearch != null && rateSearch.rateList != null && rateSearch.rateList.size() > 0) {
            LoanRateSearch.LoanRate selected = rateSearch.rateList.get(Math.max(bankLimitSpinner.getSelectedItemPosition(), 0));
            if (selected == null)
                return 0;
            // Besides choosing the rate, each case sets termMonths to the term in months.
            // calculate() shows the term from getLoanMonths, not from this field.
            switch (pos) {
                case 0:
                    out = selected.month6Below;
                    termMonths = "6";
                    break;
                case 1:
                    out = selected.month6ToYear1;
                    termMonths = "12";
                    break;
                case 2:
                    out = selected.year1ToYear3;
                    termMonths = "24";
                    break;
                case 3:
                    out = selected.year1ToYear3;
                    termMonths = "36";
                    break;
                case 4:
                    out = selected.year3ToYear5;
                    termMonths = "48";
                    break;
                case 5:
                    out = selected.year3ToYear5;
                    termMonths = "60";
                    break;
                default:
                    break;
            }

        }
        return out * 0.01;
    }

    /**
     * Converts the typed percent to a fraction, so "4.85" becomes 0.0485, and empty or unparsable
     * text gives −1. A typed 0 yields 0, which the calc helpers treat as no override and replace
     * with the bank's rate.
     */
    private double getRateInput() {
        String rate = rateInput.getText().toString();
        try {
            return !StringUtil.isEmpty(rate) ? Double.parseDouble(rate) / 100 : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 贷款期限
     */
    private double getLoanMonths() {
        // Position 0 is 6 months and any other position n is n × 12, so positions 1 to 5 give 12
        // to 60 months. This matches the termMonths values in getSelectedRate.
        int pos = timeLimitSpinner.getSelectedItemPosition();
        return pos == 0 ? 6 : pos * 12;
    }

    private void initViews() {
        titleBar = new TitleBar(this, "汽车贷款计算", 4);
        sideSlideBack(carLoanScroll);
        calculateButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        interestRadio.setOnClickListener(this);
        principalRadio.setOnClickListener(this);

    }

    /**
     * Freshness is judged only by the updateTime of the first rate entry. A fresh cache triggers
     * no request.
     */
    private void loadRateData() {
        localDb = new LocalCache();
        RootPojo obj = localDb.load(6, "tool4");
        if (obj != null) {
            rateSearch = (LoanRateSearch) obj;
            if (rateSearch == null || rateSearch.rateList == null || rateSearch.rateList.size() <= 0) {
                fetchRateData();
            } else {
                // One day in milliseconds, 86,400,000.
                final long oneDay = 24 * 60 * 60 * 1000L;
                long currentTime = System.currentTimeMillis();
                // Cached rates older than one day are refreshed
                if (rateSearch.rateList.get(0).updateTime + oneDay < currentTime) {
                    fetchRateData();
                }
            }
        } else {
            fetchRateData();
        }
    }

    /**
     * Runs from onCreate and again from the fetch callback, rebuilding all three adapters each
     * time. The isFinishing check stops a late network reply from touching a closing screen.
     */
    private void setupSpinners() {
        if (this == null || isFinishing()) {
            return;
        }

        String[] array = getResources().getStringArray(R.array.loan_init_list);
        List<String> data = Arrays.asList(array);
        initialPayAdapter = new StringSpinnerAdapter(this, data);
        initialPaySpinner.setAdapter(initialPayAdapter);
        initialPaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        String[] timeArray = getResources().getStringArray(R.array.car_loan_list);
        List<String> timeData = Arrays.asList(timeArray);
        loanTermAdapter = new StringSpinnerAdapter(this, timeData);
        timeLimitSpinner.setAdapter(loanTermAdapter);
        timeLimitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // A term change overwrites any typed rate with the bank's rate for that term, in
                // percent.
                baseRate = getSelectedRate();
                rateInput.setText(String.valueOf(baseRate * 100));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Bank names are added in rateList order, so a bank spinner position indexes rateList
        // directly in getSelectedRate.
        List<String> bankData = new ArrayList<String>();
        if (rateSearch != null && rateSearch.rateList != null && rateSearch.rateList.size() > 0) {
            for (int i = 0; i < rateSearch.rateList.size(); i++) {
                bankData.add(rateSearch.rateList.get(i).bankName);
            }
        }

        bankAdapter = new StringSpinnerAdapter(this, bankData);
        bankLimitSpinner.setAdapter(bankAdapter);
        bankLimitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos >= 0) {
                    double rate = getSelectedRate();
                    rateInput.setText(String.valueOf(rate * 100));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Resetting both spinners to position 0 means the rate that clearResults refills is the first
     * term's rate for the current bank.
     */
    private void reset() {
        carPriceInput.setText("");
        rateInput.setText("");
        interestRadio.setChecked(true);
        principalRadio.setChecked(false);
        monthReduceLayout.setVisibility(View.GONE);
        monthPaySignText.setText("月均还款");
        initialPaySpinner.setSelection(0);
        timeLimitSpinner.setSelection(0);
        clearResults();
    }

    /**
     * The car price is kept, but the rate field is refilled from the bank table. Switching the
     * repayment type therefore discards a typed rate.
     */
    private void clearResults() {
        baseRate = getSelectedRate();
        rateInput.setText(String.valueOf(baseRate * 100));
        loanAmountText.setText("");
        loanTimeText.setText("");
        monthPayText.setText("");
        monthReduceText.setText("");
        interestText.setText("");
        altogetherText.setText("");
    }

    /**
     * Without a network connection it shows a toast and returns, leaving any earlier rate table in
     * place. skipCache forces a fresh request.
     */
    public void fetchRateData() {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpRequest httpRequest = HttpRequest.create(ApiUrls.LOAN_RATE_URL, params);
        if (!PhoneUtils.isNetAvailable()) {
            ToastUtil.showNoNetwork();
            return;
        }
        httpRequest.setShowProgress(true);
        httpRequest.setSkipCache(true);
        httpRequest.execute(LoanRateSearch.class, new ResponseCallback<LoanRateSearch>() {

            @Override
            public synchronized void onSuccess(LoanRateSearch res) {
                // The assignment happens before the null check, so a null response clears the
                // table without saving or rebuilding the spinners.
                rateSearch = res;
                if (rateSearch != null) {
                    localDb.save(6, "tool4", rateSearch);
                    setupSpinners();
                }
            }

            @Override
            public boolean canShowResult() {
                return !isFinishing();
            }

            @Override
            public void onError(RootPojo baseResult, Throwable e) {
                onFailed();
                super.onError(baseResult, e);
            }

            @Override
            public void onFailed() {
                if (canShowResult()) {
                    ToastUtil.showNetworkError();
                }
            }
        });
    }

    /**
     * Checks run in order of price, rate, then term, and only the first missing input is reported.
     */
    private void calculate() {
        final double price = getCarPrice();
        if (price == -1) {
            ToastUtil.show("请输入购车价格");
            return;
        }
        final double rate = getRateInput();
        if (rate == -1) {
            ToastUtil.show("请输入贷款年利率");
            return;
        }

        if (timeLimitSpinner.getSelectedItemPosition() == -1) {
            return;
        }

        double totalInterest;
        double totalPay;
        // For equal installments the total is months × payment. For equal principal it is interest
        // + principal. Example: 105000 + 9712.50 = 114712.50, against 3194.30 × 36 ≈ 114994.80.
        if (interestRadio.isChecked()) {

            totalInterest = calcTotalInterest(rate);
            final double monthlyPayment = calcMonthlyPayment(rate);
            totalPay = getLoanMonths() * monthlyPayment;
            monthPayText.setText(String.format("%.2f", monthlyPayment));
        } else {
            // Reducing
            totalInterest = calcReducingTotalInterest(rate);
            final double firstPay = calcFirstMonthPayment(rate);
            totalPay = totalInterest + price;
            monthPayText.setText(String.format("%.2f", firstPay));
            monthReduceText.setText(String.format("%.2f", calcReducingMonthlyDecrease(rate)));
        }
        // The shown amount is the principal after the down payment, already multiplied out of the
        // 10,000 units.
        loanAmountText.setText(String.format("%.2f", price));
        loanTimeText.setText(String.valueOf((int) getLoanMonths()));
        interestText.setText(String.format("%.2f", totalInterest));
        altogetherText.setText(String.format("%.2f", totalPay));
    }

    /**
     * The two repayment radios clear old results and switch the label and decrease row, because
     * the result fields differ between the two modes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calculate:
                calculate();
                break;
            case R.id.btn_reset:
                reset();
                break;
            case R.id.rbn_repay_interest:
                clearResults();
                monthReduceLayout.setVisibility(View.GONE);
                monthPaySignText.setText("月均还款");
                break;
            case R.id.rbn_repay_principal:
                clearResults();
                monthPaySignText.setText("首月还款");
                monthReduceLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_carloan);
        initViews();
        loadRateData();
        setupSpinners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void applyNightModeTheme() {
        titleBar.applyNightModeTheme();
    }


    @Override
    protected void applyPicModeTheme() {
        super.applyPicModeTheme();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each finger-down the keyboard helper gets the focused view and the event. The event
        // is always passed on to super afterwards.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                KeyboardUtil.hideKeyboardOnTouch(this, getCurrentFocus(), event);
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
