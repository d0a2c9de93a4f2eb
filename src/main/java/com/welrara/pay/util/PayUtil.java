/*
 * Gives payment channels a shared order request: product_id and pay_type are posted to the
 * order-info endpoint, and a successful response is passed to the subclass's toPay. Failures retry
 * the same request, and errors or the final failure reset the counter and dismiss the dialog.
 */
package com.welrara.pay.util;

import com.welrara.base.CommonActivity;

import java.util.HashMap;

import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.OrderInfo;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * 提供默认订单请求实现的充值工具基类
 */
public abstract class PayUtil extends BasePayUtil {
	protected PayUtil(CommonActivity mContext, int payType) {
		super(mContext, payType);
	}

	/**
	 * 请求订单信息，失败时最多重试 MAX_REQUEST_ORDER_TIMES 次
	 * 
	 * @param product_id
	 */
	@Override
	public synchronized void requestOrderInfo(final String product_id) {
		// Only the first attempt shows the dialog; retries keep it up until the chain ends.
		if (mRequsetTimes == 0) {
			mBaseActivity.showReadingDataProgressDialog();
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("product_id", product_id);
		map.put("pay_type", String.valueOf(mPayType));
		HttpRequest.create(ApiUrls.ORDER_INFO, map).startRequest(OrderInfo.class, new ResponseCallback<OrderInfo>() {
			@Override
			public void onSuccess(OrderInfo t) {
				if (t.isSucceed()) {
					// The counter is reset after toPay returns, so a toPay that starts a new
					// request still sees the old count.
					toPay(t.result);
				}
				mRequsetTimes = 0;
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
				// Starting at 0 and rising by one per failure, a limit of 3 allows four requests
				// in total.
				if (mRequsetTimes < MAX_REQUEST_ORDER_TIMES) {
					mRequsetTimes++;
					requestOrderInfo(product_id);
				}
				else {
					mRequsetTimes = 0;
					mBaseActivity.dismissProgressDialog();
					// After the last retry the callback's default failure handling runs.
					super.onFailed();
				}
			}
		});
	}
}
