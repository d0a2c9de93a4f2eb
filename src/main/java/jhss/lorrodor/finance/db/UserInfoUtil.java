/*
 * Stores the signed-in user's account details, session ids and display and reading settings in the
 * private "user_info" SharedPreferences file, and caches a few server addresses and an asset value
 * in static fields. Callers get one shared instance through getInstanse, whose getters fall back
 * to fixed defaults for missing keys and whose setters each write one key and commit it at once.
 * Nickname, header URL and signature keys are per user, built by appending the user id to a base
 * key. setUserInfoBean and getUserInfoBean map a whole UserInfoBean onto these keys in both
 * directions, and some setters also update static flags on BaseApplication.
 */
package jhss.lorrodor.finance.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.http.Assert;
import jhss.lorrodor.finance.pojo.UserInfoBean;
import com.alibaba.fastjson.util.IOUtils;
import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.StringUtil;

/**
 * 有关用户信息的存储<br>
 */
public class UserInfoUtil {
	private static final String TAG = "UserInfoUtil";

	/**
	 * Single shared instance, created lazily by getInstanse and also read directly by setHeadIcon.
	 */
	private static UserInfoUtil userInfoUtil;

	/**
	 * Synchronized so that concurrent first calls create only one instance; it is built from the
	 * application context, so the caller's Activity is not kept alive.
	 */
	public static synchronized UserInfoUtil getInstanse(Context context) {
		if (userInfoUtil == null) {
			userInfoUtil = new UserInfoUtil(context.getApplicationContext());
		}
		return userInfoUtil;
	}

	/**
	 * Handle to the "user_info" file, opened once in the constructor and used by every instance
	 * getter and setter.
	 */
	private SharedPreferences sharedPreferences;

	private static final String USER_INFO = "user_info"; // 保存用户信息

	private static final String KEY_USER_NAME = "key_user_name"; // 当前用户名

	private static final String KEY_PASSWORD = "key_password"; // 当前用户password

	private static final String KEY_USER_ID = "key_user_id"; // 当前用户id

	private static final String KEY_SESSION = "key_session"; // 当前用户会话Id

	private static final String KEY_SESSION_BBS = "key_session_bbs"; // 当前用户会话Id

	private static final String USER_NICK_NAME = "user_nick_name"; // 昵称

	private static final String KEY_MATCH_ID = "key_match_id"; // matchId

	/**
	 * Base key only: the stored key is this plus a user id, e.g. user id "42" gives
	 * "self_header_url42".
	 */
	private static final String SELF_HEADER_URL = "self_header_url"; // 当前用户头像url

	private static final String SELF_HEADER_TIME = "self_header_time"; // 头像变动时间key

	private static final String SELF_SIGNATURE = "self_signature"; // 当前用户签名

	private static final String NIGHT_MODE = "nightmode"; // 保存用户夜间模式

	private static final String KEY_NEWS_MASSAGE_ID = "key_news_massage_id"; // 保存通知接口（信息）最新时间

	private static final String NOPIC_MODE = "nopicmode"; // 保存用户无套图模式
	/**
	 * Application context passed in by getInstanse; setHeadIcon uses it to reach ImageDownloader.
	 */
	private Context context;

	private static final String PUSH_NEWS = "pushnews"; // 保存推送选项

	private static final String TEXT_SIZE = "textsize"; // 保存文字字号

	private static final String CHANNEL_NAME = "channelname";

	private static final String CHANNEL_ID = "channelid";
	private static final String FIRSTACTIVA = "firstactiva";

	private static final String UNDOWNLOAD_IMG_MODE = "undownloadimgmode"; // 图片内容下载模式

	private static final String AK_PATH = "ak"; // assets 中的 ak 文件
	/**
	 * Filled on the first successful read in getAK; it stays null after an IOException or an empty
	 * asset, so the next call tries the read again.
	 */
	private static String akString; // 缓存的 ak

