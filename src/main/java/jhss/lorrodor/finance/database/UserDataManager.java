/*
 * Keeps the login session, per-user profile values, settings, unread counts, news channels and
 * rate update times in one SharedPreferences file, reached through the getInstance singleton.
 * Every write goes through commit, so the value is on disk when the setter returns. Many methods
 * are aliases that forward to one getter or setter. Profile keys take a user id as a suffix. The
 * gesture keys and the read side of the news mentions use the current getUserId(), so they follow
 * whichever user logged in last.
 */
package jhss.lorrodor.finance.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.welrara.base.util.StringUtil;
import com.welrara.lorrodor.common.pojo.LoginMall;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.pojo.Channel;
import jhss.lorrodor.finance.pojo.UserInfoBean;

/**
 * The newer screens' store of the session, the user and his profile, settings and flags, unread
 * counts, my news channels and the tools' rate update times (SharedPreferences "user_data").
 * Profile values are kept per user id.
 */
public class UserDataManager {

	private static final String PREFS = "user_data";
	/**
	 * Keys used by more than one method. clearUserData removes all of these except USER_NAME.
	 */
	private static final String USER_ID = "userid";
	private static final String SESSION_ID = "sessionid";
	private static final String USER_NAME = "username";
	private static final String PASSWORD = "password";
	private static final String LOGGED_IN = "loggedIn";
	private static final String TRADE_ACCOUNT = "tradeAccount";
	private static final String TRADE_CODE = "tradeCode";

	private static UserDataManager instance;
	private final Context context;
	private final SharedPreferences prefs;
	/**
	 * A copy of the stored "userFlag". It stays false until loadUserFlag reads it, and
	 * isUserFlagSet reports only this copy.
	 */
	private boolean userFlag;

	private UserDataManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized UserDataManager getInstance() {
		// The instance is rebuilt whenever BaseApplication.application is a different object from
		// the one it was made with, so its prefs come from the current application. synchronized
		// keeps two threads from building it at once.
		if (instance == null || instance.context != BaseApplication.application) {
			instance = new UserDataManager(BaseApplication.application);
		}
		return instance;
	}

	private String get(String key) {
		// A missing string key reads as the empty string, never null.
		return prefs.getString(key, "");
	}

