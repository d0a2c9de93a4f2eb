/*
 * Persists statistics records and uploads them in per-type batches using two background threads.
 * insertLog wraps a payload in a StatLogRecord with its MD5 and queues it. SaveLogThread either
 * writes the record or, for excepstat and event, raises the times of a stored row with the same
 * MD5; in both cases it then calls noticeNewLog. noticeNewLog raises the type's count in
 * logNumCache and, depending on Wi-Fi, that count, or the time since the last upload, queues the
 * type for UploadLogThread. UploadLogThread takes a batch from the database, deletes it, uploads
 * it, and re-inserts it on error or failure; on success it lowers the count and saves
 * lastUploadTime.
 */
package com.welrara.lorrodor.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseIntArray;

import jhss.lorrodor.finance.util.Log4JHSS;
import com.welrara.base.util.PhoneUtils;
import com.welrara.lorrodor.statistic.StatLogRecord.LogType;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.http.MD5;
import jhss.lorrodor.finance.http.ResponseCallback;

public class StatLogManager {
    private static final String STAT_PREF = "stat_pref";
    private static final String KEY_LAST_UPLOAD_TIME = "lastUploadTime";
    /**
     * Ten minutes in milliseconds. Off Wi-Fi, any new record queues its type once this long has
     * passed since the last successful upload.
     */
    private static final int MAX_CACHE_LOG_TIME_SPAN = 10 * 60 * 1000; //10分钟
    /**
     * Pause in milliseconds after each upload attempt before the next type is taken from the
     * queue.
     */
    private static final int UPLOAD_LOG_TIME_SPAN = 10 * 1000; //10秒钟
    private static final int MAX_CACHE_EXCEPTION_LOG_NUM = 5;
    private static final int MAX_CACHE_LOG_NUM = 20;  //每类日志超过MAX_CACHE_LOG_NUM条后将上传一批日志。

    /**
     * Gives both the batch size per upload and the off-Wi-Fi threshold for a type. excepstat uses
     * 5 and every other type uses 20, so the 6th or 21st counted record queues the type.
     */
    public static int getMaxCacheLogNum(LogType type) {
        int result;
        if (type == LogType.excepstat) {
            result = MAX_CACHE_EXCEPTION_LOG_NUM;
        } else {
            result = MAX_CACHE_LOG_NUM;
        }
        return result;
    }

    private SharedPreferences sharedPreferences;
    static volatile StatLogManager mgr;
    Context ctx;
    /**
     * Replaced in init by the stored value, or by the current time on first run, so the ten-minute
     * window counts from the first start.
     */
    long lastUploadTime = -1;
    SparseIntArray logNumCache; //key是LogType的valueInDb，value是对应LogType数据库中的条数。
    private UploadLogThread uploadLogThread;
    private SaveLogThread saveLogThread;
    AtomicBoolean isStop = new AtomicBoolean(false);
    /**
     * Types awaiting upload. The same type can be queued several times, and each entry triggers
     * its own batch.
     */
    LinkedBlockingQueue<LogType> queue = new LinkedBlockingQueue<LogType>();
    /**
     * Records built by insertLog and waiting to be written by SaveLogThread.
     */
    LinkedBlockingQueue<StatLogRecord> saveLogQueue = new LinkedBlockingQueue<StatLogRecord>();
    /**
     * Guards logNumCache, which noticeNewLog and the upload thread's callbacks read and write from
     * different threads.
     */
    ReentrantLock lock = new ReentrantLock();

    private StatLogManager(Context ctx) {
        // Keeps the application context, which the background threads use for every database call.
        this.ctx = ctx.getApplicationContext();
        init(ctx);
    }

    /**
     * Double-checked locking on the volatile mgr creates one instance. The context passed by the
     * first caller initializes it, and later contexts are ignored.
     */
    public static StatLogManager getInstance(Context ctx) {
        if (mgr == null) {
            synchronized (StatLogManager.class) {
                if (mgr == null) {
                    mgr = new StatLogManager(ctx);
                }
            }
        }
        return mgr;
    }

    /**
     * Reads lastUploadTime from preferences, starts both threads, and then loads per-type row
     * counts from the database into logNumCache.
     */
    private void init(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(STAT_PREF, 0);
        lastUploadTime = sharedPreferences.getLong(KEY_LAST_UPLOAD_TIME, System.currentTimeMillis());

        uploadLogThread = new UploadLogThread();
        uploadLogThread.start();
        saveLogThread = new SaveLogThread();
        saveLogThread.start();
        logNumCache = StatisticDBManager.getInstance(ctx).queryLogNumGroupByType();
    }

    /**
     * Sets times to 1 and the MD5 of json, restarts the save thread if it has died, and queues the
     * record. Writing happens asynchronously, so the row may not exist yet when this returns.
     */
    public synchronized void insertLog(Context context, long vt, String json, LogType type) {
        StatLogRecord exRecord = new StatLogRecord();
        exRecord.setJson(json);
        exRecord.setMd5(MD5.encodeMD5String(json));
        exRecord.setMtime(vt);
        exRecord.setTimes(1);
        exRecord.setType(type);

        if (saveLogThread == null || !saveLogThread.isAlive()) {
            saveLogThread = new SaveLogThread();
            saveLogThread.start();
        }
        saveLogQueue.add(exRecord);
    }

