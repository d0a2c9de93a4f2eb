/*
 * Converts URL strings to and from an XmlBase64 form, using UTF-8 bytes in both directions so that
 * decode undoes encode.
 */
package jhss.lorrodor.finance.util;

import java.io.UnsupportedEncodingException;

public class ImgUrlUtil {
	static public String DEFAULT_CHARSET = "UTF-8";
	public static String decode(String url)throws Exception{
		// Input that StringUtil.isEmpty accepts is returned as is, without decoding.
		if(!StringUtil.isEmpty(url)){				
			byte[] dataByte = XmlBase64.decode(url);
			url = new String(dataByte, DEFAULT_CHARSET);
		}
		return url;
	}
	
	public static String encode(String url){
		try {
			url = XmlBase64.encode(url.getBytes(DEFAULT_CHARSET));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}
}
