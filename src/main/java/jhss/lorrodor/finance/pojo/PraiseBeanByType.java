package jhss.lorrodor.finance.pojo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赞的集合
 */
public class PraiseBeanByType extends RootPojo{

	private final String TAG = getClass().getSimpleName();
	private List<PraiseBean> result;
	/**
	 * getMessage and setMessage use this field instead of the base one. decode copies what
	 * super.decode stores into it.
	 */
	private String message;
	
	@Override
	public void decode(JSONObject jObject) throws JSONException {
		super.decode(jObject);
		this.message = super.getMessage();
	}

	@Override
	public void display() {
		super.display();
	}

	@Override
	public JSONObject encode() {
		return super.encode();
	}

	public List<PraiseBean> getResult() {
		return result;
	}

	public void setResult(List<PraiseBean> result) {
		this.result = result;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}
}
