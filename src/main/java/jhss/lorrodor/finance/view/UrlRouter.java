package jhss.lorrodor.finance.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an address that came with a push or a page.
 */
public class UrlRouter {

	public static void open(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
