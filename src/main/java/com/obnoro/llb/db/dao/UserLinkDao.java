/*
 * Stores user relationship rows in the SQLite table user_link, keyed by uid. saveUserList writes a
 * whole batch of users through one reused REPLACE statement inside a single transaction.
 * searchUsersByName reads rows whose name contains a keyword back into UserInformation objects.
 * updateFocusState changes only the is_focus flag of one row. Every method gets its database from
 * getDbHelper, which returns the PaoMoDatabaseHelper instance built from the application object.
 */
package com.obnoro.llb.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.db.PaoMoDatabaseHelper;
import com.obnoro.llb.db.RetryingOpenHelper;
import com.obnoro.llb.db.SafeDatabase;
import com.obnoro.llb.model.UserInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户关系数据库
 */
public class UserLinkDao implements DbTable {
    public static final String TABLE_NAME = "user_link";

    /**
     * uid is the primary key, so the table holds at most one row per user.
     */
    public static final String CREATE_SQL = "CREATE TABLE if not exists " + TABLE_NAME + " (" +
            "uid INTEGER PRIMARY KEY AUTOINCREMENT," +   // 用户uid
            "mobile_no TEXT," +                          // 用户手机号码
            "name TEXT," +                               // 用户name
            "factory_id INTEGER," +                      // 工厂id
            "factory_name TEXT," +                       // 工厂name
            "gender INTEGER," +                          // 用户性别
            "head_image_url TEXT," +                     // 头像url
            "remark TEXT," +                             // 用户备注
            "is_focus INTEGER," +                        // 是否关注
            "is_colleague INTEGER," +                   // 是否同事
            "is_hometown INTEGER," +                    // 是否老乡
            "is_fans INTEGER);";                         // 是否粉丝

    /**
     * Because uid is the primary key, REPLACE deletes any existing row with the same uid and
     * inserts the new one. Every column of that user is overwritten, including mobile_no, which
     * saveUserList always binds as an empty string.
     */
    private static final String REPLACE_SQL = "replace into "
            + TABLE_NAME + " (uid, mobile_no,name,factory_id,factory_name," +
            "gender,head_image_url,remark,is_focus," +
            "is_colleague,is_hometown,is_fans" +
            ") values (?,?,?,?,?,?,?,?,?,?,?,?)";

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

    /**
     * No upgrade statements are returned, and both upgrade hooks are empty, which fits a table
     * still at version 1.
     */
    @Override
    public String[] getUpgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public void beforeUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    @Override
    public RetryingOpenHelper getDbHelper() {
        return PaoMoDatabaseHelper.getInstance(PaoMoApplication.getInstance());
    }

    @Override
    public void afterUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    public UserLinkDao(){

    }

    /**
     * The context is not used; the database comes from getDbHelper instead.
     */
    public UserLinkDao(Context context){

    }

