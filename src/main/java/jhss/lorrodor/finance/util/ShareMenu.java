/*
 * Builds a row of five text buttons, one per ShareSDK platform, inside a PopupWindow. show stores
 * the options for the next share and opens the popup at the bottom of the screen, just above the
 * article's bottom bar. A tap hides the popup, builds ShareParams from the article and the stored
 * options, and shares through the chosen platform. Success, failure and cancel each show their own
 * toast and then call the listener, so the listener runs whatever the outcome.
 */
package jhss.lorrodor.finance.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.news.ContentViewActivity;

/**
 * The article page's share menu, over its bottom bar: one button a platform; a tap shares the
 * article's title, summary and address through that platform (ShareSDK).
 */
public class ShareMenu {

	public interface ShareListener {
		void onCompleted();
	}

	/**
	 * PLATFORMS and LABELS are matched by index and the loop runs over PLATFORMS.length, so a new
	 * platform needs its label at the same index.
	 */
	private static final String[] PLATFORMS = { SinaWeibo.NAME, QZone.NAME, QQ.NAME, Wechat.NAME, WechatMoments.NAME };
	private static final String[] LABELS = { "新浪微博", "QQ空间", "QQ", "微信", "朋友圈" };

	private final Activity activity;
	private final ContentViewActivity.ArticleInfo articleInfo;
	private final LinearLayout menuView;
	private final PopupWindow popup;
	private String extraText;
	private boolean withImage;
	private ShareListener listener;

	public ShareMenu(Activity activity, ContentViewActivity.ArticleInfo articleInfo) {
		this.activity = activity;
		this.articleInfo = articleInfo;
		menuView = new LinearLayout(activity);
		menuView.setBackgroundColor(0xFFFFFFFF);
		for (int i = 0; i < PLATFORMS.length; i++) {
			TextView item = new TextView(activity);
			item.setText(LABELS[i]);
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, 32, 0, 32);
			item.setTextColor(0xFF333333);
			// The click listener captures this final copy of the loop's platform name.
			final String platform = PLATFORMS[i];
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					share(platform);
				}
			});
			// Width 0 with weight 1 gives every button an equal share, one fifth of the row each.
			menuView.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		popup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new ColorDrawable(0));
	}

	/** Opens the menu; extraText is added to the summary, withImage sends the first picture. */
	public void show(boolean animated, String extraText, boolean withImage, ShareListener listener) {
		// These options stay in fields until the next show, and share reads them when a button is
		// tapped.
		this.extraText = extraText;
		this.withImage = withImage;
		this.listener = listener;
		// Style 0 opens the menu without animation.
		popup.setAnimationStyle(animated ? android.R.style.Animation_InputMethod : 0);
		View bar = activity.findViewById(R.id.llt_content_bottom_menu);
		// With Gravity.BOTTOM the y offset is measured up from the bottom, so the bar's height
		// places the menu just above the bar. If the page has no bar, the offset is 0 and the menu
		// sits at the screen's bottom edge.
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, bar == null ? 0 : bar.getHeight());
	}

	public void hide() {
		popup.dismiss();
	}

	public boolean isShowing() {
		return popup.isShowing();
	}

	public int getMenuHeight() {
		return menuView.getHeight();
	}

	public View getMenuView() {
		return menuView;
	}

	private void share(String name) {
		hide();
		Platform.ShareParams params = new Platform.ShareParams();
		params.title = articleInfo.title;
		// Null parts count as empty. Summary "A" with extraText null gives "A"; summary null with
		// extraText "B" gives "B".
		params.text = (articleInfo.summary == null ? "" : articleInfo.summary) + (extraText == null ? "" : extraText);
		params.url = articleInfo.shareUrl;
		// Only the first image is sent, and only when withImage is set and the list is not empty.
		// Its address is BaseApplication.getPicIp() followed by the image's own path.
		if (withImage && articleInfo.imageList != null && !articleInfo.imageList.isEmpty()) {
			params.imageUrl = "http://" + BaseApplication.getPicIp() + articleInfo.imageList.get(0).getUrl();
		}
		Platform platform = ShareSDK.getPlatform(name);
		// The listener is set before share so that all three outcomes reach done.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				done("分享成功");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				done("分享失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				done("分享已取消");
			}
		});
		platform.share(params);
	}

	/**
	 * The listener may be null when show was given none; the toast appears either way.
	 */
	private void done(String message) {
		ToastUtil.show(message);
		if (listener != null) {
			listener.onCompleted();
		}
	}
}
