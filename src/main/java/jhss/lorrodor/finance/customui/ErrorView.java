package jhss.lorrodor.finance.customui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;

/**
 * The bar of a page shown from another site (over the views of layout title_bar): the site's name
 * as the title, a back button that tells the listener, and an action button (the text size).
 */
public class ErrorView {

	public interface ErrorViewListener {
		void onClick(View v);
	}

	private final View bar;
	private final TextView titleText;
	private final View backButton;
	public final TextView actionView;
	private ErrorViewListener listener;

	public ErrorView(Activity activity, String title) {
		bar = activity.findViewById(R.id.title_bar);
		titleText = (TextView) bar.findViewById(R.id.title_text);
		backButton = bar.findViewById(R.id.btn_back_layout);
		actionView = (TextView) bar.findViewById(R.id.rightBtn);
		actionView.setText(R.string.text_size);
		titleText.setText(title);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		applyTheme();
	}

	public void setBackVisible(boolean visible) {
		backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setErrorViewListener(ErrorViewListener listener) {
		this.listener = listener;
	}

	/** The site the page comes from. */
	public void setSource(String source) {
		titleText.setText(source);
	}

	public void refresh() {
		bar.setVisibility(View.VISIBLE);
		applyTheme();
	}

	public void applyTheme() {
		boolean night = BaseApplication.nightMode;
		bar.setBackgroundColor(night ? 0xFF262626 : 0xFF455A64);
		titleText.setTextColor(night ? 0xFFB0B0B0 : 0xFFFFFFFF);
	}
}
