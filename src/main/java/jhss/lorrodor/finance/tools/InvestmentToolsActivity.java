/*
 * Works out the simple-interest return on an investment from a principal, an annual percentage
 * rate and a number of days. It shows the income and the total, then compares the income with a
 * demand-deposit return when a deposit rate is available. onCreate binds the buttons and then
 * loads the deposit rate. The rate comes from a local cache and is fetched again when it is
 * missing or more than a day old. The fetched result is saved back under the same cache keys.
 * depositRate is the only state shared between the cache load, the network callback and calculate.
 */
package jhss.lorrodor.finance.tools;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.HashMap;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.LocalCache;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.tools.pojo.DepositRate;
import jhss.lorrodor.finance.util.KeyboardUtil;

public class InvestmentToolsActivity extends ModeChangeActivity implements
		View.OnClickListener {
	/**
	 * This stays null until the cache or a successful fetch fills it. Until then, calculate skips
	 * the bank comparison.
	 */
	DepositRate depositRate;
	LocalCache depositCache;

	@AndroidView(R.id.scroll_investment)
	private ScrollView scrollView;

	// 输入框
	@AndroidView(R.id.et_investment)
	private EditText investmentInput;
	@AndroidView(R.id.et_annualized)
	private EditText annualRateInput;
	@AndroidView(R.id.et_time_limit)
	private EditText periodInput;

	// 按钮
	@AndroidView(R.id.btn_calculate)
	private Button calculateButton;
	@AndroidView(R.id.btn_reset)
	private Button resetButton;

	// 结果
	@AndroidView(R.id.tv_income)
	private TextView incomeView;
	@AndroidView(R.id.tv_altogether)
	private TextView altogetherView;
	@AndroidView(R.id.tv_bank)
	private TextView bankView;
	@AndroidView(R.id.tv_times)
	private TextView timesView;

	// 名称
	private TitleBar infoDialog;

	/**
	 * These hold the last values that calculate parsed. reset clears the two strings, and
	 * calculate overwrites all three before using them.
	 */
	private double principal; // 本金
	private String annualRate; // 年化利率
	private String period; // 时间

	/**
	 * 计算利息
	 * 
	 * @param principal 本金
	 * @param annualRate 年化收益率
	 * @param period 投资天数
	 * @return 到期收益
	 */
	private double calcInterest(double principal, float annualRate, int period) {
		// Example: principal 10,000 at 5 for 365 days gives 5 × 10,000 × 0.01 × 365 / 365 = 500.
		return annualRate * principal * 0.01 * period / 365.0;
	}

	public static void start(BaseActivity activity) {
		Intent intent = new Intent(activity, InvestmentToolsActivity.class);
		activity.startActivity(intent);
	}

	private void initViews() {
		infoDialog = new TitleBar(InvestmentToolsActivity.this, "理财收益", 4);
		sideSlideBack(scrollView);
		calculateButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
	}

	/**
	 * 初始化最新的活期存款收益率
	 */
	private void initDepositData() {
		depositCache = new LocalCache();
		// fetchDepositRate's onSuccess writes under the same two keys, so a fetch refreshes what
		// this read returns.
		RootPojo depositPojo = depositCache.readCache(6, "tool3");
		if (depositPojo == null) {
			fetchDepositRate();
		} else {
			depositRate = (DepositRate) depositPojo;
			if (depositRate != null) {
				// Staleness is judged only from the first entry's updateTime, in milliseconds. An
				// empty list never triggers a fetch.
				if (depositRate.depositList != null
						&& depositRate.depositList.size() > 0) {
					// 缓存超过一天则重新获取
					if (depositRate.depositList.get(0).updateTime
							+ 86400000L < System
							.currentTimeMillis()) {
						fetchDepositRate();
					}
				}
			}
		}

		// The watcher is registered whatever path the cache check took. Each setText call fires it
		// again, but the trimmed text no longer matches, so it settles.
		annualRateInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().contains(".")) {
					// Keeps at most two decimal places, so "3.456" becomes "3.45" with the cursor
					// moved to the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						annualRateInput.setText(s);
						annualRateInput.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." and the cursor is placed after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					annualRateInput.setText(s);
					annualRateInput.setSelection(2);
				}

				// A leading zero not followed by a dot is cut back to "0", so "05" becomes "0".
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						annualRateInput.setText(s.subSequence(0, 1));
						annualRateInput.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void calculate() {
		String principalStr = investmentInput.getText().toString();
		if (StringUtil.isEmpty(principalStr)) {
			ToastUtil.show("请输入投资金额");
			return;
		}

		annualRate = annualRateInput.getText().toString();
		if (StringUtil.isEmpty(annualRate)) {
			ToastUtil.show("请输入年化收益率");
			return;
		}

		period = periodInput.getText().toString();
		if (StringUtil.isEmpty(period)) {
			ToastUtil.show("请输入投资期限");
			return;
		}

		// 本金
		try {
			principal = Double.parseDouble(principalStr);
		} catch (NumberFormatException e) {
			ToastUtil.show("请输入投资金额");
			return;
		}
		// 到期收益
		double income = calcInterest(principal, Float.parseFloat(annualRate),
				Integer.parseInt(period));

		incomeView.setText(String.format("%.2f", income));

		altogetherView.setText(String.format("%.2f", principal + income));

		// The comparison uses only the first deposit entry. Without one, the bank and multiple
		// views keep whatever text they held.
		if (depositRate != null && depositRate.depositList != null
				&& depositRate.depositList.size() > 0) {
			// This divides by 360 days, while calcInterest divides by 365. Example: rate 0.35,
			// principal 10,000, 360 days gives 35.00. The income at 5% is 493.15, so the multiple
			// is 14.09.
			double bankSum = depositRate.depositList.get(0).currentDepositRate * principal * 0.01
					* Integer.parseInt(period) / 360.0;
			// A zero deposit return would make the ratio divide by zero, so both views are left
			// unchanged in that case.
			if (bankSum != 0) {
				bankView.setText(String.format("%.2f", bankSum));
				timesView.setText(String.format("%.2f", income / bankSum));
			}

		}
	}

	/**
	 * depositRate survives reset, so the next calculation can still make the bank comparison.
	 */
	private void reset() {
		annualRate = "";
		period = "";

		investmentInput.setText("");
		annualRateInput.setText("");
		periodInput.setText("");

		incomeView.setText("");
		altogetherView.setText("");
		bankView.setText("");
		timesView.setText("");
	}

	public void fetchDepositRate() {
		HashMap<String, String> param = new HashMap<String, String>();
		HttpRequest request = HttpRequest.create(
				ApiUrls.DEPOSIT_RATE_URL, param);
		// The request is built before the network check. When offline, only a toast is shown,
		// nothing is sent, and depositRate keeps its cached value.
		if (!PhoneUtils.isNetAvailable()) {
			ToastUtil.showNoNetwork();
			return;
		}

		request.setShowProgress(true);
		request.setProgressCancelable(true);
		request.startRequest(DepositRate.class,
				new ResponseCallback<DepositRate>() {
					@Override
					public synchronized void onSuccess(DepositRate pojo) {
						// The result is assigned even when it is null, but only a non-null result
						// is written to the cache.
						depositRate = pojo;
						if (depositRate != null) {
							depositCache
									.saveCache(6,
											"tool3",
											depositRate);
						}
					}

					@Override
					public boolean canHandleResult() {
						// Gates the network error toast: shown only while the activity is not
						// finishing.
						return !isFinishing();
					}

					@Override
					public void onError(RootPojo errorPojo, Throwable ex) {
						// The error path reuses onFailed, so errors and failures show the same
						// toast.
						onFailed();
						super.onError(errorPojo, ex);
					}

					@Override
					public void onFailed() {
						if (canHandleResult()) {
							ToastUtil.showNetworkError();
						}
					}
				});
	}

	@Override
	protected void applyNightModeTheme() {
		// Night mode only re-themes the title bar and does not call the superclass.
		infoDialog.applyNightModeTheme();
	}

	@Override
	protected void applyPicModeTheme() {
		super.applyPicModeTheme();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN passes the focused view and event to KeyboardUtil.handleTouchOutside.
		// Every event is still dispatched normally, and super's result is returned.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			KeyboardUtil.handleTouchOutside(this, v, ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_calculate:
			calculate();
			break;
		case R.id.btn_reset:
			reset();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		// The no-title feature has to be requested before setContentView, which the order here
		// keeps. initViews runs before initDepositData, which registers the rate watcher.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.tools_investment);
		initViews();
		initDepositData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
