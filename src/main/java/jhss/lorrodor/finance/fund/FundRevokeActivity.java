/*
 * Shows one fund order passed in through start and lets the user revoke it after typing a trade
 * password. onCreate reads the serialized order, initDialog builds the title bar and wires the OK
 * button, and showDetail fills the text views and reveals the optional date rows. Clicking OK
 * opens a reused ConfirmDialog with a numeric password field, and its confirm handler calls
 * requestRevoke with the order's trade account, serial number and the password. When the request
 * succeeds, the server message is shown one second later, then the dialog closes and the screen
 * finishes.
 */
package jhss.lorrodor.finance.fund;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.HashMap;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.LoginEvent2;
import jhss.lorrodor.finance.fund.pojo.FundEntrustWrapper;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.ConfirmDialog;
import jhss.lorrodor.finance.util.TimeUtil;

public class FundRevokeActivity extends ModeChangeActivity implements View.OnClickListener {

    @AndroidView(value = R.id.tv_time)
    TextView timeText;

    @AndroidView(value = R.id.tv_type)
    TextView typeText;

    @AndroidView(value = R.id.tv_name)
    TextView nameText;

    @AndroidView(value = R.id.tv_code)
    TextView codeText;

    @AndroidView(value = R.id.tv_bank)
    TextView bankText;

    @AndroidView(value = R.id.tv_price)
    TextView priceText;

    @AndroidView(value = R.id.tv_status)
    TextView statusText;

    @AndroidView(value = R.id.tv_confirm_time)
    TextView confirmTimeText;

    @AndroidView(value = R.id.tv_income_time)
    TextView incomeTimeText;

    @AndroidView(value = R.id.tv_payment_account_time)
    TextView paymentTimeText;

    @AndroidView(value = R.id.btn_ok)
    TextView okButton;

    @AndroidView(value = R.id.rlt_confirm_time)
    RelativeLayout confirmTimeLayout;

    @AndroidView(value = R.id.rlt_income_time)
    RelativeLayout incomeTimeLayout;

    @AndroidView(value = R.id.rlt_payment_account)
    RelativeLayout paymentLayout;

    @AndroidView(value = R.id.tv_description)
    TextView descriptionText;

    private TitleBar titleDialog;

    /**
     * Order shown and revoked, read from the "fundEntrust" extra; when it is null, showDetail
     * leaves every view as the layout set it.
     */
    FundEntrustWrapper.FundEntrustDetail detail;

    /**
     * Created on the first OK click and reused afterwards; requestRevoke's success path closes it,
     * which works because a revoke request is only sent from this dialog.
     */
    private ConfirmDialog passwordDialog;

    private void initDialog() {
        titleDialog = new TitleBar(this, "订单详情", 3);
        titleDialog.hideRightButton();

        // OK clicks go to this activity's onClick, which dispatches on the view id.
        okButton.setOnClickListener(this);
    }

