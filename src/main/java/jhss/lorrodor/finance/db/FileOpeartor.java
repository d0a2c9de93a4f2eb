/*
 * Deletes and measures the app's cache root, the same root CacheFile writes under. deleteCacheFile
 * removes it with deleteFile when it is a plain file or with the recursive deleteDirectory
 * otherwise, returning false when it is absent. getCacheSize sums file lengths recursively and
 * displayCacheSize formats that total for display.
 */
package jhss.lorrodor.finance.db;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

public class FileOpeartor {
	public static String sdCachePath = CacheFile.FINANCE_FILE_PATH;
	public File file;
	/**
	 * Written by deleteFile; deleteDirectory uses its own local of the same name instead.
	 */
	public boolean flag;
	public Context context;
	public FileOpeartor(){
		file = new File(sdCachePath);
	}

	// 删除缓存文件根目录
	public boolean deleteCacheFile() {
		File rootFile = new File(sdCachePath);
		boolean bool = false;
		if (rootFile.exists()) {
			if (rootFile.isFile()) {
				bool = deleteFile(sdCachePath);
			} else {
				bool = deleteDirectory(sdCachePath);
			}
		} else {
			bool = false;
		}
		return bool;

	}

	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * 
	 * @param path
	 *            被删除目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	public boolean deleteDirectory(String path) {
		boolean flag = false;
		// Adding the separator gives the same directory whether or not the caller's path ends with
		// one.
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		File dirFile = new File(path);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		flag = true;
		File[] files = dirFile.listFiles();
		// Stops at the first child that cannot be deleted and returns false, leaving the remaining
		// entries and the directory in place.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			} else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
		}
		if (!flag) {
			return false;
		}
		// Children are removed first because File.delete only removes a directory once it is
		// empty.
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param filePath
	 *            文件绝对路径及文件名
	 * @return 文件删除成功返回true，否则返回false
	 */
	public boolean deleteFile(String filePath) {
		flag = false;
		File file = new File(filePath);
		// 路径为文件且存在则进行删除
		if (file.isFile() && file.exists()) {
			flag = file.delete();
		}
		return flag;
	}

	public String displayCacheSize(Context context) {
		// A new instance is used but this.file is passed, so the size is always that of the cache
		// root.
		long cacheSize = new FileOpeartor().getCacheSize(file);
		return Formatter.formatFileSize(context, cacheSize);
	}

	// 获取文件夹大小

	public long getCacheSize(File file) {
		long l = 0;
		// listFiles returns null for a missing path or a non-directory, so such a path adds 0.
		File[] arrayOfFile = file.listFiles();
		if (arrayOfFile != null) {
			// Equivalent to looping while i < length; subdirectories are summed recursively and
			// files add their byte length.
			for (int i = 0;; i++) {
				if (i >= arrayOfFile.length)
					break;
				if (arrayOfFile[i].isDirectory()) {
					l += getCacheSize(arrayOfFile[i]);
					continue;
				} else {
					l += arrayOfFile[i].length();
				}
			}
		}
		return l;
	}

}
