/*
 * Runs one download on AsyncTask's worker thread. doInBackground streams the URL into a ".part"
 * file in 8 KB chunks, adds each chunk to the shared AppDownloadInfo and publishes after every
 * chunk. The listener hears progress, the final status, or -7 on cancel. pause and resume flip a
 * volatile flag that the worker polls, so the connection stays open while paused. release can
 * delete the partial file only after doInBackground has set info.
 */
package jhss.lorrodor.finance.recommend.download;

import android.os.AsyncTask;

import com.alibaba.fastjson.util.IOUtils;
import com.welrara.base.util.PhoneUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Downloads an app package to its file (through a ".part" file), telling its listener the
 * progress (status 1), the end (0), a cancel (-7), no room left (-5) or another failure (-1).
 * It can be paused and resumed.
 */
public class DownloadTask extends AsyncTask<AppDownloadInfo, AppDownloadInfo, Integer> {

	public interface DownloadListener2 {
		void onDownloadUpdate(int status, AppDownloadInfo info);
	}

	private DownloadListener2 listener;
	private AppDownloadInfo info;
	private volatile boolean paused;

	public void setListener(DownloadListener2 listener) {
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(AppDownloadInfo... infos) {
		info = infos[0];
		File part = new File(info.filePath + ".part");
		part.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			URLConnection conn = new URL(info.url).openConnection();
			// getContentLength gives -1 when the server sends no length, which also skips the
			// free-space check in the catch.
			info.totalSize = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				// Polls every 200 ms while paused; a cancel ends the wait.
				while (paused && !isCancelled()) {
					Thread.sleep(200);
				}
				if (isCancelled()) {
					// Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the
					// listener gets -7 from there.
					return -7;
				}
				out.write(buf, 0, n);
				info.downloadedSize += n;
				publishProgress(info);
			}
			out.close();
			// The finished file appears under its real name only if the rename succeeds; otherwise
			// the status is -1.
			return part.renameTo(new File(info.filePath)) ? 0 : -1;
		} catch (Exception e) {
			// Reports -5 only when the size is known and the storage has less free space than
			// that; every other failure gives -1.
			return info.totalSize > 0 && !PhoneUtils.isSDFreeSpaceLarger(info.totalSize) ? -5 : -1;
		} finally {
			// Both streams are closed on every exit, including the early cancel return.
			IOUtils.close(in);
			IOUtils.close(out);
		}
	}

	@Override
	protected void onProgressUpdate(AppDownloadInfo... values) {
		if (listener != null) {
			// Sends the same shared info object that was published, with status 1.
			listener.onDownloadUpdate(1, info);
		}
	}

	@Override
	protected void onPostExecute(Integer status) {
		if (listener != null) {
			listener.onDownloadUpdate(status, info);
		}
	}

	@Override
	protected void onCancelled() {
		if (listener != null) {
			listener.onDownloadUpdate(-7, info);
		}
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/** Deletes the unfinished file. */
	public void release() {
		if (info != null) {
			new File(info.filePath + ".part").delete();
		}
	}
}
