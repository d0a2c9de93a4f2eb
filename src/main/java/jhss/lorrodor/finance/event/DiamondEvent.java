package jhss.lorrodor.finance.event;

/**
 * The diamonds changed (updated).
 */
public class DiamondEvent extends BaseEvent {

	public boolean updated;

	public boolean needRefresh;
}
