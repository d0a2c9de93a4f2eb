/*
 * Holds the like and dislike counts of one news item, read as strings from the "zn" and "cn" keys
 * of a JSON object and written to the log by display.
 */
package jhss.lorrodor.finance.pojo;

import jhss.lorrodor.finance.util.Log4JHSS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯评价实体类
 */
public class InformationEval implements pojoInterface {

	private final String TAG = getClass().getSimpleName();
	private String zn;
	private String cn;
	private final String ZN = "zn";
	private final String CN = "cn";

	@Override
	public void decode(JSONObject jObject) throws JSONException {
		// zn is assigned before cn is read, so if the "cn" key is missing, getString throws
		// JSONException after zn has already changed.
		zn = jObject.getString(ZN);
		cn = jObject.getString(CN);
	}

	@Override
	public void display() {
		Log4JHSS.v(TAG, "赞的数量：" + zn);
		Log4JHSS.v(TAG, "踩的数量：" + cn);
	}

	@Override
	public JSONObject encode() {
		return null;
	}

	public String getCn() {
		return cn;
	}

	public String getZn() {
		return zn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public void setZn(String zn) {
		this.zn = zn;
	}

}
