/*
 * Computes an MD5 digest of a string and returns it as uppercase hexadecimal. encodeMD5String
 * passes the algorithm name to encode, which hashes the string's bytes in the platform default
 * charset and hands the digest to getFormattedText for hex conversion.
 */
package jhss.lorrodor.finance.http;

import java.security.MessageDigest;

public class MD5 {
	   
	static char hexDigits[]={
			'0','1','2','3','4','5','6','7',
			'8','9','A','B','C','D','E','F'};   
	
    /**
     * Returns null if the algorithm is unavailable or any other exception is raised, so callers
     * must handle null. Being synchronized, calls run one at a time on the class lock.
     */
    private static synchronized String encode(String algorithm,String str){   
        try {   
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);   
            messageDigest.update(str.getBytes());   
  
            return getFormattedText(messageDigest.digest());   
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
           
        return null;   
    }
    
    
 
    private static String getFormattedText(byte[] bytes) {
        int len = bytes.length;
        StringBuilder buf = new StringBuilder(len * 2);
        // 把密文转换成十六进制的字符串形式
        for (int j = 0; j < len; j++) {
            // Writes the high nibble first, so byte 0x3C gives '3' then 'C'. The mask also handles
            // negative bytes: -1 (0xFF) shifted right stays -1, but masking gives 15, which maps
            // to 'F'.
            buf.append(hexDigits[(bytes[j] >> 4) & 0x0f]);
            buf.append(hexDigits[bytes[j] & 0x0f]);
        }
 
        return buf.toString();
    }    
    
    /** 
     * 作MD5编码 
     *  
     * @param str 
     * @return 
     */  
    public static synchronized String encodeMD5String(String str){   
        return encode("MD5", str);   
    }
  
	
	public static void main(String[] args){
		String tmp="http://203.0.113.12:9091/lorrodor/newsrest/info/infolist/123002001/20130819121651177980/177980/540*960/2/1/20/";
		String md5ed = MD5.encodeMD5String(tmp);
		System.out.println(md5ed);
	}
	
}
