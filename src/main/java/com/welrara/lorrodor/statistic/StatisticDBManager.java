/*
 * Serializes access to the statistics table through one process-wide instance. Each public method
 * opens the helper's writable database, runs its statement, and closes the handle in finally.
 * Writes run inside a transaction. The handle is kept in the shared database field, and
 * synchronized methods stop two callers from using that field at the same time. Rows become
 * StatLogRecord objects through valueOf. getDuplicateLogId finds rows with the same type and md5,
 * increaseExceptionLogTimes bumps a row's count, queryLogs reads batches, and the deleteLogs and
 * reInsertLog methods remove rows or put them back with their old ids.
 */
package com.welrara.lorrodor.statistic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.util.SparseIntArray;

import com.alibaba.fastjson.util.IOUtils;
import jhss.lorrodor.finance.util.Log4JHSS;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计平台数据库处理，主要负责数据库的增删查
 */
public class StatisticDBManager {

	public static final String TAG = StatisticDBManager.class.getSimpleName();

	private SQLiteDatabase database;
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile StatisticDBManager statisticDBManager;

	private volatile StatisticDBHelper statisticDBHelper;

	private StatisticDBManager(Context context) {
		statisticDBHelper = new StatisticDBHelper(context);
		// Runs once per process, before any query, so a missing table is rebuilt before it is
		// used.
		statisticDBHelper.checkTables();
	}

	/**
	 * Only the first call's context is used to build the helper; later calls ignore the argument.
	 */
	public static StatisticDBManager getInstance(Context context) {
		if (statisticDBManager == null) {
			synchronized (StatisticDBManager.class) {
				if (statisticDBManager == null) {
					statisticDBManager = new StatisticDBManager(context);
				}
			}
		}
		return statisticDBManager;
	}

	/**
	 * Errors are printed, not thrown, so callers get an empty or partly filled list and never
	 * null.
	 */
	private synchronized List<StatLogRecord> query(String sql,
			String[] selectionArgs) {
		List<StatLogRecord> logs = new ArrayList<>();
		Cursor cursor = null;
		Log4JHSS.v(TAG, "sql : " + sql);
		try {
			database = statisticDBHelper.getWritableDatabase();
			cursor = database.rawQuery(sql, selectionArgs);
			// moveToFirst returns false on an empty result, leaving the list empty.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					StatLogRecord record = valueOf(cursor);
					logs.add(record);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.close(cursor);
			IOUtils.close(database);
		}

		return logs;
	}

