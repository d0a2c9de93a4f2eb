/*
 * Builds the web screen from its fragment arguments and routes the bar's clicks, the Back key and
 * camera results into the page. onCreateView reads the arguments, sets which bar buttons show and
 * configures the WebView, then loads the url. One click handler serves all four bar buttons,
 * dispatching on the view id. The host forwards its key presses and activity results to
 * handleKeyDown and handleActivityResult. Both, like onClick, use the webView field set in
 * onCreateView, so they need the view to exist first.
 */
package jhss.lorrodor.finance.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.web.WebViewJsInterface;

/**
 * The web page of WebViewUI with its bar (back, title, share, refresh, close), set up by the
 * arguments WebViewUI gives. The page's script reaches the app through WebViewJsInterface.
 */
public class WebViewFragment extends Fragment implements View.OnClickListener {

	public interface ReloadListener {
		void onReload();
	}

	private WebView webView;
	private TextView titleView;
	private View shareButton;
	private ReloadListener reloadListener;
	private boolean finishOnBackPressed;
	private boolean titleBtnPressedIsFinish;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View root = inflater.inflate(R.layout.web_fragment, container, false);
		webView = (WebView) root.findViewById(R.id.web_view);
		titleView = (TextView) root.findViewById(R.id.web_title);
		shareButton = root.findViewById(R.id.web_share);
		// The defaults (true here, false for showAllBar and isShowCloseButton) apply whenever
		// WebViewUI leaves a key out.
		finishOnBackPressed = args.getBoolean("finishOnBackPressed", true);
		titleBtnPressedIsFinish = args.getBoolean("titleBtnPressedIsFinish", true);
		// With showAllBar absent the whole bar is GONE, so the buttons below only show when it is
		// asked for.
		root.findViewById(R.id.web_bar).setVisibility(args.getBoolean("showAllBar", false) ? View.VISIBLE : View.GONE);
		root.findViewById(R.id.web_refresh).setVisibility(args.getBoolean("hasRefresh", true) ? View.VISIBLE : View.GONE);
		root.findViewById(R.id.web_close).setVisibility(args.getBoolean("isShowCloseButton") ? View.VISIBLE : View.GONE);
		// Goes through showShareButton so the same null-guarded path serves both setup and later
		// calls from outside.
		showShareButton(args.getBoolean("isShowShareButton"));
		// Captured as final so the chrome client below can test it; a given title always wins over
		// the page's own.
		final String title = args.getString("webTitle");
		titleView.setText(title);
		// A single listener for every bar button; onClick tells them apart by id.
		for (int id : new int[] { R.id.web_back, R.id.web_share, R.id.web_refresh, R.id.web_close }) {
			root.findViewById(id).setOnClickListener(this);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(args.getBoolean("zoom"));
		webView.setVerticalScrollBarEnabled(args.getBoolean("verticalScroll", true));
		webView.addJavascriptInterface(args.getSerializable("webViewJsInterface"), "");
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// Null and "" count alike: either way the page's <title> fills the bar, and it is
				// replaced each time the page reports a new title.
				if (title == null || title.length() == 0) {
					titleView.setText(pageTitle);
				}
			}
		});
		webView.loadUrl(args.getString("url"));
		return root;
	}

	/**
	 * The null check lets this be called before onCreateView has found the button; such a call
	 * changes nothing and is not remembered.
	 */
	public void showShareButton(boolean show) {
		if (shareButton != null) {
			shareButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void setReloadListener(ReloadListener listener) {
		reloadListener = listener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.web_share) {
			((WebViewUI) getActivity()).webHelper.show();
		} else if (id == R.id.web_refresh) {
			webView.reload();
			if (reloadListener != null) {
				reloadListener.onReload();
			}
		} else if (id == R.id.web_close || titleBtnPressedIsFinish || !webView.canGoBack()) {
			getActivity().finish();
		} else {
			webView.goBack();
		}
	}

	/** Back goes back in the page first; at its start the screen closes unless told not to. */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// At the page's first entry: true (handled, screen stays) when finishOnBackPressed is
		// false, otherwise false so the host handles Back itself.
		return !finishOnBackPressed;
	}

	/** The picture the page asked for (openCamera) goes to the page's callback, as a JPEG data address. */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an accepted image-capture result with an Intent goes on; a cancelled camera leaves
		// the page's callback uncalled.
		if (requestCode != WebViewJsInterface.REQUEST_IMAGE_CAPTURE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		try {
			// A content Uri is read in full through the resolver; without one, the "data" extra
			// holds the camera's small bitmap.
			Bitmap picture = data.getData() != null
					? MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData())
					: (Bitmap) data.getExtras().get("data");
			// Width is mPicturePx when positive, else the picture's own; height keeps the ratio,
			// e.g. 4000×3000 with mPicturePx 800 gives 800×3000/4000 = 600.
			int size = WebViewJsInterface.mPicturePx > 0 ? WebViewJsInterface.mPicturePx : picture.getWidth();
			picture = Bitmap.createScaledBitmap(picture, size, size * picture.getHeight() / picture.getWidth(), true);
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.JPEG, 80, jpg);
			// NO_WRAP keeps the Base64 on one line, so the whole data address passes as a single
			// string argument of the callback named by mCallback.
			webView.loadUrl("javascript:" + WebViewJsInterface.mCallback + "('data:image/jpg;base64,"
					+ Base64.encodeToString(jpg.toByteArray(), Base64.NO_WRAP) + "')");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
