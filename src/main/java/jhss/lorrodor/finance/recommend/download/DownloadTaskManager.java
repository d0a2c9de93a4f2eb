/*
 * Maps each download URL to its running DownloadTask in a static map. The three accessors lock on
 * the class, the same lock DownloadManager.pause holds while it walks the map.
 */
package jhss.lorrodor.finance.recommend.download;

import java.util.HashMap;
import java.util.Map;

/**
 * The app downloads under way, by their address.
 */
public class DownloadTaskManager {

	static final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

	public static synchronized DownloadTask get(String url) {
		return tasks.get(url);
	}

	public static synchronized void put(String url, DownloadTask task) {
		tasks.put(url, task);
	}

	public static synchronized void remove(String url) {
		tasks.remove(url);
	}
}
