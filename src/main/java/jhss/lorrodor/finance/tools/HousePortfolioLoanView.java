/*
 * Computes a combined mortgage in which a commercial loan and a housing-fund loan share one term,
 * under either equal monthly installments or equal principal repayment. Each amount, rate and term
 * is read straight from the input widgets on every call, so results always reflect the current
 * screen. Base annual rates come from a LoanRateSearch table that is restored from LocalCache or
 * fetched over HTTP. The fetch runs 500 ms after construction, and the term spinner is filled once
 * the data step finishes. Button and radio clicks route through onClick to calculate, reset or
 * switch the labels of the result area.
 */
package jhss.lorrodor.finance.tools;

import android.view.View;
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
import java.util.Map;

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
 * Bank code "999" selects the housing-fund loan throughout; any other code, such as the "998" used
 * by onCalculate, selects the commercial loan.
 */
public class HousePortfolioLoanView extends BaseView implements View.OnClickListener {
	@AndroidView(R.id.rbn_repay_interest)
	private RadioButton repayInterestRadio;
	@AndroidView(R.id.rbn_repay_principal)
	private RadioButton repayPrincipalRadio;
	@AndroidView(R.id.sp_time_limit)
	private Spinner termSpinner;
	/**
	 * Rebuilt by each setupTermSpinner call, so it can be replaced after a network refresh.
	 */
	StringSpinnerAdapter termAdapter;
	@AndroidView(R.id.et_business_loan_price)
	private EditText businessLoanPrice;
	@AndroidView(R.id.et_business_rate)
	private EditText businessRateInput;
	@AndroidView(R.id.et_fund_loan_price)
	private EditText fundLoanPrice;
	@AndroidView(R.id.et_fund_rate)
	private EditText fundRateInput;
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
	private RelativeLayout monthReduceLayout;
	@AndroidView(R.id.tv_month_reduce_pay)
	private TextView monthReducePayText;
	@AndroidView(R.id.tv_interest)
	private TextView interestText;
	@AndroidView(R.id.tv_altogether)
	private TextView altogetherText;
	/**
	 * Created in loadRateData before the delayed task runs; requestRates writes fresh data back to
	 * it under the same key.
	 */
	LocalCache pojoCache;
	/**
	 * Stays null until the cache or network supplies data, and getRate then yields a zero rate.
	 */
	LoanRateSearch loanRateSearch;
	/**
	 * Written by getRate with the last multiplier it read, not with the resulting rate.
	 */
	double businessRate=0.0;
	double fundRate=0.0;
	BaseActivity activity;
	
	public HousePortfolioLoanView(View view) {
		// Autowiring must come first because initViews and loadRateData use the injected widgets;
		// the view's context must be a BaseActivity or the cast fails.
		AndroidAutowire.autowire(view, this);
		activity=(BaseActivity) view.getContext();
		initViews();
		loadRateData();
	}
	
	/**
	 * 获取利率
	 * @param bankType "999"代表公积金贷款，其他代表商业贷款
	 * @return
	 */
	private double getRate(String bankType) {
		double rate = 0.0;
		double multiplier = 1.0;
		int index=0;
		// Returns -1 while the spinner has no adapter or no selection, and the rate is then 0.0.
		int selectedPosition=termSpinner.getSelectedItemPosition();
		if(selectedPosition==-1) {
			return rate;
		} else {
			// Besides computing the rate, this records the multiplier in fundRate or businessRate.
			// Empty or non-numeric input keeps 1.0.
			if (bankType.equals("999")) {
				multiplier = StringUtil.toDouble(fundRateInput.getText().toString(), multiplier);
				fundRate=multiplier;
			} else {
				multiplier = StringUtil.toDouble(businessRateInput.getText().toString(), multiplier);
				businessRate=multiplier;
			}
		}
		double lowRate = 0.0;
		if (loanRateSearch != null && loanRateSearch.rateList != null && loanRateSearch.rateList.size() > 0) {
			// The commercial loan always uses the first table row; the fund loan uses the first
			// row whose bankCode is "999", or falls back to the first row when none matches.
			LoanRateSearch.LoanRate loanRateItem = loanRateSearch.rateList.get(0);
			if (bankType.equals("999")) {// 公积金贷款取银行代码为999的利率
				for (index = 0; index < loanRateSearch.rateList.size(); index++) {
					if (loanRateSearch.rateList.get(index).bankCode.equals("999")) {
						loanRateItem = loanRateSearch.rateList.get(index);
						break;
					}
				}
			}
			if (loanRateItem == null)
				return rate;
			//根据期限取贷款利率
			switch (selectedPosition) {
			case 0:// 第一项
				if (bankType.equals("999")) {
					lowRate = loanRateItem.year5Below;// 小于等于5年公积金利率
				} else {
					lowRate = loanRateItem.year3ToYear5;// 3-5年商业贷款利率
				}
				rate = lowRate * multiplier;
				break;
			default:
				rate = loanRateItem.year5Above * multiplier;
				break;
			}

		}
		// Table rates are percentages, so a year5Above of 4.9 with multiplier 1.1 gives 5.39 and
		// returns 0.0539 as an annual fraction.
		return 0.01 * rate;
	}
	/**
	 * 获取利息总额
	 * @param bankType
	 * @return
	 */
	private double getTotalInterest(String bankType) {
		double monthPay = getMonthlyPayment(bankType);
		double loanPrice = getLoanAmount(bankType);
		// Total repaid minus principal; the -1 from getLoanAmount is screened out by onCalculate
		// before this runs.
		double totalPrice = monthPay * getTotalMonths();
		return totalPrice - loanPrice;
	}
	
