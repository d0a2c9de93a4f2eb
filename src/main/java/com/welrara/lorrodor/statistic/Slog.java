/*
 * Builds statistics records as JSON strings and hands each one to the StatLogManager singleton,
 * with the current time and a LogType. StatLogManager then queues the record for database storage
 * and later upload. Each method fills its own set of keys: the app key and user or session ids
 * come from UserDataManager, and device and network details come from PhoneUtils. Exception
 * records also carry the stack trace, and event additionally reports its code to MobclickAgent.
 * startTime tracks the current online span: setStartTime opens it once, and setEndTime records it
 * through onlineTime and then clears it.
 */
package com.welrara.lorrodor.statistic;

import com.alibaba.fastjson.JSONObject;
import com.welrara.base.util.PhoneUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.database.UserDataManager;

public class Slog {
    /**
     * Starts at class-load time, so the first setEndTime records a span even without a prior
     * setStartTime; null means no span is open.
     */
    public static volatile Long startTime = System.currentTimeMillis();

    /**
     * The payload has no timestamp, only ak, code and num "1". Repeated calls with the same code
     * therefore produce identical JSON and the same MD5, which lets SaveLogThread find the stored
     * row and increase its times instead of adding a row.
     */
    public static void event(String code) {
        MobclickAgent.onEvent(BaseApplication.application, code);
        UserDataManager dm = UserDataManager.getInstance();
        String ak = UserDataManager.getAppKey();
        long vt = System.currentTimeMillis();
        JSONObject obj = new JSONObject();
        obj.put("ak", ak);
        obj.put("code", code);
        obj.put("num", "1");
        String result = obj.toString();
        StatLogManager.getInstance(BaseApplication.application).insertLog(BaseApplication.application,
                vt, result, StatLogRecord.LogType.event);
    }

    /**
     * Crash record. The full stack trace goes under the key descp, and the user agent with spaces
     * removed goes under dm, so the key names differ from the local variable names.
     */
    public static void exception(Throwable e) {
        UserDataManager dm = UserDataManager.getInstance();
        String ak = UserDataManager.getAppKey();
        String sessionid = dm.getSessionId();
        String uid = dm.getUserId();
        String nick = dm.getNickName();

        String descp;
        String dm1 = PhoneUtils.getPhoneUA();
        // Removes every space from the user agent unless it equals the literal "NAN", which is
        // stored as is.
        if (!"NAN".equals(dm1)) {
            descp = dm1.replaceAll(" ", "");
        } else {
            descp = dm1;
        }
        String sr = PhoneUtils.getScreenSizeH_D();
        String os = PhoneUtils.getSdkCode();
        String net = PhoneUtils.getNetType();
        String op = PhoneUtils.getNetExtraInfo();
        // printStackTrace into a StringWriter captures the trace, including any cause chain, as
        // one string for the payload.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        String descpStr = sw.toString();


        long vt = System.currentTimeMillis();
        JSONObject obj = new JSONObject();
        obj.put("ak", ak);
        obj.put("sessionid", sessionid);
        obj.put("uid", uid);
        obj.put("nick", nick);
        obj.put("descp", descpStr);
        obj.put("dm", descp);
        obj.put("sr", sr);
        obj.put("os", os);
        obj.put("op", op);
        obj.put("net", net);
        obj.put("vt", String.valueOf(vt));
        String result = obj.toString();
        StatLogManager.getInstance(BaseApplication.application).insertLog(BaseApplication.application,
                vt, result, StatLogRecord.LogType.excepstat);
    }

    /** An error reported by a library is kept as an exception. */
    public static void error(Throwable e) {
        exception(e);
    }

