package jhss.lorrodor.finance.customui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;

/**
 * The newer screens' title bar, over the views of layout title_bar that the screen's layout
 * includes. Types: 1 and 2 show the title alone, 3 and 4 add the back button and, with a right
 * text, the right button. Back closes the screen; the refresh item shows on demand.
 */
public class TitleBar implements View.OnClickListener {

	/** Gets the clicks of the back and right buttons. */
	public abstract static class TitleBarListener {
		public void onClick(View view) {
			onButtonClick(view);
		}

		public void onButtonClick(View view) {
		}
	}

	/** Takes the back button's click instead of closing the screen. */
	public interface OnBackClickListener {
		void onBackClick();
	}

	public interface RefreshListener {
		void onRefresh();
	}

	/** A title bar button. */
	public static class BarButton extends Button {
		public BarButton(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void show() {
			setVisibility(View.VISIBLE);
		}

		public void hide() {
			setVisibility(View.GONE);
		}
	}

	/** An icon of the bar's action menu; it reads its content description over the icon. */
	public static class IconItem extends ImageView {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public IconItem(Context context, AttributeSet attrs) {
			super(context, attrs);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			CharSequence word = getContentDescription();
			if (word != null) {
				canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
			}
		}

		public void show() {
			setVisibility(View.VISIBLE);
		}

		public void hide() {
			setVisibility(View.GONE);
		}
	}

	/** The refresh item: it reads "刷新", and "…" while loading. */
	public static class RefreshItem extends IconItem {
		public RefreshItem(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void startLoading() {
			setContentDescription("…");
			setEnabled(false);
			invalidate();
		}

		public void stopLoading() {
			setContentDescription("刷新");
			setEnabled(true);
			invalidate();
		}

		public void stopAnimation() {
			stopLoading();
		}

		public void startRefresh() {
			startLoading();
		}

		public void stopRefresh() {
			stopLoading();
		}

		public void setOnRefreshClickListener(View.OnClickListener listener) {
			setOnClickListener(listener);
		}

		public void setClickListener(View.OnClickListener listener) {
			setOnClickListener(listener);
		}
	}

	/** The bar's icon items (refresh and rules): clear hides them, and one listener takes their clicks. */
	public static class ActionMenu {
		private final ViewGroup items;

		ActionMenu(ViewGroup items) {
			this.items = items;
		}

		public void clear() {
			for (int i = 0; i < items.getChildCount(); i++) {
				items.getChildAt(i).setVisibility(View.GONE);
			}
		}

		public void setOnItemClickListener(View.OnClickListener listener) {
			for (int i = 0; i < items.getChildCount(); i++) {
				items.getChildAt(i).setOnClickListener(listener);
			}
		}
	}

	private final Activity activity;
	private final View bar;
	public final BarButton backButton, leftButton;
	public final BarButton rightButton, rightBtn, submitButton;
	public final TextView titleText, titleView;
	public final RefreshItem refreshItem, refreshView, refreshBar, loadingView;
	public final ActionMenu actionMenu;
	private TitleBarListener listener;
	private OnBackClickListener backListener;
	private boolean backEnabled = true;

	public TitleBar(Activity activity, String title, int type) {
		this(activity, title, null, type);
	}

	public TitleBar(Activity activity, String title, String rightText, int type) {
		this.activity = activity;
		bar = activity.findViewById(R.id.title_bar);
		backButton = leftButton = (BarButton) bar.findViewById(R.id.btn_back_layout);
		rightButton = rightBtn = submitButton = (BarButton) bar.findViewById(R.id.rightBtn);
		titleText = titleView = (TextView) bar.findViewById(R.id.title_text);
		refreshItem = refreshView = refreshBar = loadingView = (RefreshItem) bar.findViewById(R.id.refreshbar);
		actionMenu = new ActionMenu((ViewGroup) bar.findViewById(R.id.action_menu));
		titleText.setText(title);
		rightButton.setText(rightText);
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		showBackButton(type >= 3);
		rightButton.setVisibility(type >= 3 && rightText != null && rightText.length() > 0 ? View.VISIBLE : View.GONE);
		refreshItem.hide();
		applyNightMode();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton && backListener != null) {
			backListener.onBackClick();
			return;
		}
		if (listener != null) {
			listener.onClick(v);
		}
		if (v == backButton && backEnabled) {
			activity.finish();
		}
	}

	/** Day or night colours, as BaseApplication.nightMode says. */
	public void applyNightMode() {
		boolean night = BaseApplication.nightMode;
		bar.setBackgroundColor(night ? 0xFF262626 : 0xFFC62828);
		titleText.setTextColor(night ? 0xFFB0B0B0 : Color.WHITE);
	}

	public void applyTheme() {
		applyNightMode();
	}

	public void applyNightModeTheme() {
		applyNightMode();
	}

	public void refreshTheme() {
		applyNightMode();
	}

	public void refresh() {
		applyNightMode();
	}

	/** Shows the bar in the current mode. */
	public void init() {
		bar.setVisibility(View.VISIBLE);
		applyNightMode();
	}

	public void initTitle() {
		init();
	}

	public void setUp() {
		init();
	}

	public void setup() {
		init();
	}

	public void show() {
		init();
	}

	public void create() {
		init();
	}

	public void initTitleStyle() {
		init();
	}

	public void updateTitleStyle() {
		init();
	}

	public void showBackButton() {
		showBackButton(true);
	}

	public void showBackButton(boolean show) {
		backButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Whether back closes the screen (after the listener). */
	public void setBackEnabled(boolean enabled) {
		backEnabled = enabled;
	}

	public void showRightButton() {
		rightButton.show();
	}

	public void hideRightButton() {
		rightButton.hide();
	}

	public void hideRightView() {
		hideRightButton();
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public void setRightText(String text) {
		setRightButtonText(text);
	}

	public void setTitleBarListener(TitleBarListener listener) {
		this.listener = listener;
	}

	public void setListener(TitleBarListener listener) {
		setTitleBarListener(listener);
	}

	public void setOnBackClickListener(OnBackClickListener listener) {
		backListener = listener;
	}

	/** A click on the refresh item starts its loading and asks for the refresh. */
	public void setRefreshListener(final RefreshListener listener) {
		refreshItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshItem.startLoading();
				listener.onRefresh();
			}
		});
	}
}
