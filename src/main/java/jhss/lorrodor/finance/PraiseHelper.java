package jhss.lorrodor.finance;

/**
 * Started with the application. The praise marks are read where each list shows them, so there is
 * nothing to load ahead of time.
 */
public class PraiseHelper {

	public void init() {
	}
}
