package jhss.lorrodor.finance.util;

import java.util.Base64;

/**
 * Base64 for text that travels in XML, URLs and forms: the URL-safe alphabet, no line breaks, and
 * a leading "~" that marks the text as encoded. decode accepts the text with or without the "~".
 */
public class XmlBase64 {

	public static final String PREFIX = "~";

	public static String encode(byte[] data) {
		return PREFIX + Base64.getUrlEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		if (text.startsWith(PREFIX)) {
			text = text.substring(PREFIX.length());
		}
		return Base64.getUrlDecoder().decode(text.trim());
	}
}
