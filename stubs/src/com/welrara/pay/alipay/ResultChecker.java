/*
 * Stand-in for the Alipay result's sign check (see MobileSecurePayHelper): only a result that the
 * stand-in payer marked as paid passes; any other answers 1, a bad sign.
 */
package com.welrara.pay.alipay;

public class ResultChecker {

    private final String content;

    public ResultChecker(String content) {
        this.content = content;
    }

    public int checkSign() {
        return content != null && content.contains("&success=\"true\"}") ? 2 : 1;
    }
}
