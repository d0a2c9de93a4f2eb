package jhss.lorrodor.finance.event;

/**
 * A fund order was placed (purchase) or a redemption made.
 */
public class EntrustSuccessEvent extends BaseEvent {

	public final boolean purchase;

	public EntrustSuccessEvent(boolean purchase) {
		this.purchase = purchase;
	}
}
