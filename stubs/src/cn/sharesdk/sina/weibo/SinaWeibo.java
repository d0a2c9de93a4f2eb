/* Stand-in for ShareSDK's Sina Weibo platform (see cn.sharesdk.framework.AbstractWeibo). */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.AbstractWeibo;

public class SinaWeibo extends AbstractWeibo {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
