/*
 * Lets the user pick a platform from a dialog, then posts the prepared content to it through
 * ShareSDK. show() lists LABELS; the chosen row's index picks the PLATFORMS entry given to the
 * listener. share(name) posts the params made by setShareContent. Until setShareContent runs, or
 * after reset, share does nothing. Each post's outcome is reported only by a toast.
 */
package jhss.lorrodor.finance.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welrara.base.util.ToastUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Sharing of a web page: show() lists the platforms, the listener gets the one chosen, and
 * share(platform) sends the content set for it (ShareSDK).
 */
public class ShareHelper {

	public interface ShareItemListener {
		void onShareItemClick(String platform);
	}

	/**
	 * Parallel to LABELS: a dialog row's index selects the platform at the same position, so both
	 * arrays must keep the same length and order.
	 */
	public static final String[] PLATFORMS = { SinaWeibo.NAME, QZone.NAME, QQ.NAME, Wechat.NAME, WechatMoments.NAME };
	public static final String[] LABELS = { "新浪微博", "QQ空间", "QQ", "微信", "朋友圈" };

	private final Activity activity;
	private ShareItemListener listener;
	private Platform.ShareParams params;

	public ShareHelper(Activity activity) {
		this.activity = activity;
	}

	public void setShareItemListener(ShareItemListener listener) {
		this.listener = listener;
	}

	public void show() {
		new AlertDialog.Builder(activity).setItems(LABELS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Without a listener the choice is dropped; the dialog does not share on its own.
				if (listener != null) {
					listener.onShareItemClick(PLATFORMS[which]);
				}
			}
		}).show();
	}

	/** The page's address, picture, title, description, and a text added to the description. */
	public void setShareContent(String link, String logo, String title, String description, String text) {
		// A new params object each time, so a later call replaces all five values rather than
		// merging.
		params = new Platform.ShareParams();
		params.url = link;
		params.imageUrl = logo;
		params.title = title;
		// Description and text are joined without a separator, e.g. "Gold up" + " today" gives
		// "Gold up today".
		params.text = description + text;
	}

	public void reset() {
		params = null;
	}

	public void share(String name) {
		// No content set, or cleared by reset: silently nothing to post, no toast.
		if (params == null) {
			return;
		}
		Platform platform = ShareSDK.getPlatform(name);
		// Every post gets a listener whose only effect is one toast each for success, failure or
		// cancel.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				ToastUtil.show("分享成功");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				ToastUtil.show("分享失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				ToastUtil.show("分享已取消");
			}
		});
		platform.share(params);
	}

	/**
	 * Same as share(name).
	 */
	public void shareToPlatform(String name) {
		share(name);
	}
}
