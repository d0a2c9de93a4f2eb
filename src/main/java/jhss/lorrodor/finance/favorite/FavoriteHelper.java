/*
 * Stores each favorite as its own file in a directory on external storage, named by the file name
 * the caller passes. Each file holds three serialized objects in a fixed order: the source id
 * string, the source name string, then the RootPojo. saveFavorite writes that sequence.
 * getFavoriteBean reads only the two strings plus file metadata to build a list entry, and
 * getFavorite skips the two strings to return the RootPojo. getAllFavorite gathers entries for the
 * readable files, and sortFavorite puts the most recently modified first.
 */
package jhss.lorrodor.finance.favorite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jhss.lorrodor.finance.db.CacheFile;
import jhss.lorrodor.finance.pojo.FavoriteBean;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.Log4JHSS;

public class FavoriteHelper {

	private final String TAG = getClass().getSimpleName();

	public final String FINANCE_FAVORITE_PATH = CacheFile.SDCARD_FILE_PATH + "/youguufavorite";

	/**
	 * mkdir creates only the last path level, so the parent directory must already exist; a
	 * failure here is printed, not reported to the caller.
	 */
	private void checkFavoriteFile() {
		File f = new File(FINANCE_FAVORITE_PATH);
		try {
			if (!f.exists()) {
				f.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the file is missing or any read fails, including a cast failure if the
	 * first two objects are not strings. The file name becomes the infoid and the file's
	 * modification time becomes lastModified, the key that ComparatorValues sorts on.
	 */
	private FavoriteBean getFavoriteBean(String fileName) {

		FavoriteBean favoriteBean = null;
		String localFilePath = FINANCE_FAVORITE_PATH + "/" + fileName;
		File myFile = new File(localFilePath);

		if (myFile.exists()) {
			FileInputStream file = null;
			ObjectInputStream in = null;
			try {
				favoriteBean = new FavoriteBean();
				file = new FileInputStream(myFile);
				in = new ObjectInputStream(file);
				favoriteBean.setInfoid(fileName);
				favoriteBean.setLastModified(myFile.lastModified());
				favoriteBean.setCid((String) in.readObject());
				favoriteBean.setTitle((String) in.readObject());
			} catch (Exception e) {
				Log4JHSS.e(TAG, "[getInfoDetailByType]" + e.getMessage());
				// The bean was created before reading, so it is reset here to keep a half-filled
				// bean from being returned.
				favoriteBean = null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (file != null) {
					try {
						file.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return favoriteBean;
	}

	public void deleteFavorite(String fileName) {
		String localFilePath = FINANCE_FAVORITE_PATH + "/" + fileName;
		File myFile = new File(localFilePath);

		if (myFile.exists()) {
			myFile.delete();
		}
	}

	public boolean existFavorite(String fileName) {

		String localFilePath = FINANCE_FAVORITE_PATH + "/" + fileName;
		File myFile = new File(localFilePath);

		return myFile.exists();
	}

	public List<FavoriteBean> getAllFavorite() {

		List<FavoriteBean> newsLst = new ArrayList<FavoriteBean>();

		File myFile = new File(FINANCE_FAVORITE_PATH);
		if (myFile.exists()) {
			if (myFile.isDirectory()) {
				FavoriteBean nf = null;
				// listFiles can return null on an I/O error, hence the check; subdirectories are
				// skipped and files that fail to read are dropped without notice.
				File[] files = myFile.listFiles();
				if (files != null) {
					for (File f : files) {
						if (f.isFile()) {
							nf = getFavoriteBean(f.getName());
							if (nf != null) {
								newsLst.add(nf);
							}
						}
					}
				}
			}
		}

		return newsLst;
	}

	public RootPojo getFavorite(String fileName) {
		RootPojo pojo = null;

		String localFilePath = FINANCE_FAVORITE_PATH + "/" + fileName;
		File myFile = new File(localFilePath);

		if (myFile.exists()) {
			FileInputStream file = null;
			ObjectInputStream in = null;
			try {
				file = new FileInputStream(myFile);
				in = new ObjectInputStream(file);
				// Skips the source id and source name that saveFavorite writes first, to reach the
				// RootPojo.
				in.readObject();
				in.readObject();
				pojo = (RootPojo) in.readObject();
			} catch (Exception e) {
				Log4JHSS.e(TAG, "[getInfoDetailByType]" + e.getMessage());
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (file != null) {
					try {
						file.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return pojo;
	}

	public void saveFavorite(String fileName, String sourceId, String sourceName, RootPojo pojo) {
		checkFavoriteFile();
		// 创建缓存文件
		File file = new File(FINANCE_FAVORITE_PATH + "/" + fileName);
		ObjectOutputStream out = null;
		FileOutputStream fout = null;
		try {
			// Saving under an existing name replaces that favorite and gives the file a new
			// modification time, which moves it to the front after sortFavorite.
			if (file.exists()) {
				file.delete();
			}
			fout = new FileOutputStream(file);
			out = new ObjectOutputStream(fout);
			// This write order must match the reads in getFavoriteBean and getFavorite.
			out.writeObject(sourceId);
			out.writeObject(sourceName);
			out.writeObject(pojo);
			out.flush();
		} catch (Exception e) {
			Log4JHSS.e(TAG, "[saveInfoDetailByType]" + e.getMessage());
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Sorts the given list in place and returns that same list; null is returned unchanged.
	 */
	public List<FavoriteBean> sortFavorite(List<FavoriteBean> dellist, boolean refresh) {

		if (dellist != null) {
			Collections.sort(dellist, new ComparatorValues());
		}

		return dellist;
	}

	public static final class ComparatorValues implements Comparator<FavoriteBean> {

		@SuppressWarnings("unused")
		public int compare(FavoriteBean favoritel, FavoriteBean favoriter) {
			long value1 = favoritel.getLastModified();
			long value2 = favoriter.getLastModified();

			// Orders by descending time: comparing 200 with 100 returns -1, so 200 sorts before
			// 100; equal times give 0. Explicit comparisons avoid the overflow that casting a long
			// difference to int could cause.
			return (value1 < value2) ? 1 : (value1 > value2) ? -1 : 0;

		}

	}

}