	/**
	 * Address caches, each filled from BaseApplication on first use by its getter below and kept
	 * for the life of the process.
	 */
	private static String bbsIp;
	private static String ip;
	private static String picip;
	private static String userip;

	/**
	 * Reads only the first line of the bundled "ak" asset file and caches it in a static field, so
	 * later calls never touch the assets again.
	 */
	public static String getAK(Context context) {
		if (akString == null) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(context
						.getResources().getAssets().open(AK_PATH)));
				akString = reader.readLine();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IOUtils.close(reader);
			}
			return akString;
		} else {
			return akString;
		}
	}

	/**
	 * All four address getters work the same way: the context argument is unused, the value is
	 * copied from BaseApplication once, and a null result is simply asked for again on the next
	 * call.
	 */
	public static String getBbsIp(Context context) {
		if (bbsIp == null) {
			bbsIp = BaseApplication.getBbsIp();
			return bbsIp;
		} else {
			return bbsIp;
		}
	}

	public static String getIp(Context context) {
		if (ip == null) {
			ip = BaseApplication.getIp();
			return ip;
		} else {
			return ip;
		}
	}

	public static String getMemberIp(Context context) {
		if (userip == null) {
			userip = BaseApplication.getUserIp();
			return userip;
		} else {
			return userip;
		}
	}

	public static String getPicIp(Context context) {
		if (picip == null) {
			picip = BaseApplication.getPicIp();
			return picip;
		} else {
			return picip;
		}
	}

	/**
	 * Static reader that opens the preferences from the given context, so no instance is needed;
	 * it returns the value stored under KEY_USER_NAME, or null when none is stored, unlike the
	 * instance getters, which return "".
	 */
	public static String loadUserId(Context context) {
		String loginName = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			loginName = sharedPreferences.getString(KEY_USER_NAME, null);
		}
		return loginName;
	}

	/**
	 * Same static pattern as loadUserId, returning the stored password or null.
	 */
	public static String loadUserPwd(Context context) {
		String loginPwd = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			loginPwd = sharedPreferences.getString(KEY_PASSWORD, null);
		}
		return loginPwd;
	}

	/**
	 * Private, so instances come only from getInstanse.
	 */
	private UserInfoUtil(Context context) {
		this.context = context;
		this.sharedPreferences = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
	}

	public String getBBSSessionId() {
		return sharedPreferences.getString(KEY_SESSION_BBS, "");
	}

	public String getChannelIdData() {
		return sharedPreferences.getString(CHANNEL_ID, "");
	}

	public String getChannelNameData() {
		return sharedPreferences.getString(CHANNEL_NAME, "");
	}

	public boolean getFirstActiva() {
		return sharedPreferences.getBoolean(FIRSTACTIVA, false);
	}

	/**
	 * 获取头像变动时间key
	 */
	public String getHeaderTime() {
		return sharedPreferences.getString(SELF_HEADER_TIME, "");
	}

	/**
	 * Looks up the per-user key, so a URL saved for one user id is not returned for another.
	 */
	public String getHeaderUrl(String userId) {
		return sharedPreferences.getString(SELF_HEADER_URL + userId, "");
	}

	public String getMatchId() {
		return sharedPreferences.getString(KEY_MATCH_ID, "");
	}

	/**
	 * 获取消息中心新闻最新时间
	 */
	public long getNewsMassageTime() {
		return sharedPreferences.getLong(KEY_NEWS_MASSAGE_ID, 0);
	}

	/**
	 * 获取夜间模式
	 */
	public boolean getNightMode() {
		Log4JHSS.i(TAG,
				"getNightMode----------------------获取夜间模式");
		return sharedPreferences.getBoolean(NIGHT_MODE, false);
	}

	/**
	 * 获取无套图模式
	 */
	public boolean getNoPicMode() {
		Log4JHSS.i(TAG,
				"getNoPicMode----------------------获取无套模式");
		return sharedPreferences.getBoolean(NOPIC_MODE, false);
	}

	public String getPassword() {
		return sharedPreferences.getString(KEY_PASSWORD, "");
	}

	/**
	 * 获取推送值
	 */
	public boolean getPushNews() {
		Log4JHSS.i(TAG, "getPushNews----------------------------------获取推送值");
		return sharedPreferences.getBoolean(PUSH_NEWS, false);
	}

	/**
	 * 获取刷新时间标记
	 */
	public long getRefreshTimeMark(String key) {
		// The current time doubles as the default, so a key that was never set reads as refreshed
		// just now.
		long currentTimeMillis = System.currentTimeMillis();
		long refreshTimeMark = sharedPreferences
				.getLong(key, currentTimeMillis);
		Log.i(TAG, "设置" + key + "刷新时间：" + refreshTimeMark + "，当前时间："
				+ currentTimeMillis);
		return refreshTimeMark;
	}

	public String getSelfSignature(String userId) {
		return sharedPreferences.getString(SELF_SIGNATURE + userId, "");
	}

	public String getSessionId() {
		return sharedPreferences.getString(KEY_SESSION, "");
	}

	public float getTextSize() {
		// A text size that was never saved reads as 18.
		return sharedPreferences.getFloat(TEXT_SIZE, 18);
	}

	public boolean getUndownloadImgMode() {
		return sharedPreferences.getBoolean(UNDOWNLOAD_IMG_MODE, false);
	}

	public String getUserId() {
		return sharedPreferences.getString(KEY_USER_ID, "");
	}

	/**
	 * Builds a new bean from stored values on every call, so edits to the returned bean are not
	 * saved until passed to setUserInfoBean.
	 */
	public UserInfoBean getUserInfoBean() {
		UserInfoBean bean = new UserInfoBean();
		bean.setUserid(getUserId());
		bean.setUsername(getUsername());
		bean.setUserpwd(getPassword());
		// Userpwd and password are both filled from the one KEY_PASSWORD value.
		bean.setPassword(getPassword());
		// The bean's session id comes from the BBS session key; setUserInfoBean writes the same
		// value to both session keys.
		bean.setSessionid(getBBSSessionId());
		bean.setNickname(getUserNickName(getUserId()));
		bean.setHeadpic(getHeaderUrl(getUserId()));
		bean.setSignature(getSelfSignature(getUserId()));
		return bean;
	}

	public String getUserNickName(String userId) {
		String nickName = sharedPreferences.getString(
				USER_NICK_NAME + userId, "");
		// Falls back to the account user name when no nickname is stored for this user id.
		if (nickName == null || "".equals(nickName)) {
			return getUsername();
		}
		return nickName;
	}

	public String getUsername() {
		return sharedPreferences.getString(KEY_USER_NAME, "");
	}

	/**
	 * 注册OnSharedPreferenceChangeListener接口监听
	 */
	public void registerOnHeadIconChangeListener(
			OnSharedPreferenceChangeListener listener) {
		// Listeners fire for every key in this file, not only the header keys, so callers must
		// check the key they receive; Android holds these listeners weakly, so the caller has to
		// keep its own reference.
		sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
	}

	public void setBBSSessionId(String sessionId) {
		// The value is checked as non-empty before it is trimmed and saved.
		Assert.asserTrue("session is null or session is blank",
				!StringUtil.isEmpty(sessionId));
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_SESSION_BBS, sessionId.trim());
		// commit writes to disk synchronously on the calling thread; its boolean result is ignored
		// here and in the other setters.
		editor.commit();
	}

	public void setChannelIdData(String channelId) {
		Assert.asserTrue("channelId is null or session is blank",
				!StringUtil.isEmpty(channelId));
		Editor editor = sharedPreferences.edit();
		// Unlike the other checked setters, the channel id is stored untrimmed.
		editor.putString(CHANNEL_ID, channelId);
		editor.commit();
	}

	public void setChannelNameData(String channelName) {
		Assert.asserTrue("channelName is null or session is blank",
				!StringUtil.isEmpty(channelName));
		Editor editor = sharedPreferences.edit();
		editor.putString(CHANNEL_NAME, channelName.trim());
		editor.commit();
	}

	public void setFirstActiva(boolean first) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(FIRSTACTIVA, first);
		editor.commit();
	}

	/**
	 * Reads the stored header URL for the current user and starts a download into the given view,
	 * returning the URL whether or not a download was started.
	 */
	public String setHeadIcon(ImageView imageView) {
		String picUrl = null;
		UserInfoBean userInfoBean = userInfoUtil.getUserInfoBean();
		if (userInfoBean != null) {
			picUrl = userInfoBean.getHeadpic();
			// Empty URLs and the literal "UNKOWN" are passed over, so the view is left as it is.
			if (!StringUtil.isEmpty(picUrl) && !picUrl.equals("UNKOWN")) {
				ImageDownloader.getInstance(context).headDownload(picUrl,
						imageView, false);
			}
		}
		return picUrl;
	}

	/**
	 * 保存头像变动时间key
	 */
	public void setHeaderTime(String headerTime) {
		Editor editor = sharedPreferences.edit();
		editor.putString(SELF_HEADER_TIME, headerTime);
		editor.commit();
	}

	public void setHeaderUrl(String userId, String headerUrl) {
		Editor editor = sharedPreferences.edit();
		editor.putString(SELF_HEADER_URL + userId, headerUrl);
		editor.commit();
	}

	public void setMatchId(String matchId) {
		Assert.asserTrue("matchId is null or matchId is blank",
				!StringUtil.isEmpty(matchId));
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_MATCH_ID, matchId.trim());
		editor.commit();
	}

	/**
	 * 保存消息中心新闻最新时间
	 */
	public void setNewsMassageTime(long newsMassageTime) {
		Editor editor = sharedPreferences.edit();
		editor.putLong(KEY_NEWS_MASSAGE_ID, newsMassageTime);
		editor.commit();
	}

	/**
	 * 设置夜间模式
	 */
	public void setNightMode(boolean nightMode) {
		Log4JHSS.i(TAG,
				"setNightMode----------------------设置夜间模式");
		// The in-memory flag on BaseApplication is set before saving, so code reading it sees the
		// new mode even before the commit completes.
		BaseApplication.nightMode = nightMode;
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(NIGHT_MODE, nightMode);
		editor.commit();
	}

	/**
	 * 设置无套图模式
	 */
	public void setNoPicMode(boolean nopicmode) {
		Log4JHSS.i(TAG,
				"setNoPicMode----------------------设置无套模式");
		// Same pattern as setNightMode: update the BaseApplication flag, then persist.
		BaseApplication.noPicMode = nopicmode;
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(NOPIC_MODE, nopicmode);
		editor.commit();
	}

	public void setPassword(String password) {
		Assert.asserTrue("password is null or password is blank",
				!StringUtil.isEmpty(password));
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_PASSWORD, password.trim());
		editor.commit();
	}

	/**
	 * 设置推送值
	 */
	public void setPushNews(boolean push) {
		Log4JHSS.i(TAG,
				"setPushNews-----------------------------------设置推送值");
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(PUSH_NEWS, push);
		editor.commit();
	}

	/**
	 * 设置刷新时间标记
	 */
	public void setRefreshTimeMark(String key, long refreshTimeMark) {
		Log.i(TAG, "设置" + key + "时间：" + refreshTimeMark);
		Editor editor = sharedPreferences.edit();
		// The remove and the put go through the same editor and a single commit, and the key ends
		// up holding the new time.
		editor.remove(key);// 先移除原有key
		editor.putLong(key, refreshTimeMark);
		editor.commit();
	}

	public void setSelfSignature(String userId, String signature) {
		Editor editor = sharedPreferences.edit();
		editor.putString(SELF_SIGNATURE + userId, signature);
		editor.commit();
	}

	public void setSessionId(String sessionId) {
		Assert.asserTrue("session is null or session is blank",
				!StringUtil.isEmpty(sessionId));
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_SESSION, sessionId.trim());
		editor.commit();
	}

	public void setTextSize(float textSize) {
		Editor editor = sharedPreferences.edit();
		editor.putFloat(TEXT_SIZE, textSize);
		editor.commit();
	}

	public void setUndownloadImgMode(Context context, boolean mode) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(UNDOWNLOAD_IMG_MODE, mode);
		editor.commit();
		// Sets BaseApplication.is2G true only when the mode is on and PhoneUtils.is2GNet reports a
		// 2G network; turning the mode off always clears it.
		if (mode) {
			if (PhoneUtils.is2GNet(context)) {
				BaseApplication.is2G = true;
			} else {
				BaseApplication.is2G = false;
			}
		} else {
			BaseApplication.is2G = false;
		}
	}

	public void setUserId(String userId) {
		Assert.asserTrue("userId is null or userId is blank",
				!StringUtil.isEmpty(userId));
		String oId = getUserId();
		// Writes only when nothing is stored or the trimmed ids differ, e.g. stored "42" and new "
		// 42 " cause no write.
		if (StringUtil.isEmpty(oId) || !userId.trim().equals(oId.trim())) {
			Editor editor = sharedPreferences.edit();
			editor.putString(KEY_USER_ID, userId.trim());
			editor.commit();
		}
	}

	/**
	 * Each field is saved only when non-empty, so blank bean fields leave earlier stored values
	 * untouched.
	 */
	public void setUserInfoBean(UserInfoBean userInfoBean) {
		// 本地化参数
		if (!StringUtil.isEmpty(userInfoBean.getUserid())) {
			setUserId(userInfoBean.getUserid());
		}
		if (!StringUtil.isEmpty(userInfoBean.getUsername())) {
			setUserName(userInfoBean.getUsername());
		}
		if (!StringUtil.isEmpty(userInfoBean.getUserpwd())) {
			setPassword(userInfoBean.getUserpwd());
		}
		if (!StringUtil.isEmpty(userInfoBean.getSessionid())) {
			setSessionId(userInfoBean.getSessionid());
		}
		if (!StringUtil.isEmpty(userInfoBean.getSessionid())) {
			setBBSSessionId(userInfoBean.getSessionid());
		}
		if (!StringUtil.isEmpty(userInfoBean.getNickname())) {
			// Per-user keys use the bean's own user id, so a bean without one writes nickname and
			// header under a different key than the stored user's.
			setUserNickName(userInfoBean.getUserid(), userInfoBean.getNickname());
		}
		if (!StringUtil.isEmpty(userInfoBean.getHeadpic())) {
			setHeaderUrl(userInfoBean.getUserid(), userInfoBean.getHeadpic());
		}
		// The signature is written with no emptiness check, so it always replaces any earlier
		// value for that user id.
		setSelfSignature(userInfoBean.getUserid(),
				userInfoBean.getSignature());
	}

	public void setUserName(String userName) {
		Assert.asserTrue("userName is null or userName is blank",
				!StringUtil.isEmpty(userName));
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_USER_NAME, userName.trim());
		editor.commit();
	}

	/**
	 * No check on either argument; the value goes under the user-id-suffixed key read by
	 * getUserNickName.
	 */
	public void setUserNickName(String userId, String nickName) {
		Editor editor = sharedPreferences.edit();
		editor.putString(USER_NICK_NAME + userId, nickName);
		editor.commit();
	}

	/**
	 * 注销OnSharedPreferenceChangeListener接口监听
	 */
	public void unregisterOnHeadIconChangeListener(
			OnSharedPreferenceChangeListener listener) {
		// Must receive the same listener object passed to registerOnHeadIconChangeListener for the
		// removal to take effect.
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
	}
}
