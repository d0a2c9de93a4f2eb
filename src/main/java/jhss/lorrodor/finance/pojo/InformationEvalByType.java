/*
 * Decodes a response whose "res" array holds like and dislike count objects. The base class first
 * reads its own part of the same JSON object, then each array element becomes an InformationEval,
 * kept in array order. display logs the base part first and then each entry.
 */
package jhss.lorrodor.finance.pojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯评价集合
 */
public class InformationEvalByType extends RootPojo {

	private final String TAG = getClass().getSimpleName();
	private final String RES = "res";
	private List<InformationEval> result;

	@Override
	public void decode(JSONObject jObject) throws JSONException {
		super.decode(jObject);
		// A fresh list replaces the previous one on every decode, so decoding twice does not
		// append, and an empty array gives an empty list.
		result = new ArrayList<InformationEval>();
		JSONArray jArray = jObject.getJSONArray(RES);
		int len = jArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject jo = jArray.getJSONObject(i);
			InformationEval information = new InformationEval();
			information.decode(jo);
			result.add(information);
		}
	}

	@Override
	public void display() {
		super.display();
		// Call decode or setResult before display, since this loop reads result.size().
		for (int i = 0; i < result.size(); i++) {
			InformationEval information = result.get(i);
			information.display();
		}
	}

	public List<InformationEval> getResult() {
		return result;
	}

	public void setResult(List<InformationEval> result) {
		this.result = result;
	}

}
