package jhss.lorrodor.finance.pojo;

/**
 * The answer to loadimg: the status and the URL of the splash picture.
 */
public class SplashBean extends RootPojo {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
