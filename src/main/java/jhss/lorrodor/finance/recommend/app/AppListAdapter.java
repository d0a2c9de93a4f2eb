/*
 * Binds a list of AppItemInList entries to list rows, reusing recycled rows and rebinding every
 * view on each call. Each row's icon goes through the activity's picture loader, and the row's
 * button opens DownloadAppActivity with that entry's name, version, description and package
 * address. The adapter keeps the list it is given rather than a copy, so later changes to it show
 * after notifyDataSetChanged.
 */
package jhss.lorrodor.finance.recommend.app;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.recommend.app.AppsInListResponse.AppItemInList;
import jhss.lorrodor.finance.recommend.download.DownloadAppActivity;

/**
 * The rows of recommended apps: icon, name, description, and a button that downloads the app in
 * the background.
 */
public class AppListAdapter extends BaseAdapter {

	private final BaseActivity activity;
	private final List<AppItemInList> apps;

	public AppListAdapter(BaseActivity activity, List<AppItemInList> apps) {
		this.activity = activity;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Passing parent with false takes its layout params without attaching the row; the
			// ListView attaches the row itself.
			view = activity.getLayoutInflater().inflate(R.layout.recomend_app_list_item, parent, false);
		}
		// The entry is final because the click listener below captures it. The listener is
		// replaced on every bind, so a recycled row never keeps the previous entry's download
		// target.
		final AppItemInList app = apps.get(position);
		activity.downloadPhotoPictue(app.iconUrl, (ImageView) view.findViewById(R.id.img_icon), R.drawable.icon);
		((TextView) view.findViewById(R.id.txt_appname)).setText(app.name);
		((TextView) view.findViewById(R.id.txt_appcontent)).setText(app.description);
		Button button = (Button) view.findViewById(R.id.btn_doapp);
		button.setText("下载");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The version number is turned into text for the extras.
				activity.startActivity(DownloadAppActivity.putUpdateExtrasHideDialog(
						new Intent(activity, DownloadAppActivity.class), app.name, String.valueOf(app.version),
						app.description, app.appUrl, true));
			}
		});
		return view;
	}
}
