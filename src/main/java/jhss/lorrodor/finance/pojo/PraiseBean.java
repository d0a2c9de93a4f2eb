/*
 * Holds praise and step counts as strings, set and read only through their accessors.
 */
package jhss.lorrodor.finance.pojo;

import org.json.JSONException;
import org.json.JSONObject;

public class PraiseBean extends RootPojo{

	/**
	 * Both counts stay null until their setters are called; nothing here converts them to numbers.
	 */
	private String praiseNum;//赞的数量
	private String stepNum;
	@Override
	public void decode(JSONObject jObject) throws JSONException {
	}

	@Override
	public void display() {
	}

	@Override
	public JSONObject encode() {
		return null;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getStepNum() {
		return stepNum;
	}

	public void setStepNum(String stepNum) {
		this.stepNum = stepNum;
	}

}
