package jhss.lorrodor.finance.http;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.IOUtils;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.ParamUtil;

/**
 * One request to the app's servers. The URL is a template: every {key} is filled from the request
 * map, the session or the hosts in conf.properties; what is left of the map goes as the query of a
 * GET or the form of a POST (multipart when files are added). The body, XmlBase64-decoded when it
 * starts with "~", is parsed with fastjson into the caller's class and handed to the callback on
 * the main thread.
 * <p>
 * The static methods {@link #expand}, {@link #open}, {@link #fetch}, {@link #parse} and {@link #deliver}
 * are the core that every request of the app goes through.
 */
public class HttpRequest {

	public static final Executor EXECUTOR = Executors.newFixedThreadPool(4);
	public static final Executor executor = EXECUTOR;
	public static final Executor taskExecutor = EXECUTOR;

	static final String SUCCEED = "0000";
	private static final int TIMEOUT = 15000;
	static final Pattern KEY = Pattern.compile("\\{(\\w+)\\}");

	/** The request map and the method, as getRequest()/getConfig()/params()/getParams() hand them out. */
	public static class Params {
		Map<String, String> postData = new LinkedHashMap<String, String>();
		boolean post;

		/** The map is sent as a POST form. */
		public void setPostData(Map<String, String> map) {
			if (map != null) {
				postData.putAll(map);
			}
			post = true;
		}

		public void setPostMothod(boolean post) {
			this.post = post;
		}
	}

	final String url;
	final Params params = new Params();
	final Map<String, File> files = new LinkedHashMap<String, File>();
	final List<Header> headers = new ArrayList<Header>();
	boolean cacheEnabled;
	boolean showLoading;
	boolean cancelable;

	public HttpRequest(String url) {
		this.url = url;
	}

	public static HttpRequest create(String url, Map<String, String> map) {
		HttpRequest request = new HttpRequest(url);
		if (map != null) {
			request.params.postData.putAll(map);
		}
		return request;
	}

	public static HttpRequest create(String url) {
		return new HttpRequest(url);
	}

	public static HttpRequest build(String url, Map<String, String> map) {
		return create(url, map);
	}

	public static HttpRequest newRequest(String url, Map<String, String> map) {
		return create(url, map);
	}

	public static HttpRequest post(String url, Map<String, String> map) {
		HttpRequest request = create(url, map);
		request.params.post = true;
		return request;
	}

	public static HttpRequest createPost(String url) {
		return post(url, null);
	}

	public static HttpRequest fromUrl(String url) {
		return create(url);
	}

	public static HttpRequest createWithUrl(String url) {
		return create(url);
	}

	public Params getRequest() {
		return params;
	}

	public Params getConfig() {
		return params;
	}

	public Params params() {
		return params;
	}

	public Params getParams() {
		return params;
	}

	public HttpRequest addParam(String key, String value) {
		params.postData.put(key, value);
		return this;
	}

	public HttpRequest putParam(String key, String value) {
		return addParam(key, value);
	}

	public void addFile(String key, File file) {
		files.put(key, file);
	}

	public void addHeader(Header header) {
		headers.add(header);
	}

	/** Keeps the last good answer and answers from it when the server cannot be reached. */
	public void setCacheEnabled(boolean enabled) {
		cacheEnabled = enabled;
	}

	public void setCacheable(boolean enabled) {
		cacheEnabled = enabled;
	}

	public void setUseCache(boolean enabled) {
		cacheEnabled = enabled;
	}

	public void setSkipCache(boolean skip) {
		cacheEnabled = !skip;
	}

	/** Shows the loading dialog of the screen in front while the request runs. */
	public void setShowLoading(boolean show) {
		showLoading = show;
	}

