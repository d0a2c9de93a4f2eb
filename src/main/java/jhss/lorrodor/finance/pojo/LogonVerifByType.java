/*
 * Decodes a response carrying "sid" and "uid" strings and a "result" array of entries, each
 * decoded into a LogonVerif in array order after the base class reads its share of the JSON
 * object. display logs the base part and then each entry. The list is exposed through getList and
 * setList.
 */
package jhss.lorrodor.finance.pojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道列表
 */
public class LogonVerifByType extends RootPojo
{

	private final String TAG = getClass().getSimpleName();
	private String sid;
	private String uid;
	/**
	 * The array key here is "result", whereas InformationEvalByType reads its array from "res".
	 */
	private final String RES = "result";
	private final String SID = "sid";
	private final String UID = "uid";
	private List<LogonVerif> result;
	/**
	 * decode never sets num, so it stays 0 until setNum is called.
	 */
	private int num;

	@Override
	public void decode(JSONObject jObject) throws JSONException
	{
		super.decode(jObject);
		// sid and uid are read before the list is rebuilt. If "sid" is missing, the exception
		// leaves result as it was from any earlier decode; if "uid" is missing, sid has already
		// changed.
		sid = jObject.getString(SID);
		uid = jObject.getString(UID);
		result = new ArrayList<LogonVerif>();
		JSONArray jArray = jObject.getJSONArray(RES);
		int len = jArray.length();
		for (int i = 0; i < len; i++)
		{
			JSONObject jo = jArray.getJSONObject(i);
			LogonVerif logon = new LogonVerif();
			logon.decode(jo);
			result.add(logon);
		}
	}

	@Override
	public void display()
	{
		super.display();
		// Call decode or setList before display, since this loop reads result.size().
		for (int i = 0; i < result.size(); i++)
		{
			LogonVerif logon = result.get(i);
			logon.display();
		}
	}

	public List<LogonVerif> getList()
	{
		return result;
	}

	/**
	 * @return the num
	 */
	public int getNum()
	{
		return num;
	}

	/**
	 * @return the sid
	 */
	public String getSid()
	{
		return sid;
	}

	/**
	 * @return the uid
	 */
	public String getUid()
	{
		return uid;
	}

	public void setList(List<LogonVerif> result)
	{
		this.result = result;
	}

	/**
	 * @param num
	 *            the num to set
	 */
	public void setNum(int num)
	{
		this.num = num;
	}

	/**
	 * @param sid
	 *            the sid to set
	 */
	public void setSid(String sid)
	{
		this.sid = sid;
	}

	/**
	 * @param uid
	 *            the uid to set
	 */
	public void setUid(String uid)
	{
		this.uid = uid;
	}
}
