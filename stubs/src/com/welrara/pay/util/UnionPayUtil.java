/*
 * Stand-in for the UnionPay payment helper, whose UnionPay plug-in no registry serves: payment is
 * not rebuilt. The order is asked for as by every helper (PayUtil); its payment, and any plug-in
 * reply handed to analyticMessage, is answered as failed, unpaid. Only the members the app calls.
 */
package com.welrara.pay.util;

import com.welrara.base.CommonActivity;

public class UnionPayUtil extends PayUtil {

	public UnionPayUtil(CommonActivity mContext) {
		super(mContext, PAYTYPE_UNIONPAY);
	}

	@Override
	protected void installPayService() {
	}

	@Override
	protected boolean isServiceInstalled() {
		return true;
	}

	@Override
	protected void toPay(String payInfo) {
		setReslutFailed(DEFAULT_ERROR_CODE, "支付失败");
	}

	public void analyticMessage(byte[] xml) {
		toPay(null);
	}
}
