package com.welrara.pay.util;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welrara.base.CommonActivity;

import java.util.HashMap;

/**
 * 微信支付：订单信息作为支付请求交给微信，结果经 OrderInfoActivity.onNewIntent 交给 analyticMessage
 */
public class WechatPayUtil extends PayUtil {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;

	public WechatPayUtil(CommonActivity mContext) {
		super(mContext, PAYTYPE_FWECHAT);
		api = WXAPIFactory.createWXAPI(mBaseActivity, APP_ID);
	}

	@Override
	protected void installPayService() {
		setReslutFailed(DEFAULT_ERROR_CODE, "请先安装最新版微信");
	}

	@Override
	protected boolean isServiceInstalled() {
		return isWechatPayAvailable(mBaseActivity, APP_ID);
	}

	@Override
	protected void toPay(String payInfo) {
		HashMap<String, String> map = getReslutInfo(payInfo);
		PayReq req = new PayReq();
		req.appId = map.get("appid");
		req.partnerId = map.get("partnerid");
		req.prepayId = map.get("prepayid");
		req.nonceStr = map.get("noncestr");
		req.timeStamp = map.get("timestamp");
		req.packageValue = map.get("package");
		req.sign = map.get("sign");
		api.registerApp(APP_ID);
		if (!api.sendReq(req)) {
			setReslutFailed(DEFAULT_ERROR_CODE, "支付失败");
		}
	}

	/**
	 * 微信返回的支付结果：0 成功，-2 取消，其余为失败
	 */
	public void analyticMessage(int resultCode, String resultInfo) {
		if (resultCode == 0) {
			setReslutSucceed();
		}
		else if (resultCode == -2) {
			setPayCancel();
		}
		else {
			setReslutFailed(String.valueOf(resultCode), resultInfo);
		}
	}
}
