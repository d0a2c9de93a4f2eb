package jhss.lorrodor.finance.pojo;

import java.io.Serializable;

/**
 * One system avatar of usericonlist: its picture URL.
 */
public class SubSystemHead implements Serializable {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
