/*
 * Turns an atuser tag into the text "@" plus its nick, with one touchable span covering the whole
 * string. When tapped, the span sends the tag name "atuser" and a map holding that tag's uid and
 * nick to the given listener, so the caller decides what a tap does.
 */
package com.welrara.toolkit.richtext.parse;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.welrara.toolkit.richtext.util.SpanClickListener;
import com.welrara.toolkit.richtext.util.TextParseUtil;
import com.welrara.toolkit.richtext.util.TouchableSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户昵称解析
 */
public class AtUserParse extends BaseParse {
    /**
     * 昵称的颜色
     */
    public static int COLOR = Color.parseColor("#01A7E5");
    /**
     * 昵称被点击时的颜色
     */
    public static int COLOR_PRESSED = Color.parseColor("#b10000");

    public static SpannableString parse(String text, final SpanClickListener listener) {
        // uid and nick are final so the anonymous span can still read them when it is tapped
        // later.
        final String uid = TextParseUtil.getAttr(text, "atuser", "uid");
        final String nick = TextParseUtil.getAttr(text, "atuser", "nick");
        SpannableString sb = new SpannableString("@" + nick);
        // The span runs from 0 to sb.length(), so the "@" and the nick are colored together.
        sb.setSpan(new TouchableSpan(COLOR, COLOR_PRESSED, 0) {
            @Override
            public void onClick(View v) {
                // A new map is built on every tap, holding the two values under the same keys that
                // are read from the tag.
                Map<String, String> tmap = new HashMap<String, String>();
                tmap.put("uid", uid);
                tmap.put("nick", nick);
                listener.onClicked(v, "atuser", tmap);
            }
        }, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
}
