/*
 * Runs the Alipay flow on top of BasePayUtil. pay checks isServiceInstalled and either starts the
 * install through the helper or requests order info from the server. A successful order response
 * hands the result string to MobileSecurePayer, which reports back through AliPayHandler with
 * message what 1. The handler extracts resultStatus, checks the signature, and maps the outcome
 * onto succeed, cancel or failed callbacks of the owning util. A failed request is retried up to
 * MAX_REQUEST_ORDER_TIMES times before giving up.
 */
package com.welrara.pay.util;

import android.os.Message;

import com.welrara.base.CommonActivity;
import jhss.lorrodor.finance.util.Log4JHSS;
import com.welrara.pay.alipay.MobileSecurePayHelper;
import com.welrara.pay.alipay.MobileSecurePayer;
import com.welrara.pay.alipay.ResultChecker;

import java.util.HashMap;

import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.OrderInfo;
import jhss.lorrodor.finance.pojo.RootPojo;

public class AliPayUtil extends BasePayUtil implements MobileSecurePayHelper.AliPayServiceInstallCallback {
	private static final String TAG = AliPayUtil.class.getSimpleName();
	private MobileSecurePayHelper mspHelper;
	/**
	 * The handler holds this util only weakly, so a pending payment message does not keep it
	 * alive.
	 */
	private AliPayHandler mHandler = new AliPayHandler(this);
	/**
	 * True from installPayService until the next isServiceInstalled check or a cancel callback.
	 */
	private boolean installing;

	public AliPayUtil(CommonActivity mContext) {
		super(mContext, PAYTYPE_ALI);
		mspHelper = new MobileSecurePayHelper(mBaseActivity);
		mspHelper.setAliPayServiceInstallCallback(this);
	}

	@Override
	protected void installPayService() {
		installing = true;
		mspHelper.installService();
	}

	public boolean isInstalling() {
		return installing;
	}

	@Override
	protected boolean isServiceInstalled() {
		// Each installed check clears the flag, so pay after an install returns isInstalling to
		// false whatever the result.
		installing = false;
		return mspHelper.isMobile_spExist();
	}

	@Override
	public void onInstallCancel() {
		installing = false;
	}

	@Override
	public synchronized void requestOrderInfo(final String product_id) {
		// The progress dialog is shown only on the first attempt; retries reuse the one already
		// showing.
		if (mRequsetTimes == 0) {
			mBaseActivity.showReadingDataProgressDialog();
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("product_id", product_id);
		map.put("pay_type", String.valueOf(mPayType));
		HttpRequest.create(ApiUrls.ORDER_INFO, map).startRequest(OrderInfo.class, new ResponseCallback<OrderInfo>() {
			@Override
			public void onSuccess(OrderInfo t) {
				// The counter is reset before toPay, so a new request chain starts from zero.
				mRequsetTimes = 0;
				if (t.isSucceed()) {
					toPay(t.result);
				}
				mBaseActivity.dismissProgressDialog();
			}

			@Override
			public void onError(RootPojo resultObj, Throwable error) {
				mRequsetTimes = 0;
				mBaseActivity.dismissProgressDialog();
				super.onError(resultObj, error);
			}

			@Override
			public void onFailed() {
				// The first attempt runs with the counter at 0, and each failure raises it, so
				// with a limit of 3 there are four requests before super.onFailed is called.
				if (mRequsetTimes < MAX_REQUEST_ORDER_TIMES) {
					mRequsetTimes++;
					requestOrderInfo(product_id);
				}
				else {
					mRequsetTimes = 0;
					mBaseActivity.dismissProgressDialog();
					super.onFailed();
				}
			}
		});
	}

	@Override
	protected void toPay(String payInfo) {
		MobileSecurePayer msp = new MobileSecurePayer();
		// 支付结果通过 what 为 1 的消息返回
		msp.pay(payInfo, mHandler, 1, mBaseActivity);
	}

	static class AliPayHandler extends BaseHandler<AliPayUtil> {
		public AliPayHandler(AliPayUtil ctx) {
			super(ctx);
		}

		private void notifySucceed() {
			AliPayUtil util = ctx.get();
			if (util != null) {
				util.setReslutSucceed();
			}
		}

		private void handleResult(String resultString) {
			Log4JHSS.i(TAG, resultString);
			int resultStatusIndex = resultString.indexOf("resultStatus=");
			// Takes the text between "resultStatus={" and "};memo=", for example
			// "resultStatus={9000};memo={}" gives "9000"; a missing marker makes substring throw,
			// which handleMessage turns into a failure.
			String resultStatus = resultString.substring(resultStatusIndex + "resultStatus={".length(), resultString.indexOf("};memo="));
			ResultChecker resultChecker = new ResultChecker(resultString);
			// Only a checkSign value of 1 blocks success here; any other value passes with status
			// 9000.
			int retVal = resultChecker.checkSign();
			if (retVal != 1 && "9000".equals(resultStatus)) {
				// 签名验证未失败且状态为成功
				Log4JHSS.i(TAG, "支付成功");
				notifySucceed();
			}
			else {
				// Status 6001 is reported as a cancel; every other status, and a 9000 with a check
				// value of 1, is a failure.
				if ("6001".equals(resultStatus)) {
					Log4JHSS.i(TAG, "支付取消");
					notifyCancel();
				}
				else {
					Log4JHSS.i(TAG, "支付失败");
					notifyFailed();
				}
			}
		}

		private void notifyFailed() {
			AliPayUtil util = ctx.get();
			if (util != null) {
				util.setReslutFailed(DEFAULT_ERROR_CODE, "支付失败");
			}
		}

		private void notifyCancel() {
			AliPayUtil util = ctx.get();
			if (util != null) {
				util.setPayCancel();
			}
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// What 1 is the code toPay passes to MobileSecurePayer, and any exception while
			// parsing its result ends as a failure.
			case 1: {
				try {
					handleResult(msg.obj.toString());
				}
				catch (Exception e) {
					notifyFailed();
				}
				break;
			}
			default:
				// Any other message code is reported as a failure.
				notifyFailed();
				break;
			}
		}
	}
}
