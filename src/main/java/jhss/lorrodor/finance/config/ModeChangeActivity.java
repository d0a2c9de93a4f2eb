package jhss.lorrodor.finance.config;

import android.os.Bundle;

import com.welrara.base.util.PhoneUtils;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.stockmarket.NetworkStateEvent;

/**
 * Base of the newer screens. It takes the application's events (onEvent) while it lives, and
 * applies the night and picture modes through the theme hooks once the screen's views are built,
 * and again whenever a mode has changed since (on resume or on an event). A change of the
 * connection calls applyNetModeTheme.
 */
public class ModeChangeActivity extends BaseActivity {

	private Boolean nightModeShown;
	private Boolean noPicModeShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.application.controlBus.register(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		applyModes();
	}

	@Override
	protected void onResume() {
		super.onResume();
		applyModes();
	}

	@Override
	protected void onDestroy() {
		BaseApplication.application.controlBus.unregister(this);
		super.onDestroy();
	}

	private void applyModes() {
		if (nightModeShown == null || nightModeShown != BaseApplication.nightMode) {
			nightModeShown = BaseApplication.nightMode;
			applyNightModeTheme();
		}
		if (noPicModeShown == null || noPicModeShown != BaseApplication.noPicMode) {
			noPicModeShown = BaseApplication.noPicMode;
			applyPicModeTheme();
		}
	}

	protected void applyNightModeTheme() {
	}

	protected void applyPicModeTheme() {
	}

	protected void applyNetModeTheme(boolean isWifi) {
	}

	/** The server says the user's session no longer holds (status "0101"): he is asked to log in again. */
	public void handleConflict(String message) {
		showResetLoginDialog(message);
	}

	public void onEvent(BaseEvent event) {
		if (event instanceof NetworkStateEvent) {
			applyNetModeTheme(PhoneUtils.isWifi());
		}
		applyModes();
	}
}
