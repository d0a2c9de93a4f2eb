package jhss.lorrodor.finance.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.alibaba.fastjson.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.MD5;
import jhss.lorrodor.finance.pojo.InformationDetailHtmlImg;

/**
 * Loads pictures into views through a file cache (one file per address, in the app's cache
 * folder). A picture in the cache shows at once; else it is fetched on the request executor and
 * shown on the main thread.
 */
public class ImageDownloader {

	public interface ImageDownBack {
		/** The picture of the given key is in the cache under the given address. */
		void callback(String src, String saveFileName);
	}

	private static ImageDownloader instance;

	public static synchronized ImageDownloader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDownloader();
		}
		return instance;
	}

	/** The folder of the cached pictures. */
	public static File cacheDir() {
		File dir = new File(BaseApplication.application.getCacheDir(), "images");
		dir.mkdirs();
		return dir;
	}

	private static File cacheFile(String url) {
		return new File(cacheDir(), MD5.encodeMD5String(url));
	}

	/** The cached file's path of the address, or "" when it is not cached. */
	public static String getImageCacheFile(String url) {
		File file = url == null ? null : cacheFile(url);
		return file != null && file.length() > 0 ? file.getAbsolutePath() : "";
	}

	public static Bitmap getBitmapCacheFile(String url) {
		String path = getImageCacheFile(url);
		return path.length() == 0 ? null : BitmapFactory.decodeFile(path);
	}

	/**
	 * Shows the picture in the view (which may be null: then it is only cached). While busy (a list
	 * flinging) only a cached picture shows.
	 */
	public void download(final String url, final ImageView view, boolean busy) {
		if (url == null || url.length() == 0) {
			return;
		}
		if (view != null) {
			view.setTag(url);
		}
		Bitmap cached = getBitmapCacheFile(url);
		if (cached != null || busy) {
			show(view, url, cached);
			return;
		}
		HttpRequest.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url) ? getBitmapCacheFile(url) : null;
				HttpRequest.deliver(new Runnable() {
					@Override
					public void run() {
						show(view, url, bitmap);
					}
				});
			}
		});
	}

	public void headDownload(String url, ImageView view, boolean busy) {
		download(url, view, busy);
	}

	/** A headline picture: the cached copy, else fetched. */
	public void headImageDownload(String url, ImageView view, boolean sdCacheFirst) {
		download(url, view, false);
	}

	/** Caches the picture for reading offline. */
	public void offLineDownload(String url) {
		download(url, null, false);
	}

	/** Caches the article's pictures and tells each one's key as it arrives. */
	public void imageDown(final List<InformationDetailHtmlImg> images, final ImageDownBack back) {
		HttpRequest.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				for (final InformationDetailHtmlImg img : images) {
					if (getImageCacheFile(img.getUrl()).length() > 0 || fetch(img.getUrl())) {
						HttpRequest.deliver(new Runnable() {
							@Override
							public void run() {
								back.callback(img.getKey(), img.getUrl());
							}
						});
					}
				}
			}
		});
	}

	private static void show(ImageView view, String url, Bitmap bitmap) {
		// a recycled row may show another address by now
		if (view != null && bitmap != null && url.equals(view.getTag())) {
			view.setImageBitmap(bitmap);
		}
	}

	private static boolean fetch(String url) {
		File file = cacheFile(url);
		File part = new File(file.getPath() + ".part");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = HttpRequest.open(url, null, null, false, null);
			out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			out.close();
			return part.renameTo(file);
		} catch (IOException e) {
			part.delete();
			return false;
		} finally {
			IOUtils.close(in);
			IOUtils.close(out);
		}
	}
}
