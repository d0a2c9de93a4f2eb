/*
 * Shows an order's user name, goods name and price, lets the user pick one payment channel, and
 * starts that payment through a channel-specific pay utility. onCreate runs init, which reads the
 * goods extras from the launching Intent, fills the text views, builds one shared click listener,
 * and decides from the comma-separated pay-type codes which channel rows are visible and which
 * radio starts checked. The choice lives in selectedPayId, which selectPayMethod keeps in step
 * with the five radios. The confirm button dispatches on it to a lazily created utility, whose
 * outcomes return through the PayResultCallback methods. Results that arrive as a new Intent with
 * pay_type 111, or as an activity result carrying an xml byte array, are handed to the WeChat or
 * UnionPay utility for parsing.
 */
package jhss.lorrodor.finance.diamonds;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import jhss.lorrodor.finance.util.Log4JHSS;
import com.welrara.base.util.ToastUtil;
import com.welrara.pay.util.AliPayUtil;
import com.welrara.pay.util.BasePayUtil;
import com.welrara.pay.util.MMPayUtil;
import com.welrara.pay.util.TenPayUtil;
import com.welrara.pay.util.UnionPayUtil;
import com.welrara.pay.util.WechatPayUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.PaymentState;
import jhss.lorrodor.finance.event.RefreshEvent;

/**
 * 简述:确认订单页面，用于显示订单详情和选择支付方式，并进行下订单操作
 */
public class OrderInfoActivity extends BaseActivity implements BasePayUtil.PayResultCallback {
    private static final String TAG = OrderInfoActivity.class.getSimpleName();

    /**
     * 用户名
     */
    @AndroidView(R.id.tv_username)
    private TextView usernameView;

    /**
     * 商品名称
     */
    @AndroidView(R.id.tv_goods_name)
    private TextView goodsNameView;

    /**
     * 商品价格
     */
    @AndroidView(R.id.tv_goods_cost)
    private TextView goodsCostView;

    /**
     * 支付宝
     */
    @AndroidView(R.id.pay_by_ali)
    private LinearLayout payByAliLayout;

    /**
     * 腾讯财付通
     */
    @AndroidView(R.id.pay_by_tenpay)
    private LinearLayout payByTenpayLayout;

    /**
     * 微信
     */
    @AndroidView(R.id.pay_by_wechat)
    private LinearLayout payByWechatLayout;

    /**
     * 移动商城
     */
    @AndroidView(R.id.pay_by_cmmm)
    private LinearLayout payByCmmmLayout;

    /**
     * 银联支付
     */
    @AndroidView(R.id.pay_by_unionpay)
    private LinearLayout payByUnionpayLayout;

    /**
     * Radios mark the current channel. This code checks them only through selectPayMethod, which
     * unchecks all five before checking one.
     */
    @AndroidView(R.id.radio_pay_by_ali)
    private RadioButton radioPayByAli;

    /**
     * Each divider is shown or hidden together with its row. UnionPay has no divider field.
     */
    @AndroidView(R.id.line_pay_by_ali)
    private View linePayByAli;

    @AndroidView(R.id.radio_pay_by_tenpay)
    private RadioButton radioPayByTenpay;

    @AndroidView(R.id.line_pay_by_tenpay)
    private View linePayByTenpay;

    @AndroidView(R.id.radio_pay_by_wechat)
    private RadioButton radioPayByWechat;

    @AndroidView(R.id.line_pay_by_wechat)
    private View linePayByWechat;

    @AndroidView(R.id.radio_pay_by_cmmm)
    private RadioButton radioPayByCmmm;

    @AndroidView(R.id.line_pay_by_cmmm)
    private View linePayByCmmm;

    @AndroidView(R.id.radio_pay_by_unionpay)
    private RadioButton radioPayByUnionpay;

    /**
     * Shares payClickListener with the channel rows. The listener tells them apart by view id.
     */
    @AndroidView(R.id.confirm_pay)
    private Button confirmPayButton;

    /**
     * 被选中的付款方式
     */
    private int selectedPayId = -1;

    /**
     * 商品名称
     */
    private String goodsName;

    /**
     * 商品id
     */
    private String goodsId;
    /** 购买商品的价格 */
    private String goodsPrice;

    /**
     * 商品支付类型
     */
    private String goodsPayType;

    /**
     * 支付点击监听
     */
    private OnOneOffClickListener payClickListener;

    /**
     * Each utility is created on first use by its payWith method or by a result handler, given
     * this activity as its callback, and then reused for later payments and result parsing.
     */
    private MMPayUtil mmPayUtil;
    private UnionPayUtil unionPayUtil;
    private TenPayUtil tenPayUtil;
    private AliPayUtil aliPayUtil;
    private WechatPayUtil wechatPayUtil;

