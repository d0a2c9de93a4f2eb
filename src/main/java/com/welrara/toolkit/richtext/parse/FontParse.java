/*
 * Reads the text, color and style attributes of a font tag and writes them back as an HTML font
 * element. Html.fromHtml then turns that element into styled text.
 */
package com.welrara.toolkit.richtext.parse;

import android.text.Html;
import android.text.Spanned;

import com.welrara.toolkit.richtext.util.SpanClickListener;
import com.welrara.toolkit.richtext.util.TextParseUtil;

public class FontParse extends BaseParse {
	/**
	 * 字体格式
	 */
	public static Spanned parse(String text, final SpanClickListener listener) {
		String textAttr = TextParseUtil.getAttr(text, "font", "text");
		String colorAttr = TextParseUtil.getAttr(text, "font", "color");
		String styleAttr = TextParseUtil.getAttr(text, "font", "style");
		StringBuffer sb = new StringBuffer();
		// For example, text "hi" and color "red" give an element with color="red" whose body is
		// hi.
		sb.append("<font color=\"").append(colorAttr).append("\" style=\"").append(styleAttr).append("\">").append(textAttr).append("</font>");
		return Html.fromHtml(sb.toString());
	}
}
