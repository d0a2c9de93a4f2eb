/*
 * Implements the share-content customization callback with an empty hook, so it leaves the share
 * parameters as they are.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 分享内容定制的演示代码 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	}

}
