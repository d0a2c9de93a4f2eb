/*
 * Computes the interest and total payout on a bank deposit from a principal, an annual rate in
 * percent, a deposit type and a bank. onCreate binds the views, then loadRates takes the per-bank
 * rate table from the local cache or requests it, then setupSpinners builds the type, time-unit
 * and bank choices from that table. Picking a type or a bank copies that bank's rate for the type
 * into the rate field. The calculate button parses the fields and passes them to
 * calculateInterest. depositRate is shared by every step and is replaced whenever a network fetch
 * succeeds, which also rebuilds the spinners.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.LocalCache;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.tools.pojo.DepositRate;
import jhss.lorrodor.finance.util.KeyboardUtil;

/**
 * @Description: 存款利息计算器
 */
public class DepositToolsActivity extends ModeChangeActivity implements View.OnClickListener {
	/**
	 * Per-bank rate table; null until the cache load or a fetch supplies it, and every rate lookup
	 * returns 0 while it is null or empty.
	 */
	DepositRate depositRate;
	/**
	 * 存储存款数据
	 */
	LocalCache localCache;
	StringSpinnerAdapter depositTypeAdapter, timeLimitAdapter, bankAdapter;
	@AndroidView(R.id.linear_deposit) private LinearLayout depositLayout;
	@AndroidView(R.id.et_deposit) private EditText inputDeposit;
	@AndroidView(R.id.sp_type) private Spinner spType;
	@AndroidView(R.id.et_time_limit) private EditText inputTimeLimit;
	@AndroidView(R.id.sp_time_limit) private Spinner spTimeLimit;
	@AndroidView(R.id.sp_bank) private Spinner spBank;
	@AndroidView(R.id.et_rate) private EditText inputRate;
	@AndroidView(R.id.btn_calculate) private Button btnCalc;
	@AndroidView(R.id.tv_interest) private TextView tvInterest;
	@AndroidView(R.id.tv_altogether) private TextView tvAltogether;
	TitleBar titleBar;
	
	public static void start(BaseActivity act){
		act.startActivity(new Intent(act, DepositToolsActivity.class));
	}
	
	private void initView(){
		titleBar = new TitleBar(this, "存款利息利率", 4);
		
		sideSlideBack(depositLayout);
		
		btnCalc.setOnClickListener(this);
	}
	
	private void loadRates(){
		localCache = new LocalCache();
		RootPojo dataPojo = localCache.load(6, "tool3");
		if(dataPojo != null) {
			depositRate = (DepositRate) dataPojo;
			if(depositRate == null || depositRate.depositList == null || depositRate.depositList.size() <= 0) {
				fetchDepositRate();
			} else {
				// 1000*3600*24 is 86,400,000 ms, one day, which still fits in an int; cached rates
				// older than that are refetched, while the cached copy is still shown in the
				// meantime.
				if(UserDataManager.getInstance().getDepositRateUpdateTime() + 1000*3600*24 < System.currentTimeMillis()) {
					fetchDepositRate();
				}
			}
		} else {
			fetchDepositRate();
		}
	}
	
