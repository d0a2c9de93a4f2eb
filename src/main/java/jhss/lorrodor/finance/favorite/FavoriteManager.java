/*
 * Keeps favorites in the "news_favorites" preferences, one entry per article id. Each entry is a
 * JSON of channel, summary, source and the time it was added. The presence of the key alone marks
 * a favorite.
 */
package jhss.lorrodor.finance.favorite;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;

import jhss.lorrodor.finance.BaseApplication;

/** The articles the user keeps as favorites on this device, by article id. */
public class FavoriteManager {

	private static FavoriteManager instance;
	private final SharedPreferences prefs;

	private FavoriteManager(Context context) {
		prefs = context.getSharedPreferences("news_favorites", Context.MODE_PRIVATE);
	}

	public static synchronized FavoriteManager getInstance() {
		if (instance == null) {
			instance = new FavoriteManager(BaseApplication.application);
		}
		return instance;
	}

	public boolean isFavorite(String infoId) {
		// A null id counts as not a favorite and is not looked up.
		return infoId != null && prefs.contains(infoId);
	}

	public void add(String infoId, String channelId, String summary, int source) {
		JSONObject entry = new JSONObject();
		entry.put("cid", channelId);
		entry.put("summary", summary);
		entry.put("source", source);
		entry.put("time", System.currentTimeMillis());
		// Adding an id again replaces its entry and its time.
		prefs.edit().putString(infoId, entry.toJSONString()).commit();
	}

	public void remove(String infoId) {
		prefs.edit().remove(infoId).commit();
	}
}
