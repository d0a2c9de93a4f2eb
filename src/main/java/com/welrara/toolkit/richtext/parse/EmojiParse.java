/*
 * Scans the text one character at a time. Each character that EmojiDrawableUtil maps to an emoji
 * gets an image span with that emoji's drawable, scaled to the text size. Characters with no
 * mapping, or whose drawable is null, stay plain text.
 */
package com.welrara.toolkit.richtext.parse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.welrara.toolkit.richtext.util.EmojiDrawableUtil;

public class EmojiParse extends BaseParse {
	/**
	 * 表情图标转换
	 */
	public static SpannableString parse(Context context, String content, int textSize) {
		SpannableString spannableString = new SpannableString(content);;
		char[] chars = content.toCharArray();
		int position;
		Drawable drawable;
		int index = 0;
		for(char c : chars){ 
			position = EmojiDrawableUtil.getInstance(context).getPositionByCode(c);
			if(position != -1){
				drawable = EmojiDrawableUtil.getInstance(context).getEmojiDrawable(position);
				if(drawable != null){
					// Height is set to textSize and width keeps the drawable's aspect ratio, e.g.
					// a 64x48 drawable at textSize 36 gets width 64*36/48 = 48.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * textSize / drawable.getIntrinsicHeight(), textSize);
					spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// index is advanced for every character, matched or not, so it always equals the
			// position of c in content.
			index++;
		}
		return spannableString;
	}
}
