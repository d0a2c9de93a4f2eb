package jhss.lorrodor.finance.customui;

import android.app.Activity;
import android.view.View;

/**
 * Base of a page view that binds the views of an inflated layout (the house-loan calculators):
 * the hooks its pages override and the services of the activity that shows it.
 */
public class BaseView {

	private Activity activity;

	/** Set by the page that shows this view, before any touch reaches it. */
	public void attach(Activity activity) {
		this.activity = activity;
	}

	public Object getSystemService(String name) {
		return activity.getSystemService(name);
	}

	public View getCurrentFocus() {
		return activity.getCurrentFocus();
	}

	protected void init() {
	}

	protected void setup() {
		init();
	}

	protected void initBaseView() {
		init();
	}

	protected void onCreateContent() {
	}

	protected void onRestoreState() {
	}

	protected void refresh() {
		onRefresh();
	}

	protected void onRefresh() {
	}

	protected void release() {
	}

	protected void onShow() {
	}

	protected void onHide() {
	}
}
