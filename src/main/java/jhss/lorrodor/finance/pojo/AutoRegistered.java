/*
 * Reads an mc and id pair from one JSON object and logs both under the class's simple name;
 * AutoRegisteredByType builds one of these for each element of its result array.
 */
package jhss.lorrodor.finance.pojo;

import jhss.lorrodor.finance.util.Log4JHSS;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoRegistered implements pojoInterface {

	private String mc;
	private String id;
	private final String TAG = this.getClass().getSimpleName();

	private static String MC = "mc";
	private static String ID = "id";

	@Override
	public void decode(JSONObject data) throws JSONException {
		// getString throws JSONException on a missing key, so if id is absent, mc has already been
		// replaced.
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

}
