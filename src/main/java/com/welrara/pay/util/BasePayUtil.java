/*
 * Provides the shared skeleton for each payment channel and the result callback. pay stores the
 * product id and either installs the channel's service or requests order info; subclasses
 * implement the install check, install, order request and toPay, and report through
 * setReslutSucceed, setReslutFailed or setPayCancel, which forward to the callback only if one is
 * set. Static helpers check the WeChat API level and the carrier from the SIM's subscriber id.
 */
package com.welrara.pay.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.welrara.base.CommonActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 充值工具基类，所有的充值工具都需要继承这个基类
 */
public abstract class BasePayUtil {
	/**
	 * Retry limit shared by the subclasses' order requests; the first attempt is not counted, so
	 * up to four requests are made.
	 */
	public static final int MAX_REQUEST_ORDER_TIMES = 3;
	public static final int PAYTYPE_CHINAMOBILE = 102;
	public static final int PAYTYPE_CHINATELECOM = 103;
	public static final int PAYTYPE_ALI = 101;
	public static final int PAYTYPE_UNIONPAY = 104;
	public static final int PAYTYPE_TENPAY = 105;
	public static final int PAYTYPE_WECHAT = 109;
	public static final int PAYTYPE_FWECHAT = 111;
	public static final String DEFAULT_ERROR_CODE = "-1";

	public static boolean isWechatPayAvailable(Context mContext, String appId) {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
		// The installed WeChat app's supported API level must reach the threshold below for
		// payment to be reported available.
		int wxSdkVersion = api.getWXAppSupportAPI();
		// 支持支付功能的最低微信 API 版本
		if (wxSdkVersion >= 570425345) {
			return true;
		}

		return false;
	}

	public static boolean isCMMMMPayAvailable(Context mContext) {
		TelephonyManager phoneMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String operators_all = getMobileOperators(phoneMgr);
		try {
			// A second telephony service is looked up by name; where it is absent the exception is
			// ignored and only the first SIM's carrier is used.
			operators_all += getMobileOperators((TelephonyManager) mContext.getSystemService("phone2"));
		}
		catch (Exception e) {
		}
		if (operators_all.indexOf("中国移动") != -1 || operators_all.indexOf("中国移动") != -1) {
			return true;
		}
		else {
			return false;
		}
	}

	public interface PayResultCallback {
		void onPaySucceed(int payType);

		void onPayFailed(int payType, String errorcode, String errormsg);

		void onPayCancel(int payType);
	}

	private static String getMobileOperators(TelephonyManager mTelephonyMgr) {
		String ProvidersName = "";
		if (mTelephonyMgr != null) {
			String IMSI = mTelephonyMgr.getSubscriberId();
			if (IMSI != null) {
				// Matching is by the subscriber id's leading digits; an unknown prefix, null id or
				// null manager yields an empty string.
				if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
					ProvidersName = "中国移动";
				}
				else if (IMSI.startsWith("46001")) {
					ProvidersName = "中国联通";
				}
				else if (IMSI.startsWith("46003")) {
					ProvidersName = "中国电信";
				}
			}
		}
		return ProvidersName;
	}

	public PayResultCallback mPayResultCallback;
	public CommonActivity mBaseActivity;
	public int mPayType;
	/**
	 * Retry counter shared by a request chain; subclasses reset it to 0 on success, error and
	 * final failure.
	 */
	public int mRequsetTimes = 0;
	public String mProductId;

	protected BasePayUtil(CommonActivity mContext, int payType) {
		this.mBaseActivity = mContext;
		this.mPayType = payType;
	}

	public String getProductId() {
		return mProductId;
	}

	/**
	 * 显示结果 风格是 ｛id1=’XXX’&id2=’XXX’&…&id3=’XXX’｝，处理id=后面的字符串，忽略头尾的引号
	 */
	protected HashMap<String, String> getReslutInfo(String info) {
		// Pairs are split on & and each at its first =, so a value containing & is cut short.
		String[] idArray = info.split("&");
		HashMap<String, String> map = new HashMap<String, String>();
		for (String ele : idArray) {
			int pos = ele.indexOf("=");
			// Pieces with no = or with = first are skipped.
			if (pos > 0) {
				String key = ele.substring(0, pos);
				String value = ele.substring(pos + 1);
				// For input a="1"&b=2&c="" the result is a=1, b="" and c="": only values wrapped
				// in quotes with at least one character inside are kept.
				if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 2) {
					value = value.substring(1, value.length() - 1);
				}
				else {
					value = "";
				}
				map.put(key, value);
			}
		}
		return map;
	}

	/**
	 * 安装支付服务
	 */
	protected abstract void installPayService();

	/**
	 * 是否已安装了支付服务
	 */
	protected abstract boolean isServiceInstalled();

	/**
	 * 点击购买创建订单
	 * 
	 * @param productId
	 */
	public void pay(String productId) {
		// The product id is kept so a subclass can resume the order after an asynchronous install,
		// as MMPayUtil does with getProductId.
		mProductId = productId;
		if (!isServiceInstalled()) {
			installPayService();
		}
		else {
			requestOrderInfo(productId);
		}
	}

	/**
	 * 向服务器请求订单信息
	 * 
	 * @param productId
	 */
	protected abstract void requestOrderInfo(String productId);

	/**
	 * 支付取消
	 */
	protected void setPayCancel() {
		if (mPayResultCallback != null) {
			mPayResultCallback.onPayCancel(mPayType);
		}
	}

	public void setPayResultCallback(PayResultCallback mPayResultCallback) {
		this.mPayResultCallback = mPayResultCallback;
	}

	/**
	 * 支付失败
	 */
	protected void setReslutFailed(String errorCode, String errorMesg) {
		if (mPayResultCallback != null) {
			mPayResultCallback.onPayFailed(mPayType, errorCode, errorMesg);
		}
	}

	/**
	 * 支付成功
	 */
	protected void setReslutSucceed() {
		if (mPayResultCallback != null) {
			mPayResultCallback.onPaySucceed(mPayType);
		}
	}

	/**
	 * 调用第三方支付
	 * 
	 * @param payInfo
	 */
	protected abstract void toPay(String payInfo);
}
