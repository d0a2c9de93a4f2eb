/*
 * Describes one channel: decode fills mc and id from a JSON object, the two-argument constructor
 * sets them directly, and display logs both under the class's simple name. This class's decode
 * never touches the msg, download, forceDownload or progress fields, which change only through
 * their setters here.
 */
package jhss.lorrodor.finance.pojo;

import jhss.lorrodor.finance.util.Log4JHSS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道
 */
public class Channel implements pojoInterface {

	/** 频道名称 **/
	private String mc;
	/** 频道编号 **/
	private String id;
	/** The channel of the user's messages. */
	private boolean msg;

	private final String TAG = this.getClass().getSimpleName();

	private final String MC = "mc";
	private final String ID = "id";

	public Channel() {
	}

	/**
	 * Takes id first and mc second, the reverse of the field order above.
	 */
	public Channel(String id, String mc) {
		this.id = id;
		this.mc = mc;
	}

	@Override
	public void decode(JSONObject data) throws JSONException {
		// Both keys must be present; a missing one makes getString throw JSONException after any
		// earlier field was already assigned.
		mc = data.getString(MC);
		id = data.getString(ID);
	}

	@Override
	public void display() {
		Log4JHSS.v(TAG, "频道名称：" + mc);
		Log4JHSS.v(TAG, "频道编号：" + id);
	}

	@Override
	public JSONObject encode() {
		return null;
	}

	public String getId() {
		return id;
	}

	public String getMc() {
		return mc;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	/**
	 * msg stays false until this is called, and the class offers no getter for it.
	 */
	public void setMsg(boolean msg) {
		this.msg = msg;
	}

	/** Kept for reading offline; forced: downloaded on a mobile network too. */
	private boolean download;
	private boolean forceDownload;
	/** How far its offline download is (0 to 100). */
	private int progress;

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public boolean isForceDownload() {
		return forceDownload;
	}

	public void setForceDownload(boolean forceDownload) {
		this.forceDownload = forceDownload;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * The value is stored without clamping, so keeping it within 0 to 100 is up to the caller.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

}