	private void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	private void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	private void put(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	// ---- the session

	/** The installation's ak (conf.properties with the channel id). */
	public static String getAk() {
		return BaseApplication.getAk();
	}

	public static String getAccessKey() {
		return getAk();
	}

	public static String getAppKey() {
		return getAk();
	}

	public static String getClientId() {
		return getInstance().get("clientId");
	}

	public String getChannelCode() {
		return BaseApplication.getChannelId();
	}

	/** Keeps what a login answered; loggedIn says whether the login is complete. */
	public static void saveLogin(LoginMall mall, String username, String password, boolean loggedIn) {
		UserDataManager dm = getInstance();
		// The session keys go in one commit. The profile values below each commit separately, with
		// mall.userid as the suffix of their keys.
		dm.prefs.edit().putString(USER_ID, mall.userid).putString(SESSION_ID, mall.sessionid)
				.putString(USER_NAME, username).putString(PASSWORD, password).putBoolean(LOGGED_IN, loggedIn).commit();
		dm.setPhone(mall.phone);
		dm.updateNickname(mall.userid, mall.nickname);
		dm.saveSignature(mall.userid, mall.signature);
		// The head picture comes from headpic, or from head_pic when headpic is empty.
		dm.setHeadPic(mall.userid, StringUtil.isEmpty(mall.headpic) ? mall.head_pic : mall.headpic);
	}

	public static void saveLoginInfo(LoginMall mall, String username, String password, boolean loggedIn) {
		saveLogin(mall, username, password, loggedIn);
	}

	/** Forgets the session and the login; the profiles kept per user stay. */
	public static void clearUserData() {
		// The user name is not removed either, so getUserName still returns the last one after
		// logout.
		getInstance().prefs.edit().remove(USER_ID).remove(SESSION_ID).remove(PASSWORD).remove(LOGGED_IN)
				.remove(TRADE_ACCOUNT).remove(TRADE_CODE).commit();
	}

	public static void clearAll() {
		clearUserData();
	}

	public void clearLoginData() {
		clearUserData();
	}

	public void clearLoginInfo() {
		clearUserData();
	}

	public String getSessionId() {
		return get(SESSION_ID);
	}

	public String getSid() {
		return getSessionId();
	}

	public String getUserId() {
		return get(USER_ID);
	}

	public String getUid() {
		return getUserId();
	}

	public String getCurrentUserId() {
		return getUserId();
	}

	public String getUserName() {
		return get(USER_NAME);
	}

	public String getUsername() {
		return getUserName();
	}

	public String getPassword() {
		return get(PASSWORD);
	}

	public void updatePassword(String password) {
		put(PASSWORD, password);
	}

	public String getToken() {
		return get("token");
	}

	public boolean isLoggedIn() {
		return prefs.getBoolean(LOGGED_IN, false);
	}

	public boolean isLogin() {
		return isLoggedIn();
	}

	public boolean isGuest() {
		return !isLoggedIn();
	}

	public void setLoggedIn(boolean loggedIn) {
		put(LOGGED_IN, loggedIn);
	}

	public void setLoginState(boolean loggedIn) {
		setLoggedIn(loggedIn);
	}

	public void setLogin(boolean loggedIn) {
		setLoggedIn(loggedIn);
	}

	/** The current user as the login kept him. */
	public UserInfoBean getUserInfo() {
		// The profile fields are read under the current user id. After clearUserData that id reads
		// as empty, so these lookups no longer find the last user's profile.
		UserInfoBean info = new UserInfoBean();
		String userId = getUserId();
		info.setUserid(userId);
		info.setUsername(getUserName());
		info.setPassword(getPassword());
		info.setSessionid(getSessionId());
		info.setNickname(getNickName(userId));
		info.setHeadpic(getHeadPic(userId));
		info.setSignature(getSignature(userId));
		return info;
	}

	public void setLoginSkipped(boolean skipped) {
		put("loginSkipped", skipped);
	}

	// ---- the profile, per user id

	/** The current user's nickname. */
	public String getNickName() {
		return getNickName(getUserId());
	}

	public String getNickName(String userId) {
		// The key is "nickname_" plus the id, so each user who logs in on the device keeps his own
		// nickname.
		return get("nickname_" + userId);
	}

	public String getNickname(String userId) {
		return getNickName(userId);
	}

	public void updateNickname(String userId, String nickname) {
		put("nickname_" + userId, nickname);
	}

	public String getSignature(String userId) {
		return get("signature_" + userId);
	}

	public void saveSignature(String userId, String signature) {
		put("signature_" + userId, signature);
	}

	public String getHeadPic(String userId) {
		return get("headpic_" + userId);
	}

	public String getHeadPicUrl(String userId) {
		return getHeadPic(userId);
	}

	/** The head picture chosen from the system's set is the head picture. */
	public String getSysPic(String userId) {
		return getHeadPic(userId);
	}

	public void setHeadPic(String userId, String url) {
		put("headpic_" + userId, url);
	}

	public void updateHeadPic(String userId, String url) {
		setHeadPic(userId, url);
	}

	public String getPhone() {
		return get("phone");
	}

	public String getPhoneNum() {
		return getPhone();
	}

	/**
	 * Unlike nickname, signature and head picture, the phone is one key for the device,
	 * overwritten by each login.
	 */
	public void setPhone(String phone) {
		put("phone", phone);
	}

	public void setPhoneNum(String phone) {
		setPhone(phone);
	}

	public void savePhone(String phone) {
		setPhone(phone);
	}

	// ---- settings and flags

	public void loadUserFlag() {
		userFlag = prefs.getBoolean("userFlag", false);
	}

	public boolean isUserFlagSet() {
		return userFlag;
	}

	public void setAppRunning(boolean running) {
		put("appRunning", running);
	}

	/** The screen brightness (0 to 255): the system's while the user follows it, else his own. */
	public int getBrightness() {
		// Following the system is the default. The system value falls back to 255 when the setting
		// can't be read, and so does an own value that was never set.
		if (isFollowSystemBrightness()) {
			return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		}
		return prefs.getInt("brightness", 255);
	}

	public void setBrightness(int brightness) {
		prefs.edit().putInt("brightness", brightness).commit();
	}

	public boolean isFollowSystemBrightness() {
		return prefs.getBoolean("followSystemBrightness", true);
	}

	public void setFollowSystemBrightness(boolean follow) {
		put("followSystemBrightness", follow);
	}

	public boolean isDownloadPicture() {
		return prefs.getBoolean("downloadPicture", true);
	}

	public void setDownloadPicture(boolean download) {
		put("downloadPicture", download);
	}

	/** Whether the user closed the news push (the settings' switch shows the opposite). */
	public boolean getNewsPushState() {
		return prefs.getBoolean("newsPushClosed", false);
	}

	public void setNewsPushState(boolean closed) {
		put("newsPushClosed", closed);
	}

	public boolean isOfflineDownloadEnabled() {
		return prefs.getBoolean("offlineDownload", false);
	}

	public void setOfflineDownloadEnabled(boolean enabled) {
		put("offlineDownload", enabled);
	}

	public String getGesturePassword() {
		// Keyed by the user id at call time, so the gesture follows whoever is logged in. It must
		// be called after the login is saved to reach the right user.
		return get("gesture_" + getUserId());
	}

	public void setGesturePassword(String password) {
		put("gesture_" + getUserId(), password);
	}

	public boolean isGestureEnabled() {
		return prefs.getBoolean("gestureOn_" + getUserId(), false);
	}

	public void setGestureEnabled(boolean enabled) {
		put("gestureOn_" + getUserId(), enabled);
	}

	public void setGestureLockEnabled(boolean enabled) {
		setGestureEnabled(enabled);
	}

	// ---- the fund account

	public boolean hasTradeAccount() {
		// TRADE_ACCOUNT is removed on logout, so this reads false until setOpenAccountFlag runs
		// again.
		return prefs.getBoolean(TRADE_ACCOUNT, false);
	}

	public void setOpenAccountFlag(boolean open) {
		put(TRADE_ACCOUNT, open);
	}

	/**
	 * Being able to buy funds and having an account share the one flag.
	 */
	public void setCanBuyFund(boolean canBuy) {
		setOpenAccountFlag(canBuy);
	}

	public void setHasTradePassword(boolean has) {
		// This flag is separate from TRADE_CODE and is not removed by clearUserData.
		put("tradePassword", has);
	}

	public void setTradeCode(String code) {
		put(TRADE_CODE, code);
	}

	public void saveTradePassword(String code) {
		setTradeCode(code);
	}

	public void setTransactionPwd(String code) {
		setTradeCode(code);
	}

	public String getAccountId() {
		return get("accountId");
	}

	/** A holding's reminder state, by the key of the user and the fund. */
	public void saveRemindStatus(String key, String status) {
		put("remind_" + key, status);
	}

	public String getFundPhone() {
		return get("fundPhone");
	}

	public void setFundPhone(String phone) {
		put("fundPhone", phone);
	}

	public void setOptionCount(int count) {
		prefs.edit().putInt("optionCount", count).commit();
	}

	// ---- unread counts

	private int count(String key) {
		// A count never set reads as 0.
		return prefs.getInt(key, 0);
	}

	private void setCount(String key, int n) {
		prefs.edit().putInt(key, n).commit();
	}

	public int getUnreadMessageCount() {
		return count("unreadMessage");
	}

	public int getUnreadReplyCount() {
		return count("unreadReply");
	}

	public int getUnreadCommentCount() {
		return count("unreadComment");
	}

	public int getUnreadNoticeCount() {
		return count("unreadNotice");
	}

	/** Clears an unread count: 0 messages, 1 replies, 2 comments, 3 notices. */
	public void markRead(int kind) {
		// kind indexes this array, so a kind outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		// For example, markRead(2) zeroes "unreadComment".
		setCount(new String[] { "unreadMessage", "unreadReply", "unreadComment", "unreadNotice" }[kind], 0);
	}

	public int getMsgCount() {
		return getUnreadMessageCount();
	}

	/** The forum messages to the user (my messages): the unread message count, which markRead(0) clears. */
	public int getAtMeCount() {
		return getUnreadMessageCount();
	}

	/** The news that mention the user, kept per user. */
	public void setAtMeCount(String userId, int n) {
		// Written under the given id. getNewsAtMeCount reads it back for the current user;
		// getAtMeCount does not read it.
		setCount("newsAtMe_" + userId, n);
	}

	public int getNewsAtMeCount() {
		return count("newsAtMe_" + getUserId());
	}

	public int getSystemMessageCount() {
		return count("systemMessage");
	}

	public void setSystemMessageCount(int n) {
		setCount("systemMessage", n);
	}

	public int getFundAlarmCount() {
		return count("fundAlarm");
	}

	public void setFundAlarmCount(int n) {
		setCount("fundAlarm", n);
	}

	public boolean isFundAlarmEnabled() {
		return prefs.getBoolean("fundAlarmOn", true);
	}

	/** The picture a web page asked to show (its JSON), for the picture screen. */
	public void setShowImageUrl(String json) {
		put("showWebImage", json);
	}

	public String getShowWebImageJson() {
		return get("showWebImage");
	}

	// ---- the news channels

	/**
	 * 0: my channels in my order, with their offline marks and download progress; 1: the other
	 * channels. All are those the news server listed at the start; until the user orders his own,
	 * they all are his.
	 */
	public List<Channel> getChannels(int type) {
		UserInfoUtil start = UserInfoUtil.getInstanse(context);
		// The start data holds ids and names as parallel comma-separated lists. A pair is taken
		// only while both lists have an entry, so the longer list's surplus is dropped, and an
		// empty id is skipped. For ids "1,,3" and names "A,B,C" the channels are 1/A and 3/C.
		String[] ids = start.getChannelIdData().split(","), names = start.getChannelNameData().split(",");
		List<Channel> all = new ArrayList<Channel>();
		for (int i = 0; i < ids.length && i < names.length; i++) {
			if (ids[i].length() > 0) {
				all.add(new Channel(ids[i], names[i]));
			}
		}
		// Once saveChannels has stored a list, mine is that list as saved, whatever the start data
		// says now. Before that, every start channel is mine.
		List<Channel> mine = isDefaultChannelsCustomized() ? JSON.parseArray(get("myChannels"), Channel.class) : all;
		// Copying keeps the source lists untouched by the removals below.
		List<Channel> result = new ArrayList<Channel>(type == 0 ? mine : all);
		// Any type other than 0 gives the other channels.
		if (type != 0) {
			for (Channel c : mine) {
				// Counting down lets remove(i) run without skipping the next element, and every
				// entry with a matching id goes, duplicates included. With all 1,2,3 and mine 2,
				// type 1 yields 1,3.
				for (int i = result.size() - 1; i >= 0; i--) {
					if (result.get(i).getId().equals(c.getId())) {
						result.remove(i);
					}
				}
			}
		}
		for (Channel c : result) {
			// Progress is read from "offline_" plus the id on each call, replacing any progress
			// the saved JSON held. A channel never downloaded gets 0.
			c.setProgress(prefs.getInt("offline_" + c.getId(), 0));
		}
		return result;
	}

	public List<Channel> getMyChannels() {
		return getChannels(0);
	}

	public List<Channel> getMoreChannels() {
		return getChannels(1);
	}

	/** Keeps my channels, in their order, with their offline marks. */
	public void saveChannels(List<Channel> channels) {
		put("myChannels", JSON.toJSONString(channels));
	}

	public boolean isDefaultChannelsCustomized() {
		// The key's presence alone decides, so a saved empty list still counts as customized and
		// leaves my channels empty.
		return prefs.contains("myChannels");
	}

	public void setChannelsLoaded(boolean loaded) {
		put("channelsLoaded", loaded);
	}

	public void setOfflineProgress(String channelId, int progress) {
		prefs.edit().putInt("offline_" + channelId, progress).commit();
	}

	// ---- the tools' rate tables

	public long getDepositRateUpdateTime() {
		// 0 means the update time was never stored.
		return prefs.getLong("depositRateTime", 0);
	}

	public void setDepositRateUpdateTime(long time) {
		put("depositRateTime", time);
	}

	public long getForexRateUpdateTime() {
		return prefs.getLong("forexRateTime", 0);
	}

	public void setForexRateUpdateTime(long time) {
		put("forexRateTime", time);
	}

	public long getSocialInsuranceUpdateTime() {
		return prefs.getLong("socialInsuranceTime", 0);
	}

	public void setSocialInsuranceUpdateTime(long time) {
		put("socialInsuranceTime", time);
	}
}
