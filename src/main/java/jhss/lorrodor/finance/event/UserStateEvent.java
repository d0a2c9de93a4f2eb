package jhss.lorrodor.finance.event;

/**
 * The user logged out or lost his session (loggedOut).
 */
public class UserStateEvent extends BaseEvent {

	public final boolean loggedOut;

	public UserStateEvent(boolean loggedOut) {
		this.loggedOut = loggedOut;
	}
}
