/*
 * Converts an amount of one currency into another using downloaded rates. A currency dictionary
 * (cache key tool5) supplies the names shown in both spinners, and a rate list (cache key tool6)
 * is searched for the chosen pair of names. loadCachedData takes each from the cache or requests
 * it, and rates older than a day cause both to be refetched. A dictionary fetch rebuilds the
 * spinners and keeps earlier selections, while a rate fetch only updates the cache and
 * forexSearch. holdCurrencyName and exchangeCurrencyName are written by the spinner listeners and
 * by convert, and read by getExchangeRate.
 */
package jhss.lorrodor.finance.tools;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.ArrayList;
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
import jhss.lorrodor.finance.tools.pojo.ForexDictionary;
import jhss.lorrodor.finance.tools.pojo.ForexSearch;
import jhss.lorrodor.finance.util.KeyboardUtil;

/**
 * @Description: 外汇兑换计算器
 */
public class ForexToolsActivity extends ModeChangeActivity implements View.OnClickListener {
	/**
	 * Rate list searched by getExchangeRate; replaced by a successful rate fetch without touching
	 * the spinners.
	 */
	ForexSearch forexSearch;
	/**
	 * Currency names listed in both spinners; also gates the error message of the dictionary
	 * fetch.
	 */
	ForexDictionary forexKeys;
	LocalCache localCache;
	@AndroidView(R.id.scroll_forex) private ScrollView scrollForex;
	@AndroidView(R.id.sp_hold_currency) private Spinner spHoldCurrency;
	@AndroidView(R.id.sp_exchange_currency) private Spinner spExchangeCurrency;
	@AndroidView(R.id.et_hold) private EditText inputHold;
	@AndroidView(R.id.tv_hold_yuan) private TextView holdYuan;
	@AndroidView(R.id.btn_calculate) private Button btnCalc;
	@AndroidView(R.id.tv_exchange) private TextView exchange;
	@AndroidView(R.id.tv_exchange_yuan) private TextView exchangeYuan;
	StringSpinnerAdapter holdCurrencyAdapter, exchangeCurrencyAdapter;
	TitleBar titleBar;
	/**
	 * Names of the currently chosen currencies; they also carry the selections across a spinner
	 * rebuild.
	 */
	String holdCurrencyName, exchangeCurrencyName;
	/**
	 * Keeps a rebuild of the spinners from adding a second text watcher to the same input field.
	 */
	boolean inputWatcherAdded;
	
	public static void start(BaseActivity act){
		act.startActivity(new Intent(act, ForexToolsActivity.class));
	}
	
	private void initView(){
		titleBar = new TitleBar(this, "外币兑换计算", 4);
		
		sideSlideBack(scrollForex);
		
		btnCalc.setOnClickListener(this);
	}
	
	private void loadCachedData(){
		localCache = new LocalCache();
		RootPojo ratePojo = localCache.load(6, "tool6");
		RootPojo keyPojo = localCache.load(6, "tool5");
		
		if(keyPojo != null) {
			forexKeys = (ForexDictionary) keyPojo;
		} else {
			fetchDictionary();
		}
		
		if(ratePojo != null) {
			forexSearch = (ForexSearch) ratePojo;
			if(forexSearch == null || forexSearch.forexList == null || forexSearch.forexList.size() <= 0) {
				fetchForexRates();
			} else {
				// When rates are stale, the dictionary is requested as well so new currency names
				// reach the spinners.
				if(UserDataManager.getInstance().getForexRateUpdateTime() + 1000*3600*24 < System.currentTimeMillis()) {
					fetchDictionary();
					fetchForexRates();
				} 
			}
		} else {
			fetchForexRates();
		}
	}
	
