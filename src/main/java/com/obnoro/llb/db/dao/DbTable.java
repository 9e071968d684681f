/*
 * Contract each table class follows so the open helper can instantiate it reflectively and ask for
 * its name, create SQL, per-step upgrade SQL and the hooks around each step.
 */
package com.obnoro.llb.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.obnoro.llb.db.RetryingOpenHelper;

public interface DbTable {
	public int getTableVersion();
	public String getTableName();
	public String getCreateSql();
	public String[] getUpgradeSql(int oldVersion, int newVersion);
	public void beforeUpgrade(int oldVersion, int newVersion, SQLiteDatabase db);
	public void afterUpgrade(int oldVersion, int newVersion, SQLiteDatabase db);
	public RetryingOpenHelper getDbHelper();
}
