package jhss.lorrodor.finance.event;

/**
 * The screens of a finished flow close.
 */
public class FinishEvent extends BaseEvent {
}
