/*
 * Builds the order-verification request as a UTF-8 XML string with Android's XmlPull serializer.
 * The root upomp element carries fixed application and version attributes and holds merchantId,
 * merchantOrderId, merchantOrderTime and sign children, written in that order, each holding the
 * caller's text. The output goes to an in-memory StringWriter whose contents are returned.
 */
package com.welrara.pay.unionpay;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class UnionPayXmlBuild {
	/**
	 * 生成XML
	 * 
	 * <pre>
	 * &lt;?xml version=&quot;1.0&quot; encoding=&quot;utf-8&quot;?&gt;
	 * &lt;upomp application=&quot;LanchPay.Req&quot; version=&quot;1.0.0&quot;&gt; 
    	&lt;merchantId&gt;1&lt;/merchantId&gt;
    	&lt;merchantOrderId&gt;2&lt;/merchantOrderId&gt;    
    	&lt;merchantOrderTime&gt;20121019101010&lt;/merchantOrderTime&gt;
    	&lt;sign&gt;加密后的数据&lt;/sign&gt;
	 * &lt;/upomp&gt;
	 * </pre>
	 */
	public static String getOrderVerifyXml(String merchantId, String merchantOrderId, String merchantOrderTime,
			String sign) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			// The serializer must be given its output before startDocument, or it has nowhere to
			// write.
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", null);

			// Empty namespace strings keep every tag and attribute unprefixed.
			serializer.startTag("", "upomp");
			serializer.attribute("", "application", "LanchPay.Req");
			serializer.attribute("", "version", "1.0.0");

			serializer.startTag("", "merchantId");
			serializer.text(merchantId);
			serializer.endTag("", "merchantId");

			serializer.startTag("", "merchantOrderId");
			serializer.text(merchantOrderId);
			serializer.endTag("", "merchantOrderId");

			serializer.startTag("", "merchantOrderTime");
			serializer.text(merchantOrderTime);
			serializer.endTag("", "merchantOrderTime");

			serializer.startTag("", "sign");
			serializer.text(sign);
			serializer.endTag("", "sign");

			serializer.endTag("", "upomp");

			// endDocument closes any open tags and flushes pending output into the writer.
			serializer.endDocument();
		}
		catch (Exception e) {
			// Any serializer exception is printed and swallowed; the method then returns whatever
			// was written so far, which may be an incomplete document or an empty string.
			e.printStackTrace();
		}
		return writer.toString();
	}
}
