/*
 * Second step of adding a bank card. It takes the bank id and serial number from the launching
 * intent and reads the code the user typed. The title bar's submit button sends all three to the
 * card verification endpoint. A progress dialog covers the request and is dismissed on each
 * outcome; a successful answer posts a LoginEvent and calls ActivityHelper.refresh.
 */
package jhss.lorrodor.finance.fund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.event.LoginEvent;
import jhss.lorrodor.finance.helper.ActivityHelper;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

public class FundPhoneVerifyActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;

    @AndroidView(R.id.et_verify) EditText codeInput;

    String userBankId;

    String serialNo;

    private void initTitleBar() {
        titleBar = new TitleBar(this, "添加银行卡", "提交", 3);
        titleBar.rightButton.setOnClickListener(this);
        titleBar.rightButton.setBackgroundResource(R.drawable.set_return_btn);
    }

    /**
     * Extras are stored under "userbankid" and "serialno", the same keys readIntent reads in
     * onCreate.
     */
    public static void start(Context context, String userBankId, String serialNo) {
        Intent intent = new Intent();
        intent.setClass(context, FundPhoneVerifyActivity.class);
        intent.putExtra("userbankid", userBankId);
        intent.putExtra("serialno", serialNo);
        context.startActivity(intent);
    }

    private void submitVerify(String userBankId, String serialNo, String checkCode) {
        // Offline nothing is sent and no dialog appears, only a toast.
        if (!PhoneUtils.isNetAvailable()) {
            ToastUtil.showNoNetwork();
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            showReadingDataProgressDialog();
            HttpRequest request = HttpRequest.create(ApiUrls.FUND_ADD_BANK_CARD_VERIFY, params);
            request.addParam("userbankid", userBankId);
            request.addParam("serialno", serialNo);
            request.addParam("checkcode", checkCode);
            request.send(RootPojo.class, new ResponseCallback<RootPojo>() {

                @Override
                public void onSuccess(RootPojo t) {
                    dismissProgressDialog();
                    // An answer can reach onSuccess and still be a refusal; its message is shown
                    // and nothing else happens.
                    if (!t.isSucceed()) {
                        ToastUtil.show(t.message);
                    } else {
                        ToastUtil.show("添加成功");
                        EventBus.getDefault().post(new LoginEvent(true));
                        ActivityHelper.refresh();
                    }
                }

                @Override
                public void onError(RootPojo rootPojo, Throwable cause) {
                    dismissProgressDialog();
                    // One status value gets its own fixed message; every other error falls back to
                    // the base callback's handling.
                    if (rootPojo.status.equals("000002")) {
                        ToastUtil.show("暂不支持信用卡交易");
                    } else {
                        super.onError(rootPojo, cause);
                    }
                }

                @Override
                public void onFailed() {
                    dismissProgressDialog();
                    ToastUtil.showRequestFailed();
                }
            });
        }
    }

    private void readIntent() {
        Intent getter = this.getIntent();
        userBankId = getter.getStringExtra("userbankid");
        serialNo = getter.getStringExtra("serialno");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rightBtn:
            String code = codeInput.getText().toString();
            // isEmptyExtra decides whether the typed code counts as entered; otherwise a prompt is
            // shown and nothing is sent.
            if (!StringUtil.isEmptyExtra(code)) {
                submitVerify(userBankId, serialNo, code);
            } else {
                ToastUtil.show("请输入验证码");
            }
            break;

        default:
            break;
        }
    }

    /**
     * readIntent runs here, before any submit is possible, since onClick sends the fields it
     * fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fundphoneverify);
        ActivityHelper.bind(this);
        readIntent();
        initTitleBar();
    }

}
