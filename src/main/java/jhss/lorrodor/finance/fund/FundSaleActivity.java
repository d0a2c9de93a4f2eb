/*
 * Redeems shares of one fund: the user enters a share quantity, it is checked against the holding,
 * and after a trade password the redemption is submitted. start passes a SaleFundInfoBean and ids;
 * onCreate reads them, wires clicks, watches the amount field and shows name, balance, bank and a
 * minimum-amount hint. The sale button runs validateInput, which stores the typed text in
 * inputAmount; showPasswordDialog then shows PasswordDialog, whose confirm button calls
 * requestRedeem. On success the amount is kept in redeemedAmount and FundSaleConfirmActivity
 * opens, and onRestart uses redeemedAmount to show the reduced balance.
 */
package jhss.lorrodor.finance.fund;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidAutowire;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.DialogUtil;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.HashMap;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.LoginEvent2;
import jhss.lorrodor.finance.fund.pojo.SaleFundConfirmBean;
import jhss.lorrodor.finance.fund.pojo.SaleFundInfoBean;
import jhss.lorrodor.finance.helper.ActivityHelper;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.KeyboardUtil;
import jhss.lorrodor.finance.view.WebViewUI;

/**
 * 基金卖出（赎回）界面
 */
public class FundSaleActivity extends ModeChangeActivity implements View.OnClickListener {

    @AndroidView(value = R.id.et_price)
    EditText priceEdit;                 // 赎回金额

    @AndroidView(value = R.id.tv_name)
    TextView nameText;                  // 基金名称

    @AndroidView(value = R.id.tv_bank)
    TextView bankText;                  // 用于赎回回款的银行

    @AndroidView(value = R.id.fund_balance)
    TextView balanceText;               // 可赎回份额

    /**
     * Its checked state sets largeflag in requestRedeem: checked sends 0, unchecked sends 1.
     */
    @AndroidView(value = R.id.rb_cancle)
    RadioButton cancelRadio;

    @AndroidView(value = R.id.btn_sale)
    Button saleButton;                  // 赎回点击按钮

    @AndroidView(value = R.id.tv_all_sale)
    TextView allSaleText;               // 全部赎回点击

    String extraFundId;

    String extraTradeAccount;

    private TitleBar titleDialog;

    /**
     * Must be present in the intent, because onCreate dereferences it at once.
     */
    private SaleFundInfoBean infoBean;

    /**
     * Fund id taken from infoBean in onCreate and sent as fundid.
     */
    private String fundCode;

    private String password;

    /**
     * Text captured by the last validateInput call; the dialog and the request use this string,
     * not the live field.
     */
    private String inputAmount;

    /**
     * Null until a redemption succeeds; onRestart picks its branch on this.
     */
    private String redeemedAmount;

    private double minRedeemAmount;     // 最小赎回金额

    /**
     * Redeemable shares from infoBean. This class never lowers it; after a redemption only the
     * displayed text is reduced.
     */
    private double balance;

    /**
     * Scratch copy of the field text used by the input watcher.
     */
    private String currentText;

    /**
     * Stays null when the fund info has no bank id, and validateInput then refuses to continue.
     */
    private String bankId;

    /**
     * Built once by showPasswordDialog and reused, so its amount text is refreshed before each
     * show.
     */
    private PasswordDialog passwordDialog;