	private void setupSpinners(){
		// setupSpinners also runs from the fetch callback, so the finishing check keeps adapters
		// off an activity that is closing.
		if(this != null&& !this.isFinishing()){
			List<String> strList = Arrays.asList(getResources().getStringArray(R.array.deposit_list));
			depositTypeAdapter = new StringSpinnerAdapter(this, strList);
			spType.setAdapter(depositTypeAdapter);
			spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Position 0 is the only type whose length is entered by hand, so the day
					// count and its unit spinner are shown only for it.
					if (arg2 == 0) {
						inputTimeLimit.setVisibility(View.VISIBLE);
						spTimeLimit.setVisibility(View.VISIBLE);
					} else {
						inputTimeLimit.setVisibility(View.GONE);
						spTimeLimit.setVisibility(View.GONE);
					}
					
					// With no rate table, or no bank matched, this writes "0.0", which
					// calculateInterest then treats as "use the bank's rate".
					double targetRate = getSelectedRate();
					inputRate.setText(String.valueOf(targetRate));
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			strList = Arrays.asList(getResources().getStringArray(R.array.time_list));
			timeLimitAdapter = new StringSpinnerAdapter(this, strList);
			spTimeLimit.setAdapter(timeLimitAdapter);
			spTimeLimit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			Comparator<DepositRate.Deposit> c = new Comparator<DepositRate.Deposit>() {
				public int compareDeposits(DepositRate.Deposit p1, DepositRate.Deposit p2) {
					return p1.bankCode.compareTo(p2.bankCode);				}
				@Override
				public int compare(DepositRate.Deposit lhs, DepositRate.Deposit rhs) {
					return compareDeposits(lhs, rhs);
				}
			};
			strList = new ArrayList<String>();
			if(depositRate != null && depositRate.depositList != null && depositRate.depositList.size() > 0) {
				List<DepositRate.Deposit> depositList = depositRate.depositList;
				// Sorts the shared list in place by bankCode, so the bank names appear in
				// bank-code order and depositRate.depositList keeps that order afterwards.
				Collections.sort(depositList,c);
				for(int i=0; i < depositList.size(); i++) {
					strList.add(depositList.get(i).bankName);
				}
			}
			bankAdapter = new StringSpinnerAdapter(this, strList);
			spBank.setAdapter(bankAdapter);
			spBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					if(arg2 >= 0) {
						double targetRate = getSelectedRate();
						inputRate.setText(String.valueOf(targetRate));
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
	}
	
	/**
	 * Matches the spinner's shown name against bankName and returns the first entry with that
	 * name, or null when nothing matches.
	 */
	private DepositRate.Deposit getSelectedDeposit() {
		if (spBank == null)
			return null;
		String bankName = spBank.getSelectedItem().toString();
		if (depositRate != null && depositRate.depositList != null && depositRate.depositList.size() > 0) {
			for (int i = 0; i < depositRate.depositList.size(); i++) {
				DepositRate.Deposit deposit = depositRate.depositList.get(i);
				if (bankName.equals(deposit.bankName)) {
					return deposit;
				}
			}
		}
		return null;
	}
	
	private double getSelectedRate () {
		double rate = 0;
		if(depositRate != null && depositRate.depositList != null && depositRate.depositList.size() > 0){
			int pos = spType.getSelectedItemPosition();
			if (pos == -1)
				return rate;
			DepositRate.Deposit deposit = getSelectedDeposit();
			if (deposit == null)
				return rate;
			// Type positions map to rate fields in order: 0 current, 1 to 5 fixed terms of 3
			// months, 6 months, 1, 2 and 3 years, and any higher position to the 5-year rate.
			switch (pos) {
			case 0:
				rate = deposit.currentDepositRate;
				break;
			case 1:
				rate = deposit.fixedDeposit3month;
				break;
			case 2:
				rate = deposit.fixedDeposit6month;
				break;
			case 3:
				rate = deposit.fixedDeposit1year;
				break;
			case 4:
				rate = deposit.fixedDeposit2year;
				break;
			case 5:
				rate = deposit.fixedDeposit3year;
				break;
			default:
				rate = deposit.fixedDeposit5year;
				break;
			}
		}
		return rate;
	}
	
	private void calculate(){
		double principal, rate, interest, altogether;
		String input = this.inputDeposit.getText().toString();
		if (!StringUtil.isEmpty(input)) {
			try {
				principal = Double.parseDouble(input);
			} catch (NumberFormatException e) {
				ToastUtil.show("请输入存款金额");
				return;
			}
		} else {
			ToastUtil.show("请输入存款金额");
			return;
		}
		input = this.inputRate.getText().toString();
		if (!StringUtil.isEmpty(input)) {
			try {
				rate = Double.parseDouble(input);
			} catch (NumberFormatException e) {
				ToastUtil.show("请输入年利率");
				return;
			}
		} else {
			ToastUtil.show("请输入年利率");
			return;
		}
		// Stops without a message when any spinner has no selection, such as a bank list left
		// empty because no rates loaded.
		if (spType == null || spTimeLimit == null || spBank == null) return;
		if(spType.getSelectedItemPosition() == -1 || spTimeLimit.getSelectedItemPosition() == -1 || spBank.getSelectedItemPosition() == -1) return;
		interest = calculateInterest(principal, rate);
		altogether = principal + interest;
		// A result of 0 or less leaves both result views showing their previous values.
		if (interest > 0){
			tvInterest.setText(String.format("%.2f", interest));
			tvAltogether.setText(String.format("%.2f", altogether));
		}
	}
	
	/**
	 * A rate of 0 means the bank's own rate for the selected deposit type is used.
	 */
	private double calculateInterest(double principal, double rate){
		// Each case converts the annual percent rate to the term's interest; for example 10000 at
		// 1.1 for 3 months gives 1.1*0.01*10000/4 = 27.5, and 10000 at 2.1 for 2 years gives 420.
		int targetType = spType.getSelectedItemPosition();
		if(depositRate != null && depositRate.depositList != null && depositRate.depositList.size() > 0) {
			DepositRate.Deposit deposit = getSelectedDeposit();
			if (deposit == null)
				return 0;
			switch (targetType){
			case 0:
				String dayStr = inputTimeLimit.getText().toString();
				if (!StringUtil.isEmpty(dayStr)) {
					int days;
					try {
						days = Integer.parseInt(dayStr);
					} catch (NumberFormatException e) {
						ToastUtil.show("请输入储蓄期限");
						return 0;
					}
					// Unit position 1 counts the input in months of 30 days each, so an input of 3
					// becomes 90 days.
					if (spTimeLimit.getSelectedItemPosition() == 1)
						days = 30 * days;
					rate = rate == 0 ? deposit.currentDepositRate : rate;
					// Uses a 360-day year: 90 days at 0.35 on 10000 gives 90*0.35*0.01*10000/360 =
					// 8.75.
					return (days * rate * 0.01 * principal / 360.00);
				} else {
					ToastUtil.show("请输入储蓄期限");
				}
				// An empty day count shows a message, leaves the switch and returns 0.
				break;
			case 1:
				rate = rate == 0 ? deposit.fixedDeposit3month : rate;
				return (rate * 0.01 * principal / 4.0);
			case 2:
				rate = rate == 0 ? deposit.fixedDeposit6month : rate;
				return (rate * 0.01 * principal / 2.0);
			case 3:
				rate = rate == 0 ? deposit.fixedDeposit1year : rate;
				return (rate * 0.01 * principal);
			case 4:
				rate = rate == 0 ? deposit.fixedDeposit2year : rate;
				return (rate * 0.01 * principal * 2.0);
			case 5:
				rate = rate == 0 ? deposit.fixedDeposit3year : rate;
				return (rate * 0.01 * principal * 3.0);
			default:
				// The message is shown but the calculation still runs and yields 0, which
				// calculate then leaves undisplayed.
				if(deposit.fixedDeposit5year == 0 && rate == 0 ) {
					ToastUtil.show("该银行没有5年存款利率");
				}
				rate = rate == 0 ? deposit.fixedDeposit5year : rate;
				return (rate * 0.01 * principal * 5.0);
			}
		}
		
		return 0;
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the start of a touch passes the focused view to the keyboard helper before normal
		// dispatch goes on.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			View v = getCurrentFocus();
			KeyboardUtil.hideSoftInputOnTouch(this, v, ev);
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void applyNightModeTheme() {
		titleBar.applyNightMode();
	}
	
	@Override
	protected void applyPicModeTheme() {
		super.applyPicModeTheme();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_calculate:
			calculate();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_deposit);
		initView();
		// loadRates creates localCache, which the fetch callback later saves into, and it runs
		// before setupSpinners so cached rates fill the bank list on first display.
		loadRates();
		setupSpinners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void fetchDepositRate(){
		HashMap<String, String> reqParams = new HashMap<String, String>();
		HttpRequest request = HttpRequest.create(ApiUrls.DEPOSIT_RATE, reqParams);
		// With no network only a message is shown, and the spinners stay as loadRates left them.
		if(!PhoneUtils.isNetAvailable()){
			ToastUtil.showNoNetwork();
		} else {
			request.setShowLoading(true);
			request.setCancelable(true);
			request.execute(DepositRate.class, new ResponseCallback<DepositRate>(){
				@Override
				public synchronized void onSuccess(DepositRate data) {
					// A successful response is cached, stamped as the new update time for the
					// one-day check, and used to rebuild all three spinners.
					depositRate = data;
					if(depositRate != null) {
						localCache.save(6, "tool3", depositRate);
						UserDataManager.getInstance().setDepositRateUpdateTime(System.currentTimeMillis());
						setupSpinners();
					}
				}
				
				@Override
				public boolean isActive() {
					return depositRate != null &&!isFinishing();
				}

				@Override
				public void onError(RootPojo rootPojo, Throwable error) {
					onFailed();
					super.onError(rootPojo, error);
				}
				
				@Override
				public void onFailed() {
					// isActive is true only while rates are held and the activity is not
					// finishing, so the error message appears only in that state.
					if (isActive()) {
						ToastUtil.showNetworkError();
					}
				}
			});
		}
		
	}
	
}