    /**
     * Order matters here. readIntentExtras must run before showGoodsInfo and setupPayMethods,
     * which read the fields it fills. createClickListener must run before setupPayMethods attaches
     * payClickListener to the rows and the button.
     */
    private void init() {
        trackPageView();
        new TitleBar(this, "支付", 3);
        readIntentExtras();
        showGoodsInfo();
        createClickListener();
        setupPayMethods();
    }

    private void setupPayMethods() {
        Log4JHSS.i(TAG, "支付方式:" + goodsPayType);
        // goods_pay_type must be a comma-separated list of integers. A non-numeric token makes
        // Integer.valueOf throw NumberFormatException, and a missing extra makes split fail on
        // null. For example, "104,101" yields [104, 101].
        String[] types = goodsPayType.split(",");
        List<Integer> typeList = new ArrayList<Integer>();
        for (String type : types) {
            typeList.add(Integer.valueOf(type));
        }

        //银联
        boolean isSupportUnionPay = typeList.contains(104);
        Log4JHSS.i(TAG, (isSupportUnionPay ? "" : "不") + "包含银联支付");
        // The UnionPay row has no divider, so only its layout is toggled.
        payByUnionpayLayout.setVisibility(isSupportUnionPay ? View.VISIBLE : View.GONE);
        // Each supported channel calls selectPayMethod in turn, and -1 is ignored, so the last
        // supported channel in this sequence wins. With "104,101", UnionPay is checked first and
        // Alipay then replaces it. The final WeChat call passes -1, which leaves Alipay checked.
        selectPayMethod(isSupportUnionPay ? R.id.radio_pay_by_unionpay : -1);
        payByUnionpayLayout.setOnClickListener(payClickListener);

        // 财付通
        boolean isSupportTenPay = typeList.contains(105);
        Log4JHSS.i(TAG, (isSupportTenPay ? "" : "不") + "包含财付通支付");
        payByTenpayLayout.setVisibility(isSupportTenPay ? View.VISIBLE : View.GONE);
        linePayByTenpay.setVisibility(isSupportTenPay ? View.VISIBLE : View.GONE);
        selectPayMethod(isSupportTenPay ? R.id.radio_pay_by_tenpay : -1);
        payByTenpayLayout.setOnClickListener(payClickListener);

        //支付宝
        boolean isSupportAli = typeList.contains(101);
        Log4JHSS.i(TAG, (isSupportAli ? "" : "不") + "包含支付宝支付");
        payByAliLayout.setVisibility(isSupportAli ? View.VISIBLE : View.GONE);
        linePayByAli.setVisibility(isSupportAli ? View.VISIBLE : View.GONE);
        selectPayMethod(isSupportAli ? R.id.radio_pay_by_ali : -1);
        payByAliLayout.setOnClickListener(payClickListener);

        //微信
        boolean isSupportWechatPay = typeList.contains(111) && BasePayUtil.isWechatPayAvailable(BaseApplication.application, "YOUR_WECHAT_APP_ID");
        // WeChat also needs BasePayUtil.isWechatPayAvailable to report true for the application,
        // so a listed code 111 can still leave the row hidden.
        Log4JHSS.i(TAG, (isSupportWechatPay ? "" : "不") + "包含微信支付");
        payByWechatLayout.setVisibility(isSupportWechatPay ? View.VISIBLE : View.GONE);
        linePayByWechat.setVisibility(isSupportWechatPay ? View.VISIBLE : View.GONE);
        selectPayMethod(isSupportWechatPay ? R.id.radio_pay_by_wechat : -1);
        payByWechatLayout.setOnClickListener(payClickListener);

        //移动商城
        boolean isSupportCmmm = typeList.contains(102) && BasePayUtil.isCMMMMPayAvailable(BaseApplication.application);
        // As with WeChat, code 102 only counts when BasePayUtil.isCMMMMPayAvailable reports true.
        Log4JHSS.i(TAG, (isSupportCmmm ? "" : "不") + "包含移动商城支付");
        payByCmmmLayout.setVisibility(isSupportCmmm ? View.VISIBLE : View.GONE);
        linePayByCmmm.setVisibility(isSupportCmmm ? View.VISIBLE : View.GONE);
        selectPayMethod(isSupportCmmm ? R.id.radio_pay_by_cmmm : -1);
        payByCmmmLayout.setOnClickListener(payClickListener);

        //包含所有支付方式
        if ("999".equals(goodsPayType)) {
            // "999" parses to the single code 999, which matches none of the checks above, so
            // every row was hidden and nothing was selected. This block reveals all rows,
            // including WeChat and CMMM without their availability checks, and selects CMMM. The
            // final WeChat selection then replaces that choice.
            payByAliLayout.setVisibility(View.VISIBLE);
            payByTenpayLayout.setVisibility(View.VISIBLE);
            payByWechatLayout.setVisibility(View.VISIBLE);
            linePayByAli.setVisibility(View.VISIBLE);
            linePayByTenpay.setVisibility(View.VISIBLE);
            linePayByWechat.setVisibility(View.VISIBLE);
            payByUnionpayLayout.setVisibility(View.VISIBLE);
            selectPayMethod(R.id.radio_pay_by_cmmm);
            linePayByCmmm.setVisibility(View.VISIBLE);
            payByCmmmLayout.setVisibility(View.VISIBLE);
        }

        // 移动商城支付隐藏
        linePayByCmmm.setVisibility(View.GONE);
        // This runs after the 999 block, so the CMMM row and its divider end up hidden whatever
        // the codes say.
        payByCmmmLayout.setVisibility(View.GONE);

        confirmPayButton.setOnClickListener(payClickListener);
        // This runs last, so WeChat, when it is shown, is the initial selection and overrides
        // whatever the calls above chose.
        selectPayMethod(isSupportWechatPay || "999".equals(goodsPayType) ? R.id.radio_pay_by_wechat : -1);
    }

