/*
 * Decodes a response holding un, pwd, sid and uid strings plus a result array whose elements each
 * become an AutoRegistered. decode runs RootPojo's decoding first and then reads these keys.
 * display likewise logs the base part first and then every decoded entry in order.
 */
package jhss.lorrodor.finance.pojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoRegisteredByType extends RootPojo {

	private final String TAG = this.getClass().getSimpleName();

	private String un;
	private String pwd;
	private String sid;
	private String uid;
	private List<AutoRegistered> result;

	private final String UN = "un";
	private final String PWD = "pwd";
	private final String SID = "sid";
	private final String UID = "uid";
	private final String RES = "result";

	@Override
	public void decode(JSONObject data) throws JSONException {
		super.decode(data);
		un = data.getString(UN);
		pwd = data.getString(PWD);
		sid = data.getString(SID);
		uid = data.getString(UID);

		// The list is rebuilt on each decode, but only after the four strings are read. So if uid
		// is missing, JSONException is thrown while result still holds the previous call's list.
		result = new ArrayList<AutoRegistered>();
		JSONArray auto = data.getJSONArray(RES);
		for (int i = 0; i < auto.length(); i++) {
			JSONObject autoData = auto.getJSONObject(i);
			AutoRegistered registered = new AutoRegistered();
			registered.decode(autoData);
			result.add(registered);
		}
	}

	@Override
	public void display() {
		super.display();
		int i = 0;
		// result must already be set, by decode or setResult, or this loop throws
		// NullPointerException.
		for (i = 0; i < result.size(); i++) {
			result.get(i).display();
		}
	}

	public String getPwd() {
		return pwd;
	}

	public List<AutoRegistered> getResult() {
		return result;
	}

	public String getSid() {
		return sid;
	}

	public String getUid() {
		return uid;
	}

	public String getUn() {
		return un;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setResult(List<AutoRegistered> result) {
		this.result = result;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUn(String un) {
		this.un = un;
	}

}