    /**
     * 通知日志管理有新的日志来了，日志管理决定是否要上传日志。
     */
    public synchronized void noticeNewLog(StatLogRecord.LogType type) {

        int newCount = 0;
        // SparseIntArray.get returns 0 for a missing key, so the first record of a type yields a
        // count of 1.
        lock.lock();
        try {
            //每新增一条日志，对应类型的缓存条数就+1
            newCount = logNumCache.get(type.getValueInDb()) + 1;
            logNumCache.put(type.getValueInDb(), newCount);
        } finally {
            lock.unlock();
        }

        // Restarts the upload thread if it has died, before anything is queued for it.
        if (uploadLogThread == null || !uploadLogThread.isAlive()) {
            uploadLogThread = new UploadLogThread();
            uploadLogThread.start();
        }
        //连接wifi的情况下。只要有新日志，就上传。
        //没连接wifi的话，当已缓存某个类型的日志达到一定的数量或者最后一次上传时间距离当前时间已超过一定的时间（以二者中先满足的条件为准），
        //才上传该类型的日志。
        if (PhoneUtils.isWifi()) {
            queue.add(type);
        } else {
            // Off Wi-Fi, for example, the 21st pv record (21 > 20) queues pv, as does any record
            // arriving more than ten minutes after the last successful upload.
            if (newCount > getMaxCacheLogNum(type) || System.currentTimeMillis() - lastUploadTime > MAX_CACHE_LOG_TIME_SPAN) {
                queue.add(type);
            }
        }
    }

    /**
     * Takes records one at a time. excepstat and event records with a stored match on type and MD5
     * get their times increased and skip the pause. Every other record is inserted, followed by a
     * one-second sleep, which limits inserts to about one per second.
     */
    class SaveLogThread extends Thread {
        @Override
        public synchronized void run() {
            List<StatLogRecord> logs;
            while (!isStop.get()) {
                try {
                    final StatLogRecord log = saveLogQueue.take();
                    if (log.type == StatLogRecord.LogType.excepstat || log.type == StatLogRecord.LogType.event) {
                        logs = StatisticDBManager.getInstance(ctx).getDuplicateLogId(log.type, log.md5);
                        if (logs != null && logs.size() > 0) {
                            //数据库已经存在，增加次数即可
                            Log4JHSS.v(StatisticDBManager.TAG, "update exception times ");
                            StatisticDBManager.getInstance(ctx).increaseExceptionLogTimes(logs.get(0));
                            StatLogManager.getInstance(ctx).noticeNewLog(log.type);//通过 StatLogManager
                            //logNumCache 保存着各个类型日志数据库中的条数，用从而决定是否上传。
                            continue;
                        }
                    }
                    StatisticDBManager.getInstance(ctx).insertLog(log);
                    StatLogManager.getInstance(ctx).noticeNewLog(log.type);//通过 StatLogManager
                    //logNumCache 保存着各个类型日志数据库中的条数，用从而决定是否上传。
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    // Interruption only prints the trace; the loop continues while isStop is
                    // false.
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * For each queued type, reads its cached count under lock and skips the type if the count is
     * zero. Otherwise it uploads up to getMaxCacheLogNum records of that type, then waits
     * UPLOAD_LOG_TIME_SPAN.
     */
    class UploadLogThread extends Thread {
        @Override
        public void run() {
            while (!isStop.get()) {
                try {
                    final LogType logType = queue.take();//take是阻塞方法。队列中如果有数据则不阻塞

                    int logNum = 0;
                    lock.lock();
                    try {
                        //logNumCache里面记录了各个类型的日志在数据库里的条数，但是有可能数据并没有真正同步到数据库里。
                        logNum = logNumCache.get(logType.valueInDb);
                    } finally {
                        lock.unlock();
                    }

                    //如果数据库中不存在该类日志，则跳过
                    if (logNum == 0) {
                        // Also skips the ten-second pause, so the next queued type is taken at
                        // once.
                        continue;
                    }
                    //开始真正上传这种类型的日志。
                    //每次最多上传getMaxCacheLogNum(logType)条
                    final List<StatLogRecord> logs = StatisticDBManager.getInstance(ctx).queryLogs(logType.getValueInDb(), getMaxCacheLogNum(logType));
                    //先从数据库删除
                    StatisticDBManager.getInstance(ctx).deleteLogs(logs);
                    Log.d(StatisticDBManager.TAG, "find logs: " + logs.size() + ", type=" + logType);
                    // Rows were deleted before upload, so another pass cannot send them a second
                    // time. onError and onFailed re-insert the same records, and only onSuccess
                    // lowers logNumCache, so the count is unchanged after a failed upload.
                    UploadStatLogUtil.upload(ctx, logs, new ResponseCallback<RootPojo>() {

                        @Override
                        public void onError(RootPojo rp,
                                            Throwable ex) {
                            StatisticDBManager.getInstance(ctx).reInsertLog(logs);
                        }

                        @Override
                        public void onFailed() {
                            //如果上传失败,再插入到数据库中
                            StatisticDBManager.getInstance(ctx).reInsertLog(logs); //直接批量插入
                        }

                        @Override
                        public void onSuccess(RootPojo response) {
                            lock.lock();
                            try {
                                //上传成功后，从缓存条数中减去已上传的条数
                                int count = logNumCache.get(logType.valueInDb) - logs.size();
                                // Clamps at zero; for example, a cached count of 3 minus 5
                                // uploaded records gives 0, not -2.
                                if (count < 0) {
                                    count = 0;
                                }
                                logNumCache.put(logType.valueInDb, count);

                                // Updated only on success. commit writes the preference
                                // synchronously, so the value survives a restart.
                                lastUploadTime = System.currentTimeMillis();
                                sharedPreferences.edit().putLong(KEY_LAST_UPLOAD_TIME, lastUploadTime).commit();
                            } finally {
                                lock.unlock();
                            }
                        }
                    });


                    sleep(UPLOAD_LOG_TIME_SPAN);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
