package com.welrara.pay.util;

import android.os.Message;

import com.tenpay.android.service.TenpayServiceHelper;
import com.welrara.base.CommonActivity;

import java.util.HashMap;

/**
 * 财付通支付：订单信息交给财付通服务，结果通过 what 为 1 的消息返回
 */
public class TenPayUtil extends PayUtil {
	private TenpayServiceHelper tenpayHelper;
	private TenPayHandler mHandler = new TenPayHandler(this);
	private boolean installing;

	public TenPayUtil(CommonActivity mContext) {
		super(mContext, PAYTYPE_TENPAY);
		tenpayHelper = new TenpayServiceHelper(mBaseActivity);
	}

	@Override
	protected void installPayService() {
		installing = true;
		tenpayHelper.installTenpayService();
	}

	public boolean isInstalling() {
		return installing;
	}

	@Override
	protected boolean isServiceInstalled() {
		installing = false;
		return tenpayHelper.isTenpayServiceInstalled();
	}

	@Override
	protected void toPay(String payInfo) {
		tenpayHelper.pay(getReslutInfo(payInfo), mHandler, 1);
	}

	static class TenPayHandler extends BaseHandler<TenPayUtil> {
		public TenPayHandler(TenPayUtil ctx) {
			super(ctx);
		}

		/** pay_result 为 0 时支付成功，-2 为取消，其余为失败 */
		@Override
		public void handleMessage(Message msg) {
			TenPayUtil util = ctx.get();
			if (util == null) {
				return;
			}
			HashMap<String, String> result = util.getReslutInfo(String.valueOf(msg.obj));
			String code = result.get("pay_result");
			if ("0".equals(code)) {
				util.setReslutSucceed();
			}
			else if ("-2".equals(code)) {
				util.setPayCancel();
			}
			else {
				util.setReslutFailed(code == null ? DEFAULT_ERROR_CODE : code, "支付失败");
			}
		}
	}
}
