/*
 * Wraps a list of InformationDetail and an int num. This class's decode adds nothing after
 * RootPojo's decoding. display logs the base part and then each detail, so result must be non-null
 * by then or it throws NullPointerException.
 */
package jhss.lorrodor.finance.pojo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetailByType extends RootPojo {

	private List<InformationDetail> result;
	private int num;

	private final String TAG = this.getClass().getSimpleName();

	@Override
	public void decode(JSONObject data) throws JSONException {
		super.decode(data);
	}

	@Override
	public void display() {
		super.display();
		for (int i = 0; i < result.size(); i++) {
			result.get(i).display();
		}
	}

	public int getNum() {
		return num;
	}

	public List<InformationDetail> getResult() {
		return result;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setResult(List<InformationDetail> result) {
		this.result = result;
	}

}
