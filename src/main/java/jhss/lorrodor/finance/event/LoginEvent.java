package jhss.lorrodor.finance.event;

/**
 * The fund account's login ended.
 */
public class LoginEvent extends BaseEvent {

	public final boolean loggedIn;

	public LoginEvent(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
}
