package com.welrara.lorrodor.clip;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import jhss.lorrodor.finance.imagecrop.CropImageActivity;

/**
 * Crops the picture at EXTRA_PATH for the user's head through the crop screen; the result says
 * SAVE_RESULT (true once cropped) and SAVE_PATH, the cropped picture's path.
 */
public class ClipActivity extends Activity {

	public static final String EXTRA_PATH = "path";
	public static final String SAVE_RESULT = "save_result";
	public static final String SAVE_PATH = "save_path";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) return;
		Uri picture = Uri.fromFile(new File(getIntent().getStringExtra(EXTRA_PATH)));
		startActivityForResult(new Intent(this, CropImageActivity.class).setData(picture), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean cropped = resultCode == RESULT_OK && data != null;
		setResult(resultCode, new Intent().putExtra(SAVE_RESULT, cropped)
				.putExtra(SAVE_PATH, cropped ? data.getStringExtra("data") : null));
		finish();
	}
}
