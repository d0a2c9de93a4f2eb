/*
 * Plain mutable record holding cid, infoid, title, an int source and a long lastModified. It
 * implements no interface, so it has no JSON decoding and is not Serializable.
 */
package jhss.lorrodor.finance.pojo;

public class FavoriteBean {

	private String cid;
	private String infoid;
	/**
	 * Primitive, so it reads 0 until setLastModified is called.
	 */
	private long lastModified;
	private String title;
	/** The kind of page the article opens as (2 = shown from its source). */
	private int source;

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getCid() {
		return cid;
	}

	public String getInfoid() {
		return infoid;
	}

	public long getLastModified() {
		return lastModified;
	}

	public String getTitle() {
		return title;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
