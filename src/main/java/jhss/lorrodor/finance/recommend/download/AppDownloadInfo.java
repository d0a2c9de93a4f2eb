package jhss.lorrodor.finance.recommend.download;

/**
 * One app package's download: where from, where to, and how far it is.
 */
public class AppDownloadInfo {
	public String url;
	public String filePath;
	public long downloadedSize;
	public long totalSize;
}
