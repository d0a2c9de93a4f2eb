package jhss.lorrodor.finance.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;

import jhss.lorrodor.finance.db.CacheFile;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.pojo.InformationByType;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.StringUtil;

/**
 * The older screens' request, over HttpRequest's core. The UrlStatic template's {key}s are filled
 * from the caller's map, then ak, sessionid/sid and userid from UserInfoUtil, then the hosts; each
 * value is percent-encoded as one path segment, and what is left of the map goes as the query.
 * Put values (and files) make it a POST form. The answer, XmlBase64-decoded when it starts with
 * "~", is parsed with fastjson and handed to the callback on the main thread; null stands for a
 * failed request. A list is read from a JSON array or from the envelope's "result" array. With
 * the cache enabled the last good answer (db.CacheFile, under the template and the caller's map)
 * goes to preLoaded first; the parsed answer goes to preLoaded on the request's thread before
 * objectLoaded, so that the caller can prepare it there.
 */
public class GalHttpRequest {

	private static final String TAG = "GalHttpRequest";

	public static Executor executor = HttpRequest.EXECUTOR;

	/** What came back: the envelope's status as a number, or -1 when there was no answer. */
	public static class Result {
		public int status = -1;
	}

	public static abstract class GalHttpLoadObjectCallBack {
		/** Set before objectLoaded runs. */
		public final Result result = new Result();

		public abstract void objectLoaded(Object object);

		/** The cached copy (with setCacheEnable(true)), then the network answer before objectLoaded. */
		public void preLoaded(Object object) {
		}
	}

	public interface GalHttpLoadListCallBack<T> {
		void listLoaded(List<T> list);
	}

	private final Context context;
	private final String template;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, String> postValues = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();
	private boolean cacheEnable;
	private boolean writeToCache;

	private GalHttpRequest(Context context, String url, Map<String, String> params) {
		this.context = context.getApplicationContext();
		this.template = url;
		if (params != null) {
			this.params.putAll(params);
		}
	}

	public static GalHttpRequest requestWithURL(Context context, String url) {
		return new GalHttpRequest(context, url, null);
	}

	public static GalHttpRequest requestWithURL(Context context, String url, Map<String, String> params) {
		return new GalHttpRequest(context, url, params);
	}

	/** With postValues, the request is a POST of that form. */
	public static GalHttpRequest requestWithURL(Context context, String url, Map<String, String> params,
			Map<String, String> postValues) {
		GalHttpRequest request = new GalHttpRequest(context, url, params);
		if (postValues != null) {
			request.postValues.putAll(postValues);
		}
		return request;
	}

	public void setCacheEnable(boolean enable) {
		cacheEnable = enable;
	}

	public void setWriteTocache(boolean write) {
		writeToCache = write;
	}

	public void putPostValue(String key, String value) {
		postValues.put(key, value);
	}

	public void putPostFormValue(String key, String value) {
		postValues.put(key, value);
	}

	public void putPostFormValueForImageFile(String key, File file) {
		files.put(key, file);
	}

	private static String segment(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private boolean isPost() {
		return !postValues.isEmpty() || !files.isEmpty();
	}

	/** The URL with every {key} filled; the rest of the map is put in query (or in the URL for a POST). */
	private String url(Map<String, String> query) {
		UserInfoUtil user = UserInfoUtil.getInstanse(context);
		Map<String, String> segments = new HashMap<String, String>();
		Matcher m = HttpRequest.KEY.matcher(template);
		while (m.find()) {
			String key = m.group(1);
			String value = params.get(key);
			if (value == null && "ak".equals(key)) {
				value = UserInfoUtil.getAK(context);
			} else if (value == null && ("sessionid".equals(key) || "sid".equals(key))) {
				value = user.getSessionId();
			} else if (value == null && "userid".equals(key)) {
				value = user.getUserId();
			}
			if (value != null || params.containsKey(key)) {
				segments.put(key, value == null ? "" : segment(value));
			}
		}
		String url = HttpRequest.expand(template, segments);
		StringBuilder rest = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (segments.containsKey(e.getKey()) || e.getValue() == null) {
				continue;
			}
			if (isPost()) {
				rest.append(rest.length() == 0 ? "" : "&").append(segment(e.getKey())).append('=').append(segment(e.getValue()));
			} else {
				query.put(e.getKey(), e.getValue());
			}
		}
		return rest.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + rest;
	}