    private void requestRedeem(String fundid, String userbankid, String subquty, String tradecode) {

        // When offline, it dismisses progress, shows a toast, stops the title bar's loading view
        // and returns without sending.
        if (!PhoneUtils.isNetAvailable()) {
            dismissProgressDialog();
            ToastUtil.showNoNetwork();
            titleDialog.loadingView.stopLoading();
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();

        UserDataManager.getInstance().getUserInfo();

        int quantityFlag = 0;
        if (cancelRadio.isChecked()) {
            quantityFlag = 0;
        } else {
            quantityFlag = 1;
        }

        HttpRequest hr = HttpRequest.create(ApiUrls.FUND_REDEEM, params);
        hr.addParam("fundid", fundid);                    // 基金代码
        hr.addParam("userbankid", userbankid);            // 银行卡编号
        hr.addParam("subquty", subquty);                  // 赎回份额
        hr.addParam("tradecode", tradecode);              // 交易密码
        // largeflag is 0 when cancelRadio is checked and 1 otherwise.
        hr.addParam("largeflag", String.valueOf(quantityFlag));


        hr.request(SaleFundConfirmBean.class, new ResponseCallback<SaleFundConfirmBean>() {
            @Override
            public void onSuccess(SaleFundConfirmBean bean) {
                // Records the redeemed amount before leaving, so onRestart can subtract it when
                // the user comes back.
                redeemedAmount = inputAmount;
                dismissProgressDialog();
                DialogUtil.dismiss(passwordDialog);

                // The confirmation screen gets its amount, name, bank and three timestamps from
                // the server result, not from local fields.
                FundSaleConfirmActivity.start(FundSaleActivity.this,
                        bean.result.money,
                        bean.result.fundName,
                        bean.result.bankName,
                        bean.result.time,
                        bean.result.confirmTime,
                        bean.result.accountTime);
            }

            @Override
            public void onError(RootPojo rootPojo, Throwable error) {
                // After the default error handling, the password dialog opens again so the user
                // can retry with the same inputAmount.
                super.onError(rootPojo, error);
                dismissProgressDialog();
                showPasswordDialog();
            }

            @Override
            public void onFailed() {
                // Transport failure only shows a toast; the password dialog is not reopened.
                dismissProgressDialog();
                ToastUtil.showRequestFailed();
            }
        });
    }


    public static void start(BaseActivity activity, SaleFundInfoBean bean, String fundId, String tradeAccount) {
        Intent intent = new Intent(activity, FundSaleActivity.class);
        intent.putExtra("saleFundInfoBean", bean);
        intent.putExtra("fundId", fundId);
        intent.putExtra("tradeacco", tradeAccount);
        // Started for a result with request code 1.
        activity.startActivityForResult(intent, 1);
    }

    private void initListeners() {
        // The title bar's right button opens the fund help page through onClick's rightBtn case.
        titleDialog = new TitleBar(this, "赎回", "取出规则", 4);
        titleDialog.rightButton.setOnClickListener(this);

        saleButton.setOnClickListener(this);
        bankText.setOnClickListener(this);
        allSaleText.setOnClickListener(this);
    }

    // 展示基金参数信息
    private void showFundInfo() {

        minRedeemAmount = infoBean.result.minredamt;
        // The hint's unit depends on size. From 10000 up it shows whole ten-thousands, truncated
        // by the int cast (25000 gives 2). Below that, both branches print two decimals (100 gives
        // "100.00").
        if (minRedeemAmount >= 10000) {
            int value = (int) (minRedeemAmount / 10000);
            priceEdit.setHint("最少赎回" + value + "万份");
        } else if (minRedeemAmount > 1 && minRedeemAmount < 10000) {
            priceEdit.setHint("最少赎回" + String.format("%.2f", minRedeemAmount) + "份");
        } else {
            priceEdit.setHint("最少赎回" + String.format("%.2f", minRedeemAmount) + "份");
        }
        priceEdit.setHintTextColor(getResources().getColor(R.color.color_step_normal));

        nameText.setText(infoBean.result.fundName);                     // 基金名称
        balance = infoBean.result.balance;
        balanceText.setText("可赎回份额：" + String.format("%.2f", balance) + "份");            // 可用份额
        // The bank is shown only when the info carries a bank id; otherwise bankId stays null.
        if (infoBean.result.bankid != null) {
            bankId = infoBean.result.bankid;                            // 银行帐号
            bankText.setText(infoBean.result.bankname);                 // 银行名称
        }
    }

    // 添加输入框监听
    private void addInputWatcher() {
        priceEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Editable edit = priceEdit.getText();
                currentText = edit.toString();
                // Drops digits after a leading zero unless they follow a dot: "05" becomes "0",
                // while "0.5" stays. The nested change triggered by setText sees "0", whose length
                // of 1 stops further rewriting.
                if (!currentText.equals("") && currentText.substring(0, 1).equals("0")
                        && currentText.length() > 1) {
                    int start2 = Selection.getSelectionEnd(edit);
                    if (!currentText.substring(0, 2).equals("0.")) {
                        String newString = currentText.substring(0, 1);
                        priceEdit.setText(newString);
                        // If the cursor was beyond the new text, it moves to the end, for example
                        // from position 2 to 1.
                        if (start2 > newString.length())
                            priceEdit.setSelection(newString.length());
                    }
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    // 金额有效性验证
    private boolean validateInput() {

        boolean flag = false;
        inputAmount = priceEdit.getText().toString();

        if (StringUtil.isEmpty(inputAmount)) {  // 还没开始输
            ToastUtil.show("请输入赎回金额");
        } else if (bankId == null) {
            ToastUtil.show("请选择银行卡");
        } else if (inputAmount.matches("^(0+)?[.]?(0+)?$")) {
            ToastUtil.show("您输入的赎回份额不能为" + inputAmount);
        } else if (balance == 0) {              // 可赎回份额为0
            ToastUtil.show("该基金暂无可赎回份额");
        } else if (Double.valueOf(inputAmount) > balance) {
            ToastUtil.show("您输入的份额应不大于可赎回份额");
        } else if (balance - Double.parseDouble(inputAmount) < minRedeemAmount
                && Double.valueOf(inputAmount) != balance) {
            ToastUtil.show("份额不足" + minRedeemAmount + "份时，需一次性全部赎回");
        } else if (Double.valueOf(inputAmount) < minRedeemAmount
                && Double.valueOf(inputAmount) < balance) {
            ToastUtil.show("您输入的赎回份额不能小于最低可赎回份额");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * dialog输入密码
     */
    public class PasswordDialog extends Dialog {

        @AndroidView(value = R.id.et_password)
        EditText passwordEdit;

        @AndroidView(value = R.id.tv_price)
        TextView amountText;

        @AndroidView(value = R.id.btn_cancle)
        Button cancelButton;

        @AndroidView(value = R.id.btn_ok)
        Button okButton;

        @AndroidView(value = R.id.tv_bank_info)
        TextView bankInfoText;

        public PasswordDialog(Context context, int theme) {
            super(context, theme);
            setContentView(R.layout.fund_password_dialog);
            // Back cannot dismiss it; only the cancel button or a successful confirm closes it.
            setCancelable(false);
            AndroidAutowire.autowire(getWindow().getDecorView(), this);
            // Set once here; showPasswordDialog refreshes the amount on each later show because
            // the dialog is reused.
            amountText.setText(inputAmount + "份");
            bankInfoText.setText("赎回到" + bankText.getText().toString());
            okButton.setText("赎回");

            // 取消
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismiss(PasswordDialog.this);
                }
            });

            // 确认
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The password is stored in the activity field. An empty password shows a
                    // toast and keeps the dialog open.
                    password = passwordEdit.getText().toString();
                    if (StringUtil.isEmpty(password)) {
                        ToastUtil.show("请输入交易密码");
                    } else {
                        // Dismissed before the request; requestRedeem's onError shows it again.
                        DialogUtil.dismiss(PasswordDialog.this);
                        showDialog("正在请求赎回...");
                        requestRedeem(fundCode, String.valueOf(bankId), inputAmount, password);
                    }
                }
            });
        }
    }

    /**
     * Does nothing while the activity is finishing. If the dialog is already showing, it only
     * clears the password; otherwise it also refreshes the amount and shows the dialog.
     */
    public synchronized void showPasswordDialog() {
        if (!isFinishing()) {
            if (passwordDialog == null) {
                passwordDialog = new PasswordDialog(this, R.style.dialog);
            }
            if (passwordDialog != null && passwordDialog.isShowing()) {
                passwordDialog.passwordEdit.setText("");
            } else {
                passwordDialog.passwordEdit.setText("");
                passwordDialog.amountText.setText(inputAmount + "份");

                DialogUtil.show(this, passwordDialog);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fund_sale);
        ActivityHelper.addActivity(this);

        infoBean = (SaleFundInfoBean) getIntent().getSerializableExtra("saleFundInfoBean");
        fundCode = infoBean.result.fundId;              // 基金代码

        extraFundId = getIntent().getStringExtra("fundId");
        extraTradeAccount = getIntent().getStringExtra("tradeacco");

        initListeners();                                // 初始化listener
        addInputWatcher();                              // 输入框监听
        showFundInfo();                                 // 显示基金参数
    }

    /**
     * 当UI字体或者背景更改时调用该函数
     */
    @Override
    public void applyNightModeTheme() {
        titleDialog.applyNightMode();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each ACTION_DOWN hides the soft keyboard, and the event is always passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideSoftInput(this, getCurrentFocus(), ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightBtn:
                // 取出规则提示
                WebViewUI.launchWithTitle(this, ApiUrls.FUND_HELP, "基金帮助", true, false);
                break;
            case R.id.btn_sale:
                if (validateInput())
                    showPasswordDialog();
                break;
            case R.id.tv_all_sale:
                // Fills the field with the full balance as Java prints a double, for example
                // 1234.5 gives "1234.5".
                priceEdit.setText(String.valueOf(balance));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        // On return the amount field is cleared. After a successful redemption the label shows the
        // balance minus the amount redeemed.
        super.onRestart();
        if (redeemedAmount == null) {
            priceEdit.setText("");
        } else {
            // Shows the balance minus the last amount redeemed, without changing balance itself.
            // E.g. 1000 and "300" give "可赎回份额：700.00份".
            balanceText.setText("可赎回份额：" + String.format("%.2f", balance - Double.parseDouble(redeemedAmount)) + "份");
            priceEdit.setText("");
        }
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // A LoginEvent2 closes this screen; other events go only to the superclass.
        if (event instanceof LoginEvent2) {
            finish();
        }
    }

}
