package jhss.lorrodor.finance.recommend.download;

/**
 * The recommended apps' downloads: leaving the list pauses them; the download's notification
 * offers to go on or to cancel.
 */
public class DownloadManager {

	private static final DownloadManager instance = new DownloadManager();

	public static DownloadManager getInstance() {
		return instance;
	}

	public void pause() {
		synchronized (DownloadTaskManager.class) {
			for (DownloadTask task : DownloadTaskManager.tasks.values()) {
				task.pause();
			}
		}
	}
}
