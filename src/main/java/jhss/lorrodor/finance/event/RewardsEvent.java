package jhss.lorrodor.finance.event;

/**
 * A reward was chosen.
 */
public class RewardsEvent extends BaseEvent {

	public int diamondCount;
}
