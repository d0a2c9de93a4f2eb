package com.welrara.pay.util;

import android.os.Bundle;

import com.unionpay.upomp.UPPayPlugin;
import com.welrara.base.CommonActivity;
import com.welrara.pay.unionpay.PayReslutXmlHandler;
import com.welrara.pay.unionpay.UnionPayXmlBuild;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

/**
 * 银联支付：订单信息生成报文交给银联支付插件，插件返回的报文经 OrderInfoActivity.onActivityResult 交给 analyticMessage
 */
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
		HashMap<String, String> order = getReslutInfo(payInfo);
		String xml = UnionPayXmlBuild.getOrderVerifyXml(order.get("merchantId"), order.get("merchantOrderId"),
				order.get("merchantOrderTime"), order.get("sign"));
		Bundle bundle = new Bundle();
		bundle.putByteArray("xml", xml.getBytes());
		UPPayPlugin.startPay(mBaseActivity, bundle);
	}

	/**
	 * 解析银联支付插件返回的报文：respCode 为 0000 时支付成功
	 */
	public void analyticMessage(byte[] xml) {
		PayReslutXmlHandler handler = new PayReslutXmlHandler();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml), handler);
		}
		catch (Exception e) {
			setReslutFailed(DEFAULT_ERROR_CODE, "支付失败");
			return;
		}
		HashMap<String, String> result = handler.getXmlData();
		if ("0000".equals(result.get("respCode"))) {
			setReslutSucceed();
		}
		else {
			setReslutFailed(result.get("respCode"), result.get("respDesc"));
		}
	}
}
