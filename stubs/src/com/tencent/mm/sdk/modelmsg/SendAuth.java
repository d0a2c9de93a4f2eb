/* Stand-in for the old WeChat SDK's SendAuth (see com.tencent.mm.sdk.openapi.WXAPIFactory): a sign-in request. */
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {

	public static class Req {
		public String scope;
		public String state;
	}
}