	/***
	 * 等额本息：贷款本金×月利率×（1+月利率）还款月数÷[（1+月利率）还款月数－1]
	 * @param bankType "999"代表公积金贷款，其他代表商业贷款
	 * @return
	 */
	private double getMonthlyPayment(String bankType) {
		double loanPrice = getLoanAmount(bankType);
		double rate = getRate(bankType) / 12;
		double totalMonths = getTotalMonths();
		// Example: 300000 at annual 0.06 gives a monthly rate of 0.005; over 60 months (1.005)^60
		// is about 1.349, so the payment is about 1500 × 1.349 / 0.349, roughly 5800. A zero rate
		// gives 0/0.
		double monthPay = loanPrice * rate * Math.pow((1 + rate), totalMonths) / (Math.pow((1 + rate), totalMonths) - 1);
		return monthPay;
	}
	
	/***
	 * 等额本金利息总额：贷款本金×（还款月数+1）×月利率÷2
	 * @param bankType 商业贷款还是公积金
	 * @return
	 */
	private double getPrincipalTotalInterest(String bankType) {
		double loanPrice = getLoanAmount(bankType);
		// Example: 300000 over 60 months at monthly 0.005 gives 300000 × 61 × 0.005 / 2 = 45750.
		double interest = loanPrice * (getTotalMonths() + 1) * (getRate(bankType) / 12) / 2;
		return interest;
	}
	/***
	 * 等额本金首月还款：（贷款本金÷还款月数）+贷款本金×月利率
	 * @param bankType 商业贷款还是公积金
	 * @return
	 */
	private double getFirstMonthPayment(String bankType) {
		double loanPrice = getLoanAmount(bankType);
		double interest = loanPrice * (getRate(bankType) / 12) ;
		// Example: 300000 over 60 months at monthly 0.005 gives 5000 + 1500 = 6500 for the first
		// month.
		return loanPrice/getTotalMonths()+interest;
	}
	

	/***
	 * 获取贷款数，未输入时返回-1
	 * 
	 * @return
	 */
	private double getLoanAmount(String bankType) {
		String loanText = businessLoanPrice.getText().toString();
		if (bankType.equals("999")) {
			loanText = fundLoanPrice.getText().toString();
		}
		if (!StringUtil.isEmpty(loanText)) {
			// Input is in units of ten thousand, so "30" becomes 300000. Callers test for the -1
			// returned on empty or non-numeric input.
			try {
				return Double.parseDouble(loanText) * 10000;
			} catch (NumberFormatException e) {
				return -1;
			}
		} else {
			return -1;
		}
	}
	
	private void initViews(){
		super.setup();
		businessRateInput.setText("1.0");
		fundRateInput.setText("1.0");
		calculateButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		repayInterestRadio.setOnClickListener(this);
		repayPrincipalRadio.setOnClickListener(this);
	}
	

