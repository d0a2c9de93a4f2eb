package jhss.lorrodor.finance.common;

import java.io.File;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.db.FileOpeartor;

/**
 * The pictures kept by the image downloader (the cache folder's "images").
 */
public class ImageCacheManager {

	private static final ImageCacheManager instance = new ImageCacheManager();

	public static ImageCacheManager getInstance() {
		return instance;
	}

	public void clearCache() {
		new FileOpeartor().deleteDirectory(new File(BaseApplication.application.getCacheDir(), "images").getPath());
	}
}
