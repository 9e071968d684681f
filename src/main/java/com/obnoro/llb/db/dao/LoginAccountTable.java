/*
 * Stores login accounts as rows of the login_accounts table and turns rows back into LoginAccount
 * objects. Each method takes a writable database from getDbHelper() when it is called. Multi-step
 * writes run inside a transaction that commits only after setTransactionSuccessful, so a step that
 * throws leaves no half-applied change. The default account is marked by the is_default flag:
 * saveAsDefaultAccount and setDefaultAccount first clear the flag on every row and then set it on
 * the rows matching one uin. Every read goes through readAccount, which undoes the sid encoding
 * and the text form of the coordinates.
 */
package com.obnoro.llb.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.db.PaoMoDatabaseHelper;
import com.obnoro.llb.db.RetryingOpenHelper;
import com.obnoro.llb.db.SafeDatabase;
import com.obnoro.llb.model.LoginAccount;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;

/**
 * Implements the DbTable callbacks (name, create SQL, version, upgrade SQL and upgrade hooks) next
 * to the account queries and writes.
 */
public class LoginAccountTable implements DbTable {

    public static final String TABLE_NAME = "login_accounts";

    /**
     * Schema for a fresh install; it already holds every column that getUpgradeSql adds step by
     * step. uin is a TEXT column, so every query binds the long uin as String.valueOf(uin).
     */
    public static final String CREATE_SQL =
            "CREATE TABLE if not exists " + TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uin TEXT,"
                    + "mobile_no TEXT,"
                    + "name TEXT,"
                    + "is_default INTEGER,"
                    + "email TEXT,"
                    + "sid BLOB,"
                    + "sid_time INTEGER,"
                    + "factory_id INTEGER,"
                    + "factory_name TEXT,"
                    + "gender INTEGER,"
                    + "head_image_url TEXT,"
                    + "age INTEGER,"
                    + "birthday TEXT,"
                    + "hometown_code TEXT,"
                    + "hometown_name TEXT,"
                    + "longtitude TEXT,"
                    + "latitude TEXT,"
                    + "remark TEXT"
                    + ");";



    public LoginAccountTable() {
    }

    public LoginAccountTable(Context context) {
    }

    /**
     * 返回Login_account表的版本号
     */
    @Override
    public int getTableVersion() {
        return 2;
    }

    /**
     * 删除指定用户信息
     * @param uin  用户ID
     * @return 删除成功返回true,否则返回false
     */
    public boolean deleteByUin(long uin) {
        SafeDatabase db = getDbHelper().getSafeWritableDb();
        int result = 0;
        // Matches the uin as its decimal string. Returns true when at least one row was removed,
        // so a uin with no row, or a second delete of the same uin, gives false.
        result = db.delete(
                LoginAccountTable.TABLE_NAME, "uin=?",
                new String[] { String.valueOf(uin) });
        return result > 0;
    }

    /**
     * 插入登录帐号信息
     * @param account  帐号
     */
    public void insertAccount(LoginAccount account) {

        SafeDatabase db = getDbHelper().getSafeWritableDb();
        ContentValues values = new ContentValues();
        // sid is written only when present. It is stored as a BLOB from WordCipher.encrypt over
        // the string's bytes, keyed by the uin string, and sid_time records the current millis.
        // readAccount decodes it with the row's uin, so a row's uin must stay the same while a sid
        // is stored. With a null sid, both columns stay NULL.
        if (account.sid != null) {
            values.put("sid", WordCipher.encrypt(account.sid.getBytes(),
                    String.valueOf(account.uin)));
            values.put("sid_time", System.currentTimeMillis());
        }
        // There is no lookup by uin first, so calling this for an existing uin adds a second row;
        // saveAsDefaultAccount updates in place instead.
        values.put("uin", account.uin);
        values.put("is_default", account.isdefaultaccount ? 1 : 0);
        values.put("email", account.email);
        values.put("name", account.name);
        values.put("mobile_no", account.mobileNo);
        values.put("gender", account.gender) ;
        values.put("head_image_url", account.headImageUrl);
        values.put("hometown_code", account.hometownCode);
        values.put("hometown_name", account.hometownName);
        // Coordinates are stored as text through String.valueOf, for example 121.47 becomes
        // "121.47", and readAccount parses them back with Double.parseDouble.
        values.put("longtitude", String.valueOf(account.longtitude));
        values.put("latitude", String.valueOf(account.latitude));
        values.put("remark", String.valueOf(account.remark));
        values.put("age", account.age);
        values.put("birthday", account.birthday);
        // factory_id and factory_name are not written here, so they stay NULL until updateFactory
        // sets them.
        db.insert(LoginAccountTable.TABLE_NAME, null, values);
    }

