package jhss.lorrodor.finance.util;

/**
 * Unit conversion for layouts computed in code: the older screens' name of
 * {@link com.welrara.base.util.DisplayUtil}.
 */
public class DisplayUtil extends com.welrara.base.util.DisplayUtil {
}
