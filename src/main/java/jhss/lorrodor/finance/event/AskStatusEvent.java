package jhss.lorrodor.finance.event;

/**
 * An unread count changed: what kind of message, and the data that came with it.
 */
public class AskStatusEvent extends BaseEvent {

	public enum ControlBusType {
		read, atme, fundAlarm, systemMessage, newsCommentAtMe
	}

	/** The older name of the read state. */
	public static class State {
		public static final ControlBusType read = ControlBusType.read;
	}

	public final ControlBusType type;
	public final Object data;

	public AskStatusEvent(ControlBusType type, Object data) {
		this.type = type;
		this.data = data;
	}
}
