/*
 * Decodes a page response with two arrays: result, whose elements become Information objects, and
 * list, whose elements become HeadLines. After decoding, initPraised joins the item ids, asks
 * GalDBHelper which of them are praised, and flags those items. display logs the base part and
 * each Information, but not the headlines.
 */
package jhss.lorrodor.finance.pojo;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jhss.lorrodor.finance.http.GalDBHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationByType extends RootPojo {

	private int num;
	private List<Information> result;
	private List<HeadLines> list;

	private final String RES = "result";
	private final String LIST = "list";

	@Override
	public void decode(JSONObject data) throws JSONException {
		super.decode(data);
		result = new ArrayList<Information>();
		list = new ArrayList<HeadLines>();
		// Both arrays are fetched before either loop runs. A missing or non-array key therefore
		// throws JSONException before any item is built, with the two new empty lists already
		// assigned.
		JSONArray resWz = data.getJSONArray(RES);
		JSONArray resLB = data.getJSONArray(LIST);

		for (int i = 0; i < resWz.length(); i++) {
			JSONObject wz = resWz.getJSONObject(i);
			Information information = new Information();
			information.decode(wz);
			result.add(information);
		}

		for (int i = 0; i < resLB.length(); i++) {
			JSONObject lb = resLB.getJSONObject(i);
			HeadLines lines = new HeadLines();
			lines.decode(lb);
			list.add(lines);
		}
	}

	@Override
	public void display() {
		super.display();
		for (int i = 0; i < result.size(); i++) {
			result.get(i).display();
		}
	}

	@Override
	public JSONObject encode() {
		return super.encode();
	}

	public List<HeadLines> getList() {
		return list;
	}

	public int getNum() {
		return num;
	}

	public List<Information> getResult() {
		return result;
	}

	/**
	 * 从数据库读取已点赞的资讯编号，标记当前列表中已点赞的对象
	 */
	public void initPraised(Context context) {
		if (getResult() == null || getResult().isEmpty()) {
			return;
		}
		// For ids 11, 12 and 13 the builder yields "11,12,13": the first id is appended alone and
		// each later one after a comma, leaving no trailing comma.
		StringBuilder builder = new StringBuilder();
		List<Information> result = getResult();
		builder.append(result.get(0).getId());
		int length = result.size();
		for (int i = 1; i < length; i++) {
			builder.append(",").append(result.get(i).getId());
		}
		Set<String> praiseNewsId = GalDBHelper.getInstance(context).getPraiseNewsId(builder.toString());
		for(Information info : result){
			// Items absent from the returned set keep their current flag, so a flag that is
			// already true stays true.
			if(praiseNewsId.contains(info.getId())){
				info.isPraised = true;
			}
		}
	}

	public void setList(List<HeadLines> list) {
		this.list = list;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setResult(List<Information> result) {
		this.result = result;
	}
}
