package jhss.lorrodor.finance;

/**
 * Praise ("赞") of articles and forum posts.
 */
public class PraiseUtil {

	/** A forum post that can be praised. */
	public interface Praiseable {
		int getPraiseNum();

		void incrPraiseNum();

		long getPraisedObjectId();

		boolean isPraisedbyMe();

		void setPraised();
	}
}
