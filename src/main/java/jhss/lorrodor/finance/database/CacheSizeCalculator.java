package jhss.lorrodor.finance.database;

import android.content.Context;
import android.text.format.Formatter;

import jhss.lorrodor.finance.db.FileOpeartor;

/**
 * The size of what the app keeps in its cache folder (pictures, downloads), as text.
 */
public class CacheSizeCalculator {

	public String getCacheSize(Context context) {
		return Formatter.formatFileSize(context, new FileOpeartor().getCacheSize(context.getCacheDir()));
	}
}