	/**
	 * 将cursor转成record
	 * 
	 * @param cursor
	 * @return {@link StatLogRecord}
	 */
	private StatLogRecord valueOf(Cursor cursor) {
		// If a column read throws, the fields after it keep their defaults, but the record is
		// still returned.
		StatLogRecord record = new StatLogRecord();
		try {
			record.id = cursor.getInt(cursor.getColumnIndex(StatisticDBHelper.ID));
			// The type is stored as its valueInDb int and mapped back to the enum here.
			record.type = StatLogRecord.LogType.valueOf(cursor
					.getInt(cursor.getColumnIndex(StatisticDBHelper.CLOUMN_TYPE)));
			record.json = cursor.getString(cursor.getColumnIndex(StatisticDBHelper.CLOUMN_JSON));
			record.md5 = cursor.getString(cursor.getColumnIndex(StatisticDBHelper.CLOUMN_MD5));
			record.mtime = cursor.getLong(cursor.getColumnIndex(StatisticDBHelper.CLOUMN_MTIME));
			record.times = cursor.getInt(cursor.getColumnIndex(StatisticDBHelper.CLOUMN_TIMES));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return record;
	}

	/**
	 * Closes whichever handle the most recent operation stored in the field.
	 */
	public void closeDatabase() {
		database.close();
	}

	/**
	 * 根据id删除列表
	 * 
	 * @param logIds
	 */
	public synchronized void deleteLogs(String logIds) {
		// logIds is a comma-separated id list placed inside IN (...); for example "3,7,9" gives
		// "_id in (3,7,9)". Exceptions reach the caller once finally has ended the transaction and
		// closed the handle.
		try {
			database = statisticDBHelper.getWritableDatabase();
			database.beginTransaction();
			Log.d(TAG, "delete logs: " + logIds);
			int count = database.delete(StatisticDBHelper.TABLE_NAME, StatisticDBHelper.ID + " in (" + logIds + ") ", null);
			Log.d(TAG, "delete logs: " + count);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			IOUtils.close(database);
		}
	}

	/**
	 * 将列表对应的id删除
	 * 
	 * @param list
	 */
	public synchronized void deleteLogs(List<StatLogRecord> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		StringBuilder sbId = new StringBuilder();
		// The first id goes in before the loop so commas fall only between ids; ids 3, 7 and 9
		// produce "3,7,9".
		sbId.append(list.get(0).id);

		for (int i = 1, s = list.size(); i < s; ++i) {
			sbId.append(',').append(list.get(i).id);
		}
		try {
			deleteLogs(sbId.toString());
		} catch (Exception e) {
			// Failures are logged and swallowed here, unlike in the String overload, which lets
			// them reach its caller.
			Log.d(TAG, "", e);
		}
	}

	/**
	 * 查找同一md5值的重复日志id和次数
	 * 
	 * @param logType
	 *            日志类型， {@link StatLogRecord.LogType}
	 * @param md5
	 * @return 日志对应的id
	 */
	public synchronized List<StatLogRecord> getDuplicateLogId(StatLogRecord.LogType logType,
			String md5) {
		String sql = "SELECT " + StatisticDBHelper.COLUMNS + " FROM " + StatisticDBHelper.TABLE_NAME + " WHERE " 
		+ StatisticDBHelper.CLOUMN_TYPE + " = ? " + " and " + StatisticDBHelper.CLOUMN_MD5 + " = ?";
		
		// The type is bound as the string form of valueInDb, alongside the md5.
		return query(sql,new String[] { String.valueOf(logType.valueInDb),md5});
	}

	/**
	 * 增加的次数
	 * 
	 * @param exceptionStat
	 */
	public synchronized void increaseExceptionLogTimes(
			StatLogRecord exceptionStat) {

		// The new count comes from the record in memory, not from the row: a record read with
		// times 2 writes 3.
		String columns = String.format(
				"update %s set %s=? where %s=? ",
				StatisticDBHelper.TABLE_NAME,
				StatisticDBHelper.CLOUMN_TIMES,
				 StatisticDBHelper.ID);
		
		Log4JHSS.v(TAG, "sql : " + columns);
		try {
			database = statisticDBHelper.getWritableDatabase();
			database.beginTransaction();
			database.execSQL(columns, new String[] { String.valueOf(exceptionStat.times + 1), String.valueOf(exceptionStat.id) });
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			IOUtils.close(database);
		}
	}

	/**
	 * 将一条日志写到DB
	 * 
	 * @param statLog
	 */
	public synchronized void insertLog(StatLogRecord statLog) {
		// The statement is compiled before the transaction begins. The id comes from
		// AUTOINCREMENT, and every other column is taken from the record.
		SQLiteStatement stmt = null;
		try {
			database = statisticDBHelper.getWritableDatabase();
			// 写日志
			stmt = database.compileStatement(StatisticDBHelper.INSERT_SQL);
			database.beginTransaction();
			stmt.bindLong(1, statLog.type.valueInDb);
			// Android's bindString rejects null, so a record without json or md5 throws, and the
			// exception leaves this method after cleanup.
			stmt.bindString(2, statLog.json);
			stmt.bindString(3, statLog.md5);
			stmt.bindLong(4, statLog.mtime);
			stmt.bindLong(5, statLog.times);
			stmt.execute();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			IOUtils.close(stmt);
			IOUtils.close(database);
		}
	}

	/**
	 * 按类型查询日志的条数
	 * 
	 * @return SparseIntArray
	 */
	public synchronized SparseIntArray queryLogNumGroupByType() {
		Cursor cursor = null;
		SparseIntArray array = new SparseIntArray();
		
		// Returns a map from each stored type code to its row count; types with no rows get no
		// entry, and SparseIntArray.get then returns 0.
		String sql = "SELECT count(1), type FROM statistic group by type";

		Log4JHSS.v(TAG, "sql : " + sql);
		try {
			database = statisticDBHelper.getWritableDatabase();
			cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					int count = cursor.getInt(0);
					// Column 0 holds the count and column 1 holds the type, matching the order in
					// the SELECT.
					array.put(cursor.getInt(1), count);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.close(cursor);
			IOUtils.close(database);
		}
		
		return array;
	}

	/**
	 * 查询某一类型的日志
	 * 
	 * @param logTypeInDb
	 *            日志类型， {@link StatLogRecord.LogType}
	 * @param limit
	 *            查询条数
	 * @return 日志列表
	 */
	public synchronized List<StatLogRecord> queryLogs(int logTypeInDb, int limit) {
		// Type and limit are concatenated as ints; with no ORDER BY, SQLite chooses which matching
		// rows come back.
		String columns = "SELECT " + StatisticDBHelper.COLUMNS + " FROM "
				+ StatisticDBHelper.TABLE_NAME + " WHERE "
				+ StatisticDBHelper.CLOUMN_TYPE + "=" + logTypeInDb 
				+ " limit "+limit;
		return query(columns, null);
	}

	/**
	 * 重新写进数据库
	 * 
	 * @param list
	 */
	public synchronized void reInsertLog(List<StatLogRecord> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		SQLiteStatement stmt = null;
		try {
			database = statisticDBHelper.getWritableDatabase();
			// Every row is written in one transaction; if any execute throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
			stmt = database.compileStatement(StatisticDBHelper.REINSERT_SQL);

			database.beginTransaction();
			StatLogRecord record;
			for (int i = 0, size = list.size(); i < size; ++i) {
				record = list.get(i);
				stmt.bindLong(1, record.id);
				stmt.bindLong(2, record.type.valueInDb);
				stmt.bindString(3, record.json);
				stmt.bindString(4, record.md5);
				stmt.bindLong(5, record.mtime);
				stmt.bindLong(6, record.times);
				stmt.execute();
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			IOUtils.close(stmt);
			IOUtils.close(database);
		}
	}
}
