package jhss.lorrodor.finance.common;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.db.FileOpeartor;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.http.GalDBHelper;

/**
 * The pictures kept by the image downloader (the cache folder's "images"), and which articles were read.
 */
public class ImageCacheManager {

	private static final ImageCacheManager instance = new ImageCacheManager();

	public static ImageCacheManager getInstance() {
		return instance;
	}

	public void clearCache() {
		new FileOpeartor().deleteDirectory(ImageDownloader.cacheDir().getPath());
	}

	/** Of the comma-separated article ids, those already opened (GalDBHelper's read articles). */
	public List<String> getReadIds(String ids) {
		List<String> read = new ArrayList<String>();
		for (String id : ids.split(",")) {
			if (GalDBHelper.getInstance(BaseApplication.application).existNews(id)) {
				read.add(id);
			}
		}
		return read;
	}
}
