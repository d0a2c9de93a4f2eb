/* Stand-in for ShareSDK's WeChat platform (see cn.sharesdk.framework.Platform): its name. */
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
