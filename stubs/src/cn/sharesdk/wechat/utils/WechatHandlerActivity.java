/*
 * Stand-in for ShareSDK's WechatHandlerActivity, the screen a WeChat client opens to hand back its
 * answer. No WeChat client is here (see com.tencent.mm.sdk.openapi.WXAPIFactory), so it has
 * nothing to hand on and closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
