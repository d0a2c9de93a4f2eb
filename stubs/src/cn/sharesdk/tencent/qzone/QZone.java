/* Stand-in for ShareSDK's QQ zone platform (see cn.sharesdk.framework.Platform): its name. */
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
