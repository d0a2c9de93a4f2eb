/*
 * Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK), which no registry serves:
 * sharing and third-party sign-in are not rebuilt. Only the members the app calls.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static final Platform[] platforms = { new Platform(QZone.NAME, 2), new Platform(SinaWeibo.NAME, 3),
            new Platform(QQ.NAME, 4), new Platform(Wechat.NAME, 5), new Platform(WechatMoments.NAME, 6), new Platform(TencentWeibo.NAME, 7) };

    public static void initSDK(Context ctx) {
    }

    /** The platform of that name, or null. */
    public static Platform getPlatform(String name) {
        for (Platform p : platforms) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }
}
