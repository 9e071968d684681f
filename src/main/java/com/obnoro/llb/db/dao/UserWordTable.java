/*
 * Stores string values per (tag, key) pair, with the value encrypted under its tag in a blob
 * column. loadInto decrypts all rows at once into one flat map, while insert and update each write
 * one row and report success. toValues does the shared encryption and NULL handling for both
 * writes. The DbTable methods give version 1 with no upgrade steps and take the database from
 * PaoMoDatabaseHelper.
 */
package com.obnoro.llb.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.db.PaoMoDatabaseHelper;
import com.obnoro.llb.db.RetryingOpenHelper;
import com.obnoro.llb.db.SafeDatabase;

import java.util.Map;

/**
 * Key/value store behind AppPrefs: one row per (tag, key), the value encrypted with WordCipher
 * under the tag. An empty value is stored as NULL and read back as "".
 */
public class UserWordTable implements DbTable {

    public static final String TABLE_NAME = "user_words";

    /**
     * The UNIQUE pair makes a second insert for the same tag and key fail, so existing rows have
     * to go through update.
     */
    public static final String CREATE_SQL = "CREATE TABLE if not exists " + TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "tag TEXT,"
            + "word_key TEXT,"
            + "word_value BLOB,"
            + "UNIQUE (tag, word_key));";

    private Context context;

    public UserWordTable() {
        // Uses the application object as context when none is given.
        this(PaoMoApplication.getInstance());
    }

    public UserWordTable(Context context) {
        this.context = context;
    }

    /**
     * Puts every stored row into the map under "tag_key", the form AppPrefs reads.
     */
    public void loadInto(Map<String, String> map) {
        SafeDatabase db = getDbHelper().getSafeReadableDb();
        Cursor cursor = db.query(TABLE_NAME, new String[]{"tag", "word_key", "word_value"},
                null, null, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String tag = cursor.getString(0);
                byte[] data = cursor.getBlob(2);
                String value = "";
                if (data != null) {
                    // A row whose value fails to decrypt is left out of the map, not read as an
                    // empty string.
                    byte[] plain = WordCipher.decrypt(data, tag);
                    if (plain == null) {
                        continue;
                    }
                    value = new String(plain);
                }
                // For example tag user and key name are put under user_name.
                map.put(tag + "_" + cursor.getString(1), value);
            }
        } finally {
            cursor.close();
        }
    }

    /** Adds the row; false when it fails (for example when the row already exists). */
    public boolean insert(String tag, String key, String value) {
        ContentValues values = toValues(tag, value);
        values.put("word_key", key);
        return getDbHelper().getSafeWritableDb().insert(TABLE_NAME, null, values) != -1;
    }

    /** Replaces the value of an existing row; false when there is no such row. */
    public boolean update(String tag, String key, String value) {
        return getDbHelper().getSafeWritableDb().update(TABLE_NAME, toValues(tag, value),
                "tag=? and word_key=?", new String[]{tag, key}) > 0;
    }

    private static ContentValues toValues(String tag, String value) {
        ContentValues values = new ContentValues();
        values.put("tag", tag);
        // A null value passes null to the cipher; when the cipher returns null the column is
        // written as NULL.
        byte[] encrypted = WordCipher.encrypt(value == null ? null : value.getBytes(), tag);
        if (encrypted == null) {
            values.putNull("word_value");
        } else {
            values.put("word_value", encrypted);
        }
        return values;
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
        return CREATE_SQL;
    }

    @Override
    public String[] getUpgradeSql(int oldVersion, int newVersion) {
        // Version 1 has no upgrade statements.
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
        return PaoMoDatabaseHelper.getInstance(context);
    }
}