    @Override
    public void onPaySucceed(int payType) {
        // Posts RefreshEvent(true) on the application-wide controlBus and then closes the page.
        // payType is not consulted.
        Log.e(TAG, "------------------onPaySucceed-------------------");
        PaymentState.Data data = new PaymentState.Data();
        data.success = true;
        data.message = "支付成功";
        BaseApplication.application.controlBus.post(new RefreshEvent(true));
        finish();
    }

    @Override
    public void onPayFailed(int payType, String alert, String errMsg) {
        // Failures with type 102 show nothing. Every other type shows errMsg as a toast, and alert
        // is not used.
        switch (payType) {
            case 102:
                break;
            default:
                ToastUtil.show(errMsg);
                break;
        }
    }

    /**
     * A cancellation leaves the page open with the current selection and shows nothing.
     */
    @Override
    public void onPayCancel(int payType) {
    }

    /**
     * 跳转到支付页面
     */
    private void confirmPayment() {
        // selectedPayId holds a radio view id, not a channel code. The value -1, left when no
        // channel was ever selected, falls to default and nothing happens.
        switch (selectedPayId) {
            case R.id.radio_pay_by_cmmm:
                payWithMmPay();
                break;
            case R.id.radio_pay_by_wechat:
                payWithWechat();
                break;
            case R.id.radio_pay_by_ali:
                payWithAli();
                break;
            case R.id.radio_pay_by_tenpay:
                payWithTenPay();
                break;
            case R.id.radio_pay_by_unionpay:
                payWithUnionPay();
                break;
            default:
                break;
        }
    }

    private void payWithWechat() {
        Log.e("WXEntryActivity", "payByWechat...");
        if (wechatPayUtil == null) {
            wechatPayUtil = new WechatPayUtil(this);
            wechatPayUtil.setPayResultCallback(this);
        }
        // Only goodsId is passed to the utility. The name and price shown on screen are not sent
        // from here.
        wechatPayUtil.pay(goodsId);
    }

    private void payWithUnionPay() {
        if (unionPayUtil == null) {
            unionPayUtil = new UnionPayUtil(this);
            unionPayUtil.setPayResultCallback(this);
        }
        unionPayUtil.pay(goodsId);
    }

    private void payWithTenPay() {
        if (tenPayUtil == null) {
            tenPayUtil = new TenPayUtil(this);
            tenPayUtil.setPayResultCallback(this);
        }
        tenPayUtil.pay(goodsId);
    }

    private void payWithMmPay() {
        if (mmPayUtil == null) {
            mmPayUtil = new MMPayUtil(this);
            mmPayUtil.setPayResultCallback(this);
        }
        mmPayUtil.pay(goodsId);
    }

    private void payWithAli() {
        if (aliPayUtil == null) {
            aliPayUtil = new AliPayUtil(this);
            aliPayUtil.setPayResultCallback(this);
        }
        aliPayUtil.pay(goodsId);
    }

