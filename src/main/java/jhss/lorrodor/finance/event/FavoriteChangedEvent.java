package jhss.lorrodor.finance.event;

/**
 * An article was added to or taken from the favorites.
 */
public class FavoriteChangedEvent extends BaseEvent {

	public final String infoId;

	public FavoriteChangedEvent(String infoId) {
		this.infoId = infoId;
	}
}
