package jhss.lorrodor.finance.event;

/**
 * Data shown elsewhere changed (diamonds, holdings) and needs loading again.
 */
public class RefreshEvent extends BaseEvent {

	public final boolean needRefresh;

	/** The pages that led to the change close too (the diamond shop after a payment). */
	public final boolean finishPage;

	/** The change was read from a kept answer, not from the server. */
	public boolean fromCache;

	public RefreshEvent(boolean needRefresh) {
		this.needRefresh = needRefresh;
		this.finishPage = needRefresh;
	}
}