    /**
     * 设置点击监听
     */
    private void createClickListener() {
        // One listener serves all five channel rows and the confirm button. A row click only
        // changes the selection, and only confirm_pay starts a payment.
        payClickListener = new OnOneOffClickListener(1500) {
            @Override
            public void onOneClick(View v) {
                switch (v.getId()) {
                    case R.id.pay_by_cmmm:
                        selectPayMethod(R.id.radio_pay_by_cmmm);
                        break;
                    case R.id.pay_by_wechat:
                        selectPayMethod(R.id.radio_pay_by_wechat);
                        break;
                    case R.id.pay_by_ali:
                        selectPayMethod(R.id.radio_pay_by_ali);
                        break;
                    case R.id.pay_by_tenpay:
                        selectPayMethod(R.id.radio_pay_by_tenpay);
                        break;
                    case R.id.pay_by_unionpay:
                        selectPayMethod(R.id.radio_pay_by_unionpay);
                        break;
                    case R.id.confirm_pay:
                        confirmPayment();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * @param id 被点击的选择框id
     */

    private void selectPayMethod(int id) {
        // -1 means "no change", and reselecting the current id is a no-op, so callers may pass -1
        // freely. For example, selectPayMethod(-1) while Alipay is checked leaves Alipay checked.
        if (id == -1 || selectedPayId == id) return;
        selectedPayId = id;
        // Clearing all five before checking one means that switching from TenPay to UnionPay
        // leaves only UnionPay checked.
        radioPayByAli.setChecked(false);
        radioPayByTenpay.setChecked(false);
        radioPayByWechat.setChecked(false);
        radioPayByCmmm.setChecked(false);
        radioPayByUnionpay.setChecked(false);
        switch (id) {
            case R.id.radio_pay_by_cmmm:
                radioPayByCmmm.setChecked(true);
                break;
            case R.id.radio_pay_by_wechat:
                radioPayByWechat.setChecked(true);
                break;
            case R.id.radio_pay_by_ali:
                radioPayByAli.setChecked(true);
                break;
            case R.id.radio_pay_by_tenpay:
                radioPayByTenpay.setChecked(true);
                break;
            case R.id.radio_pay_by_unionpay:
                radioPayByUnionpay.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * 显示商品信息，包括商品名称、商品价格以及用户名等
     */
    private void showGoodsInfo() {
        // The price is shown as the raw price extra followed by 元. A missing extra shows as
        // "null元" through string concatenation.
        usernameView.setText(UserDataManager.getInstance().getUserName());
        goodsNameView.setText(goodsName);
        goodsCostView.setText(goodsPrice + "元");
    }

    private void trackPageView() {
        // Page views are logged under the name SubmitOrderActivity, not this class's name.
        Slog.pv("SubmitOrderActivity");
        setUmengPageName("SubmitOrderActivity");
    }

    private void readIntentExtras() {
        // Extras are read once, from the Intent that created the activity. init does not run again
        // when onNewIntent replaces the Intent.
        Intent intent = getIntent();
        goodsName = intent.getStringExtra("goods_name");
        goodsId = intent.getStringExtra("goods_id");
        goodsPrice = intent.getStringExtra("goods_price");
        goodsPayType = intent.getStringExtra("goods_pay_type");
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Any activity result whose extras carry an "xml" byte array is parsed as a UnionPay
        // reply, whatever the requestCode or resultCode. The utility is created here if no
        // UnionPay payment was started in this instance.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                final byte[] xmlBytes = bundle.getByteArray("xml");
                if (xmlBytes != null) {
                    // 解析银联支付返回的报文
                    if (unionPayUtil == null) {
                        unionPayUtil = new UnionPayUtil(this);
                        unionPayUtil.setPayResultCallback(this);
                    }
                    unionPayUtil.analyticMessage(xmlBytes);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Extras with pay_type 111 are a WeChat payment result, parsed from result_code and
        // result_info (-1 and null if absent). Any other intent replaces the activity's Intent
        // through setIntent, so later getIntent calls see it.
        if (null != intent && null != intent.getExtras()) {
            Bundle extra = intent.getExtras();
            if (null != extra) {
                int payType = extra.getInt("pay_type", -1);
                if (payType == 111) {// 微信支付结果
                    if (wechatPayUtil == null) {
                        wechatPayUtil = new WechatPayUtil(this);
                        wechatPayUtil.setPayResultCallback(this);
                    }
                    int resultCode = extra.getInt("result_code", -1);
                    String resultInfo = extra.getString("result_info");
                    wechatPayUtil.analyticMessage(resultCode, resultInfo);
                } else {
                    setIntent(intent);
                }
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        // 支付插件安装中返回本页面时，重新发起支付
        if (tenPayUtil != null && tenPayUtil.isInstalling()) {
            // Only utilities already created by an earlier payment are checked, and the retry
            // sends the same goodsId again.
            payWithTenPay();
        }
        if (aliPayUtil != null && aliPayUtil.isInstalling()) {
            payWithAli();
        }
        super.onResume();
    }
}
