/*
 * Stores and reads (rid, word) rows in the dirty_words table of the shared app database, reaching
 * it through the singleton helper on every call. Bulk inserts run in one transaction with a reused
 * compiled statement. Words come back ordered by rid, and the highest stored rid can be read
 * separately. As a DbTable it supplies only its create statement and has no upgrade steps.
 */
package com.obnoro.llb.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.db.PaoMoDatabaseHelper;
import com.obnoro.llb.db.RetryingOpenHelper;
import com.obnoro.llb.db.SafeDatabase;

import java.util.List;
import java.util.Map;

public class DirtyWordDao implements DbTable{
	public static final String TABLE_NAME = "dirty_words";
	public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists dirty_words (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "rid INTEGER,"
			+ "word TEXT);";

	private static final String INSERT_WORD_SQL = "INSERT INTO dirty_words (rid, word) values (?, ?)";

	/**
	 * A public no-argument constructor is required because the helper creates instances with
	 * Class.newInstance.
	 */
	public DirtyWordDao() {
		super();
	}

	public DirtyWordDao(Context context) {
		super();
	}

	/**
	 * Returns true only when the transaction is marked successful. Entries with an empty or null
	 * word are skipped. Any failure, including a null map or a null statement, returns false after
	 * endTransaction rolls the batch back.
	 */
	public boolean insertWords(Map<Integer, String> words) {
		SafeDatabase database = getDbHelper().getSafeWritableDb();
		database.beginTransaction();
		try {
			SQLiteStatement statement = database.compileStatement(INSERT_WORD_SQL);
			for (Integer rid : words.keySet()) {
				if (words.containsKey(rid)) {
					String word = words.get(rid);
					if (!TextUtils.isEmpty(word)) {
						statement.bindLong(1, rid);
						statement.bindString(2, word);
						// The same compiled statement is rebound for each row, and the new
						// bindings replace the previous ones.
						statement.executeInsert();
					}
				}
			}
			database.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		return false;
	}

	/**
	 * True when a positive row id comes back; a failed insert yields -1 and so false. Unlike
	 * insertWords, this method does not check for an empty word.
	 */
	public boolean insertWord(int rid, String word) {
		SafeDatabase database = getDbHelper().getSafeWritableDb();
		ContentValues values = new ContentValues();
		values.put("rid", rid);
		values.put("word", word);
		return database.insert(TABLE_NAME, null, values) > 0;
	}

	public void loadWords(List<String> list) {
		SafeDatabase db = getDbHelper().getSafeReadableDb();
		Cursor cursor = null;
		try {
			// The one-element column array becomes the select list "rid, word", so index 1 holds
			// the word.
			cursor = db.query(TABLE_NAME, new String[] { "rid, word" }, null, null, null, null, "rid");
			// If the query fails and the cursor is null, the list is left unchanged; otherwise
			// words are appended to any entries already in it.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String word = cursor.getString(1);
					list.add(word);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public int getLastRid() {
		SafeDatabase db = getDbHelper().getSafeReadableDb();
		Cursor cursor = null;
		try {
			// Sorts rid descending with a limit of 1 to read the largest rid; an empty table or a
			// failed query gives 0.
			cursor = db.query(TABLE_NAME, new String[] { "rid" }, null, null, null, null, "rid desc", "1");
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			} else {
				return 0;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public int getTableVersion() {
		return 1;
	}


	@Override
	public String getTableName() {
		return TABLE_NAME;
	}


	@Override
	public String getCreateSql() {
		return CREATE_TABLE_SQL;
	}


	@Override
	public String[] getUpgradeSql(int oldVersion, int newVersion) {
		return null;
	}


	@Override
	public void beforeUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {
	}


	@Override
	public void afterUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {
	}


	@Override
	public RetryingOpenHelper getDbHelper() {
		// Each call goes through the singleton, so all instances share one helper and one
		// database.
		return PaoMoDatabaseHelper.getInstance(PaoMoApplication.getInstance());
	}
}
