/*
 * Shows the result of a submitted fund redemption and ends the whole redemption flow when the user
 * finishes. start packs the share amount, fund name, bank and three timestamps into extras,
 * onCreate reads them with zero defaults, and bindData formats them into the views. The complete
 * button posts EntrustSuccessEvent(false) on EventBus and finishes every activity registered with
 * ActivityHelper. FundSaleActivity and this screen both register in onCreate, so both close.
 */
package jhss.lorrodor.finance.fund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;

import de.greenrobot.event.EventBus;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.EntrustSuccessEvent;
import jhss.lorrodor.finance.helper.ActivityHelper;
import jhss.lorrodor.finance.util.TimeUtil;

public class FundSaleConfirmActivity extends ModeChangeActivity implements View.OnClickListener {

    @AndroidView(value = R.id.tv_redeem_amount)
    TextView redeemAmountText;

    @AndroidView(value = R.id.tv_fund_name)
    TextView fundNameText;

    @AndroidView(value = R.id.tv_bank_number)
    TextView bankNumberText;

    @AndroidView(value = R.id.tv_entrust_time)
    TextView entrustTimeText;

    @AndroidView(value = R.id.tv_confirm_time)
    TextView confirmTimeText;

    @AndroidView(value = R.id.tv_fund_arrival_time)
    TextView arrivalTimeText;

    @AndroidView(value = R.id.btn_complete)
    Button completeButton;

    private TitleBar titleDialog;

    /**
     * Copied from the intent extras in onCreate before bindData reads them.
     */
    private double amount;
    private String fundName;
    private String fundBank;
    private long entrustTime;
    private long confirmTime;
    private long accountTime;

    private void initDialog() {
        titleDialog = new TitleBar(this, "委托成功", 4);
        completeButton.setOnClickListener(this);
    }

    public static void start(BaseActivity activity, double money, String fundName, String fundBank, long time,
                             long confirmTime,
                             long accountTime) {
        Intent intent = new Intent(activity, FundSaleConfirmActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("fundName", fundName);
        intent.putExtra("fundBank", fundBank);
        intent.putExtra("time", time);
        intent.putExtra("confirmTime", confirmTime);
        intent.putExtra("accountTime", accountTime);
        activity.startActivity(intent);
    }

    // 数据绑定
    private void bindData() {
        // Whole amounts drop the decimal part: 500.0 shows "500份", while 500.25 shows "500.25份".
        if (Math.round(amount) - amount == 0) {
            redeemAmountText.setText(String.valueOf((int) amount) + "份");
        } else {
            redeemAmountText.setText(amount + "份");
        }
        // Shows the fund name without its last eight characters, so the name must be at least
        // eight characters long.
        fundNameText.setText(fundName.substring(0, fundName.length() - 8));
        bankNumberText.setText(fundBank);
        // Entrust time includes seconds, and the confirm and arrival dates show the day only; an
        // absent extra is formatted from its default of 0.
        entrustTimeText.setText(TimeUtil.format(entrustTime, "yyyy-MM-dd  HH:mm:ss"));
        confirmTimeText.setText(TimeUtil.format(confirmTime, "yyyy-MM-dd"));
        arrivalTimeText.setText(TimeUtil.format(accountTime, "yyyy-MM-dd"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fund_sale_entrust);
        // Registered so the complete button's finishAll also closes this screen.
        ActivityHelper.addActivity(this);

        Intent intent = getIntent();
        amount = intent.getDoubleExtra("money", 0.00);
        fundName = intent.getStringExtra("fundName");
        fundBank = intent.getStringExtra("fundBank");

        entrustTime = intent.getLongExtra("time", 0);
        confirmTime = intent.getLongExtra("confirmTime", 0);
        accountTime = intent.getLongExtra("accountTime", 0);

        initDialog();
        bindData();
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
    }

    /**
     * 当UI字体或者背景更改时调用该函数
     */
    @Override
    public void applyNightModeTheme() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                // Subscribers are told the entrust finished, and then every registered activity
                // closes, which also leaves the sale screen.
                EventBus.getDefault().post(new EntrustSuccessEvent(false));

                ActivityHelper.finishAll();
                break;
            default:
                break;
        }
    }
}
