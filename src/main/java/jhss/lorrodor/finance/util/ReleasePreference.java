package jhss.lorrodor.finance.util;

import android.content.Context;

import jhss.lorrodor.finance.BaseApplication;

/**
 * A release the user turned down (its note), kept under its own key: an update ignored, or a
 * download cancelled.
 */
public class ReleasePreference {

	private final String key;

	public ReleasePreference(String key) {
		this.key = key;
	}

	public void save(String releaseNote) {
		BaseApplication.application.getSharedPreferences("update", Context.MODE_PRIVATE).edit()
				.putString(key, releaseNote).commit();
	}
}
