package jhss.lorrodor.finance.util;

import android.app.Activity;
import android.os.Environment;

import java.util.HashMap;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.UpdateBean;

/**
 * The newer home's update check: the member server says whether a newer release exists
 * (doupdate: "0000" none, "0002" a forced one, another status one that may wait).
 */
public class UpdateManager {

	private UpdateBean release;

	/** Asks the server for the newest release, then runs the given step with its answer. */
	public void prepare(int mode, final Runnable then) {
		GalHttpRequest.requestWithURL(BaseApplication.application, UrlStatic.update, (HashMap<String, String>) null)
				.startAsynRequestObject(UpdateBean.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {
					@Override
					public void objectLoaded(Object object) {
						release = (UpdateBean) object;
						if (then != null) {
							then.run();
						}
					}
				});
	}

	/** Offers the newer release, when the server has one, in the activity. */
	public void check(Activity activity) {
		if (release == null || "0000".equals(release.getStatus()) || activity.isFinishing()) {
			return;
		}
		String fileName = Environment.getExternalStorageDirectory().getPath() + "/jhss/xgyh2.apk";
		UpdateUtil.showUpdateAlertDialog((BaseActivity) activity, release.getMessage(), release.getUrl(), fileName,
				"0002".equals(release.getStatus()));
	}
}
