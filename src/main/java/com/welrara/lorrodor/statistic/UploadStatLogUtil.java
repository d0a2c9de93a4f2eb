/*
 * Turns stored log records into one HTTP POST. Each record's JSON is parsed, records of type event
 * or excepstat get their count added as "num", and the list is wrapped as {"data":[...]}. That
 * text is sent as form field "data" to the URL of the first record's type, and the response goes
 * to callback through HttpRequest. The single-record overload wraps its record into a one-element
 * list.
 */
package com.welrara.lorrodor.statistic;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传统计信息工具类
 */
public class UploadStatLogUtil {

	/**
	 * 上传同一url下的日志
	 * 
	 * @param context
	 * @param statLog
	 * @param callback
	 */
	public static void upload(Context context, StatLogRecord statLog, ResponseCallback<RootPojo> callback) {
		if (statLog == null) {
			return;
		}
		List<StatLogRecord> logList = new ArrayList<StatLogRecord>(1);
		logList.add(statLog);
		upload(context, logList, callback);
	}

	/**
	 * 上传同一url下的日志
	 * 
	 * @param context
	 * @param logs
	 * @param callback
	 */
	public static void upload(Context context, List<StatLogRecord> logs, ResponseCallback<RootPojo> callback) {
		// With nothing to send, no request is made and the callback is never invoked.
		if (logs == null || logs.isEmpty()) {
			return;
		}
		// The whole batch goes to the first record's URL, so all records are expected to share
		// that type's URL.
		String url = logs.get(0).type.url;
		String json = null;
		try {
			JSONArray array = new JSONArray();
			StatLogRecord record;
			JSONObject jo;
			for (int i = 0, s = logs.size(); i < s; ++i) {
				record = logs.get(i);
				// Each json must hold a JSON object; one malformed entry aborts the whole batch,
				// with no request sent and no callback.
				jo = new JSONObject(record.json);
				if (record.type == StatLogRecord.LogType.event
						|| record.type == StatLogRecord.LogType.excepstat) {
					//添加次数
					jo.put("num", record.times);
				}
				array.put(i, jo);
			}
			JSONObject joRoot = new JSONObject();
			joRoot.put("data", array);
			json = joRoot.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The body travels as a single form field whose value is the serialized wrapper object.
		map.put("data", json);
		
		HttpRequest request = new HttpRequest(url);
		request.getParams().setPostData(map);
		request.execute(RootPojo.class, callback);
	}
}
