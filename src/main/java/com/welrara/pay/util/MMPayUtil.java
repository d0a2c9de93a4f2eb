/*
 * Runs China Mobile MM billing on top of BasePayUtil. The SDK singleton is configured with the app
 * id and key at construction; the first pay finds initFinish false and calls Purchase.init, whose
 * onInitFinish callback marks it ready and requests order info for the stored product id. The
 * server's order string is parsed with getReslutInfo, and its mm_pay_code and in_order_id drive
 * Purchase.order, whose onBillingFinish reports success or failure. Order requests are retried up
 * to MAX_REQUEST_ORDER_TIMES times.
 */
package com.welrara.pay.util;

import com.welrara.base.CommonActivity;
import jhss.lorrodor.finance.util.Log4JHSS;
import com.welrara.base.util.StringUtil;

import java.util.HashMap;

import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.OrderInfo;
import jhss.lorrodor.finance.pojo.RootPojo;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class MMPayUtil extends BasePayUtil implements OnPurchaseListener {
	private static final String TAG = MMPayUtil.class.getSimpleName();
	private static final String APPID = "YOUR_MM_APP_ID";
	private static final String APPKEY = "YOUR_MM_APP_KEY";
	private static final int PRODUCT_COUNT = 1;
	private Purchase mPurchase;
	/**
	 * Set only by a successful onInitFinish, so every pay before then goes through
	 * installPayService.
	 */
	private boolean initFinish = false;

	public MMPayUtil(CommonActivity mContext) {
		super(mContext, PAYTYPE_CHINAMOBILE);
		initData();
	}

	private void initData() {
		mPurchase = Purchase.getInstance();
		mPurchase.setAppInfo(APPID, APPKEY);
	}

	@Override
	protected void installPayService() {
		try {
			// The init outcome arrives later through onInitFinish; only a synchronous exception is
			// reported here.
			mPurchase.init(mBaseActivity, this);
		}
		catch (Exception ex) {
			setReslutFailed(DEFAULT_ERROR_CODE, "初始化移动支付插件失败，请重试");
		}
	}

	@Override
	protected boolean isServiceInstalled() {
		return initFinish;
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onBillingFinish(int code, HashMap info) {
		// 102、104 为订购成功的返回码
		if (code == 102 || code == 104) {
			Log4JHSS.i(TAG, "订购成功");
			setReslutSucceed();
		}
		else {
			// The SDK's reason text for the code is logged and passed on as the failure message.
			Log4JHSS.i(TAG, "订购失败：" + Purchase.getReason(code));
			setReslutFailed(String.valueOf(code), Purchase.getReason(code));
		}
	}

	@Override
	public void onInitFinish(int code) {
		// 100 为初始化成功的返回码
		if (code == 100) {
			// Once initialized, later pay calls skip init and go straight to the order request.
			initFinish = true;
			Log4JHSS.i(TAG, "初始化成功");
			// Resumes the pay that triggered init, using the product id stored by pay.
			requestOrderInfo(getProductId());
		}
		else {
			Log4JHSS.i(TAG, "初始化失败：" + Purchase.getReason(code));
			setReslutFailed(String.valueOf(code), Purchase.getReason(code));
		}
	}

	@Override
	public void onQueryFinish(int code, HashMap info) {
	}

	@Override
	public void onUnsubscribeFinish(int code) {
	}

	@Override
	public synchronized void requestOrderInfo(final String product_id) {
		// The progress dialog is shown only for the first attempt of a chain.
		if (mRequsetTimes == 0) {
			mBaseActivity.showReadingDataProgressDialog();
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("product_id", product_id);
		map.put("pay_type", String.valueOf(mPayType));
		HttpRequest.create(ApiUrls.ORDER_INFO, map).startRequest(OrderInfo.class, new ResponseCallback<OrderInfo>() {
			@Override
			public void onSuccess(OrderInfo t) {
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
				// With the limit of 3 the counter goes 0, 1, 2, 3, giving four requests before
				// super.onFailed runs.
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
		// The order string must use the key="value" form; a value without quotes becomes empty,
		// which for mm_pay_code ends as a failure below.
		HashMap<String, String> map = getReslutInfo(payInfo);
		String productCode;
		String orderId;
		String notifyUrl;

		productCode = map.get("mm_pay_code");
		Log4JHSS.i(TAG, "[计费点商品的代码]" + productCode);

		orderId = map.get("in_order_id");
		Log4JHSS.i(TAG, "[内部订单号]" + orderId);

		// The notify URL is only logged; it is not passed to the SDK.
		notifyUrl = map.get("notify_url");
		Log4JHSS.i(TAG, "[交易成功后回调的url]" + notifyUrl);

		if (!StringUtil.isEmpty(productCode)) {
			// One unit of the billing point is ordered, tagged with the internal order id, and the
			// result comes back through onBillingFinish.
			mPurchase.order(mBaseActivity, productCode, PRODUCT_COUNT, orderId, false, this);
		}
		else {
			setReslutFailed(DEFAULT_ERROR_CODE, "获取计费点失败");
		}
	}
}
