package jhss.lorrodor.finance.event;

/**
 * The forum's current page loads again.
 */
public class PageRefreshEvent extends BaseEvent {
}