    /**
     * The tradecode parameter carries the trade password typed in the dialog. Callers show a
     * progress dialog first, so each callback path dismisses it.
     */
    private void requestRevoke(String tradeacco, String serialNo, String tradecode) {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpRequest hr = HttpRequest.create(ApiUrls.FUND_REVOKE, params);
        hr.addParam("tradeacco", tradeacco);
        hr.addParam("serialno", serialNo);
        hr.addParam("tradecode", tradecode);
        // The response is parsed as a plain RootPojo; only isSucceed and message are read.
        hr.request(RootPojo.class, new ResponseCallback<RootPojo>() {
            @Override
            public void onSuccess(final RootPojo result) {
                // The UI work waits 1000 ms on the application handler. finish runs whether or not
                // isSucceed is true, so a refused revoke also leaves the screen after its message.
                BaseApplication.application.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (result.isSucceed()) {
                            ToastUtil.show(result.message);
                        } else {
                            ToastUtil.show(result.message);
                        }
                        passwordDialog.close();
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onError(RootPojo rootPojo, Throwable error) {
                // Progress goes away, then the base callback's default error handling runs; the
                // password dialog stays open, so the user can try again.
                dismissProgressDialog();
                super.onError(rootPojo, error);
            }

            @Override
            public void onFailed() {
                // Transport failure shows only the generic request-failed toast and keeps the
                // dialog open.
                dismissProgressDialog();
                ToastUtil.showRequestFailed();
            }
        });
    }


    /**
     * The order travels as a Serializable extra under "fundEntrust", the same key onCreate reads.
     */
    public static void start(BaseActivity activity, FundEntrustWrapper.FundEntrustDetail detail) {
        Intent intent = new Intent(activity, FundRevokeActivity.class);
        intent.putExtra("fundEntrust", detail);
        activity.startActivity(intent);
    }

    private void showDetail(FundEntrustWrapper.FundEntrustDetail detail) {
        if (detail != null) {
            // The order time shows hours and minutes; the three later dates show the day only.
            timeText.setText(TimeUtil.format(detail.time, "yyyy/MM/dd HH:mm"));
            typeText.setText(detail.apkind);
            nameText.setText(detail.fundName);
            codeText.setText(detail.fundId);
            bankText.setText(detail.bankName);
            priceText.setText(detail.subamt);
            statusText.setText(detail.orderStatus);
            descriptionText.setText(detail.payDetail);
            // A zero timestamp means the date is not set: the row keeps its layout visibility and
            // its text is not filled. The same rule holds for the income and payment dates below.
            if (detail.confirmdt != 0) {
                confirmTimeLayout.setVisibility(View.VISIBLE);
                confirmTimeText.setText(TimeUtil.format(detail.confirmdt, "yyyy/MM/dd"));
            }
            if (detail.showdt != 0) {
                incomeTimeLayout.setVisibility(View.VISIBLE);
                incomeTimeText.setText(TimeUtil.format(detail.showdt, "yyyy/MM/dd"));
            }
            if (detail.redeemdt != 0) {
                paymentLayout.setVisibility(View.VISIBLE);
                paymentTimeText.setText(TimeUtil.format(detail.redeemdt, "yyyy/MM/dd"));
            }

            // When the order cannot be revoked, OK is removed so no revoke can start; otherwise
            // the button keeps its layout visibility.
            if (!detail.revoke)
                okButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (passwordDialog == null) {
                    passwordDialog = new ConfirmDialog(this);
                }
                // Clears any earlier input so a reopened dialog does not carry the last password.
                passwordDialog.setInputText("");
                passwordDialog.showInput("确认撤单", "", "", "", "请输入交易密码", "确认", "取消",
                        new OnOneOffClickListener() {
                            @Override
                            public void onOneClick(View v) {

                                String mDlgPassWord = passwordDialog.getInputText();
                                // An empty password returns early with a toast; the dialog stays
                                // open and no request is sent.
                                if (StringUtil.isEmptyExtra(mDlgPassWord)) {
                                    ToastUtil.show("请输入交易密码");
                                    return;
                                }
                                // The progress dialog opens before the request; every callback of
                                // requestRevoke dismisses it.
                                showDialog("正在撤单");
                                requestRevoke(detail.tradeacco, detail.serialno,
                                        mDlgPassWord);
                            }
                        }, new OnOneOffClickListener() {

                            @Override
                            public void onOneClick(View v) {
                                // Cancel closes the dialog without sending anything.
                                passwordDialog.close();
                            }
                        });
                // The field takes masked digits, at most 6 of them.
                passwordDialog.setMaxLength(6);
                passwordDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fund_revoke);

        // The order must be read before showDetail, which fills the views from it.
        detail = (FundEntrustWrapper.FundEntrustDetail) getIntent().getSerializableExtra("fundEntrust");

        initDialog();
        showDetail(detail);
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // A LoginEvent2 closes this screen; every other event goes only to the superclass.
        if (event instanceof LoginEvent2) {
            finish();
        }
    }
}
