package jhss.lorrodor.finance.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * Answers kept on the device, one per key, with their class, their kind (type: 3 opinions,
 * 4 user names, 5 diamonds, 6 tool rates, 9 fund options) and the time they were kept.
 */
public class LocalCache {

	private final SharedPreferences prefs = BaseApplication.application.getSharedPreferences("local_cache",
			Context.MODE_PRIVATE);

	public void save(int type, String key, RootPojo value) {
		JSONObject entry = new JSONObject();
		entry.put("type", type);
		entry.put("class", value.getClass().getName());
		entry.put("time", System.currentTimeMillis());
		entry.put("data", JSON.toJSONString(value));
		prefs.edit().putString(key, entry.toJSONString()).commit();
	}

	public void put(int type, String key, RootPojo value) {
		save(type, key, value);
	}

	public void saveCache(int type, String key, RootPojo value) {
		save(type, key, value);
	}

	/** The kept answer of the key, as the class it was kept as, or null. */
	public RootPojo load(int type, String key) {
		JSONObject entry = entry(key, Long.MAX_VALUE);
		try {
			return entry == null ? null
					: (RootPojo) JSON.parseObject(entry.getString("data"), Class.forName(entry.getString("class")));
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public RootPojo get(int type, String key) {
		return load(type, key);
	}

	public RootPojo readCache(int type, String key) {
		return load(type, key);
	}

	/** The kept answer of the key as the given class, or null when there is none or it is older than maxAge ms. */
	public <T> T load(String key, Class<T> cls, long maxAge) {
		JSONObject entry = entry(key, maxAge);
		return entry == null ? null : JSON.parseObject(entry.getString("data"), cls);
	}

	private JSONObject entry(String key, long maxAge) {
		String text = prefs.getString(key, null);
		if (text == null) {
			return null;
		}
		JSONObject entry = JSON.parseObject(text);
		return System.currentTimeMillis() - entry.getLongValue("time") > maxAge ? null : entry;
	}
}
