/*
 * Stand-in for ShareSDK's old AbstractWeibo (sign-in and sharing through weibo accounts), which is
 * not served: no account is ever bound here, and each action the app asks for is answered as
 * cancelled. Only the members the app calls.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

public abstract class AbstractWeibo {

	/** The action codes of showUser and share, as the listeners receive them. */
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private static AbstractWeibo[] weibos;

	private final Map<String, String> db = new HashMap<String, String>();
	private WeiboActionListener listener;

	protected AbstractWeibo(Context context) {
	}

	public static synchronized void initSDK(Context context) {
		if (weibos == null) {
			Context app = context.getApplicationContext();
			weibos = new AbstractWeibo[] { new SinaWeibo(app), new TencentWeibo(app) };
		}
	}

	public static synchronized void stopSDK(Context context) {
	}

	public static synchronized AbstractWeibo[] getWeiboList(Context context) {
		initSDK(context);
		return weibos.clone();
	}

	public static AbstractWeibo getWeibo(Context context, String name) {
		for (AbstractWeibo weibo : getWeiboList(context)) {
			if (weibo.getName().equals(name)) {
				return weibo;
			}
		}
		return null;
	}

	public abstract String getName();

	/** The stored data of the bound account; empty, since none is bound. */
	public Map<String, String> getDb() {
		return db;
	}

	/** Whether an account is bound: never. */
	public boolean isValid() {
		return false;
	}

	public void setWeiboActionListener(WeiboActionListener listener) {
		this.listener = listener;
	}

	/** Would sign in and fetch the user: answered as cancelled. */
	public void showUser(String account) {
		if (listener != null) {
			listener.onCancel(this, ACTION_USER_INFOR);
		}
	}

	/** Would share the text: answered as cancelled. */
	public void share(String text) {
		if (listener != null) {
			listener.onCancel(this, ACTION_SHARE);
		}
	}

	public void removeAccount() {
		db.clear();
	}
}