	public void setShowProgress(boolean show) {
		showLoading = show;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setProgressCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public <T> void send(Class<? extends T> cls, ResponseCallback<T> callback) {
		execute(cls, callback);
	}

	public <T> void request(Class<? extends T> cls, ResponseCallback<T> callback) {
		execute(cls, callback);
	}

	public <T> void startRequest(Class<? extends T> cls, ResponseCallback<T> callback) {
		execute(cls, callback);
	}

	/**
	 * Runs the request on {@link #EXECUTOR}. On the main thread the callback then gets onCache and
	 * onSuccess for status "0000" (or no status), onError(rootPojo, null) for any other status,
	 * onError(null, e) for a body that does not parse, and onFailed when the server cannot be
	 * reached.
	 */
	public <T> void execute(final Class<? extends T> cls, final ResponseCallback<T> callback) {
		final BaseActivity activity = showLoading ? BaseApplication.application.getCurrentBaseActivity() : null;
		if (activity != null) {
			activity.showDialog("正在加载...", cancelable);
		}
		final Map<String, String> map = new LinkedHashMap<String, String>(params.postData);
		final String target = expand(url, map);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				String cacheKey = target + map;
				try {
					body = fetch(target, map, files, params.post, headers);
					if (cacheEnabled && succeeded(body)) {
						cache().edit().putString(cacheKey, body).commit();
					}
				} catch (IOException e) {
					body = cacheEnabled ? cache().getString(cacheKey, null) : null;
				}
				final String text = body;
				deliver(new Runnable() {
					@Override
					public void run() {
						if (activity != null) {
							activity.dismissProgressDialog();
						}
						handle(text, cls, callback);
					}
				});
			}
		});
	}

	static <T> void handle(String body, Class<? extends T> cls, ResponseCallback<T> callback) {
		if (callback == null) {
			return;
		}
		if (body == null) {
			callback.onFailed();
			return;
		}
		T result;
		RootPojo root;
		try {
			root = parse(body, RootPojo.class);
			if (refused(root)) {
				callback.onError(root, null);
				return;
			}
			result = parse(body, cls);
		} catch (RuntimeException e) {
			callback.onError(null, e);
			return;
		}
		callback.onCache(result);
		callback.onSuccess(result);
	}

	private static SharedPreferences cache() {
		return BaseApplication.application.getSharedPreferences("http_cache", 0);
	}

	/** A status other than "0000"; an answer with no status counts as a success. */
	private static boolean refused(RootPojo root) {
		return root != null && root.status != null && !SUCCEED.equals(root.status);
	}

	private static boolean succeeded(String body) {
		try {
			RootPojo root = parse(body, RootPojo.class);
			return root != null && !refused(root);
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Forgets every kept answer. */
	public static void clearCache() {
		cache().edit().clear().commit();
	}

	/**
	 * Fills every {key} of the template and removes the keys it used from the map. A key is taken
	 * from the map; else ak, sessionid/sid and userid from the session; else ip (the news server);
	 * else the host of that name in conf.properties, where userip and picip stand for user_ip and
	 * pic_ip. A key found nowhere is left as it is.
	 */
	public static String expand(String template, Map<String, String> map) {
		Matcher m = KEY.matcher(template);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String key = m.group(1);
			String value = map != null && map.containsKey(key) ? map.remove(key) : lookup(key);
			m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value));
		}
		m.appendTail(out);
		return out.toString();
	}

	private static String lookup(String key) {
		if ("ak".equals(key)) {
			return UserDataManager.getAk();
		} else if ("sessionid".equals(key) || "sid".equals(key)) {
			return UserDataManager.getInstance().getSessionId();
		} else if ("userid".equals(key)) {
			return UserDataManager.getInstance().getUserId();
		} else if ("ip".equals(key)) {
			return BaseApplication.getIp();
		}
		String host = BaseApplication.getHost(key);
		return host != null || !key.endsWith("ip") || key.endsWith("_ip") ? host
				: BaseApplication.getHost(key.substring(0, key.length() - 2) + "_ip");
	}

	/**
	 * Sends the request and returns the open stream of a 2xx answer; the map goes as the query,
	 * or as the form of a POST (multipart with the files).
	 */
	public static InputStream open(String url, Map<String, String> map, Map<String, File> files, boolean post,
			List<Header> headers) throws IOException {
		HttpURLConnection conn = connect(url, map, files, post, headers);
		int code = conn.getResponseCode();
		if (code / 100 != 2) {
			IOUtils.close(conn.getErrorStream());
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + url);
		}
		return conn.getInputStream();
	}

	/**
	 * {@link #open} read as text, error answers too (the servers' errors carry the envelope); a
	 * body that starts with "~" is XmlBase64-decoded.
	 */
	public static String fetch(String url, Map<String, String> map, Map<String, File> files, boolean post,
			List<Header> headers) throws IOException {
		HttpURLConnection conn = connect(url, map, files, post, headers);
		InputStream in = conn.getResponseCode() / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
		if (in == null) {
			throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
			return ParamUtil.decode(bytes.toString("UTF-8").trim());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			IOUtils.close(in);
		}
	}

	private static HttpURLConnection connect(String url, Map<String, String> map, Map<String, File> files,
			boolean post, List<Header> headers) throws IOException {
		boolean multipart = files != null && !files.isEmpty();
		post = post || multipart;
		String form = formOf(map);
		if (!post && form.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (headers != null) {
			for (Header h : headers) {
				conn.setRequestProperty(h.getName(), h.getValue());
			}
		}
		if (post) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			String boundary = "----jhss" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
					: "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			try {
				if (multipart) {
					writeMultipart(new DataOutputStream(os), boundary, map, files);
				} else {
					os.write(form.getBytes("UTF-8"));
				}
			} finally {
				os.close();
			}
		}
		return conn;
	}

	/** fastjson into the class; a JSONObject for Object. */
	public static <T> T parse(String body, Class<T> cls) {
		if (cls == null || cls == Object.class) {
			return cls == null ? null : cls.cast(JSON.parseObject(body, JSONObject.class));
		}
		return JSON.parseObject(body, cls);
	}

	/** Runs on the main thread through the application's handler. */
	public static void deliver(Runnable r) {
		BaseApplication.application.handler.post(r);
	}

	private static String formOf(Map<String, String> map) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (map != null) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static void writeMultipart(DataOutputStream out, String boundary, Map<String, String> map,
			Map<String, File> files) throws IOException {
		if (map != null) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(e.getValue());
			try {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
			} finally {
				IOUtils.close(in);
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}
}
