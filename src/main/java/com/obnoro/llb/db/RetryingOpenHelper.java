/*
 * Extends Android's SQLiteOpenHelper so that opening a database waits while it is locked and
 * retries once on failure, then hands callers a SafeDatabase wrapper instead of the raw handle.
 * Subclasses supply a target version and table classes implementing DbTable. The create, upgrade,
 * downgrade and version-sum passes each instantiate those classes reflectively and call them in
 * array order. On each open, the stored version is compared with getDbVersion, and the upgrade or
 * downgrade pass runs if they differ.
 */
package com.obnoro.llb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.util.Log;

import com.obnoro.llb.db.dao.DbTable;
import com.obnoro.llb.db.dao.UserLinkDao;

public abstract class RetryingOpenHelper extends SQLiteOpenHelper {

	private static final String TAG = RetryingOpenHelper.class.getSimpleName();

	public abstract Class<?>[] getTables();

	public abstract int getDbVersion();

	public RetryingOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Deprecated
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
	 SQLiteDatabase database = super.getWritableDatabase();
        // Polls every 10 ms until neither this thread nor another holds the database lock; there
        // is no upper bound on the wait.
        while (database.isDbLockedByCurrentThread() || database.isDbLockedByOtherThreads()) {
            SystemClock.sleep(10);
        }
		return database;
	}
	
	@Deprecated
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
	 SQLiteDatabase database = super.getReadableDatabase();
        while (database.isDbLockedByCurrentThread() || database.isDbLockedByOtherThreads()) {
            SystemClock.sleep(10);
        }
		return database;
	}

	/**
	 * Tries to open for writing, then pauses 10 ms and tries once more. If both attempts fail, the
	 * returned wrapper holds null, so every call on it is caught and returns its default value.
	 */
	public synchronized SafeDatabase getSafeWritableDb() {
		SQLiteDatabase db = null;
		try {
			db = openWritableDb();
		} catch (Throwable th) {
			th.printStackTrace();
			SystemClock.sleep(10);
			try {
				db = openWritableDb();
			} catch (Throwable th2) {
				Log.w("paomo_db", "get write db final fail." + th2);
				th2.printStackTrace();
			}
		}
		return new SafeDatabase(db);
	}
	
	/**
	 * Shares the lock wait of getWritableDatabase but is not synchronized itself; its only caller,
	 * getSafeWritableDb, already holds the helper's lock.
	 */
	private SQLiteDatabase openWritableDb() {
	    SQLiteDatabase database = super.getWritableDatabase();
        while (database.isDbLockedByCurrentThread() || database.isDbLockedByOtherThreads()) {
            SystemClock.sleep(10);
        }
		return database;
	}

	/**
	 * Read counterpart of getSafeWritableDb, with the same single retry and the same null-wrapper
	 * fallback.
	 */
	public synchronized SafeDatabase getSafeReadableDb() {
		SQLiteDatabase db = null;
		try {
			db = openReadableDb();
		} catch (Throwable th) {
			th.printStackTrace();
			SystemClock.sleep(10);
			try {
				db = openReadableDb();
			} catch (Throwable th2) {
				Log.w("paomo_db", "get read db final fail." + th2);
				th2.printStackTrace();
			}
		}
		return new SafeDatabase(db);
	}
	
	private SQLiteDatabase openReadableDb() {
	    SQLiteDatabase database = super.getReadableDatabase();
        while (database.isDbLockedByCurrentThread() || database.isDbLockedByOtherThreads()) {
            SystemClock.sleep(10);
        }
		return database;
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// A stored version of 0 skips both paths. Otherwise a lower stored version runs onUpgrade
		// and a higher one runs onDowngrade; for example, stored 7 with target 9 calls
		// onUpgrade(db, 7, 9).
		int dbOldVersion = db.getVersion();
		if (dbOldVersion != 0) {
			if (dbOldVersion < getDbVersion()) {
				onUpgrade(db, dbOldVersion, getDbVersion());
			} else if (dbOldVersion > getDbVersion()) {
				onDowngrade(db, dbOldVersion, getDbVersion());
			}
		}

	}

	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps one version at a time, so going from 7 to 9 gives every table a 7→8 pass and then
		// an 8→9 pass. An exception in one table is printed, and the loop moves on to the next
		// table and step.
		for (int i = oldVersion; i < newVersion; i++) {
			final Class<?>[] classes = getTables();
			for (Class<?> oneClass : classes) {
				try {
					DbTable dbTable = (DbTable) oneClass.newInstance();
					// Rows of the UserLinkDao table are deleted at every step, before that table's
					// upgrade statements run.
					if(dbTable instanceof UserLinkDao){
						db.delete(dbTable.getTableName(), null, null);
					}
					dbTable.getCreateSql();
					dbTable.beforeUpgrade(i, (i + 1), db);
					// A null array means the table has nothing to run for this step.
					String[] upgrades = dbTable.getUpgradeSql(i, (i + 1));
					if (upgrades != null) {
						for (int j = 0; j < upgrades.length; j++) {
							db.execSQL(upgrades[j]);
						}
					}
					dbTable.afterUpgrade(i, (i + 1), db);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// a downgrade clears every table's rows and re-runs the create statements
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropTables(db);
		createTables(db);
	}

	/**
	 * Skips a class that cannot be instantiated or that returns null or empty SQL. A failure
	 * inside execSQL is not caught here and propagates to the caller.
	 */
	private void createTables(SQLiteDatabase db) {

		final Class<?>[] classes = getTables();
		for (Class<?> oneClass : classes) {
			String sql = null;
			try {
				sql = ((DbTable) oneClass.newInstance()).getCreateSql();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (sql != null && sql.length() > 0) {
				db.execSQL(sql);
			}
		}
	}

	/**
	 * Empties each table with an unconditional delete but keeps the table itself. Instantiation or
	 * delete errors are printed and that table is skipped.
	 */
	private void dropTables(SQLiteDatabase db) {
		final Class<?>[] classes = getTables();
		for (Class<?> oneClass : classes) {
			try {
				String tableName = ((DbTable) oneClass.newInstance()).getTableName();
				db.delete(tableName, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds up getTableVersion across all table classes; a class that fails to instantiate adds
	 * nothing to the sum.
	 */
	public int sumTableVersions() {
		int result = 0;
		Class<?>[] classes = getTables();
		for (Class<?> c : classes) {
			try {
				DbTable table = ((DbTable) c.newInstance());
				result += table.getTableVersion();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