	/***
	 * 首月还款月递减额：贷款月递减额=贷款本金÷还款月数×月利率
	 * 
	 * @return
	 */
	private double getMonthlyReduction(String bankType) {
		double loanPrice = getLoanAmount(bankType);
		double rate = getRate(bankType) / 12;
		// Each month repays the same principal share, so interest falls by share × monthly rate;
		// with 300000, 60 months and 0.005 that is 5000 × 0.005 = 25.
		double monthReduction = loanPrice / getTotalMonths() * rate;
		return monthReduction;
	}
	
	private void loadRateData() {
		pojoCache = new LocalCache();
		//延迟500ms
		BaseApplication.application.handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				// Entries are stored under type 6 and key "tool4", the same pair requestRates
				// writes to.
				RootPojo rootPojo = pojoCache.get(6, "tool4");
				if (rootPojo != null) {
					loanRateSearch = (LoanRateSearch) rootPojo;
					if (loanRateSearch != null && loanRateSearch.rateList != null && loanRateSearch.rateList.size() > 0) {
						// 超过一天，重新加载
						if (loanRateSearch.rateList.get(0).updateTime + 24 * 60 * 60 * 1000 < System.currentTimeMillis()) {
							requestRates();
						}
					}else {
						requestRates();
					}
				} else {
					requestRates();
				}
				// Runs whether or not a request was started; a later successful response rebuilds
				// the adapter again.
				setupTermSpinner();
			}
		}, 500);
	}
	
	private void setupTermSpinner() {
		//页面已结束则不再设置
		if(activity==null||activity.isFinishing()){
			return;
		}else{
			// The term list comes from a resource array, and getTotalMonths assumes the item at
			// position p means (p + 1) × 5 years.
			List<String> termList = Arrays.asList(BaseApplication.application.getResources().getStringArray(R.array.house_loan_list));
			termAdapter = new StringSpinnerAdapter(activity, termList);
			termSpinner.setAdapter(termAdapter);
			termSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		}
	}
	

	/***
	 * 贷款总月数
	 * 
	 * @return
	 */
	private double getTotalMonths() {
		// Position 0 gives 60 months and position 1 gives 120; with no selection the result is 0.
		return (termSpinner.getSelectedItemPosition() + 1) * 5 * 12;
	}
	
	private void onCalculate(){
		double totalInterest;
		double totalPrincipalInterest;
		
		// The checks run in a fixed order, so only the first missing input is reported; the
		// commercial amount is checked first and returns early.
		double businessLoan = getLoanAmount("998");
		if(businessLoan==-1){
			ToastUtil.show("请输入商业贷款金额");
			return;
		}
		double fundLoan = getLoanAmount("999");
		if(fundLoan==-1){
			ToastUtil.show("请输入公积金贷款金额");
		}else if(termSpinner.getSelectedItemPosition()==-1){
			// 未选择贷款期限，不计算
		}else if(loanRateSearch==null||loanRateSearch.rateList==null||loanRateSearch.rateList.isEmpty()){
			ToastUtil.showNetworkError();
		}else if("0".equals(businessRateInput.getText().toString().trim())){
			ToastUtil.show("请输入商业贷款利率的倍数");
		}else if("0".equals(fundRateInput.getText().toString().trim())){
			ToastUtil.show("请输入公积金贷款利率的倍数");
		}else{
			if (repayInterestRadio.isChecked()) {
				//等额本息
				double interestBusiness = getTotalInterest("998");
				double interestFund = getTotalInterest("999");
				totalInterest=interestBusiness+interestFund;
				double monthPayBusiness = getMonthlyPayment("998");
				double monthPayFund = getMonthlyPayment("999");
				double  monthPayInterest=monthPayBusiness+monthPayFund;
				// With equal installments, the total is simply the combined monthly payment times
				// the term.
				totalPrincipalInterest=monthPayInterest*getTotalMonths();
				monthPayText.setText(String.format("%.2f",monthPayInterest));
			}else{
				double principalTotalInterestBusiness=getPrincipalTotalInterest("998");
				double principalTotalInterestFund=getPrincipalTotalInterest("999");
				totalInterest=principalTotalInterestBusiness+principalTotalInterestFund;
				double firstPayMonthBusiness = getFirstMonthPayment("998");
				double firstPayMonthFund = getFirstMonthPayment("999") ;
				double firstPayMonth =firstPayMonthBusiness+firstPayMonthFund;
				
				// With equal principal, the total is both principals plus the summed interest,
				// since payments differ from month to month.
				totalPrincipalInterest=totalInterest+businessLoan+fundLoan;
				monthPayText.setText(String.format("%.2f",firstPayMonth));

				double monthlyReductionBusiness=getMonthlyReduction("998");
				double monthlyReductionFund=getMonthlyReduction("999");
				double monthlyReduction=monthlyReductionBusiness+monthlyReductionFund;
				monthReducePayText.setText(String.format("%.2f", monthlyReduction));
			}
			loanText.setText(String.format("%.2f",businessLoan + fundLoan));
			String months=termSpinner.getSelectedItem().toString();
			// An item written as a number followed by 年, such as 10年, is shown as 120 months;
			// other item text is shown unchanged.
			if(months.contains("年")){
				loanTimeText.setText(""+Integer.parseInt(months.split("年")[0])*12);
			}else{
				loanTimeText.setText(months);
			}
			interestText.setText(String.format("%.2f",totalInterest));
			altogetherText.setText(String.format("%.2f",totalPrincipalInterest));
		}
	}
	
	private void onReset(){
		businessLoanPrice.setText("");
		fundLoanPrice.setText("");
		// Sets both radios explicitly. setChecked does not trigger the click listener, so the
		// labels are switched here.
		termSpinner.setSelection(0);
		businessRateInput.setText("1.0");
		fundRateInput.setText("1.0");
		repayInterestRadio.setChecked(true);
		repayPrincipalRadio.setChecked(false);
		// Restores the layout that the equal-installment radio sets in onClick, which matches the
		// radio checked just above.
		monthReduceLayout.setVisibility(View.GONE);
		monthPaySignText.setText("月均还款");
		clearResults();
	}
	
	private void clearResults(){
		// Empties every result field, including the monthly reduction that only the
		// equal-principal layout shows.
		loanText.setText("");
		loanTimeText.setText("");
		monthPayText.setText("");
		monthReducePayText.setText("");
		interestText.setText("");
		altogetherText.setText("");
	}
	
	@Override
	protected void onShow() {
		super.onShow();
	}

	@Override
	protected void onHide() {

	}
	
	/**
	 * 加载利率信息
	 */
	public void requestRates() {
		Map<String, String> param = new HashMap<String, String>();
		HttpRequest httpRequest = HttpRequest.create(ApiUrls.LOAN_RATE, param);
		// Without a network it only shows a toast and makes no request, so any cached table stays
		// in place.
		if (!PhoneUtils.isNetAvailable()) {
			ToastUtil.showNoNetwork();
		} else {
			httpRequest.setShowProgress(true);
			httpRequest.setUseCache(true);
			httpRequest.execute(LoanRateSearch.class, new ResponseCallback<LoanRateSearch>() {
				@Override
				public boolean isActive() {
					// The HTTP layer calls this to check whether the screen is still open, and
					// onFailed returns early when it is not.
					return activity != null && !activity.isFinishing();
				}

				@Override
				public synchronized void onSuccess(LoanRateSearch data) {
					loanRateSearch = data;
					if (loanRateSearch != null) {
						// Caches the response under the key loadRateData reads and refills the
						// spinner so a term can be chosen.
						pojoCache.put(6, "tool4", loanRateSearch);
						setupTermSpinner();
					}
				}

				@Override
				public void onError(RootPojo result, Throwable e) {
					onFailed();
					super.onError(result, e);
				}

				@Override
				public void onFailed() {
					if (!isActive()) {
						return;
					}
					// A failure is reported only when no rate table exists at all; an older cached
					// table is kept in silence.
					if(loanRateSearch==null){
						ToastUtil.showNetworkError();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Switching the repayment method clears earlier figures so results from the other method
		// do not stay visible.
		case R.id.rbn_repay_interest:
			monthReduceLayout.setVisibility(View.GONE);
			monthPaySignText.setText("月均还款");
			clearResults();
			break;
		case R.id.rbn_repay_principal:
			monthPaySignText.setText("首月还款");
			monthReduceLayout.setVisibility(View.VISIBLE);
			clearResults();
			break;
		case R.id.btn_calculate:
			onCalculate();
			break;
		case R.id.btn_reset:
			onReset();
			break;
		default:
			break;
		}
		
	}

}
