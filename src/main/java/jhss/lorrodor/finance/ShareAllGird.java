/*
 * Shares the intent's "text" extra through one of the weibo platforms and reports the outcome as a
 * toast. When the intent names a "platform", that platform is used at once and no dialog is shown.
 * Otherwise a dialog titled with the intent's "title" extra lists the name of each platform from
 * AbstractWeibo.getWeiboList, and the tapped entry's index selects the platform from the same
 * array. The object registers itself as the chosen platform's action listener, so onComplete,
 * onError or onCancel shows the matching toast.
 */
package jhss.lorrodor.finance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.HashMap;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;
import jhss.lorrodor.finance.util.ToastUtil;

/**
 * The share picker: the intent's "platform" is shared to at once, otherwise the user picks one of
 * the weibo platforms; the intent's "text" is shared, and the result is shown as a toast.
 */
public class ShareAllGird implements WeiboActionListener {

	private final Context context;

	public ShareAllGird(Context context) {
		this.context = context;
	}

	public void show(Intent intent) {
		final String text = intent.getStringExtra("text");
		final AbstractWeibo[] weibos = AbstractWeibo.getWeiboList(context);
		String platform = intent.getStringExtra("platform");
		if (platform != null) {
			// If the platform lookup gives null, share() does nothing, so nothing is shared and no
			// toast appears.
			share(AbstractWeibo.getWeibo(context, platform), text);
			return;
		}
		// The names are built in the same order as the weibos array, so the dialog's "which" index
		// points to the platform the user tapped.
		String[] names = new String[weibos.length];
		for (int i = 0; i < weibos.length; i++) {
			names[i] = weibos[i].getName();
		}
		new AlertDialog.Builder(context).setTitle(intent.getStringExtra("title"))
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(weibos[which], text);
					}
				}).show();
	}

	private void share(AbstractWeibo weibo, String text) {
		if (weibo != null) {
			// This object is registered before share is called, so the result callbacks below
			// receive this share's outcome.
			weibo.setWeiboActionListener(this);
			weibo.share(text);
		}
	}

	@Override
	public void onComplete(AbstractWeibo weibo, int action, HashMap<String, Object> res) {
		ToastUtil.show(context, "分享成功");
	}

	@Override
	public void onError(AbstractWeibo weibo, int action, Throwable t) {
		ToastUtil.show(context, "分享失败");
	}

	@Override
	public void onCancel(AbstractWeibo weibo, int action) {
		ToastUtil.show(context, "分享已取消");
	}
}
