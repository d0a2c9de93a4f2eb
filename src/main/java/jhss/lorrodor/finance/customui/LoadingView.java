/*
 * Switches one included panel among four children (progress, retry text, empty text, tip text),
 * with at most one shown, and hides the whole panel when none is. Many public methods are aliases
 * for the same few states. All views are looked up once in the constructor, so the layout must
 * already hold loading_view with those children.
 */
package jhss.lorrodor.finance.customui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;

/**
 * The state of a screen's content, over the views of layout loading_view that the screen's layout
 * includes: loading, an error with a retry, empty, a tip, or hidden (the content shows).
 */
public class LoadingView {

	public final View container;
	private final View progress;
	/** The error text; a click on it retries. */
	public final TextView retryView, retryButton, reloadButton, reloadView, errorView;
	public final TextView emptyText, tipText;

	public LoadingView(Context context) {
		// Searches the whole window's decor view; the context must be an Activity or the cast
		// throws.
		this(((Activity) context).getWindow().getDecorView(), (Activity) context);
	}

	public LoadingView(View root, Activity activity) {
		container = root.findViewById(R.id.loading_view);
		progress = container.findViewById(R.id.loading_progress);
		// All five fields are one view, so text set through any of them changes the others.
		retryView = retryButton = reloadButton = reloadView = errorView = (TextView) container.findViewById(R.id.btn_refresh);
		emptyText = (TextView) container.findViewById(R.id.loading_empty);
		tipText = (TextView) container.findViewById(R.id.loading_tip);
		applyTheme();
	}

	/**
	 * With null the panel is GONE and all four children are hidden. Otherwise the panel shows and
	 * only the child equal to shown is visible.
	 */
	private void state(View shown) {
		container.setVisibility(shown == null ? View.GONE : View.VISIBLE);
		for (View v : new View[] { progress, retryView, emptyText, tipText }) {
			v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
		}
	}

	public void showLoading() {
		state(progress);
	}

	public void startLoading() {
		showLoading();
	}

	public void show() {
		showLoading();
	}

	public void hideLoading() {
		state(null);
	}

	public void hide() {
		hideLoading();
	}

	public void dismiss() {
		hideLoading();
	}

	public void showContent() {
		hideLoading();
	}

	private void showError(String text) {
		retryView.setText(text);
		state(retryView);
	}

	public void showError() {
		// Each error call overwrites the text, so showError and showNetError differ only in what
		// the retry view says.
		showError("加载失败，点击重试");
	}

	public void showLoadFailed() {
		showError();
	}

	public void showNetError() {
		showError("网络不给力，点击重试");
	}

	public void showNoNetwork() {
		showNetError();
	}

	public void hideError() {
		// Acts only when the retry text is showing, so a loading, empty or tip state is left
		// alone; hideTip works the same way.
		if (retryView.getVisibility() == View.VISIBLE) {
			state(null);
		}
	}

	public void showEmpty() {
		state(emptyText);
	}

	public void showTip() {
		state(tipText);
	}

	public void hideTip() {
		if (tipText.getVisibility() == View.VISIBLE) {
			state(null);
		}
	}

	/** Day or night colours, as BaseApplication.nightMode says. */
	public void applyTheme() {
		// Only the panel's background changes here; the texts keep their colours.
		container.setBackgroundColor(BaseApplication.nightMode ? 0xFF1E1E1E : 0xFFF5F5F5);
	}

	public void refreshTheme() {
		applyTheme();
	}
}
