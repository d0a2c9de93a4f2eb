/*
 * Lets the user set up to four alert thresholds for one fund holding: a profit amount, a loss
 * amount, a profit rate and a loss rate. Each threshold has an EditText and a SlipButton switch.
 * Typing in a field turns its switch on, and clearing the field turns it off. Turning a switch on
 * focuses its field. onCreate reads the fund identity and assets from the launching Intent, wires
 * the views, and then calls loadRemind, which fills the fields, the daily rate and the net value
 * from the server. The title bar's submit button either deletes the alert (all switches off) or
 * validates the fields and calls saveRemind; a successful request finishes the activity.
 */
package jhss.lorrodor.finance.fund.alarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.math.BigDecimal;
import java.util.HashMap;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.KeyboardUtil;

public class AlarmActivity extends ModeChangeActivity {
    /**
     * The four threshold inputs. saveRemind sends their trimmed text as profit, loss, profitRate
     * and lossRate, and sends "0" for any field left blank.
     */
    private EditText profitInput, lossInput, profitRateInput, lossRateInput;
    /**
     * Each switch pairs with the input in the same position. The text watchers in onCreate keep a
     * switch on while its input has text and off while the input is empty.
     */
    private SlipButton profitSwitch, lossSwitch, profitRateSwitch, lossRateSwitch;
    private TextView nameText, numberText, moneyText, dayRateText;// 名称，基金代码，资产,日收益率
    /**
     * Set in onCreate to the assets string cut to two decimals, and only when the plain string has
     * more than two decimals.
     */
    String assetsText;
    /**
     * Unlike the other views, this field and valueLabel are not assigned by findViewById in this
     * class; the annotation carries their view ids.
     */
    @AndroidView(R.id.tv_money2_alarm)
    private TextView netValueText;// 最新净值
    @AndroidView(R.id.tv_zuixinjingzhi)
    private TextView valueLabel;// 年化收益率/最新净值
    private LinearLayout rootLayout;
    private TitleBar titleBar;
    // 获取Intent
    private String fundId;// 基金代码
    /**
     * Sent with fundId on every request so that the server can tell apart holdings of the same
     * fund in different trading accounts.
     */
    private String tradeAccount;// 交易账户
    private String fundName;// 基金名称
    /**
     * Only written to the log in readIntentExtras; it defaults to -1 when the extra is missing.
     */
    private double countAssets;// 资产计算
    /**
     * Shown in moneyText and used in the submit handler as the upper bound for the loss amount. It
     * defaults to -1 when missing, and then every positive loss amount fails that check.
     */
    private double assets;// 资产
    /**
     * Defaults to -2 when the extra is missing; nothing else in this class reads it.
     */
    private int position;
    /**
     * Read only in deleteRemind's failure branch, where "0" and "1" choose between closing the
     * screen and asking for input again.
     */
    private String remindStatus;
    // 当前得焦点的是哪个
    private int focusedSwitch = 0;

    /**
     * 获取Intent数据
     */
    public void readIntentExtras() {
        // Must run before onCreate fills nameText, numberText and moneyText and before any
        // request, since those read fundName, fundId, tradeAccount and assets.
        Intent intent = getIntent();
        fundId = intent.getStringExtra("fundid");// 基金代码
        tradeAccount = intent.getStringExtra("tradeacco");// 交易账户
        fundName = intent.getStringExtra("fundname");// 基金名称
        position = intent.getIntExtra("position", -2);
        remindStatus = intent.getStringExtra("remindStatus");// 提醒状况
        countAssets = intent.getDoubleExtra("countAssets", -1);// 资产计算
        Log.e("ddd=========", countAssets + "");
        assets = intent.getDoubleExtra("assets", -1);
        // 资产
        Log.e("xxxxx======", assets + "");
    }

