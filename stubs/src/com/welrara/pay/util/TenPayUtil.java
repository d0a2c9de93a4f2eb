/*
 * Stand-in for the TenPay payment helper, whose TenPay service no registry serves: payment is not
 * rebuilt. The order is asked for as by every helper (PayUtil); its payment is answered as failed,
 * unpaid. There is nothing to install. Only the members the app calls.
 */
package com.welrara.pay.util;

import com.welrara.base.CommonActivity;

public class TenPayUtil extends PayUtil {

	public TenPayUtil(CommonActivity mContext) {
		super(mContext, PAYTYPE_TENPAY);
	}

	@Override
	protected void installPayService() {
	}

	public boolean isInstalling() {
		return false;
	}

	@Override
	protected boolean isServiceInstalled() {
		return true;
	}

	@Override
	protected void toPay(String payInfo) {
		setReslutFailed(DEFAULT_ERROR_CODE, "支付失败");
	}
}
