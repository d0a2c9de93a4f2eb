/*
 * Shows the recommended apps fetched from the moreapp URL and provides a static helper that
 * downloads one app's APK while that app's row shows its progress. The list starts empty and the
 * asynchronous request's callback fills the adapter, or shows a network-error toast if nothing
 * usable came back. The download helper writes the file into the app's external files folder and
 * updates the row's progress bar and percentage text. When the download finishes it opens the
 * package installer on the file. On finish, cancel or failure the row's progress views are hidden
 * and its button is shown and clickable again.
 */
package jhss.lorrodor.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import jhss.lorrodor.finance.adapter.RecommendAppListAdapter;
import jhss.lorrodor.finance.http.GalDownLoadTask;
import jhss.lorrodor.finance.http.GalDownloadParams;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.RecommendApp;
import jhss.lorrodor.finance.pojo.RecommendAppInfo;
import jhss.lorrodor.finance.util.ApkPathUtil;
import jhss.lorrodor.finance.util.TitleView;
import jhss.lorrodor.finance.util.ToastUtil;

/**
 * The recommended apps of the settings (moreapp): each row downloads, upgrades or opens its app.
 */
public class RecommendAppListActivity extends BaseActivity {

	private RecommendAppListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before any content is set, because Android requires
		// window features to be set before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recomend_app_list);
		new TitleView(this, getString(R.string.app_recommend));
		// The adapter starts with an empty list so the list view can be shown at once; the request
		// callback fills it later through setList.
		adapter = new RecommendAppListAdapter(this, new ArrayList<RecommendApp>());
		((ListView) findViewById(R.id.app_list)).setAdapter(adapter);
		final View progress = findViewById(R.id.app_list_progress);
		GalHttpRequest.requestWithURL(this, UrlStatic.moreapp).startAsynRequestObject(RecommendAppInfo.class,
				new GalHttpRequest.GalHttpLoadObjectCallBack() {
					@Override
					public void objectLoaded(Object object) {
						// The spinner is hidden on both outcomes, so a failed load does not leave
						// it spinning.
						progress.setVisibility(View.GONE);
						RecommendAppInfo info = (RecommendAppInfo) object;
						// A null object and a bean without a result are treated the same way, as a
						// network error.
						if (info == null || info.getResult() == null) {
							ToastUtil.showNetworkError(RecommendAppListActivity.this);
						} else {
							adapter.setList(info.getResult());
						}
					}
				});
	}

	/** Downloads the app's APK with its progress in the row, then hands it to the installer. */
	public static void uploadNewVersion(Context context, String url, String name, final ProgressBar progressBar,
			final Button button, final TextView progressText, int position) {
		// The download target is the given name plus ".apk" in the app's external files folder;
		// for example, the name "demo" gives demo.apk there, and the same path goes to the task
		// and later to the installer.
		final File file = new File(context.getExternalFilesDir(null), name + ".apk");
		progressText.setVisibility(View.VISIBLE);
		new GalDownLoadTask(context, new GalDownLoadTask.GalDownLoadTaskListener() {
			@Override
			public void onLoadProgress(Context context, GalDownloadParams params, int loadedBytes, long fileSize, int progress) {
				// The task reports progress as a whole percentage, so a value of 42 shows "42%"
				// next to the bar.
				progressBar.setProgress(progress);
				progressText.setText(progress + "%");
			}

			@Override
			public boolean onLoadFileExisting(Context context, GalDownloadParams params) {
				return false;
			}

			@Override
			public void onLoadFinish(Context context, GalDownloadParams params) {
				// The row is reset before the installer starts, so the button comes back even if
				// the user leaves the installer.
				done();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The installer gets the URI built by ApkPathUtil with the APK MIME type; the
				// read-permission flag lets the installer open the file when that URI is a content
				// URI.
				intent.setDataAndType(ApkPathUtil.getInstallUri(file), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				context.startActivity(intent);
			}

			@Override
			public void onLoadCancel(Context context, GalDownloadParams params) {
				done();
			}

			@Override
			public void onLoadFailed(Context context, GalDownloadParams params, int reason) {
				done();
				ToastUtil.showNetworkError(context);
			}

			// Shared by the finish, cancel and failure callbacks: it hides the progress bar and
			// text and restores the button so the row can start again.
			private void done() {
				progressBar.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
				button.setVisibility(View.VISIBLE);
				button.setClickable(true);
			}
		}).execute(new GalDownloadParams(url, name, file.getPath(), context, position));
	}
}
