package jhss.lorrodor.finance.event;

/**
 * A web page asks its screen to post to an address.
 */
public class PostUrlEvent extends BaseEvent {

	public final String url;

	public PostUrlEvent(String url) {
		this.url = url;
	}
}
