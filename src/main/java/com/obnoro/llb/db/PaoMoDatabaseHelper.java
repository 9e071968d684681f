/*
 * Supplies the app's single SQLite helper for one fixed database file, listing the table classes
 * that the base helper creates, upgrades and clears, and the schema version it compares with the
 * stored one on open.
 */
package com.obnoro.llb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obnoro.llb.db.dao.DirtyWordDao;
import com.obnoro.llb.db.dao.LoginAccountTable;
import com.obnoro.llb.db.dao.SystemMessageTable;
import com.obnoro.llb.db.dao.UserLinkDao;
import com.obnoro.llb.db.dao.UserWordTable;

public class PaoMoDatabaseHelper extends RetryingOpenHelper {
	private static final String DB_NAME = "paomo_base.db";
	private static final int DB_VERSION = 9;
	/**
	 * Create, upgrade, clear and version-sum passes run over these classes in this order, and each
	 * class needs a public no-argument constructor because the base helper instantiates them
	 * reflectively.
	 */
	private static final Class<?>[] tables = new Class<?>[] {UserWordTable.class ,LoginAccountTable.class,
		DirtyWordDao.class,UserLinkDao.class,SystemMessageTable.class };
	private static volatile RetryingOpenHelper sInstance;

	/**
	 * Lazily builds the one instance under the class lock; once it exists, the context passed to
	 * later calls is not used.
	 */
	public static synchronized RetryingOpenHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PaoMoDatabaseHelper(context, DB_NAME, null, DB_VERSION);
		}
		return sInstance;
	}

	// the name and factory arguments are ignored; the fixed database name is always used
	public PaoMoDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The version argument is passed through to the platform helper, while getDbVersion always
		// reports the constant.
		super(context, DB_NAME, null, version);
	}


	@Override
	public Class<?>[] getTables() {
		return tables;
	}

	@Override
	public int getDbVersion() {
		return  DB_VERSION;
	}
}
