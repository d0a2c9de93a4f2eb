package com.welrara.base.util;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;

/**
 * The newer screens' toasts: the shared toast of the older {@link jhss.lorrodor.finance.util.ToastUtil},
 * shown through the application's context.
 */
public class ToastUtil extends jhss.lorrodor.finance.util.ToastUtil {

	public static void show(String text) {
		show(BaseApplication.application, text);
	}

	public static void show(int id) {
		show(BaseApplication.application, id);
	}

	public static void hide() {
		cancle();
	}

	public static void showNoNetwork() {
		showNoNetwork(BaseApplication.application);
	}

	public static void showNetworkError() {
		showNetworkError(BaseApplication.application);
	}

	public static void showRequestFailed() {
		show(BaseApplication.application, R.string.request_failed);
	}
}
