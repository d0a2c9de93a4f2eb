package jhss.lorrodor.finance.session;

import jhss.lorrodor.finance.BaseApplication;

/**
 * Starts the application's session once a login is complete; the logouts end it by clearing
 * BaseApplication.loggedIn.
 */
public class AppSessionManager {

	public static void onLogin() {
		BaseApplication.application.loggedIn = true;
	}
}
