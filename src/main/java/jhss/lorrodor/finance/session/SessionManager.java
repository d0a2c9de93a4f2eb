package jhss.lorrodor.finance.session;

import jhss.lorrodor.finance.http.HttpRequest;

/**
 * The data a login session leaves behind: clear() after a logout forgets the answers kept for the
 * user who was logged in.
 */
public class SessionManager {

	private static final SessionManager instance = new SessionManager();

	public static SessionManager getInstance() {
		return instance;
	}

	public void clear() {
		HttpRequest.clearCache();
	}
}
