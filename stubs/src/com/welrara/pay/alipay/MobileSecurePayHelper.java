/*
 * Stand-in for the Alipay secure-payment service wrapper (com.welrara.pay.alipay), whose Alipay
 * client no registry serves: payment is not rebuilt. The stand-in service counts as installed;
 * its payer (MobileSecurePayer) answers unpaid. Only the members the app calls.
 */
package com.welrara.pay.alipay;

import com.welrara.base.CommonActivity;

public class MobileSecurePayHelper {

    public interface AliPayServiceInstallCallback {
        void onInstallCancel();
    }

    private AliPayServiceInstallCallback callback;

    public MobileSecurePayHelper(CommonActivity activity) {
    }

    public void setAliPayServiceInstallCallback(AliPayServiceInstallCallback callback) {
        this.callback = callback;
    }

    public boolean isMobile_spExist() {
        return true;
    }

    /** There is nothing to install: the install ends as cancelled. */
    public void installService() {
        if (callback != null) {
            callback.onInstallCancel();
        }
    }
}
