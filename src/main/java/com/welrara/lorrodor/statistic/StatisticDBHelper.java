/*
 * Defines the SQLite schema for the statistics log table, with one row per log entry holding a
 * type code, a JSON payload, an md5, a write time and an occurrence count, plus an index on md5.
 * The SQL strings built here are used by StatisticDBManager, and their placeholder order must
 * match the bind positions there. onCreate and onUpgrade both go through createTables. On upgrade
 * the table is dropped first, so stored logs are lost when DB_VERSION changes. checkTables
 * rebuilds the table when sqlite_master has no entry for it.
 */
package com.welrara.lorrodor.statistic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alibaba.fastjson.util.IOUtils;
import jhss.lorrodor.finance.util.Log4JHSS;

public class StatisticDBHelper extends SQLiteOpenHelper {
	/**
	 * 数据库名称
	 */
	public static final String DB_NAME = "statistic.db";
	
	public static final int DB_VERSION = 1;
	
	public static final String TABLE_NAME = "statistic";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
	/**
	 * 主键
	 */
	public static final String ID = "_id";
	
	/**
	 * 类型,int
	 */
	public static final String CLOUMN_TYPE = "type";
	
	/**
	 * 日志对应的json数据
	 */
	public static final String CLOUMN_JSON = "json";
	
	/**
	 * 原始json数据的md5
	 */
	public static final String CLOUMN_MD5 = "md5";
	
	/**
	 * 日志写入时间
	 */
	public static final String CLOUMN_MTIME = "mtime";
	
	/**
	 * exceptionStat日志出现的次数
	 */
	public static final String CLOUMN_TIMES = "times";
	
	/**
	 * Leaves out _id so AUTOINCREMENT assigns it; the placeholders map to bind indices 1 to 5
	 * (type, json, md5, mtime, times) in insertLog.
	 */
	public static final String INSERT_SQL = String.format("insert into %s(%s,%s,%s,%s,%s) values(?,?,?,?,?)", 
			TABLE_NAME, CLOUMN_TYPE, CLOUMN_JSON, CLOUMN_MD5, CLOUMN_MTIME, CLOUMN_TIMES);
	
	/**
	 * Includes _id so a row written back keeps its earlier id; the placeholders map to bind
	 * indices 1 to 6 in reInsertLog.
	 */
	public static final String REINSERT_SQL = String.format("insert into %s(%s, %s,%s,%s,%s,%s) values(?,?,?,?,?,?)", 
			TABLE_NAME, ID, CLOUMN_TYPE, CLOUMN_JSON, CLOUMN_MD5, CLOUMN_MTIME, CLOUMN_TIMES);
	
	/**
	 * Select list for row queries; valueOf looks columns up by name, so their order here does not
	 * affect it.
	 */
	public static final String COLUMNS = String.format("%s, %s,%s,%s,%s,%s", 
			ID, CLOUMN_TYPE, CLOUMN_JSON, CLOUMN_MD5, CLOUMN_MTIME, CLOUMN_TIMES);
	
	public StatisticDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards every stored log before the current schema is rebuilt.
		db.execSQL("drop table if exists " + TABLE_NAME);
		createTables(db);
	}
	
	private void createTables(SQLiteDatabase db) {
		try {
			//统计表
			db.execSQL(CREATE_TABLE + TABLE_NAME + " ( " +
					ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
					CLOUMN_TYPE + " INTEGER, " +
					CLOUMN_JSON + " TEXT,  " +
					CLOUMN_MD5 + " TEXT,  " +
					CLOUMN_MTIME + " LONG,  " +
					CLOUMN_TIMES + " INTEGER ) ");
			// Supports the type-plus-md5 lookup in getDuplicateLogId; if this statement throws
			// after the table is made, the catch below only logs it.
			db.execSQL("CREATE INDEX stat_md5 ON statistic(md5)");
		} catch (Exception e) {
			Log4JHSS.i("StatisticDBHelper", "打开或创建数据库失败");
		}
	}
	
	public void checkTables(){
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// No rows back means the table is absent, so it is dropped if present and recreated
			// together with its index.
			cursor = db.rawQuery("select DISTINCT tbl_name" + " from sqlite_master where tbl_name = '" + TABLE_NAME + "'", null);
			if (cursor == null || cursor.getCount() <= 0) {
				// no such table
				db.execSQL("drop table if exists " + TABLE_NAME);
				createTables(db);
			}
		} catch (Exception e) {
			Log.e("StatisticDBHelper", e.toString());
		} finally{
			IOUtils.close(cursor);
			// The handle is closed here, so later users must reopen it through
			// getWritableDatabase.
			IOUtils.close(db);
		}
	}
}