	private String fetch() throws IOException {
		Map<String, String> query = new LinkedHashMap<String, String>();
		String url = url(query);
		return HttpRequest.fetch(url, isPost() ? postValues : query, files, isPost(), null);
	}

	/** The raw answer, or null when the request fails. */
	public String startSyncRequestString() {
		try {
			return fetch();
		} catch (Exception e) {
			Log4JHSS.e(TAG, template + ": " + e);
			return null;
		}
	}

	/** The open answer stream, or null when the request fails. */
	public InputStream startSynchronous() {
		try {
			Map<String, String> query = new LinkedHashMap<String, String>();
			String url = url(query);
			return HttpRequest.open(url, isPost() ? postValues : query, files, isPost(), null);
		} catch (Exception e) {
			Log4JHSS.e(TAG, template + ": " + e);
			return null;
		}
	}

	/** The answer as a picture, or null. */
	public Bitmap startSyncRequestBitmap() {
		InputStream in = startSynchronous();
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			com.alibaba.fastjson.util.IOUtils.close(in);
		}
	}

	public void startAsynRequestObject(Class<?> cls, GalHttpLoadObjectCallBack callBack) {
		start(cls, callBack, cacheEnable);
	}

	/** As startAsynRequestObject, from the network only. */
	public void startAsynRequestObjectNet(Class<?> cls, GalHttpLoadObjectCallBack callBack) {
		start(cls, callBack, false);
	}

	private void start(final Class<?> cls, final GalHttpLoadObjectCallBack callBack, final boolean useCache) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (useCache) {
					final Object cached = readCache(cls);
					if (cached != null) {
						HttpRequest.deliver(new Runnable() {
							@Override
							public void run() {
								callBack.preLoaded(cached);
							}
						});
					}
				}
				Object result = null;
				String body = startSyncRequestString();
				try {
					JSONObject json = body == null ? null : JSON.parseObject(body);
					String status = json == null ? null : json.getString("status");
					callBack.result.status = StringUtil.isNumOpen(status) ? Integer.parseInt(status.trim()) : -1;
					result = json == null ? null : json.toJavaObject(cls);
				} catch (RuntimeException e) {
					Log4JHSS.e(TAG, template + ": " + e);
				}
				// Only a success ("0000", or no status) replaces the kept answer.
				if (result != null && writeToCache && callBack.result.status <= 0) {
					writeCache(result);
				}
				if (result != null) {
					callBack.preLoaded(result);
				}
				final Object loaded = result;
				HttpRequest.deliver(new Runnable() {
					@Override
					public void run() {
						callBack.objectLoaded(loaded);
					}
				});
			}
		});
	}

	public <T> void startAsynRequestList(final Class<T> cls, final GalHttpLoadListCallBack<T> callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				List<T> list = null;
				String body = startSyncRequestString();
				try {
					Object json = body == null ? null : JSON.parse(body);
					JSONArray array = json instanceof JSONObject ? ((JSONObject) json).getJSONArray("result") : (JSONArray) json;
					list = array == null ? null : array.toJavaList(cls);
				} catch (RuntimeException e) {
					Log4JHSS.e(TAG, template + ": " + e);
				}
				final List<T> loaded = list;
				HttpRequest.deliver(new Runnable() {
					@Override
					public void run() {
						callBack.listLoaded(loaded);
					}
				});
			}
		});
	}

	private String cacheName() {
		return MD5.encodeMD5String(template + new TreeMap<String, String>(params));
	}

	public InformationByType getInformationByTypeFromCache() {
		return new CacheFile().getInfoByType(cacheName());
	}

	private Object readCache(Class<?> cls) {
		if (cls == InformationByType.class) {
			return getInformationByTypeFromCache();
		}
		RootPojo cached = RootPojo.class.isAssignableFrom(cls) ? new CacheFile().getCacheRootPojo(CacheFile.NEWS_CACHE, cacheName()) : null;
		return cls.isInstance(cached) ? cached : null;
	}

	private void writeCache(Object result) {
		if (result instanceof InformationByType) {
			new CacheFile().saveInfoByType(cacheName(), (InformationByType) result);
		} else if (result instanceof RootPojo) {
			new CacheFile().saveRootPojo(CacheFile.NEWS_CACHE, cacheName(), (RootPojo) result);
		}
	}
}
