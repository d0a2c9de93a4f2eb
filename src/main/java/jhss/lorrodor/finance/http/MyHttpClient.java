/*
 * Builds Apache HttpClient instances on Android that go through a carrier WAP proxy when the
 * active connection needs one. checkNetworkType sorts the current network into unavailable, CT
 * WAP, CM/CU WAP or other. It reads the preferred APN row and the network's extra info to decide.
 * getNewInstance builds a fresh client with 30-second timeouts and sets a default proxy from that
 * result. execute gets a new client for each request and logs how long the call took.
 */
package jhss.lorrodor.finance.http;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Locale;

import com.alibaba.fastjson.util.IOUtils;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 功能:支持代理http client
 */
public class MyHttpClient {
	private static final String TAG = "MyHttpClient";

	// 移动联通WAP设置
	public static final String CMWAP = "cmwap";
	// 电信代理
	public static final String CTWAP = "ctwap";
	// 联通wap
	public static final String UNIWAP = "uniwap";
	
	public static final String WAP_3G = "3gwap";
	
	// 其他网络
	public static final int TYPE_OTHER_NET = 6;
	// 移动联通
	public static final int TYPE_CM_CU_WAP = 4;
	// 电信wap
	public static final int TYPE_CT_WAP = 5;
	// 网络不可用
	public static final int TYPE_NET_WORK_DISABLED = 0;

	/**
	 * Content URI of the preferred APN row; its user column is read to detect CT WAP.
	 */
	public static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * 检查当前使用网络的类型
	 * @param context
	 * @return
	 */
	public static int checkNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = cm.getActiveNetworkInfo();
			// A null or unavailable NetworkInfo means there is no usable connection, so 0 is
			// returned.
			if (networkinfo == null || !networkinfo.isAvailable()) {
				Log.i("","=====================>无网络");
				return TYPE_NET_WORK_DISABLED;
			} else {
				int netType = networkinfo.getType();
				// Wi-Fi is reported as other net, so it never gets a carrier proxy.
				if (netType == ConnectivityManager.TYPE_WIFI) {
					Log.i("","=====================>wifi网络");
					return TYPE_OTHER_NET;
				} else if (netType == ConnectivityManager.TYPE_MOBILE) {
					//判断是否电信wap:
					Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
					// If the query returns null, the CT check is skipped and the APN-name check
					// runs instead. If reading the row throws (for example on an empty cursor or a
					// missing column), the error is printed and control falls through to the same
					// check. The cursor is closed in finally either way.
					if (c != null) {
						try {
							// 获取user 信息
							c.moveToFirst();
							String user = c.getString(c.getColumnIndex("user"));
							if(!TextUtils.isEmpty(user)){
								Log.i("","=====================>代理："+c.getString(c.getColumnIndex("proxy")));
								// The prefix test is case-sensitive: a user value of "ctwap"
								// returns 5, but "CTWAP" does not match.
								if(user.startsWith(CTWAP)){
									Log.i("","=====================>电信wap网络");
									return TYPE_CT_WAP;
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}finally{
							IOUtils.close(c);
						}
					}
					
					//判断是否移动联通wap:
					String netMode = networkinfo.getExtraInfo();
					Log.i("","netMode ================== "+netMode);
					if (netMode != null) {
						// 通过apn名称判断是否是联通和移动wap
						netMode = netMode.toLowerCase(Locale.US);
						if (netMode.equals(CMWAP)
								|| netMode.equals(WAP_3G)
								|| netMode.equals(UNIWAP)) {
							Log.i("","=====================>移动联通wap网络");
							return TYPE_CM_CU_WAP;
						}
					}
					return TYPE_OTHER_NET;
				}
			}
			// Reached for active network types other than Wi-Fi and mobile.
			return TYPE_OTHER_NET;
			
		} catch (Exception e) {
			e.printStackTrace();
			return TYPE_OTHER_NET;
		}
	}

	/**
	 * Private constructor; the class is used only through its static members.
	 */
	private MyHttpClient() {
	}

	/**
	 * 请求服务器数据
	 * @param context
	 * @param httpRequest
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static HttpResponse execute(Context context, HttpUriRequest httpRequest) throws ClientProtocolException, IOException {
		// Builds a new client and connection manager on every call, so connections are not reused
		// across requests. The logged time covers only execute, not reading the response entity.
		HttpClient httpClient = MyHttpClient.getNewInstance(context);
		long httptime0 = System.currentTimeMillis();
		HttpResponse response = httpClient.execute(httpRequest);
		Log.v(TAG, " http time : " + (System.currentTimeMillis() - httptime0));
		return response;
	}
	
	public static HttpClient getNewInstance(Context context) {
		long time0 = System.currentTimeMillis();
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
		// Sends Expect: 100-continue on requests that carry a body.
		HttpProtocolParams.setUseExpectContinue(params, true);
		// All timeouts are 30 000 ms: waiting for a connection from the manager, connecting, and
		// each socket read.
		ConnManagerParams.setTimeout(params, 30000);
		// 设置链接超时和读取超时
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The thread-safe manager lets the returned client be used from several threads.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		HttpClient httpClient = new DefaultHttpClient(conMgr, params);
		HttpHost proxy;
		// Only the two WAP types get a default proxy. Unavailable and other networks connect with
		// no proxy set.
		switch (MyHttpClient.checkNetworkType(context)) {
			case TYPE_CM_CU_WAP:
				// 如果是移动联通wap网络
				proxy = new HttpHost("10.0.0.172", 80, "http");
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				Log.v(TAG, "当前网络类型为cm_cu_wap,设置代理10.0.0.172访问www");
				break;
			case TYPE_CT_WAP:
				// 电信wap :
				proxy = new HttpHost("10.0.0.200", 80, "http");
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				Log.v(TAG, "当前网络类型为cm_cu_wap,设置代理10.0.0.200访问www");
				break;
			default:
				break;
		}
		Log.v(TAG, "get httpClient instance time : " + (System.currentTimeMillis() - time0));
		return httpClient;
	}
}
