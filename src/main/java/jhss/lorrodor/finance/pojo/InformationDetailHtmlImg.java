/*
 * Serializable holder of three strings, url, jj and key, with plain getters and setters and no
 * JSON decoding of its own.
 */
package jhss.lorrodor.finance.pojo;

import java.io.Serializable;

public class InformationDetailHtmlImg implements Serializable {

	private String url;
	private String jj;
	private String key;

	public String getJj() {
		return jj;
	}

	public String getKey() {
		return key;
	}

	public String getUrl() {
		return url;
	}

	public void setJj(String jj) {
		this.jj = jj;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
