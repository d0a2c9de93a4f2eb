/* Stand-in for ShareSDK's Tencent Weibo platform (see cn.sharesdk.framework.AbstractWeibo). */
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.AbstractWeibo;

public class TencentWeibo extends AbstractWeibo {
	public static final String NAME = "TencentWeibo";

	public TencentWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
