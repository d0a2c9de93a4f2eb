/*
 * Stand-in for ShareSDK's Platform (one sign-in and sharing service), which no registry serves:
 * third-party sign-in is not rebuilt. No account is ever authorized here, and each action asked
 * for is answered as cancelled, later on the main thread as the SDK's own callbacks come. Only
 * the members the app calls.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

	/** The action code of showUser, as the listener receives it. */
	public static final int ACTION_USER_INFOR = 8;
	/** The action code of share. */
	public static final int ACTION_SHARE = 9;

	/** What a share sends. */
	public static class ShareParams {
		public String title;
		public String text;
		public String url;
		public String imageUrl;
	}

	private final String name;
	private final int id;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/** The service's number: 2 for QQ zone, 3 for Sina Weibo, as the app's requests send it. */
	public int getId() {
		return id;
	}

	/** The stored data of the authorized account; empty, since none is authorized. */
	public PlatformDb getDb() {
		return db;
	}

	/** Whether an account is authorized: never. */
	public boolean isValid() {
		return false;
	}

	public void removeAccount() {
	}

	/** Forgets the authorized account (none here); the flag would also clear its cookies. */
	public void removeAccount(boolean clearCookies) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Would authorize and fetch the user: answered as cancelled. */
	public void showUser(String account) {
		cancel(ACTION_USER_INFOR);
	}

	/** Would share through the service: answered as cancelled. */
	public void share(ShareParams params) {
		cancel(ACTION_SHARE);
	}

	private void cancel(final int action) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCancel(Platform.this, action);
				}
			}
		});
	}
}
