package jhss.lorrodor.finance;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.welrara.base.util.ToastUtil;

/**
 * The long-press menu of a web page: for a link or a picture, an item that copies its address.
 */
public class ContextMenuHelper {

	private final Activity activity;
	private final WebView webView;

	public ContextMenuHelper(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
		activity.registerForContextMenu(webView);
	}

	/** Adds the copy item (id itemId, titled title) when the press is on a link or a picture. */
	public void createMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info, int itemId, String title) {
		final String address = webView.getHitTestResult().getExtra();
		if (v != webView || address == null) {
			return;
		}
		menu.add(0, itemId, 0, title).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText(null, address));
				ToastUtil.show(activity.getString(R.string.copy) + ": " + address);
				return true;
			}
		});
	}

	public void release() {
		activity.unregisterForContextMenu(webView);
	}
}
