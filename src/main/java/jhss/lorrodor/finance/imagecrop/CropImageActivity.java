package jhss.lorrodor.finance.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops a picture for the user's head: the picture of the intent's data URI, or without one the
 * camera's camera.jpg, cut to its centre square and scaled to SIZE pixels. The result's extra
 * "data" is the path of the cropped JPEG; a picture that cannot be read gives RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

	private static final int SIZE = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		if (uri == null) {
			uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "camera.jpg"));
		}
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap source = BitmapFactory.decodeStream(in);
			in.close();
			int side = Math.min(source.getWidth(), source.getHeight());
			Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
			Bitmap head = Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
			File out = new File(getCacheDir(), "head_crop.jpg");
			FileOutputStream os = new FileOutputStream(out);
			head.compress(Bitmap.CompressFormat.JPEG, 90, os);
			os.close();
			setResult(RESULT_OK, new Intent().putExtra("data", out.getPath()));
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
