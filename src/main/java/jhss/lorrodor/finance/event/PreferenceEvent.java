package jhss.lorrodor.finance.event;

/**
 * A page set the user's preferences (the parameters of its address).
 */
public class PreferenceEvent extends BaseEvent {

	public final String params;

	public PreferenceEvent(String params) {
		this.params = params;
	}
}
