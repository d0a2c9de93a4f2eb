package jhss.lorrodor.finance.event;

/**
 * The forum's channels changed: the first one shows again.
 */
public class ForumChannelEvent extends BaseEvent {
}
