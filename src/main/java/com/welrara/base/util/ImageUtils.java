package com.welrara.base.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * Where pictures are: a picked picture's file, and the folder for the camera's pictures.
 */
public class ImageUtils {

	/** The file path of a picture's URI (a file, or a media store entry), or null. */
	public static String getRealPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static String getImageSavePath() {
		return Environment.getExternalStorageDirectory() + "/jhss/images";
	}
}
