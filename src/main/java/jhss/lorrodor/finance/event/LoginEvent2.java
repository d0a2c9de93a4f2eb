package jhss.lorrodor.finance.event;

/**
 * A login ended (loggedIn) or is under way (loggingIn).
 */
public class LoginEvent2 extends BaseEvent {

	public final boolean loggedIn;
	public boolean loggingIn;

	public LoginEvent2(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
}
