package jhss.lorrodor.finance.http;

import android.content.Context;

/**
 * One download of GalDownLoadTask: the URL, a name for it, the file it goes to, and the context
 * it runs for; type is the caller's own mark.
 */
public class GalDownloadParams {
	public final String url;
	public final String name;
	public final String path;
	public final Context context;
	public final int type;

	public GalDownloadParams(String url, String name, String path, Context context, int type) {
		this.url = url;
		this.name = name;
		this.path = path;
		this.context = context;
		this.type = type;
	}
}