    /**
     * 点击time开启设置，并弹出键盘
     *
     * @param time
     */
    public void focusInput(EditText time) {
        // 点击time时让时间框获得焦点
        time.setFocusable(true);
        // Focus-in-touch-mode is needed for requestFocus to take effect on a touch screen; only
        // after the field holds focus can showSoftInput attach the keyboard to it.
        time.setFocusableInTouchMode(true);
        time.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) time
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(time, 0);
    }

    /**
     * 开启滑动按钮
     *
     * @param slipButton
     */
    public void enableSwitch(SlipButton slipButton) {
        // 输入事件时让time对应的开关开启
        if (!slipButton.getSwitchState()) {
            // Only writes the state when it differs, so repeated text changes on a non-empty field
            // leave an already-on switch alone.
            slipButton.updateSwitchState(true);
        }
    }

    /**
     * 删除单只基金
     */
    public void deleteRemind() {
        // Builds the same session parameters as saveRemind and loadRemind: ak, sessionid and
        // userid from UserDataManager, with fundid and tradeacco added to the request below.
        HashMap<String, String> params = new HashMap<String, String>();
        String userId = UserDataManager.getInstance().getUserId();
        String sessionId = UserDataManager.getInstance().getSessionId();
        params.put("ak", UserDataManager.getAk());
        params.put("sessionid", sessionId);
        params.put("userid", userId);
        // Without a network no request is made. The title bar's loading view is stopped so that it
        // does not keep spinning.
        if (!PhoneUtils.isNetAvailable()) {
            ToastUtil.showNoNetwork();
            titleBar.loadingView.stopLoading();
        } else {
            HttpRequest hr = HttpRequest.create(ApiUrls.DELETE_FUND_REMIND, params);
            hr.addParam("fundid", fundId);
            hr.addParam("tradeacco", tradeAccount);
            hr.request(FundRemindSet.class, new ResponseCallback<FundRemindSet>() {

                @Override
                public void onSuccess(FundRemindSet result) {
                    // Skips all UI work once the activity has started finishing, for example when
                    // the user backed out while the request was in flight.
                    if (!isFinishing()) {
                        if (result.isSucceed()) {
                            Toast.makeText(AlarmActivity.this, "成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // On a failed delete, a status of "0" is still reported as a revoked
                            // alert and closes the screen. A status of "1" keeps the screen open
                            // and asks for input, and any other value shows nothing.
                            if ("0".equals(remindStatus)) {
                                Toast.makeText(AlarmActivity.this, "撤销了基金提醒", Toast.LENGTH_SHORT).show();
                                finish();

                            } else if ("1".equals(remindStatus)) {
                                Toast.makeText(AlarmActivity.this, "提醒设置不能为空，请您重新输入", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onError(RootPojo rootPojo, Throwable error) {
                    Toast.makeText(AlarmActivity.this, "error", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailed() {
                    if (!isFinishing()) {
                        // Uses the shared request-failed toast, while saveRemind shows its own
                        // text for the same case.
                        ToastUtil.showRequestFailed();
                    }
                }
            });
        }


    }

    /**
     * 键盘消失
     *
     * @param time
     */
    public void hideKeyboard(EditText time) {

        InputMethodManager inputManager = (InputMethodManager) time
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through the field's window token, so any view in the same window
        // would do.
        inputManager.hideSoftInputFromWindow(time.getWindowToken(), 0);
    }

    /**
     * 关闭滑动按钮
     *
     * @param slipButton
     */
    public void disableSwitch(SlipButton slipButton) {
        // 当time中无输入输入的时候，对应的开关关闭
        if (slipButton.getSwitchState()) {
            slipButton.updateSwitchState(false);
        }
    }

    /**
     * 设置提醒接口
     */
    public void saveRemind() {
        HashMap<String, String> params = new HashMap<String, String>();
        String userId = UserDataManager.getInstance().getUserId();
        String sessionId = UserDataManager.getInstance().getSessionId();
        params.put("ak", UserDataManager.getAk());
        params.put("sessionid", sessionId);
        params.put("userid", userId);
        if (!PhoneUtils.isNetAvailable()) {
            ToastUtil.showNoNetwork();
            titleBar.loadingView.stopLoading();
        } else {
            HttpRequest hr = HttpRequest.create(ApiUrls.SET_FUND_REMIND, params);
            hr.addParam("fundid", fundId);
            hr.addParam("tradeacco", tradeAccount);
            // An empty or whitespace-only field is sent as "0". For example, a blank profit field
            // and a loss field of " 12.5 " send profit=0 and loss=12.5. loadRemind later shows a 0
            // as an empty field.
            hr.addParam("profit", TextUtils.isEmpty(profitInput.getText().toString().trim()) ? String.valueOf(0) : profitInput.getText().toString().trim());
            hr.addParam("loss", TextUtils.isEmpty(lossInput.getText().toString().trim()) ? String.valueOf(0) : lossInput.getText().toString().trim());
            hr.addParam("profitRate", TextUtils.isEmpty(profitRateInput.getText().toString().trim()) ? String.valueOf(0) : profitRateInput.getText().toString().trim());
            hr.addParam("lossRate", TextUtils.isEmpty(lossRateInput.getText().toString().trim()) ? String.valueOf(0) : lossRateInput.getText().toString().trim());
            hr.request(FundRemindSet.class, new ResponseCallback<FundRemindSet>() {

                @Override
                public void onSuccess(FundRemindSet result) {
                    if (!isFinishing()) {
                        // Only a successful save closes the screen. On failure the inputs stay so
                        // the user can submit again.
                        if (result.isSucceed()) {
                            Toast.makeText(AlarmActivity.this, "此基金提醒设置完成", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(AlarmActivity.this, "此基金提醒设置失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onError(RootPojo rootPojo, Throwable error) {
                    Toast.makeText(AlarmActivity.this, "error", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onFailed() {
                    if (!isFinishing()) {

                        Toast.makeText(AlarmActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


    }

    /**
     * 信息获取(开关，输入文本，给定变化阀值)
     */
    public void loadRemind() {

        HashMap<String, String> params = new HashMap<String, String>();
        String userId = UserDataManager.getInstance().getUserId();
        String sessionId = UserDataManager.getInstance().getSessionId();
        params.put("ak", UserDataManager.getAk());
        params.put("sessionid", sessionId);
        params.put("userid", userId);
        if (!PhoneUtils.isNetAvailable()) {
            ToastUtil.showNoNetwork();
            titleBar.loadingView.stopLoading();
        } else {
            HttpRequest hr = HttpRequest.create(ApiUrls.GET_FUND_REMIND, params);
            hr.addParam("fundid", fundId);
            hr.addParam("tradeacco", tradeAccount);
            hr.request(FundRemind.class, new ResponseCallback<FundRemind>() {

                @Override
                public void onSuccess(FundRemind result) {
                    if (!isFinishing()) {
                        if (result.isSucceed()) {
                            Toast.makeText(AlarmActivity.this, "成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // A failed result whose message is "0000" or "0001" is still reported
                            // to the user as success.
                            if ("0000".equals(result.message) || "0001".equals(result.message)) {
                                Toast.makeText(AlarmActivity.this, "成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                            // The fields are filled whenever result.result is present, whatever
                            // the succeed flag and message were.
                            if (result.result != null) {

                                // A zero threshold becomes an empty field, the inverse of
                                // saveRemind's blank-to-"0" rule. setText also fires each field's
                                // text watcher, so a non-zero value turns its switch on and a zero
                                // turns it off.
                                profitInput.setText(result.result.profit == 0 ? null : result.result.profit + "");
                                lossInput.setText(result.result.loss == 0 ? null : result.result.loss + "");
                                profitRateInput.setText(result.result.profitRate == 0 ? null : result.result.profitRate + "");
                                lossRateInput.setText(result.result.lossRate == 0 ? null : result.result.lossRate + "");
                                // Non-negative daily rates are shown in red and negative ones in
                                // green.
                                if (result.result.dayrate >= 0) {
                                    dayRateText.setTextColor(Color.RED);
                                } else {
                                    dayRateText.setTextColor(Color.parseColor("#23a605"));
                                }


                                // Rounds to two decimals and appends a percent sign; for example,
                                // a dayrate of 1.236 is shown as "1.24%".
                                dayRateText.setText(String.format("%.2f", result.result.dayrate) + "%");
                                // fundType 1 shows the latest net value in yuan. Every other type
                                // shows a seven-day annualized yield with a percent sign, in the
                                // same text view.
                                if (result.result.fundType == 1) {
                                    valueLabel.setText("最新净值");
                                    netValueText.setText(result.result.netvalue + "元");
                                } else {
                                    valueLabel.setText("7日年化收益率");
                                    netValueText.setText(result.result.netvalue + "%");
                                }
                            }
                    }
                }

                @Override
                public void onError(RootPojo rootPojo, Throwable error) {
                    Toast.makeText(AlarmActivity.this, "error", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailed() {
                    if (!isFinishing()) {
                        ToastUtil.showRequestFailed();
                    }
                }
            });
        }
    }

    /**
     * 只有4个edittext的控制信息
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, before any child view sees the event, the helper gets the focused
        // view so it can hide the keyboard for a touch outside it. The event is then passed on as
        // usual through super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            KeyboardUtil.hideSoftInputOnTouchOutside(this, v, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the TitleBar and the findViewById calls below, since they
        // look up views in it.
        setContentView(R.layout.alarm_activity2);
        titleBar = new TitleBar(this, "提醒设置", "提交", 1);
        titleBar.showBackButton();
        titleBar.showRightButton();
        titleBar.setRightButtonText("提交");
        titleBar.rightButton.setBackgroundResource(R.drawable.set_return_btn);

        rootLayout = (LinearLayout) findViewById(R.id.ll_root_alarm);
        // Consumes every touch that reaches the root layout. If a switch was just turned on
        // (focusedSwitch non-zero), the switch is turned back off, its keyboard hidden and its
        // field cleared. For example, after turning on the loss switch (focusedSwitch 2), a tap on
        // the background clears lossInput and resets focusedSwitch to 0.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (focusedSwitch) {
                    case 0:
                        break;
                    case 1:
                        profitSwitch.setSwitchState(false);
                        hideKeyboard(profitInput);
                        profitInput.setText(null);
                        focusedSwitch = 0;
                        break;
                    case 2:
                        lossSwitch.setSwitchState(false);
                        hideKeyboard(lossInput);
                        lossInput.setText(null);
                        focusedSwitch = 0;
                        break;
                    case 3:
                        profitRateSwitch.setSwitchState(false);
                        hideKeyboard(profitRateInput);
                        profitRateInput.setText(null);
                        focusedSwitch = 0;
                        break;
                    case 4:
                        lossRateSwitch.setSwitchState(false);
                        hideKeyboard(lossRateInput);
                        lossRateInput.setText(null);
                        focusedSwitch = 0;
                        break;
                }
                return true;
            }
        });

        /**
         * 读取Intent数据
         */
        readIntentExtras();

        // The submit handler first decides between delete and save from the switch states alone,
        // and then validates the text only on the save path.
        titleBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!profitSwitch.getSwitchState() && !lossSwitch.getSwitchState()
                        && !profitRateSwitch.getSwitchState()
                        && !lossRateSwitch.getSwitchState()) {
                    // 删除接口
                    deleteRemind();
                } else {
                    // 保存接口
                    if (TextUtils.isEmpty(profitInput.getText().toString())
                            && TextUtils.isEmpty(lossInput.getText().toString())
                            && TextUtils.isEmpty(profitRateInput.getText().toString())
                            && TextUtils.isEmpty(lossRateInput.getText().toString())) {
                        // At least one switch is on but every field is empty, so nothing is sent.
                        Toast.makeText(AlarmActivity.this, "输入不得为空", Toast.LENGTH_SHORT).show();
                    } else {// 此处处理0的过滤
                        // A filled field whose value equals zero, such as "0" or "0.00", stops the
                        // submit with a toast. The four checks run in field order, and the first
                        // zero found returns.
                        if (!TextUtils.isEmpty(profitInput.getText().toString())) {
                            if (0 == StringUtil.toDouble(profitInput.getText().toString(), 0)) {
                                Toast.makeText(AlarmActivity.this, "输入不能为0，请重新输入", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(lossInput.getText().toString())) {
                            if (0 == StringUtil.toDouble(lossInput.getText().toString(), 0)) {
                                Toast.makeText(AlarmActivity.this, "输入不能为0，请重新输入", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(profitRateInput.getText().toString())) {
                            if (0 == StringUtil.toDouble(profitRateInput.getText().toString(), 0)) {
                                Toast.makeText(AlarmActivity.this, "输入不能为0，请重新输入", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(lossRateInput.getText().toString())) {
                            if (0 == StringUtil.toDouble(lossRateInput.getText().toString(), 0)) {
                                Toast.makeText(AlarmActivity.this, "输入不能为0，请重新输入", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }


                        // The loss amount may not exceed the held assets. For example, with assets
                        // of 1000, a loss of 1500 is rejected and 1000 is accepted.
                        if (!TextUtils.isEmpty(lossInput.getText())) {
                            if (Double.parseDouble(lossInput.getText().toString()) > assets) {
                                Toast.makeText(AlarmActivity.this, "亏损金额不得大于资产", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(lossRateInput.getText())) {
                            // The loss rate is capped at 100, and exactly 100 passes.
                            if (Double.parseDouble(lossRateInput.getText().toString()) > 100) {
                                Toast.makeText(AlarmActivity.this, "亏损率不得大于100%", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // 基金提醒
                        SharedPreferences sp = getSharedPreferences(fundId,
                                MODE_PRIVATE);
                        // Writes a marker under the current user id into a preferences file named
                        // after the fund code. commit writes it at once, before the save request
                        // and whatever its outcome.
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString(
                                UserDataManager.getInstance().getUserId(),
                                "aaa");
                        ed.commit();
                        // save
                        saveRemind();
                    }
                }
                // Reached after a delete or save has started, or after the empty-input toast, but
                // not after the validation returns above. Only in those cases does the caller get
                // result code 2 with extra tag "a".
                Intent intent = new Intent();
                intent.putExtra("tag", "a");
                AlarmActivity.this.setResult(2, intent);

            }

        });


        // These lookups come after the click listener is registered, which works because that
        // listener reads the fields only when clicked.
        profitInput = (EditText) findViewById(R.id.et_alarm1);
        lossInput = (EditText) findViewById(R.id.et_alarm2);
        profitRateInput = (EditText) findViewById(R.id.et_alarm3);
        lossRateInput = (EditText) findViewById(R.id.et_alarm4);

        // 设置滑动开关
        profitSwitch = (SlipButton) findViewById(R.id.sb1);
        lossSwitch = (SlipButton) findViewById(R.id.sb2);
        profitRateSwitch = (SlipButton) findViewById(R.id.sb3);
        lossRateSwitch = (SlipButton) findViewById(R.id.sb4);

        // 设置基金信息（名称基金代码，金额）
        nameText = (TextView) findViewById(R.id.tv_name_alarm);
        numberText = (TextView) findViewById(R.id.tv_number_alarm);
        moneyText = (TextView) findViewById(R.id.tv_money_alarm);
        dayRateText = (TextView) findViewById(R.id.tv_money_zf);
        nameText.setText(fundName);
        numberText.setText("(" + fundId + ")");
        // toPlainString keeps the value out of exponent notation before it is cut. More than two
        // decimals are truncated, not rounded: 1234.5678 shows "1234.56元", 12.5 shows "12.5元" and
        // 100.0 shows "100.0元".
        String temp = BigDecimal.valueOf(assets).toPlainString();
        if (temp.contains(".")) {
            int float_length = temp.substring((temp.lastIndexOf(".") + 1)).length();
            if (float_length > 2) {
                assetsText = temp.substring(0, (temp.lastIndexOf(".") + 3));
                moneyText.setText(assetsText + "元");
            } else {
                moneyText.setText(temp + "元");
            }
        } else {
            moneyText.setText(temp + "元");

        }
        // Keeps the profit switch in step with whether the field is empty, and then limits the
        // input. With a dot, at most two decimals are kept (truncated); without a dot, at most 8
        // characters.
        profitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (TextUtils.isEmpty(s)) {
                    disableSwitch(profitSwitch);
                } else {
                    enableSwitch(profitSwitch);
                }

                if (temp.contains(".")) {
                    String text;
                    int float_length = temp.substring((temp.lastIndexOf(".") + 1)).length();
                    if (float_length > 2) {
                        text = temp.substring(0, (temp.lastIndexOf(".") + 3));
                        // Setting the cut text runs this watcher again with the shorter text,
                        // which passes the limits, so it does not loop. The cursor is then moved
                        // to the end, because setText would otherwise leave it at the start.
                        profitInput.setText(text);
                        profitInput.setSelection(text.length());
                    }
                } else {
                    if (temp.length() > 8) {
                        String text;
                        text = temp.substring(0, 8);
                        profitInput.setText(text);
                        profitInput.setSelection(text.length());
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Same switch coupling and limits as the profit amount field: two decimals after a dot,
        // otherwise 8 characters.
        lossInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (TextUtils.isEmpty(s)) {
                    disableSwitch(lossSwitch);
                } else {
                    enableSwitch(lossSwitch);
                }
                if (temp.contains(".")) {
                    String text;
                    int float_length = temp.substring((temp.lastIndexOf(".") + 1)).length();
                    if (float_length > 2) {
                        text = temp.substring(0, (temp.lastIndexOf(".") + 3));
                        lossInput.setText(text);
                        lossInput.setSelection(text.length());
                    }
                } else {
                    if (temp.length() > 8) {
                        String text;
                        text = temp.substring(0, 8);
                        lossInput.setText(text);
                        lossInput.setSelection(text.length());
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same as the amount watchers, but a value without a dot is capped at 4 characters; for
        // example, "12345" becomes "1234". Once a dot is present, only the decimals are limited.
        profitRateInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (TextUtils.isEmpty(s)) {
                    disableSwitch(profitRateSwitch);
                } else {
                    enableSwitch(profitRateSwitch);
                }

                if (temp.contains(".")) {
                    String text;
                    int float_length = temp.substring((temp.lastIndexOf(".") + 1)).length();
                    if (float_length > 2) {
                        text = temp.substring(0, (temp.lastIndexOf(".") + 3));
                        profitRateInput.setText(text);
                        profitRateInput.setSelection(text.length());
                    }
                } else {
                    if (temp.length() > 4) {
                        String text;
                        text = temp.substring(0, 4);
                        profitRateInput.setText(text);
                        profitRateInput.setSelection(text.length());
                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same 4-character and two-decimal limits as the profit rate field, coupled to the
        // loss-rate switch.
        lossRateInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (TextUtils.isEmpty(s)) {
                    disableSwitch(lossRateSwitch);
                } else {
                    enableSwitch(lossRateSwitch);
                }

                if (temp.contains(".")) {
                    String text;
                    int float_length = temp.substring((temp.lastIndexOf(".") + 1)).length();
                    if (float_length > 2) {
                        text = temp.substring(0, (temp.lastIndexOf(".") + 3));
                        lossRateInput.setText(text);
                        lossRateInput.setSelection(text.length());
                    }
                } else {
                    if (temp.length() > 4) {
                        String text;
                        text = temp.substring(0, 4);
                        lossRateInput.setText(text);
                        lossRateInput.setSelection(text.length());
                    }

                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Reads the switch state after the toggle and acts on it. On: focus the profit field, open
        // the keyboard and record focusedSwitch 1. Off: hide the keyboard and clear the field, and
        // clearing fires the text watcher, which keeps the switch off; focusedSwitch goes back to
        // 0.
        profitSwitch.setOnSwitchListener(new SlipButton.OnSwitchListener() {

            @Override
            public void onSwitchChanged(boolean checkState) {
                if (profitSwitch.getSwitchState()) {
                    profitSwitch.setSwitchState(checkState);
                    focusInput(profitInput);
                    focusedSwitch = 1;
                } else if (profitSwitch.getSwitchState() == false) {
                    profitSwitch.setSwitchState(checkState);
                    hideKeyboard(profitInput);
                    profitInput.setText(null);
                    focusedSwitch = 0;
                }
            }
        });
        // Same on/off handling for the loss amount, recording focusedSwitch 2 when turned on.
        lossSwitch.setOnSwitchListener(new SlipButton.OnSwitchListener() {

            @Override
            public void onSwitchChanged(boolean checkState) {
                if (lossSwitch.getSwitchState()) {
                    lossSwitch.setSwitchState(checkState);
                    focusInput(lossInput);
                    focusedSwitch = 2;
                } else if (lossSwitch.getSwitchState() == false) {
                    lossSwitch.setSwitchState(checkState);
                    hideKeyboard(lossInput);
                    lossInput.setText(null);
                    focusedSwitch = 0;
                }
            }
        });
        // Same on/off handling for the profit rate, recording focusedSwitch 3 when turned on.
        profitRateSwitch.setOnSwitchListener(new SlipButton.OnSwitchListener() {

            @Override
            public void onSwitchChanged(boolean checkState) {
                if (profitRateSwitch.getSwitchState()) {
                    profitRateSwitch.setSwitchState(checkState);
                    focusInput(profitRateInput);
                    focusedSwitch = 3;
                } else if (profitRateSwitch.getSwitchState() == false) {
                    profitRateSwitch.setSwitchState(checkState);
                    hideKeyboard(profitRateInput);
                    profitRateInput.setText(null);
                    focusedSwitch = 0;
                }
            }
        });
        // Same on/off handling for the loss rate, recording focusedSwitch 4 when turned on.
        lossRateSwitch.setOnSwitchListener(new SlipButton.OnSwitchListener() {

            @Override
            public void onSwitchChanged(boolean checkState) {
                if (lossRateSwitch.getSwitchState()) {
                    lossRateSwitch.setSwitchState(checkState);
                    focusInput(lossRateInput);
                    focusedSwitch = 4;
                } else if (lossRateSwitch.getSwitchState() == false) {
                    lossRateSwitch.setSwitchState(checkState);
                    hideKeyboard(lossRateInput);
                    lossRateInput.setText(null);
                    focusedSwitch = 0;
                }
            }
        });

        // Only the profit field has a focus listener. When it loses focus while empty, its switch
        // is turned off; gaining focus does nothing.
        profitInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (profitInput.hasFocus()) {
                    return;
                } else {
                    if (TextUtils.isEmpty(profitInput.getText())) {
                        disableSwitch(profitSwitch);
                    }
                }
            }
        });

        // 获取接口
        loadRemind();

    }

    @Override
    protected void onResume() {
        // Parses a fixed deep-link URI and logs its host, and then the text after the last slash
        // of the whole string, which here is "my_assert".
        super.onResume();
        Uri uri = Uri.parse("demoapp://finance.example/my_assert");
        Log.e("uri=================", "" + uri.getHost());
        String s = uri.toString();
        String aa = s.substring(s.lastIndexOf("/") + 1);
        Log.e("bbbbb==================", "" + aa);
    }
}
