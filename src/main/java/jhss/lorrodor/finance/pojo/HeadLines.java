/*
 * InformationByType decodes each element of its list array into one of these. decode reads bt, tp,
 * id and xgsj from the JSON object, while topicid and wzlx are left to their setters. display logs
 * bt, tp and id under the class's simple name.
 */
package jhss.lorrodor.finance.pojo;

import jhss.lorrodor.finance.util.Log4JHSS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头条
 */
public class HeadLines implements pojoInterface, java.io.Serializable {
	private String bt;
	private String id;
	private String topicid;
	private String tp;
	private String wzlx;
	private String xgsj;

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * These key names are public instance fields rather than static constants, so every object
	 * carries its own copy, including in its serialized form.
	 */
	public final String BT = "bt";
	public final String TP = "tp";
	public final String ID = "id";
	public final String XGSJ = "xgsj";

	@Override
	public void decode(JSONObject data) throws JSONException {
		bt = data.getString(BT);
		tp = data.getString(TP);
		id = data.getString(ID);
		// If any of the four keys is missing, getString throws JSONException, and the fields read
		// before it stay overwritten.
		xgsj = data.getString(XGSJ);
	}

	@Override
	public void display() {
		Log4JHSS.v(TAG, "标题：" + bt);
		Log4JHSS.v(TAG, "图片：" + tp);
		Log4JHSS.v(TAG, "编号：" + id);
	}

	@Override
	public JSONObject encode() {
		return null;
	}

	public String getBt() {
		return bt;
	}

	public String getId() {
		return id;
	}

	public String getTopicid() {
		return topicid;
	}

	public String getTp() {
		return tp;
	}

	public String getWzlx() {
		return wzlx;
	}

	public String getXgsj() {
		return xgsj;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTopicid(String topicid) {
		this.topicid = topicid;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public void setWzlx(String wzlx) {
		this.wzlx = wzlx;
	}

	public void setXgsj(String xgsj) {
		this.xgsj = xgsj;
	}

}