	private void setupSpinners(){
		if(this != null && !this.isFinishing()){
			int targetIndex = 0;
			String prevHold = holdCurrencyName, prevExchange = exchangeCurrencyName;
			List<String> strList = new ArrayList<String>();
			if(forexKeys != null && forexKeys.forexKeyList != null && forexKeys.forexKeyList.size() > 0) {
				for(int i=0; i < forexKeys.forexKeyList.size(); i++) {
					ForexDictionary.ForexKey key = forexKeys.forexKeyList.get(i);
					// Defaults the held currency to the entry named 美元; with duplicate names the
					// last one wins, and with none it stays at index 0.
					if(key.name.equals("美元")) {
						targetIndex = i;
					}
					strList.add(key.name);
				}
			}
			
			holdCurrencyAdapter = new StringSpinnerAdapter(this, strList);
			spHoldCurrency.setAdapter(holdCurrencyAdapter);
			if(strList.size() > 0) {
				// A name chosen before a rebuild is selected again if it is still listed;
				// otherwise the default index is used.
				spHoldCurrency.setSelection(prevHold != null && strList.contains(prevHold) ? strList.indexOf(prevHold) : targetIndex);
			}
			
			exchangeCurrencyAdapter = new StringSpinnerAdapter(this, strList);
			spExchangeCurrency.setAdapter(exchangeCurrencyAdapter);
			// Without an earlier choice still present, the exchange spinner keeps the adapter's
			// first item.
			if(prevExchange != null && strList.contains(prevExchange)) {
				spExchangeCurrency.setSelection(strList.indexOf(prevExchange));
			}
			
			spHoldCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					holdCurrencyName = arg0.getItemAtPosition(arg2).toString();
					holdYuan.setText(holdCurrencyName);
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			spExchangeCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					exchangeCurrencyName = arg0.getItemAtPosition(arg2).toString();
					exchangeYuan.setText(exchangeCurrencyName);
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			if(!inputWatcherAdded) {
			inputWatcherAdded = true;
			inputHold.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, 
						int count, int after) {
				}
				// Keeps at most four decimals and normalizes leading "." and "0"
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(s.toString().contains(".")) {
						// Counts digits after the point; "1.23456" has 5, so it is cut to "1.2345"
						// and the cursor is moved to the end.
						if(s.length() - 1 - s.toString().indexOf(".") > 4) {
							s = s.toString().subSequence(0, s.toString().indexOf(".") + 5);
							// setText runs this watcher again, and the shortened text no longer
							// meets the condition, so it stops after one pass.
							inputHold.setText(s);
							inputHold.setSelection(s.length());
						}
					}
					// Input that is only "." becomes "0." with the cursor after the point.
					if(s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						inputHold.setText(s);
						inputHold.setSelection(2);
					}
					if(s.toString().startsWith("0")&& s.toString().trim().length()>1) {
						// A leading zero may be followed only by a point, so "05" reverts to "0".
						if(!s.toString().substring(1, 2).equals(".")) {
							inputHold.setText(s.subSequence(0, 1));
							inputHold.setSelection(1);
						}
					}
				}
			});
			}
		}
	}
	
	private boolean convert(){
		if (spHoldCurrency == null || spExchangeCurrency == null)
			return false;
		String input = inputHold.getText().toString();
		// Reads the selections directly, so the conversion uses the spinners' current state even
		// if no listener has fired yet.
		holdCurrencyName = spHoldCurrency.getSelectedItem().toString();
		exchangeCurrencyName = spExchangeCurrency.getSelectedItem().toString();
		double hold = 0;
		double rate = 1;
		if (!StringUtil.isEmpty(input))
			hold = Double.parseDouble(input);
		else {
			// Returning false makes onClick show the enter-an-amount message; nothing is
			// converted.
			return  false;
		}
		// When no rate entry matches the pair, the rate is 1 and the amount is shown unchanged.
		rate = getExchangeRate();
		double result = hold * rate;
		String str = String.format("%.4f", result);
		// Length is measured on the four-decimal string, so over 13 characters means at least 9
		// integer digits, scaled by 1e8 under the 亿 label; over 9 means at least 5, scaled by 1e4
		// under 万; for example 123456.7 gives "123456.7000", 11 characters, shown as "12.35".
		if(str.length() > 13) {
			exchange.setText(String.format("%.2f", result / 100000000));
			exchangeYuan.setText("亿" + exchangeCurrencyName);
		} else if(str.length() > 9) {
			exchange.setText(String.format("%.2f", result / 10000));
			exchangeYuan.setText("万" + exchangeCurrencyName);
		} else {
			exchange.setText(String.format("%.2f", result));
			exchangeYuan.setText(exchangeCurrencyName);
		}
		return true;
	}
	
	private double getExchangeRate(){
		if(forexSearch != null && forexSearch.forexList != null && forexSearch.forexList.size() > 0) {
			for(int i=0; i < forexSearch.forexList.size(); i++) {
				ForexSearch.ForexRate rate = forexSearch.forexList.get(i);
				// Only the stored direction matches: beforeMoneyName must be the held currency and
				// afterMoneyName the target, and the first such entry wins.
				if(holdCurrencyName.equals(rate.beforeMoneyName) && exchangeCurrencyName.equals(rate.afterMoneyName)) {
					return rate.forexRate;
				}
			}
		}
		return 1;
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
			// Both spinners need a selection, which requires a loaded dictionary; otherwise the
			// click does nothing.
			if(spHoldCurrency != null && spHoldCurrency.getSelectedItemPosition() != -1
					&& spExchangeCurrency.getSelectedItemPosition() != -1) {
				if(!convert()){
					ToastUtil.show("请输入持有货币金额");
				};
			}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_forex);
		initView();
		loadCachedData();
		setupSpinners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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
	
	public void fetchDictionary(){
		HashMap<String, String> reqParams = new HashMap<String, String>();
		HttpRequest request = HttpRequest.create(ApiUrls.FOREX_DICTIONARY, reqParams);
		if(!PhoneUtils.isNetAvailable()){
			ToastUtil.showNoNetwork();
		} else {
			request.setShowLoading(true);
			request.setCancelable(true);
			request.execute(ForexDictionary.class, new ResponseCallback<ForexDictionary>(){
				@Override
				public synchronized void onSuccess(ForexDictionary data) {
					// A successful dictionary is cached and the spinners are rebuilt, keeping the
					// selections that are still listed.
					forexKeys = data;
					if(forexKeys != null) {
						localCache.save(6, "tool5", forexKeys);
						setupSpinners();
					}
				}
				
				@Override
				public boolean isActive() {
					return forexKeys != null &&!isFinishing();
				}

				@Override
				public void onError(RootPojo rootPojo, Throwable error) {
					onFailed();
					super.onError(rootPojo, error);
				}
				
				@Override
				public void onFailed() {
					if (isActive()) {
						ToastUtil.showNetworkError();
					}
				}
			});
		}
	}
	
	public void fetchForexRates(){
		HashMap<String, String> reqParams = new HashMap<String, String>();
		HttpRequest request = HttpRequest.create(ApiUrls.FOREX_RATES, reqParams);
		if(!PhoneUtils.isNetAvailable()){
			ToastUtil.showNoNetwork();
		} else {
			request.setShowLoading(true);
			request.setCancelable(true);
			request.execute(ForexSearch.class, new ResponseCallback<ForexSearch>(){
				@Override
				public synchronized void onSuccess(ForexSearch data) {
					// Successful rates are cached and stamped for the one-day staleness check; the
					// spinners do not depend on rates, so they are left alone.
					forexSearch = data;
					if(forexSearch != null) {
						localCache.save(6, "tool6", forexSearch);
						UserDataManager.getInstance().setForexRateUpdateTime(System.currentTimeMillis());
					}
				}
				
				@Override
				public boolean isActive() {
					return forexSearch != null &&!isFinishing();
				}

				@Override
				public void onError(RootPojo rootPojo, Throwable error) {
					onFailed();
					super.onError(rootPojo, error);
				}
				
				@Override
				public void onFailed() {
					// The error message shows only while rates are held and the activity is not
					// finishing.
					if (isActive()) {
						ToastUtil.showNetworkError();
					}
				}
			});
		}
	}
	
}
