/*
 * Converts parameter strings to and from an XmlBase64 form, using UTF-8 bytes in both directions.
 */
package jhss.lorrodor.finance.util;

import java.io.UnsupportedEncodingException;

public class ParamUtil {
	
	static public String DEFAULT_CHARSET = "UTF-8";
	public static String decode(String param)throws Exception{
		// Only strings starting with '~' are decoded, and the whole string, '~' included, goes to
		// XmlBase64; others come back unchanged, and a null param throws NullPointerException.
		if(param.startsWith("~")){				
			byte[] dataByte = XmlBase64.decode(param);
			param = new String(dataByte, DEFAULT_CHARSET);
		}
		return param;
	}
	
	public static String encode(String param){
		try {
			// If UTF-8 is reported unsupported, the stack trace is printed and the unencoded param
			// is returned.
			param = XmlBase64.encode(param.getBytes(DEFAULT_CHARSET));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return param;
	}
}
