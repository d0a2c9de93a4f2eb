/*
 * Same shape as InformationDetailByType but over InformationDetailhtmlContent entries. decode adds
 * nothing after RootPojo's decoding, and display logs the base part and then each entry in order.
 */
package jhss.lorrodor.finance.pojo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetailHtml extends RootPojo {

	private List<InformationDetailhtmlContent> result;
	private int num;

	private final String TAG = this.getClass().getSimpleName();

	@Override
	public void decode(JSONObject data) throws JSONException {
		super.decode(data);
	}

	@Override
	public void display() {
		super.display();
		// result must be non-null here, or the loop throws NullPointerException.
		for (int i = 0; i < result.size(); i++) {
			result.get(i).display();
		}
	}

	public int getNum() {
		return num;
	}

	public List<InformationDetailhtmlContent> getResult() {
		return result;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setResult(List<InformationDetailhtmlContent> result) {
		this.result = result;
	}

}
