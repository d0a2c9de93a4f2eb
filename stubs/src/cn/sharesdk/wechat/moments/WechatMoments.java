/* Stand-in for ShareSDK's WeChat moments platform (see cn.sharesdk.framework.Platform): its name. */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