    /**
     * 将查询到的用户列表插入用户关系表中
     * @return true：插入成功；false：插入失败
     */
    public boolean saveUserList(List<UserInformation> userInfoList, int iscolleag, int ishometown, int isfans) {
        // A null list throws inside the try block, so it is caught and the method returns false.
        // An empty list runs no inserts and returns true.
        SafeDatabase db = getDbHelper().getSafeWritableDb();
        db.beginTransaction();
        try{
            // The statement is compiled once and rebound for every user. All twelve parameters are
            // set on each pass, so no value carries over from the previous user.
            SQLiteStatement statement = db.compileStatement(REPLACE_SQL);
            for (int i=0; i<userInfoList.size(); i++){
                statement.bindLong(1, userInfoList.get(i).getUid());
                statement.bindString(2, "");
                // Null or empty text is bound as an empty string, because
                // SQLiteStatement.bindString rejects null.
                if (TextUtils.isEmpty(userInfoList.get(i).getNick())) {
                    statement.bindString(3, "");
                } else {
                    statement.bindString(3, userInfoList.get(i).getNick());
                }
                statement.bindLong(4, userInfoList.get(i).getFactoryId());
                if (TextUtils.isEmpty(userInfoList.get(i).getFactoryName())){
                    statement.bindString(5, "");
                } else {
                    statement.bindString(5, userInfoList.get(i).getFactoryName());
                }
                statement.bindLong(6, userInfoList.get(i).getGender());
                if (TextUtils.isEmpty(userInfoList.get(i).getHeadUrl())) {
                    statement.bindString(7, "");
                } else {
                    statement.bindString(7, userInfoList.get(i).getHeadUrl());
                }
                if (TextUtils.isEmpty(userInfoList.get(i).getRemark())) {
                    statement.bindString(8, "");
                } else {
                    statement.bindString(8, userInfoList.get(i).getRemark());
                }
                statement.bindLong(9, userInfoList.get(i).getCurrentFocusState());
                // The three flags come from the caller and are the same for every row in the
                // batch. For example, with iscolleag 1, ishometown 0 and isfans 0, every saved
                // user is marked only as a colleague.
                statement.bindLong(10, iscolleag);
                statement.bindLong(11, ishometown);
                statement.bindLong(12, isfans);
                statement.executeInsert();
            }
            // Success is marked only after every row is inserted. If any insert throws, this step
            // is skipped, endTransaction runs without it, and the method returns false.
            db.setTransactionSuccessful();
        } catch (Exception e){
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * 根据姓名查找用户
     * @param name 姓名关键字
     * @return 匹配的用户列表
     */
    public List<UserInformation> searchUsersByName(String name){
        // A writable handle is used here even though the method only reads.
        SafeDatabase db = getDbHelper().getSafeWritableDb();
        Cursor cursor = null;
        List<UserInformation> lstUserInfo = new ArrayList<UserInformation>();
        try{
            // sqlEscapeString quotes the whole pattern and doubles any single quotes. A % or _
            // inside name still acts as a LIKE wildcard. For example, "li" becomes like '%li%'. An
            // empty name gives '%%', which matches every row with a non-null name, and a null name
            // becomes the literal text "%null%".
            String sql = "select uid,name," +
                         "factory_id,factory_name," +
                         "gender,head_image_url," +
                         "remark,is_focus from " +
                         TABLE_NAME + " where name like " + DatabaseUtils.sqlEscapeString("%" + name + "%");
            cursor = db.rawQuerySafe(sql, null);
            if (cursor != null){
                while (cursor.moveToNext()){
                    UserInformation userInfo = new UserInformation();
                    // The INTEGER columns are read as long and narrowed to int for the model
                    // setters.
                    userInfo.setUid((int)cursor.getLong(cursor.getColumnIndex("uid")));
                    userInfo.setNick(cursor.getString(cursor.getColumnIndex("name")));
                    userInfo.setFactoryId((int)cursor.getLong(cursor.getColumnIndex("factory_id")));
                    userInfo.setFactoryName(cursor.getString(cursor.getColumnIndex("factory_name")));
                    userInfo.setGender((int)cursor.getLong(cursor.getColumnIndex("gender")));
                    userInfo.setHeadUrl(cursor.getString(cursor.getColumnIndex("head_image_url")));
                    userInfo.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                    userInfo.setCurrentFocusState((int)cursor.getLong(cursor.getColumnIndex("is_focus")));
                    lstUserInfo.add(userInfo);
                }
            }
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        // The list is empty, never null, when nothing matches or the cursor is null.
        return lstUserInfo;
    }

    /**
     * 更新UserLink表中用户是否加关注标志位
     * @param uid 用户uid
     * @param isfocus 关注标志位
     */
    public void updateFocusState(int uid, int isfocus){
        SafeDatabase db = getDbHelper().getSafeWritableDb();
        db.beginTransaction();
        try{
            // 设置关注标志位
            ContentValues values = new ContentValues();
            values.put("is_focus", isfocus);
            // If no row has this uid, nothing changes and no error is raised. Exceptions are not
            // caught here; they reach the caller after endTransaction runs.
            db.update(TABLE_NAME, values, "uid=?", new String[]{String.valueOf(uid)});

            // 标记事务成功
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
