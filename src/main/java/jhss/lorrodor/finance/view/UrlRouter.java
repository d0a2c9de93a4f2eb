package jhss.lorrodor.finance.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Opens an address that came with a push or a page.
 */
public class UrlRouter {

	/** An app address met in a web page. */
	public static void route(Activity activity, String url, WebView webView) {
		open(activity, url);
	}

	public static void open(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
