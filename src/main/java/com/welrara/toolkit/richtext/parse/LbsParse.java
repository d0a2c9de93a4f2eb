/*
 * Builds the label "我在: " followed by the tag's location attribute. The position_pic icon is put
 * in place of the space after the colon, at its own size.
 */
package com.welrara.toolkit.richtext.parse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.welrara.toolkit.R;
import com.welrara.toolkit.richtext.util.SpanClickListener;
import com.welrara.toolkit.richtext.util.TextParseUtil;

/**
 * LBS(基于位置服务)
 */
public class LbsParse extends BaseParse {
	/**
	 * 	LBS(基于位置服务)：[lbs location="dss"]
	 */
	public static SpannableString parse(Context context, String text, final SpanClickListener listener) {
		String textAttr = TextParseUtil.getAttr(text, "lbs", "location");
		SpannableString sb = new SpannableString("我在: " + textAttr);
		Drawable drawable = context.getApplicationContext().getResources().getDrawable(R.drawable.position_pic);
		if(drawable != null){
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			// Offsets 3 to 4 cover the space in "我在: " (我=0, 在=1, colon=2, space=3), so the icon
			// sits between the label and the location.
			sb.setSpan(imageSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}
}
