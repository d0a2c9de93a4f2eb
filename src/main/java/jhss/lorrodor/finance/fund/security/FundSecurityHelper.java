package jhss.lorrodor.finance.fund.security;

import android.app.Activity;

import jhss.lorrodor.finance.LoginActivity;

/**
 * The gate of the fund account's actions (trade passwords, purchases, bank cards): an action runs
 * for a logged-in user; otherwise the login screen opens first and runs it once the user has
 * logged in.
 */
public class FundSecurityHelper {

	public static void checkAndRun(Activity activity, Runnable action) {
		LoginActivity.checkLogin(activity, action);
	}
}
