/*
 * Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk), which no registry serves under
 * this package: sign-in and payment through WeChat are not rebuilt. See WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	int getWXAppSupportAPI();

	boolean sendReq(SendAuth.Req req);
}
