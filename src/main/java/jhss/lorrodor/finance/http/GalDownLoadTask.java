/*
 * Runs one download per task instance. doInBackground returns 0 for done, -1 for cancelled or a
 * positive FAIL_ code. onPostExecute turns that code into the matching listener call on the main
 * thread. Progress goes through publishProgress as bytes done and total size. A static set of
 * paths lets any caller stop the task writing to a given file.
 */
package jhss.lorrodor.finance.http;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads a URL to a file (its folder made when missing) in the background and reports
 * progress, the end, a cancel or a failure to its listener on the main thread. cancelDownload(path) stops the download of that
 * file.
 */
public class GalDownLoadTask extends AsyncTask<GalDownloadParams, Long, Integer> {

	/**
	 * onLoadFileExisting runs on the background thread from doInBackground; the other calls arrive
	 * on the main thread.
	 */
	public interface GalDownLoadTaskListener {
		void onLoadProgress(Context context, GalDownloadParams params, int loadedBytes, long fileSize, int progress);

		/** The file is there already: true skips the download. */
		boolean onLoadFileExisting(Context context, GalDownloadParams params);

		void onLoadFinish(Context context, GalDownloadParams params);

		void onLoadCancel(Context context, GalDownloadParams params);

		void onLoadFailed(Context context, GalDownloadParams params, int reason);
	}

	/** Reasons of onLoadFailed. */
	public static final int FAIL_NETWORK = 1;
	/**
	 * Passed as onLoadFailed's reason, and also used as doInBackground's positive result codes.
	 */
	public static final int FAIL_FILE = 2;

	/**
	 * Shared by every task and thread, hence the synchronized set; entries are file paths.
	 */
	private static final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

	private final Context context;
	private final GalDownLoadTaskListener listener;
	private GalDownloadParams params;

	public GalDownLoadTask(Context context, GalDownLoadTaskListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Only takes effect while a task for that path is reading. A cancel made before the task
	 * starts is removed again at the start of doInBackground.
	 */
	public static void cancelDownload(String path) {
		cancelled.add(path);
	}

	@Override
	protected Integer doInBackground(GalDownloadParams... all) {
		// Kept in a field because onProgressUpdate, onPostExecute and onCancelled need it to
		// report to the listener.
		params = all[0];
		cancelled.remove(params.path);
		File file = new File(params.path);
		file.getParentFile().mkdirs();
		// Only a non-empty existing file asks the listener. Returning true yields 0, which the
		// listener then receives as onLoadFinish.
		if (file.length() > 0 && listener.onLoadFileExisting(context, params)) {
			return 0;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params.url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FAIL_NETWORK;
			}
			// getContentLength gives -1 when the length is unknown; onProgressUpdate then reports
			// 0 percent.
			long size = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			boolean complete = false;
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buf)) > 0) {
					// The check runs after each read and before that chunk is written. Returning
					// -1 leaves complete false, so the finally block deletes the partial file.
					if (isCancelled() || cancelled.contains(params.path)) {
						return -1;
					}
					out.write(buf, 0, n);
					done += n;
					publishProgress(done, size);
				}
				complete = true;
			} finally {
				out.close();
				in.close();
				if (!complete) {
					file.delete();
				}
			}
			return 0;
		} catch (java.io.FileNotFoundException e) {
			// Raised, for example, when FileOutputStream cannot open the target file; reported as
			// a file failure rather than a network one.
			return FAIL_FILE;
		} catch (Exception e) {
			return FAIL_NETWORK;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		long done = values[0], size = values[1];
		// done * 100 / size: 4096 of 16384 bytes gives 25. A size of 0 or -1 gives 0 instead of
		// dividing.
		listener.onLoadProgress(context, params, (int) done, size, size > 0 ? (int) (done * 100 / size) : 0);
	}

	@Override
	protected void onPostExecute(Integer result) {
		// 0 means finished or skipped, a negative value means cancelled through the path set, and
		// anything positive is a FAIL_ reason.
		if (result == 0) {
			listener.onLoadFinish(context, params);
		} else if (result < 0) {
			listener.onLoadCancel(context, params);
		} else {
			listener.onLoadFailed(context, params, result);
		}
	}

	@Override
	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute after cancel(), so the listener still
		// hears the cancel.
		listener.onLoadCancel(context, params);
	}
}
