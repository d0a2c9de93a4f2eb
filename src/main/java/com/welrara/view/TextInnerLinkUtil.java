/*
 * Turns the URLSpans in part of a TextView's current text into clickable spans that pass their URL
 * to a listener and draw with or without an underline. setInnderLink copies the text, strips every
 * span from the copy, adds one LinkSpan per URLSpan found in the range, and sets the copy back.
 * The text must already be set and be Spannable, or nothing changes.
 */
package com.welrara.view;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class TextInnerLinkUtil {
	public interface OnLinkClickListener {
		public void onLinkClided(String url);
	}

	/***
	 * 设置TextView内部链接属性, TextView设置内容并含有URLSpan的时候有效。
	 * 内部Link属性必须在Text设置之后设置。
	 * 
	 * @param textView
	 * @param underlined
	 * @param start
	 *            开始span位置
	 * @param end
	 *            结束span位置
	 */

	public static void setInnderLink(TextView textView, boolean underlined,
			int start, int end, OnLinkClickListener listener) {
		CharSequence text = textView.getText();
		if (text instanceof Spannable) {
			Spannable spannable = (Spannable) textView.getText();
			URLSpan[] spans = spannable.getSpans(start, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// The copy keeps the characters but loses all spans, styling ones included, so only
			// the new LinkSpans remain.
			style.clearSpans();// should clear old spans
			for (URLSpan span : spans) {
				LinkSpan it = new LinkSpan(span.getURL(), underlined, listener);
				// Positions come from the original text, since the copy no longer holds the
				// URLSpans.
				style.setSpan(it, spannable.getSpanStart(span),
						spannable.getSpanEnd(span),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(style);
		}
	}

	private static class LinkSpan extends ClickableSpan {
		private String url;
		private OnLinkClickListener listener;
		private boolean underlined;

		LinkSpan(String url, boolean underlined, OnLinkClickListener listener) {
			super();
			this.url = url;
			this.underlined = underlined;
			this.listener = listener;
		}

		@Override
		public void onClick(View widget) {
			if (listener != null) {
				listener.onLinkClided(url);
			}
		}

		/**
		 * 设置是否有下划线
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			// Only the underline flag is set; the paint's colour is left as the TextView set it.
			ds.setUnderlineText(underlined);
		}
	}
}
