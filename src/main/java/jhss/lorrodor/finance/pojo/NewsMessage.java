/*
 * Carries a push time and a list of news title entries. decode only delegates to the base class,
 * so time and result are filled through their setters. display logs the time and then each entry.
 */
package jhss.lorrodor.finance.pojo;

import java.util.List;

import jhss.lorrodor.finance.util.Log4JHSS;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsMessage extends RootPojo
{

	private final String TAG = getClass().getSimpleName();
	private Long time;
	private List<InformationMassage> result;

	@Override
	public void decode(JSONObject jObject) throws JSONException
	{
		super.decode(jObject);
	}

	@Override
	public void display()
	{
		// display does not call super.display, so only the time and the entries are logged. Call
		// setResult first, since the loop reads result.size().
		Log4JHSS.v(TAG, "推送时间：" + time);
		for (int i = 0; i < result.size(); i++)
		{
			InformationMassage information = result.get(i);
			information.display();
		}
	}

	public List<InformationMassage> getResult()
	{
		return result;
	}

	public Long getTime()
	{
		return time;
	}

	public void setResult(List<InformationMassage> result)
	{
		this.result = result;
	}

	public void setTime(Long time)
	{
		this.time = time;
	}

}
