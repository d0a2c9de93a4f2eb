/*
 * Subclasses WechatHandlerActivity with an empty body, adding no handling of its own.
 */
package jhss.lorrodor.finance.wxapi;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

}
