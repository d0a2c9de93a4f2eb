/*
 * Collects the text of five flat elements of a payment result from a SAX parse into a map: the
 * three merchant order fields plus respCode and respDesc. The map is created in startDocument, the
 * key and text buffer are set in startElement and characters, and endElement stores the pair and
 * clears both. Elements with any other name are ignored.
 */
package com.welrara.pay.unionpay;

import com.welrara.base.util.StringUtil;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 层级结构就一层,所以只记录开始标签，不记录前后衔接关系
 */
public class PayReslutXmlHandler extends DefaultHandler {
	private String key = "";
	private String value = "";
	private HashMap<String, String> xmlData;

	@Override
	public void characters(char[] ch, int start, int length) {
		value += new String(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (!StringUtil.isEmpty(key)) {
			// A repeated element overwrites the earlier value, so the last occurrence wins.
			xmlData.put(key, value);
		}
		key = "";
		value = "";
	}

	public HashMap<String, String> getXmlData() {
		return xmlData;
	}

	@Override
	public void startDocument() {
		// A new map per parse, and null from getXmlData before any parse.
		xmlData = new HashMap<String, String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		value = "";
		if (qName.equals("merchantId")) {
			key = "merchantId";
		}
		else if (qName.equals("merchantOrderId")) {
			key = "merchantOrderId";
		}
		else if (qName.equals("merchantOrderTime")) {
			key = "merchantOrderTime";
		}
		else if (qName.equals("respCode")) {
			key = "respCode";
		}
		else if (qName.equals("respDesc")) {
			key = "respDesc";
		}
		else {
			key = "";
		}
	}
}
