package jhss.lorrodor.finance.annotation;

/**
 * Unchecked, so callers of autowire need no throws clause; reflection failures surface as this.
 */
public class AndroidAutowireException extends RuntimeException {

	/**
	 * <p>
	 * Constructor for AndroidAutowireException.
	 * </p>
	 * 
	 * @param message
	 *            a {@link java.lang.String} object.
	 */
	public AndroidAutowireException(String message) {
		super(message);
	}
}
