package jhss.lorrodor.finance.pojo;

import java.io.Serializable;

/**
 * One paragraph of an article body (InformationDetail.zw): type "i" is a picture at url.
 */
public class ContenctParagraphBean implements Serializable {
	private String type;
	private String url;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
