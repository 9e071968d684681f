/*
 * Wraps a SQLiteDatabase so that each call catches any Throwable, prints it and returns a neutral
 * value: -1 for insert, 0 for delete and update, null for cursors and statements, and nothing for
 * transaction calls. The wrapped handle is null when the helper could not open the database, and
 * then every call takes this fallback. Callers must check cursors and statements for null, and
 * they cannot tell a failed update from one that matched no rows.
 */
package com.obnoro.llb.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class SafeDatabase {
	/**
	 * May be null; only the constructor assigns it.
	 */
	private SQLiteDatabase db;
	
	public SafeDatabase(SQLiteDatabase db) {
		this.db = db;
	}
	
	public long insert(String table, String nullColumnHack, ContentValues values) {
		// -1 matches SQLiteDatabase.insert's own failure value, so callers test for a positive row
		// id.
		long res = -1;
		try {
			res = db.insert(table, nullColumnHack, values);
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return res;
	}
	
    public Cursor rawQuery(String sql, String[] selectionArgs) {
    	Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, selectionArgs);
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return cursor;
	}
    
    public int delete(String table, String whereClause, String[] whereArgs) {
    	int res = 0;
    	try {
    		res = db.delete(table, whereClause, whereArgs);
    	} catch (Throwable th) {
    		th.printStackTrace();
    	}
    	return res;
    }
    
    public Cursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy) {
    	Cursor cursor = null;
    	try {
    		cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    	} catch (Throwable th) {
    		th.printStackTrace();
    	}
        return cursor;
    }
    
    /**
     * Behaves exactly like rawQuery, including the null return on failure.
     */
    public Cursor rawQuerySafe(String sql, String[] selectionArgs) {
    	Cursor cursor = null;
    	try {
    		cursor = db.rawQuery(sql, selectionArgs);
    	} catch (Throwable th) {
    		th.printStackTrace();
    	}
    	return cursor;
    }
    public int update(String table, ContentValues values,
            String whereClause, String[] whereArgs) {
    	int res = 0;
    	try {
    		res = db.update(table, values, whereClause, whereArgs);
    	} catch (Throwable th) {
    		th.printStackTrace();
    	}
        return res;
    }
    
    public void beginTransaction() {
    	try {
    		// A failure here is only printed; the caller's later setTransactionSuccessful and
    		// endTransaction calls then fail the same way and are printed too.
    		db.beginTransaction();
    	} catch (Throwable th) {
    		th.printStackTrace();
    	}
    }
    
    public  SQLiteStatement compileStatement(String sql) {
    	// Returns null on failure; in DirtyWordDao.insertWords the first bind then throws, and
    	// that method's own catch returns false.
    	SQLiteStatement statement = null;
    	try {
    		statement = db.compileStatement(sql);
    	} catch (Throwable th) {
    		th.printStackTrace();
    	}
    	return statement;
    }
    
    public void setTransactionSuccessful() {
    	try {
    		db.setTransactionSuccessful();
    	} catch (Throwable th) {
    		th.printStackTrace();
    	}
    }
    
    public void endTransaction() {
    	try {
    		db.endTransaction();
    	} catch (Throwable th) {
    		th.printStackTrace();
    	}
    }
    
    public void close() {
    	try {
    		// Closes the handle cached by the helper, so any other wrapper holding the same handle
    		// also sees it closed.
    		db.close();
    	} catch (Throwable th) {
    		th.printStackTrace();
    	}
    }

	/**
	 * Overload that adds a LIMIT clause; for example, "1" returns at most one row.
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		Cursor cursor = null;
    	try {
    		cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    	} catch (Throwable th) {
    		th.printStackTrace();
    	}
        return cursor;
	}
    
}