    /**
     *<pre>
     * 1、取消上一次的默认账户<br>
     * 2、把account对象存储为默认账户<br>
     * 3、如果找到account对象在本地数据库中的记录，则更新他，否则插入一条记录
     *</pre>
     */
    public void saveAsDefaultAccount(LoginAccount account) {
        SafeDatabase db = getDbHelper().getSafeWritableDb();
        // All steps share one transaction; if any step throws, endTransaction rolls back the
        // cleared flags as well, and the previous default remains.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("is_default", 0);
            // The null where clause clears is_default on every row, so afterwards only the rows
            // for this uin carry the flag.
            db.update(LoginAccountTable.TABLE_NAME, values, null, null);
            values.clear();
            if (account.sid != null) {
                values.put(
                        "sid",
                        WordCipher.encrypt(account.sid.getBytes(),
                                String.valueOf(account.uin)));
                values.put("sid_time", System.currentTimeMillis());
            }
            values.put("is_default", 1);
            values.put("email", account.email);
            values.put("name", account.name);
            values.put("mobile_no", account.mobileNo);
            values.put("gender", account.gender) ;
            values.put("head_image_url", account.headImageUrl);
            values.put("hometown_code", account.hometownCode);
            values.put("hometown_name", account.hometownName);
            values.put("longtitude", String.valueOf(account.longtitude));
            values.put("latitude", String.valueOf(account.latitude));
            values.put("remark", String.valueOf(account.remark));
            values.put("age", account.age);
            values.put("birthday", account.birthday);

            // Tries an update by uin first. factory_id and factory_name are not in values, so an
            // existing row keeps them.
            boolean isUpdateResult = db.update(
                    LoginAccountTable.TABLE_NAME,
                    values,
                    "uin=?",
                    new String[] { String.valueOf(account.uin) }) > 0;
            // No row matched, so the account is inserted, and uin is added only now because the
            // update path matches on it instead of writing it. Example: the first save of uin 1001
            // updates 0 rows and then inserts one row with is_default 1.
            if (!isUpdateResult) {
                values.put("uin", account.uin);
                db.insert(LoginAccountTable.TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 获取默认账户信息
     * @return 默认账户
     */
    public LoginAccount getDefaultAccount() {
        SafeDatabase db = getDbHelper().getSafeWritableDb();
        Cursor cursor = null;
        try {
            // Takes the first row with is_default 1; if several rows are flagged, SQLite's row
            // order decides which one comes back.
            cursor = db.query(LoginAccountTable.TABLE_NAME, null,
                    "is_default=?", new String[] { "1" }, null, null, null);
            LogUtils.i("test1", "获取默认用户");
            if (cursor != null) {
                LogUtils.i("test", "cursor+不为空");
                if (cursor.moveToFirst()) {
                    LogUtils.i("test", "moveToFirst+不为空");
                    return readAccount(cursor);
                }
            }
            LogUtils.i("test", "cursor+为空");
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 获取带有sid的用户列表
     * @return 账户列表
     */
    public ArrayList<LoginAccount> getAccountsWithSid() {
        // Scans every row and keeps only the accounts whose decoded sid is non-empty. A null
        // cursor or an empty table gives an empty list, never null.
        ArrayList<LoginAccount> accounts = new ArrayList<LoginAccount>();
        SafeDatabase db = getDbHelper().getSafeWritableDb();
        Cursor cursor = null;
        try {
            cursor = db.query(LoginAccountTable.TABLE_NAME, null, null, null,
                    null, null, null);
            if (cursor == null) {
                return accounts;
            }
            if (cursor.moveToFirst()) {
                do {
                    LoginAccount account = readAccount(cursor);
                    // isEmpty treats a NULL sid column (account.sid left unset by readAccount) and
                    // an empty string alike.
                    if (!TextUtils.isEmpty(account.sid)) {
                        accounts.add(account);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            // There is no catch here, so errors from readAccount reach the caller, but the cursor
            // is still closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return accounts;
    }

    /**
     * 根据uin号将该帐号设为默认登录帐号
     * @param uin 用户uin号
     */
    public void setDefaultAccount(long uin) {
        SafeDatabase db = getDbHelper().getSafeWritableDb();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("is_default", 0);
            // Every row is cleared before the flag is set; if the uin has no row, the table ends
            // with no default and getDefaultAccount returns null.
            db.update(LoginAccountTable.TABLE_NAME, values, null, null);
            values.clear();
            values.put("is_default", 1);
            db.update(LoginAccountTable.TABLE_NAME, values, "uin=?",
                    new String[] { String.valueOf(uin) });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新修改的工厂信息
     * @param uin 用户的uin号
     * @param factoryId   工厂的id
     * @param factoryName 工厂的名字
     */
    public void updateFactory(long uin, int factoryId, String factoryName) {
        // Each single-field updater below follows one pattern: a transaction around one update
        // matched on the uin string. A uin with no row changes nothing and raises no error.
        SafeDatabase db = getDbHelper().getSafeWritableDb();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("factory_id", factoryId);
            values.put("factory_name", factoryName);
            db.update(LoginAccountTable.TABLE_NAME, values, "uin=?",
                    new String[] { String.valueOf(uin) });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新修改的性别信息
     * @param uin 用户的uin号
     * @param genger 性别
     */
    public void updateGender(long uin, int genger) {
        SafeDatabase db = getDbHelper().getSafeWritableDb();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("gender", genger);
            db.update(LoginAccountTable.TABLE_NAME, values, "uin=?",
                    new String[] { String.valueOf(uin) });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新修改的头像路径信息
     * @param uin 用户的uin号
     * @param headImageUrl 头像路径
     */
    public void updateHeadImageUrl(long uin, String headImageUrl) {
        SafeDatabase db = getDbHelper().getSafeWritableDb();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("head_image_url", headImageUrl);
            db.update(LoginAccountTable.TABLE_NAME, values, "uin=?",
                    new String[] { String.valueOf(uin) });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新修改的年龄信息
     * @param uin 用户的uin号
     * @param age  年龄
     */
    public void updateAge(long uin, int age) {
        SafeDatabase db = getDbHelper().getSafeWritableDb();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("age", age);
            db.update(LoginAccountTable.TABLE_NAME, values, "uin=?",
                    new String[] { String.valueOf(uin) });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新修改的hometown信息
     * @param uin 用户的uin号
     * @param hometownCode
     * @param hometownName
     */
    public void updateHometown(long uin, String hometownCode, String hometownName) {
        SafeDatabase db = getDbHelper().getSafeWritableDb();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("hometown_code", hometownCode);
            values.put("hometown_name", hometownName);
            db.update(LoginAccountTable.TABLE_NAME, values, "uin=?",
                    new String[] { String.valueOf(uin) });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新修改经纬度信息
     * @param uin 用户的uin号
     * @param longtitude 经度
     * @param latitude 纬度
     */

    public void updateLocation(long uin, double longtitude, double latitude) {
        SafeDatabase db = getDbHelper().getSafeWritableDb();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // Uses the same String.valueOf text form as insertAccount, so readAccount can parse it
            // back.
            values.put("longtitude", String.valueOf(longtitude));
            values.put("latitude", String.valueOf(latitude));
            db.update(LoginAccountTable.TABLE_NAME, values, "uin=?",
                    new String[] { String.valueOf(uin) });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * 更新修改的remark信息
     * @param uin 用户的uin号
     * @param remark
     */
    public void updateRemark(long uin, String remark) {
        SafeDatabase db = getDbHelper().getSafeWritableDb();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("remark", remark);
            db.update(LoginAccountTable.TABLE_NAME, values, "uin=?", new String[] { String.valueOf(uin) });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新修改的birthday信息
     * @param uin 用户的uin号
     * @param birthday
     */
    public void updateBirthday(long uin, String birthday) {
        SafeDatabase db = getDbHelper().getSafeWritableDb();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("birthday", birthday);
            db.update(LoginAccountTable.TABLE_NAME, values, "uin=?", new String[] { String.valueOf(uin) });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 根据uin号获得用户对象
     * @param uin 用户的uin号
     * @return 用户对象
     */
    public LoginAccount getAccountByUin(long uin) {
        Cursor cursor = null;
        SafeDatabase db = getDbHelper().getSafeWritableDb();
        try {
            // Returns the first row for the uin, or null when there is none; if insertAccount
            // created duplicate rows, SQLite's row order picks the one returned.
            cursor = db.query(
                    LoginAccountTable.TABLE_NAME,
                    null, "uin=?", new String[] { String.valueOf(uin) },
                    null, null, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                return readAccount(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Cursor读取LoginAccount对象
     * @param cursor
     * @return 用户对象
     */
    private LoginAccount readAccount(Cursor cursor) {
        // Finds columns by name through getColumnIndex, so column order does not matter; every
        // caller queries with a null projection, so all columns are present.
        LoginAccount account = new LoginAccount();
        account.uin = cursor.getLong(cursor.getColumnIndex("uin"));
        account.email = cursor.getString(cursor.getColumnIndex("email"));
        // sid_time is an INTEGER column read as a string, so the field holds the millis as decimal
        // text.
        account.sid_time = cursor.getString(cursor
                .getColumnIndex("sid_time"));
        // uin is read first because it is the key for decoding. A NULL blob means no sid was saved
        // and leaves account.sid unset.
        byte[] data = cursor.getBlob(cursor.getColumnIndex("sid"));
        if (data != null) {
            byte[] temp = WordCipher.decrypt(data,
                    String.valueOf(account.uin));
            account.sid = new String(temp);
        }
        account.name = cursor.getString(cursor.getColumnIndex("name"));
        account.mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no"));
        // Only a stored value of exactly 1 counts as default; 0 reads as false.
        account.isdefaultaccount = cursor.getInt(cursor
                .getColumnIndex("is_default")) == 1;
        account.factoryId = cursor.getInt(cursor.getColumnIndex("factory_id"));
        account.factoryName = cursor.getString(cursor.getColumnIndex("factory_name"));
        account.gender = cursor.getInt(cursor.getColumnIndex("gender"));
        account.headImageUrl = cursor.getString(cursor.getColumnIndex("head_image_url"));
        account.age = cursor.getInt(cursor.getColumnIndex("age"));
        account.hometownCode = cursor.getString(cursor.getColumnIndex("hometown_code"));
        account.hometownName = cursor.getString(cursor.getColumnIndex("hometown_name"));

        String  ll = cursor.getString(cursor.getColumnIndex("longtitude"));
        LogUtils.d("@@@", " longtitude = " + ll);
        // A NULL coordinate, as in rows that existed before the column was added, leaves the field
        // at its default; stored text such as "30.5" parses back to 30.5.
        if (ll != null) {
            account.longtitude = Double.parseDouble(ll);
        }

        ll = cursor.getString(cursor.getColumnIndex("latitude"));
        LogUtils.d("@@@", " latitude = " + ll);
        if (ll != null) {
            account.latitude = Double.parseDouble(ll);
        }

        account.remark = cursor.getString(cursor.getColumnIndex("remark"));
        account.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        return account;
    }

    /**
     * getTableName 获取LoginAccount表名
     * @return 表名
     */
    @Override
    public String getTableName() {
        // This literal equals TABLE_NAME; the two must change together.
        return "login_accounts";
    }

    /**
     * getCreateSql 创建表
     * @return 建表语句
     */
    @Override
    public String getCreateSql() {
        return CREATE_SQL;
    }

    /**
     * getUpgradeSql 版本升级时执行的sql语句
     * @return 执行的sql语句数组
     */
    @Override
    public String[] getUpgradeSql(int oldVersion, int newVersion) {
        // Only single-step pairs are handled, each adding the columns of that version; any other
        // pair, including a jump such as 1 to 3, returns null. Example: (4, 5) returns two ALTER
        // statements that add longtitude and latitude.
        if (oldVersion == 1 && newVersion == 2) {
            String[] sqls;
            sqls = new String[2];
            sqls[0] = "alter table login_accounts add column factory_id INTEGER;";
            sqls[1] = "alter table login_accounts add column factory_name TEXT;";
            return sqls;
        } else if (oldVersion == 2 && newVersion == 3) {
            String[] sqls;
            sqls = new String[3];
            sqls[0] = "alter table login_accounts add column gender INTEGER;";
            sqls[1] = "alter table login_accounts add column head_image_url TEXT;";
            sqls[2] = "alter table login_accounts add column age INTEGER;";
            return sqls;
        } else if (oldVersion == 3 && newVersion == 4) {
            String[] sqls;
            sqls = new String[2];
            sqls[0] = "alter table login_accounts add column hometown_code TEXT;";
            sqls[1] = "alter table login_accounts add column hometown_name TEXT;";
            return sqls;
        } else if (oldVersion == 4 && newVersion == 5) {
            String[] sqls;
            sqls = new String[2];
            sqls[0] = "alter table login_accounts add column longtitude TEXT;";
            sqls[1] = "alter table login_accounts add column latitude TEXT;";
            return sqls;
        } else if (oldVersion == 5 && newVersion == 6) {
            String[] sqls;
            sqls = new String[1];
            sqls[0] = "alter table login_accounts add column remark TEXT;";
            return sqls;
        } else if (oldVersion == 6 && newVersion == 7) {
            String[] sqls;
            sqls = new String[1];
            sqls[0] = "alter table login_accounts add column birthday TEXT;";
            return sqls;
        }
        return null;
    }

    /**
     * 数据库升级之前调用
     * @param oldVersion  升级前的版本号
     * @param newVersion  升级到的版本号
     * @param db          数据库对象
     */
    @Override
    public void beforeUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {
    }

    /**
     * 数据库升级之后调用
     * @param oldVersion  升级前的版本号
     * @param newVersion  升级到的版本号
     * @param db          数据库对象
     */
    @Override
    public void afterUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    /**
     * 获取数据库操作对象 提供数据库操作能力
     * @return DB helper for this table.
     */
    @Override
    public RetryingOpenHelper getDbHelper() {
        // Looks up the helper from the application instance on every call, so each method works
        // with whatever PaoMoDatabaseHelper.getInstance returns at that moment.
        return PaoMoDatabaseHelper.getInstance(PaoMoApplication.getInstance());
    }

}
