/*
 * Holds three strings, cn, zn and plnum, with getters and setters. Its decode, display and encode
 * override RootPojo's versions without calling them, so this class reads, logs and builds no JSON
 * itself.
 */
package jhss.lorrodor.finance.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯数量
 */
public class InfoNumBean extends RootPojo {

	private final String TAG = this.getClass().getSimpleName();

	private String cn;
	private String zn;
	private String plnum;

	@Override
	public void decode(JSONObject data) throws JSONException {

	}

	@Override
	public void display() {

	}

	@Override
	public JSONObject encode() {
		return null;
	}

	public String getCn() {
		return cn;
	}

	public String getPlnum() {
		return plnum;
	}

	public String getZn() {
		return zn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public void setPlnum(String plnum) {
		this.plnum = plnum;
	}

	public void setZn(String zn) {
		this.zn = zn;
	}

}
