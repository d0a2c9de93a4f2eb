package jhss.lorrodor.finance.pojo;

import jhss.lorrodor.finance.util.Log4JHSS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the "result" array decoded by LogonVerifByType. It holds a channel name and id.
 */
public class LogonVerif implements pojoInterface
{
	private final String TAG = getClass().getSimpleName();
	private String mc;// 频道名称
	private String id;// 频道ID
	private final String MC = "mc";
	private final String ID = "id";

	@Override
	public void decode(JSONObject jObject) throws JSONException
	{
		mc = jObject.getString(MC);
		id = jObject.getString(ID);
	}

	@Override
	public void display()
	{
		Log4JHSS.v(TAG, "频道名称：" + mc);
		Log4JHSS.v(TAG, "频道编号：" + id);
	}

	@Override
	public JSONObject encode()
	{
		return null;
	}

	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * @return the mc
	 */
	public String getMc()
	{
		return mc;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * @param mc
	 *            the mc to set
	 */
	public void setMc(String mc)
	{
		this.mc = mc;
	}

}
