package jhss.lorrodor.finance.http;

/**
 * Argument checks of the stores: a false condition throws with the given message.
 */
public class Assert {

	public static void asserTrue(String message, boolean condition) {
		if (!condition) {
			throw new IllegalArgumentException(message);
		}
	}
}
