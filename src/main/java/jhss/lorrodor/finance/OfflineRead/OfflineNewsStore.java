package jhss.lorrodor.finance.OfflineRead;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.pojo.FavoriteBean;
import jhss.lorrodor.finance.pojo.InformationDetailHtml;

/**
 * The articles kept for reading offline: each article page keeps the detail it showed, by article
 * id, with its channel, its kind of page (source) and the time it was kept.
 */
public class OfflineNewsStore {

	private final SharedPreferences prefs = BaseApplication.application.getSharedPreferences("offline_news",
			Context.MODE_PRIVATE);

	public void save(String channelId, String infoId, int source, InformationDetailHtml detail) {
		JSONObject entry = new JSONObject();
		entry.put("cid", channelId);
		entry.put("source", source);
		entry.put("time", System.currentTimeMillis());
		entry.put("detail", JSON.toJSONString(detail));
		prefs.edit().putString(infoId, entry.toJSONString()).commit();
	}

	/** The kept detail of the article, or null. */
	public InformationDetailHtml get(String infoId) {
		String text = infoId == null ? null : prefs.getString(infoId, null);
		return text == null ? null : JSON.parseObject(JSON.parseObject(text).getString("detail"),
				InformationDetailHtml.class);
	}

	/** Every kept entry, by article id. */
	public Map<String, ?> readAll() {
		return prefs.getAll();
	}

	/** The entries as list rows (title, channel, id, source), the latest kept first. */
	public List<FavoriteBean> load(Map<String, ?> entries) {
		List<FavoriteBean> list = new ArrayList<FavoriteBean>();
		for (Map.Entry<String, ?> e : entries.entrySet()) {
			JSONObject entry = JSON.parseObject((String) e.getValue());
			InformationDetailHtml detail = JSON.parseObject(entry.getString("detail"), InformationDetailHtml.class);
			FavoriteBean bean = new FavoriteBean();
			bean.setInfoid(e.getKey());
			bean.setCid(entry.getString("cid"));
			bean.setSource(entry.getIntValue("source"));
			bean.setLastModified(entry.getLongValue("time"));
			bean.setTitle(detail.getResult().get(0).getCbt());
			list.add(bean);
		}
		Collections.sort(list, new Comparator<FavoriteBean>() {
			@Override
			public int compare(FavoriteBean a, FavoriteBean b) {
				return Long.compare(b.getLastModified(), a.getLastModified());
			}
		});
		return list;
	}
}
