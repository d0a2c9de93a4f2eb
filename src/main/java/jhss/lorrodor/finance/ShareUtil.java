/*
 * Builds a share intent for one article and opens the share grid with it, then reports each share
 * outcome as a toast. The share SDK's cancel, complete and error callbacks do not show anything
 * themselves. Each packs its result into a Message: arg1 holds the outcome code (1 complete, 2
 * error, 3 cancel), arg2 the action and obj the platform. The Handler decodes the message into
 * text naming the platform and the action.
 */
package jhss.lorrodor.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import java.util.HashMap;

import jhss.lorrodor.finance.util.ToastUtil;

public class ShareUtil implements WeiboActionListener {
	private ContentViewActivity.ArticleInfo articleInfo;

	public ShareUtil(Context context, final ContentViewActivity.ArticleInfo articleInfo) {
		mContext = context;
		this.articleInfo = articleInfo;
		AbstractWeibo.initSDK(mContext);
	}

	/**
	 * The url and title extras are fixed, and only the text changes per call. A null platform adds
	 * no platform extra at all, so none is preset.
	 */
	private Intent getShareIntent(boolean silent, final String platform, String text) {
		// 获取快捷分享需要显示的内容
		Intent i = new Intent();
		i.putExtra("notif_icon", R.drawable.icon);
		i.putExtra("notif_title", mContext.getString(R.string.app_name));
		i.putExtra("title", mContext.getString(R.string.share));
		i.putExtra("text", text);
		i.putExtra("url", "http://www.finance-app.example");
		if (platform != null) {
			i.putExtra("platform", platform);
		}
		i.putExtra("silent", silent);
		return i;
	}

	public void onCancel(AbstractWeibo weibo, int action) {
		Message msg = Message.obtain();
		// Outcome code 3 selects the "canceled" wording in the handler's switch. Codes 1 and 2
		// below do the same for complete and error.
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	public void onComplete(AbstractWeibo weibo, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	public void onError(AbstractWeibo weibo, int action, Throwable t) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	/**
	 * Built without a Looper, so it runs on the thread that constructs this object. An arg1
	 * outside 1 to 3 leaves only the action text in the toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			AbstractWeibo weibo = (AbstractWeibo) msg.obj;
			String text = MainActivity.actionToString(msg.arg2);
			switch (msg.arg1) {
			case 1: {
				// 成功
				text = weibo.getName() + " completed at " + text;
			}
				break;
			case 2: {
				// 失败
				text = weibo.getName() + " caught error at " + text;
			}
				break;
			case 3: {
				// 取消
				text = weibo.getName() + " canceled at " + text;
			}
				break;
			}

			ToastUtil.show(mContext, text);
		}
	};

	private Context mContext;

	public void showShare(boolean silent, final String platform) {
		// A title "A", summary "B" and url "C" give "@资讯：【A 】BC".
		String title = String.format("@资讯：【%s 】%s%s", articleInfo.strTitle, articleInfo.summary,
				articleInfo.shareAddressUrl);
		Intent i = getShareIntent(silent, platform, title);
		ShareAllGird gV = new ShareAllGird(mContext);
		gV.show(i);
	}
}
