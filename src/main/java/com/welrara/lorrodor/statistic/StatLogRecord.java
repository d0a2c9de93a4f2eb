/*
 * Describes one statistics record: its LogType, JSON payload, payload MD5, time and repeat count,
 * plus a database id that stays -1 until set. LogType pairs each kind with an integer code and an
 * upload URL under BASE_URL. BASE_URL is built from the server host when the class initializes.
 */
package com.welrara.lorrodor.statistic;

import jhss.lorrodor.finance.BaseApplication;

public class StatLogRecord {
    /**
     * Computed once during class initialization from BaseApplication.getServerHost, so a later
     * change of host is not reflected here.
     */
    public static final String BASE_URL = "http://" + BaseApplication.getServerHost() + "/stat/";

    public enum LogType {
        /**
         * The URL arguments are static fields of the enclosing class. Reading them initializes
         * StatLogRecord first, so each url holds the full address.
         */
        startapp(1, URL_START_APP), onlinetime(2, URL_ONLINE_TIME), pv(3, URL_PV), event(4, URL_EVENT),
        logonstat(5, URL_LOGON_STAT), excepstat(6,URL_EXCEP_STAT);

        String url;
        /**
         * The integer stored in the database for this type, also used as the key in
         * StatLogManager's logNumCache.
         */
        int valueInDb;

        LogType(int valueInDb, String url) {
            this.valueInDb = valueInDb;
            this.url = url;
        }

        public int getValueInDb() {
            return valueInDb;
        }

        /**
         * Linear search over values() matching valueInDb; returns null for an unmatched code such
         * as 7. This takes an int and therefore overloads the built-in valueOf(String).
         */
        public static LogType valueOf(int valueInDb) {
            LogType result = null;
            for (LogType tmp : LogType.values()) {
                if (valueInDb == tmp.valueInDb) {
                    result = tmp;
                    break;
                }
            }
            return result;
        }
    }

    public static final String URL_START_APP = BASE_URL + "startapp";
    public static final String URL_ONLINE_TIME = BASE_URL + "onlinetime";
    public static final String URL_PV = BASE_URL + "pvstat";
    public static final String URL_EVENT = BASE_URL + "eventstat";
    public static final String URL_LOGON_STAT = BASE_URL + "logonstat";
    public static final String URL_EXCEP_STAT = BASE_URL + "excepstat";

    /**
     * Stays -1 until setId assigns a database id.
     */
    int id = -1;
    LogType type;
    String json;
    String md5;
    long mtime;
    /**
     * Number of identical occurrences merged into this record. StatLogManager starts it at 1, and
     * a duplicate excepstat or event record increases it instead of adding a row.
     */
    int times;

    public StatLogRecord(LogType type, String json, String md5, long mtime, int times) {
        super();
        this.type = type;
        this.json = json;
        this.md5 = md5;
        this.mtime = mtime;
        this.times = times;
    }

    public StatLogRecord() {
    }

    public int getId() {
        return id;
    }

    public String getJson() {
        return json;
    }

    public String getMd5() {
        return md5;
    }

    public long getMtime() {
        return mtime;
    }

    public int getTimes() {
        return times;
    }

    public LogType getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setType(LogType type) {
        this.type = type;
    }

}
