/*
 * Holds the share content a page sends as JSON, one optional entry per platform under that
 * platform's JSON name, and picks the entry for a ShareSDK platform name.
 */
package jhss.lorrodor.finance.web;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

public class ShareInfoFromWebBean implements KeepFromObscure{

    @JSONField(name = "SinaWeibo")
    public PlatformShareInfo mSinaWeibo;

    @JSONField(name = "QZone")
    public PlatformShareInfo mQZone;

    @JSONField(name = "QQ")
    public PlatformShareInfo mQQ;

    @JSONField(name = "Wechat")
    public PlatformShareInfo mWechat;

    @JSONField(name = "WechatMoments")
    public PlatformShareInfo mWechatMoments;

    /**
     * Content for one platform; any field the JSON leaves out stays null and is passed on
     * unchanged.
     */
    public static class PlatformShareInfo implements KeepFromObscure{
        @JSONField(name = "link")
        public String link;

        @JSONField(name = "shareLogo")
        public String shareLogo;

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "description")
        public String description;
    }

    /**
     * Compares the name with each platform's NAME constant in turn. A null or unknown name, or a
     * platform missing from the JSON, returns null, so callers must check.
     */
    public PlatformShareInfo getShareInfoByPlatform(String platFromName) {
        PlatformShareInfo shareInfo = null;
        if (SinaWeibo.NAME.equals(platFromName)) {
            shareInfo = mSinaWeibo;
        } else if (QQ.NAME.equals(platFromName)) {
            shareInfo = mQQ;
        } else if (QZone.NAME.equals(platFromName)) {
            shareInfo = mQZone;
        } else if (Wechat.NAME.equals(platFromName)) {
            shareInfo = mWechat;
        } else if (WechatMoments.NAME.equals(platFromName)) {
            shareInfo = mWechatMoments;
        }
        return shareInfo;

    }

}
