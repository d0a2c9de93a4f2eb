package jhss.lorrodor.finance.stockmarket;

import jhss.lorrodor.finance.event.BaseEvent;

/**
 * The connection came up (true) or went down (false).
 */
public class NetworkStateEvent extends BaseEvent {

	public final boolean connected;

	public NetworkStateEvent(boolean connected) {
		this.connected = connected;
	}
}
