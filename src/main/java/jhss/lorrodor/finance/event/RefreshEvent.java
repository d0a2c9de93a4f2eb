package jhss.lorrodor.finance.event;

/**
 * Data shown elsewhere changed (diamonds, holdings) and needs loading again.
 */
public class RefreshEvent extends BaseEvent {

	public final boolean needRefresh;

	public RefreshEvent(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}
}
