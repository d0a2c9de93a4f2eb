package jhss.lorrodor.finance.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * String checks used by the older screens.
 */
public class StringUtil {

	/** Null, empty or only blanks. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** True when the text is a whole number (digits with an optional minus sign), so parseInt accepts it. */
	public static boolean isNumOpen(String str) {
		return !isEmpty(str) && str.trim().matches("-?\\d{1,9}");
	}

	/** The URL with each character outside ASCII percent-encoded as UTF-8; the rest stays. */
	public static String getEncodeUrl(String url) {
		if (isEmpty(url)) {
			return url;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : url.toCharArray()) {
			if (c > 0x7f || c == ' ') {
				try {
					sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
				} catch (UnsupportedEncodingException e) {
					sb.append(c);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
