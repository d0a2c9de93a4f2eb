/*
 * Keeps a single SQLite helper for the application context, with one history table. addFund
 * inserts a fund, or replaces it by its unique fundid, stamped with the current time. updateFund
 * restamps a row by _id, and getFunds reads the rows back ordered by that time.
 */
package jhss.lorrodor.finance.fund.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.fund.pojo.Fund;

/**
 * The funds the user opened from the search (its history), kept in SQLite: a fund's id is its row,
 * and opening it again moves it to the front.
 */
public class PersonalFundStore extends SQLiteOpenHelper {

	private static PersonalFundStore instance;
	private final Context context;

	private PersonalFundStore(Context context) {
		super(context, "fund_history.db", null, 1);
		this.context = context;
	}

	public static synchronized PersonalFundStore getInstance() {
		// The helper is rebuilt when BaseApplication.application is a different object from the
		// context it was made with.
		if (instance == null || instance.context != BaseApplication.application) {
			instance = new PersonalFundStore(BaseApplication.application);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The UNIQUE fundid lets addFund replace a fund rather than duplicate it. _id and the
		// three data columns come first, in the order getFunds reads them by index.
		db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, fundid TEXT UNIQUE, fundname TEXT,"
				+ " invsttype INTEGER, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addFund(Fund fund) {
		ContentValues values = new ContentValues();
		values.put("fundid", fund.fundId);
		values.put("fundname", fund.fundName);
		values.put("invsttype", fund.invstType);
		values.put("time", System.currentTimeMillis());
		// On a repeated fundid, REPLACE deletes the old row and inserts a new one, so the fund
		// gets a new _id and the latest time.
		getWritableDatabase().insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void updateFund(int id) {
		ContentValues values = new ContentValues();
		values.put("time", System.currentTimeMillis());
		getWritableDatabase().update("history", values, "_id = ?", new String[] { String.valueOf(id) });
	}

	/** The history, the fund opened last first (or first first, when oldestFirst). */
	public List<Fund> getFunds(boolean oldestFirst) {
		List<Fund> funds = new ArrayList<Fund>();
		Cursor cursor = getReadableDatabase().query("history", null, null, null, null, null,
				oldestFirst ? "time, _id" : "time DESC, _id DESC");
		while (cursor.moveToNext()) {
			Fund fund = new Fund();
			fund.id = cursor.getInt(0);
			fund.fundId = cursor.getString(1);
			fund.fundName = cursor.getString(2);
			fund.invstType = cursor.getInt(3);
			funds.add(fund);
		}
		cursor.close();
		return funds;
	}
}
