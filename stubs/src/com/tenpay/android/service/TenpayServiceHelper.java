/*
 * Stand-in for TenPay's payment service helper (com.tenpay.android.service), which no registry
 * serves: payment is not rebuilt. The stand-in service counts as installed and answers every
 * order as failed, unpaid. Only the members the app calls.
 */
package com.tenpay.android.service;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

public class TenpayServiceHelper {

    public TenpayServiceHelper(Context context) {
    }

    public boolean isTenpayServiceInstalled() {
        return true;
    }

    /** There is nothing to install. */
    public void installTenpayService() {
    }

    /** Answers the order on the handler, as a message of the given what: pay_result and pay_info. */
    public void pay(Map<String, String> order, Handler handler, int what) {
        handler.sendMessage(handler.obtainMessage(what, "pay_result=\"-1\"&pay_info=\"未支付\""));
    }
}