    /**
     * Logon record carrying only the app key, user id and timestamp.
     */
    public static void logon() {
        UserDataManager dm = UserDataManager.getInstance();
        String ak = UserDataManager.getAppKey();
        String uid = dm.getUserId();
        long vt = System.currentTimeMillis();
        JSONObject obj = new JSONObject();
        obj.put("ak", ak);
        obj.put("uid", uid);
        obj.put("vt", String.valueOf(vt));
        String result = obj.toString();
        StatLogManager.getInstance(BaseApplication.application).insertLog(BaseApplication.application,
                vt, result, StatLogRecord.LogType.logonstat);
    }

    /**
     * st and et are stored as decimal strings next to the session and user ids. The record's own
     * time vt is read separately at the moment of the call.
     */
    public static void onlineTime(long st, long et) {
        UserDataManager dm = UserDataManager.getInstance();
        String ak = UserDataManager.getAppKey();
        String sessionid = dm.getSessionId();
        String uid = dm.getUserId();
        long vt = System.currentTimeMillis();
        JSONObject obj = new JSONObject();
        obj.put("ak", ak);
        obj.put("sessionid", sessionid);
        obj.put("uid", uid);
        obj.put("st", String.valueOf(st));
        obj.put("et", String.valueOf(et));
        String result = obj.toString();
        StatLogManager.getInstance(BaseApplication.application).insertLog(BaseApplication.application,
                vt, result, StatLogRecord.LogType.onlinetime);
    }

    /**
     * Stores code with the user id and time under LogType.pv. Unlike event, it is not sent to
     * MobclickAgent, and because vt is in the payload, separate calls normally hash differently.
     */
    public static void pv(String code) {
        UserDataManager dm = UserDataManager.getInstance();
        String ak = UserDataManager.getAppKey();
        String uid = dm.getUserId();
        long vt = System.currentTimeMillis();
        JSONObject obj = new JSONObject();
        obj.put("ak", ak);
        obj.put("uid", uid);
        obj.put("code", code);
        obj.put("vt", String.valueOf(vt));
        String result = obj.toString();
        StatLogManager.getInstance(BaseApplication.application).insertLog(BaseApplication.application,
                vt, result, StatLogRecord.LogType.pv);
    }

    /**
     * If a span is open, logs it from startTime to now, then clears startTime. A second call
     * therefore logs nothing until setStartTime opens a new span.
     */
    public static void setEndTime() {
        if (startTime != null) {
            onlineTime(startTime, System.currentTimeMillis());
        }
        startTime = null;
    }

    /**
     * Opens a span only when none is open, so repeated calls keep the earliest start.
     */
    public static void setStartTime() {
        if (startTime == null) {
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Startup record. ucode joins the value of getPhoneImei and the channel code with an
     * underscore, for example "123" and "abc" give "123_abc". The key ac is added as "1" only when
     * adCode is true and is absent otherwise.
     */
    public static void startApp(boolean adCode) {
        UserDataManager dm = UserDataManager.getInstance();
        String ak = UserDataManager.getAppKey();
        String ucode = PhoneUtils.getPhoneImei() + "_" + dm.getChannelCode();
        String descp;
        String dm1 = PhoneUtils.getPhoneUA();
        if (!"NAN".equals(dm1)) {
            descp = dm1.replaceAll(" ", "");
        } else {
            descp = dm1;
        }
        String sr = PhoneUtils.getScreenSizeH_D();
        String os = PhoneUtils.getSdkCode();
        String net = PhoneUtils.getNetType();

        String op = PhoneUtils.getNetExtraInfo();
        long vt = System.currentTimeMillis();
        JSONObject obj = new JSONObject();
        obj.put("ak", ak);
        obj.put("vt", String.valueOf(vt));
        obj.put("ucode", ucode);
        obj.put("dm", descp);
        obj.put("sr", sr);
        obj.put("os", os);
        obj.put("op", op);
        obj.put("net", net);
        if (adCode) {
            obj.put("ac", "1");
        }
        String result = obj.toString();
        StatLogManager.getInstance(BaseApplication.application).insertLog(BaseApplication.application,
                vt, result, StatLogRecord.LogType.startapp);
    }
}
