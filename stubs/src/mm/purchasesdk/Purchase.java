/*
 * Stand-in for China Mobile's MM purchase SDK (mm.purchasesdk), which no registry serves: billing
 * is not rebuilt. Its service is not available: init and every order are answered as failed.
 * Only the members the app calls.
 */
package mm.purchasesdk;

import android.content.Context;

public class Purchase {

    /** The answer to every call: the service is not available on this phone. */
    static final int NOT_AVAILABLE = 401;

    private static final Purchase INSTANCE = new Purchase();

    public static Purchase getInstance() {
        return INSTANCE;
    }

    public static String getReason(int code) {
        return code == NOT_AVAILABLE ? "移动支付服务不可用" : "未知错误(" + code + ")";
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void init(Context context, OnPurchaseListener listener) {
        listener.onInitFinish(NOT_AVAILABLE);
    }

    public void order(Context context, String payCode, int count, String tradeId, boolean multi,
            OnPurchaseListener listener) {
        listener.onBillingFinish(NOT_AVAILABLE, null);
    }
}
