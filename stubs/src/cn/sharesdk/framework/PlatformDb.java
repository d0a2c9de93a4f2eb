/* Stand-in for ShareSDK's PlatformDb (see Platform): the authorized account's data, empty here. */
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getToken() {
		return null;
	}
}
