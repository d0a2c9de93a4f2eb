/*
 * Keeps local marks in SQLite, reached through one shared instance. A row in news means the
 * article was read here, and its zan column turns 1 once praised. A row in post_zan means the post
 * was praised. The batch lookups take a comma-separated id string and bind each id as its own
 * parameter.
 */
package jhss.lorrodor.finance.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

import jhss.lorrodor.finance.pojo.Information;

/**
 * The local store of the older screens: which articles were read and praised (table news), and
 * which forum posts were praised (table post_zan).
 */
public class GalDBHelper extends SQLiteOpenHelper {

	/**
	 * The database file name; version 1 is passed with it to SQLiteOpenHelper.
	 */
	private static final String DB_NAME = "gal.db";
	/**
	 * Built once from the application context, so the helper holds no activity; access goes
	 * through the synchronized getInstance.
	 */
	private static GalDBHelper instance;

	public static synchronized GalDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new GalDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	private GalDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// zan defaults to 0, so a fresh insert marks an article read but not praised.
		db.execSQL("CREATE TABLE news (id TEXT PRIMARY KEY, zan INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE post_zan (id INTEGER PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Whether the article was read here. */
	public boolean existNews(String id) {
		Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM news WHERE id = ?", new String[] { id });
		try {
			// The query selects the constant 1, so only the presence of a row matters.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** Marks the article read. */
	public void insertNews(Information item) {
		ContentValues values = new ContentValues();
		values.put("id", item.getId());
		// An existing row is left alone on conflict, so reading an article again never resets a
		// praise already stored.
		getWritableDatabase().insertWithOnConflict("news", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** Marks a stored article praised; false when the article is not stored. */
	public boolean updateNewsZan(String id) {
		ContentValues values = new ContentValues();
		values.put("zan", 1);
		// update touches only existing rows, so praising an article never marked read stores
		// nothing and returns false.
		return getWritableDatabase().update("news", values, "id = ?", new String[] { id }) > 0;
	}

	/** Of the comma-separated article ids, those praised here. */
	public Set<String> getPraiseNewsId(String ids) {
		Set<String> out = new HashSet<String>();
		// With "a,b,c" the split gives three ids and marks(3) gives "?,?,?", one bound parameter
		// per id.
		String[] args = ids.split(",");
		Cursor c = getReadableDatabase().rawQuery("SELECT id FROM news WHERE zan = 1 AND id IN (" + marks(args.length) + ")", args);
		try {
			while (c.moveToNext()) {
				out.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return out;
	}

	public boolean isPostZan(long postId) {
		Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM post_zan WHERE id = ?", new String[] { String.valueOf(postId) });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public void insertPostZan(long postId) {
		ContentValues values = new ContentValues();
		values.put("id", postId);
		getWritableDatabase().insertWithOnConflict("post_zan", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** Of the comma-separated post ids, those praised here. */
	public Set<Long> getPraisePostIds(String ids) {
		Set<Long> out = new HashSet<Long>();
		String[] args = ids.split(",");
		// Any row found here counts as praised, since post_zan has no flag column.
		Cursor c = getReadableDatabase().rawQuery("SELECT id FROM post_zan WHERE id IN (" + marks(args.length) + ")", args);
		try {
			while (c.moveToNext()) {
				out.add(c.getLong(0));
			}
		} finally {
			c.close();
		}
		return out;
	}

	/**
	 * Builds n comma-joined '?' marks: n = 1 gives "?" and n = 3 gives "?,?,?". It always writes
	 * at least one mark.
	 */
	private static String marks(int n) {
		StringBuilder sb = new StringBuilder("?");
		for (int i = 1; i < n; i++) {
			sb.append(",?");
		}
		return sb.toString();
	}
}
