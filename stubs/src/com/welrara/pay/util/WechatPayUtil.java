/*
 * Stand-in for the WeChat payment helper: payment is not rebuilt. WeChat counts as installed only
 * when the WeChat API says so (BasePayUtil.isWechatPayAvailable; its stand-in says no client is
 * installed); a payment, and any result handed to analyticMessage, is answered as failed, unpaid.
 * Only the members the app calls.
 */
package com.welrara.pay.util;

import com.welrara.base.CommonActivity;

public class WechatPayUtil extends PayUtil {

	public WechatPayUtil(CommonActivity mContext) {
		super(mContext, PAYTYPE_FWECHAT);
	}

	@Override
	protected void installPayService() {
		setReslutFailed(DEFAULT_ERROR_CODE, "请先安装最新版微信");
	}

	@Override
	protected boolean isServiceInstalled() {
		return isWechatPayAvailable(mBaseActivity, "YOUR_WECHAT_APP_ID");
	}

	@Override
	protected void toPay(String payInfo) {
		setReslutFailed(DEFAULT_ERROR_CODE, "支付失败");
	}

	public void analyticMessage(int resultCode, String resultInfo) {
		toPay(null);
	}
}
