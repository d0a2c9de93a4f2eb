/*
 * Stand-in for the Alipay secure payer (see MobileSecurePayHelper). It answers each order as
 * failed (status 4000), unpaid; only a test's own call to answerPaid makes it answer paid (9000,
 * with the mark that ResultChecker accepts).
 */
package com.welrara.pay.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

    private static boolean paid;

    /** For tests only: whether the following orders are answered as paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** Answers the order on the handler, as a message of the given what. */
    public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
        String result = "resultStatus={" + (paid ? "9000" : "4000") + "};memo={" + (paid ? "" : "未支付")
                + "};result={" + orderInfo + (paid ? "&success=\"true\"" : "") + "}";
        handler.sendMessage(handler.obtainMessage(what, result));
        return true;
    }
}
