package jhss.lorrodor.finance.session;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.db.CacheFile;
import jhss.lorrodor.finance.db.FileOpeartor;
import jhss.lorrodor.finance.download.OffLineDownload;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.pojo.Channel;

/**
 * The data a login session leaves behind: clear() after a logout forgets the answers kept for the
 * user who was logged in. Also the offline download of my channels: one channel at a time, each
 * channel's progress kept in UserDataManager.
 */
public class SessionManager {

	private static final SessionManager instance = new SessionManager();

	/** The channels waiting for their offline download; the first one is downloading. */
	private final List<String> queue = new ArrayList<String>();

	public static SessionManager getInstance() {
		return instance;
	}

	public void clear() {
		HttpRequest.clearCache();
	}

	/** Queues the channel's offline download; it starts at once when no other one runs. */
	public void startDownload(String channelId) {
		if (!queue.contains(channelId)) {
			queue.add(channelId);
			if (queue.size() == 1) {
				downloadNext();
			}
		}
	}

	private void downloadNext() {
		if (queue.isEmpty()) {
			return;
		}
		final String id = queue.get(0);
		OffLineDownload.getInstance(BaseApplication.application).download(new String[] { id },
				new OffLineDownload.OffLineDownLoadTaskListener() {
					@Override
					public void onLoadProgress(Context context, int percent, String tip) {
						UserDataManager.getInstance().setOfflineProgress(id, percent);
					}

					@Override
					public void onLoadFinish(Context context) {
						next(id);
					}

					@Override
					public void onLoadFailed(Context context, int repCode) {
						next(id);
					}

					@Override
					public void onLoadCancel(Context context) {
						next(id);
					}
				});
	}

	private void next(String id) {
		if (!queue.isEmpty() && queue.get(0).equals(id)) {
			queue.remove(0);
			downloadNext();
		}
	}

	/** How much of my channels kept offline is downloaded, e.g. "40%". */
	public String getOfflineCachePercent() {
		int sum = 0, count = 0;
		for (Channel c : UserDataManager.getInstance().getChannels(0)) {
			if (c.isDownload()) {
				sum += c.getProgress();
				count++;
			}
		}
		return (count == 0 ? 0 : sum / count) + "%";
	}

	/** Stops the offline download and forgets what it kept. */
	public void clearOfflineCache() {
		stopDownloads();
		for (int type = 0; type < 2; type++) {
			for (Channel c : UserDataManager.getInstance().getChannels(type)) {
				UserDataManager.getInstance().setOfflineProgress(c.getId(), 0);
			}
		}
		new FileOpeartor().deleteDirectory(CacheFile.INFO_BY_TYPE_FILE_PATH);
		new FileOpeartor().deleteDirectory(CacheFile.INFO_DETAIL_BY_TYPE_FILE_PATH);
	}

	private void stopDownloads() {
		queue.clear();
		OffLineDownload.getInstance(BaseApplication.application).stop();
	}

	/** The user logs out: the downloads stop and his session's answers are forgotten. */
	public void onExit() {
		stopDownloads();
		clear();
	}
}
