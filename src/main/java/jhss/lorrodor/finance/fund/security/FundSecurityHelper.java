package jhss.lorrodor.finance.fund.security;

import android.app.Activity;

import jhss.lorrodor.finance.LoginActivity;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.fund.RegistFirstActivity;

/**
 * The gate of the fund account's actions (purchases, bank cards, trade passwords): an action runs
 * for a logged-in user who has opened a fund account. A user who is not logged in logs in first;
 * one without an account is taken to the account opening instead.
 */
public class FundSecurityHelper {

	public static void checkAndRun(final Activity activity, final Runnable action) {
		LoginActivity.checkLogin(activity, new Runnable() {
			@Override
			public void run() {
				if (UserDataManager.getInstance().hasTradeAccount()) {
					action.run();
				} else {
					RegistFirstActivity.start(activity);
				}
			}
		});
	}
}
