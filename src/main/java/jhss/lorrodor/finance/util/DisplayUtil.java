package jhss.lorrodor.finance.util;

/**
 * Unit conversion for layouts computed in code.
 */
public class DisplayUtil {

	/** dp to pixels at the given density scale, rounded. */
	public static int dip2px(float dipValue, float scale) {
		return (int) (dipValue * scale + 0.5f);
	}
}
