/*
 * Shows the result of a successful fund subscription. Every value comes from the extras that start
 * puts into the intent: the amount, fund name, bank, and the entrust, confirm and income times.
 * onCreate reads them, sets up the title bar and the complete button, then formats them in
 * bindData. The complete button finishes every activity registered with ActivityHelper.
 */
package jhss.lorrodor.finance.fund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;

import java.text.DecimalFormat;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.helper.ActivityHelper;
import jhss.lorrodor.finance.util.TimeUtil;

/**
 * 委托成功
 */
public class FundBuyConfirmActivity extends ModeChangeActivity implements View.OnClickListener {

	@AndroidView(R.id.tv_purchase_amount)
	TextView amountText;
	@AndroidView(R.id.tv_fund_name)
	TextView fundNameText;
	@AndroidView(R.id.tv_bank_number)
	TextView bankNumberText;
	@AndroidView(R.id.tv_entrust_time)
	TextView entrustTimeText;
	@AndroidView(R.id.tv_confirm_time)
	TextView confirmTimeText;
	@AndroidView(R.id.tv_income_time)
	TextView incomeTimeText;
	@AndroidView(R.id.btn_complete)
	Button completeButton;
	/**
	 * A title bar with the fixed title "委托成功"; this class does nothing else with it.
	 */
	private TitleBar loadingDialog;
	private double amount;
	private String fundName;
	private String fundBank;
	private long entrustTime;
	private long confirmTime;
	private long incomeTime;

	private void initDialog(){
		loadingDialog = new TitleBar(FundBuyConfirmActivity.this, "委托成功", 4);
		completeButton.setOnClickListener(this);
	}

	/**
	 *
	 * @param context
	 * @param amount	申购金额
	 * @param fundName	基金名称
	 * @param fundBank	基金银行卡
	 * @param entrustTime	委托当前时间
	 * @param confirmTime   委托生效时间
	 * @param incomeTime	委托开始计算收益时间
	 */
	public static void start(BaseActivity context, double amount, String fundName, String fundBank, long entrustTime, long confirmTime, long incomeTime) {
		// Each key here must match a read in onCreate; "time" carries the entrust time.
		Intent intent = new Intent(context, FundBuyConfirmActivity.class);
		intent.putExtra("money", amount);
		intent.putExtra("fundName", fundName);
		intent.putExtra("fundBank", fundBank);
		intent.putExtra("time", entrustTime);
		intent.putExtra("confirmTime", confirmTime);
		intent.putExtra("incomeTime", incomeTime);
		context.startActivity(intent);
	}
	
	private void bindData() {
		// Always shows two decimals, so 1000 becomes "1000.00元".
		DecimalFormat format = new DecimalFormat("0.00");
		amountText.setText(format.format(amount) + "元");
		// Drops the last eight characters of the fund name before showing it.
		fundNameText.setText(fundName.substring(0, fundName.length() - 8));
		bankNumberText.setText(fundBank);
		// Dates are shown as year-month-day, and the entrust time adds the time of day.
		confirmTimeText.setText(TimeUtil.format(confirmTime, "yyyy-MM-dd"));
		incomeTimeText.setText(TimeUtil.format(incomeTime, "yyyy-MM-dd"));
		entrustTimeText.setText(TimeUtil.format(entrustTime, "yyyy-MM-dd  HH:mm:ss"));
	}

	@Override
	public void applyNightModeTheme() {
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.btn_complete:
				// Finishes all activities registered with ActivityHelper, which includes this one
				// and FundBuyActivity.
				ActivityHelper.finishAll();
				break;

			default:
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fund_buy_entrust);
		ActivityHelper.add(this);

		Intent intent = getIntent();
		// Missing extras fall back to 0 for the amount and the three times.
		amount = intent.getDoubleExtra("money", 0);
		fundName = intent.getStringExtra("fundName");
		fundBank = intent.getStringExtra("fundBank");
		entrustTime = intent.getLongExtra("time", 0);
		confirmTime = intent.getLongExtra("confirmTime", 0);
		incomeTime = intent.getLongExtra("incomeTime", 0);

		// bindData runs after the extras are read, since it formats those fields.
		this.initDialog();
		bindData();
	}
	
	@Override
	public void onEvent(BaseEvent event) {
		super.onEvent(event);
	}

}
