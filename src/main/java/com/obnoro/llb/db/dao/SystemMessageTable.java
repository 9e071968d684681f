/*
 * Keeps system messages for the logged-in account in the system_message table, limiting every
 * read, write and delete to that account's uin. Each method first asks AccountManager for the
 * login account and returns false or null without any database work when there is none.
 * saveMessages writes a batch through one precompiled statement inside a transaction. getMessages
 * reads the rows back into PostsMessage objects, with the title column carrying each message's
 * reply text.
 */
package com.obnoro.llb.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.obnoro.settings.AccountManager;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.db.PaoMoDatabaseHelper;
import com.obnoro.llb.db.RetryingOpenHelper;
import com.obnoro.llb.db.SafeDatabase;
import com.obnoro.llb.model.PostsMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息表
 */
public class SystemMessageTable implements DbTable {

    public static final String TABLE_NAME = "system_message";
    
    /**
     * saveMessages binds the parameters by position, 1 to 6, in this column order. In CREATE_SQL
     * only _id is unique and it is not listed, so REPLACE finds no conflict and each execution
     * adds a new row.
     */
    private static final String INSERT_SQL = "replace into " + TABLE_NAME
            + " ("
            + "uin,"
            + "msgid,"
            + "postmessage,"
            + "replytime,"
            + "title,"
            + "imageurl"
            + ")values(?,?,?,?,?,?)";
    
    public static final String CREATE_SQL =
            "CREATE TABLE if not exists " + TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uin TEXT,"
                    + "msgid INTEGER,"
                    + "postmessage TEXT,"
                    + "replytime INTEGER,"
                    + "title TEXT,"
                    + "imageurl TEXT"
                    + ");";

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
     * 删除系统消息记录<br>
     * deleteMessage.
     * 
     * @return
     */
    public boolean deleteMessage(int msgId) {
        // Returns false when nobody is logged in; otherwise it returns true only if a row matched
        // both the account's uin and msgId.
        boolean result = false;
        if (AccountManager.getLoginAccount() != null) {
            long uin = AccountManager.getLoginAccount().getUin();
            SafeDatabase db = getDbHelper().getSafeWritableDb();
            int n = db.delete(getTableName(), "uin=? and msgid=?", new String[] {
                    String.valueOf(uin),String.valueOf(msgId)
            });
            return n > 0;
        }
        return result;
    }
    /**
     * 保存系统消息记录<br>
     * saveMessages.
     * 
     * @param messages
     * @return
     */
    public boolean saveMessages(List<PostsMessage> messages) {

        boolean result = false;
        // A null or empty list returns false before the login check or any database work.
        if (messages == null || messages.size() <= 0) {
            return result;
        }
        if (AccountManager.getLoginAccount() != null) {
            long uin = AccountManager.getLoginAccount().getUin();
            SafeDatabase db = getDbHelper().getSafeWritableDb();
            db.beginTransaction();
            try {
                SQLiteStatement statement = db.compileStatement(INSERT_SQL);
                // The post text, reply text and image URL are bound only when non-empty. After
                // clearBindings an unbound parameter is NULL, so an empty value is stored as NULL
                // instead of the previous message's value.
                for (int i = 0; i < messages.size(); i++) {
                    // 清除上一条消息的绑定值
                    statement.clearBindings();
                    statement.bindString(1, String.valueOf(uin));
                    statement.bindLong(2, messages.get(i).getMsgId());
                    if (!TextUtils.isEmpty(messages.get(i).getPostsMsg())) {
                        statement.bindString(3, messages.get(i).getPostsMsg());
                    }
                    statement.bindLong(4, messages.get(i).getReplyTime());
                    if (!TextUtils.isEmpty(messages.get(i).getReplyMsg())) {
                        statement.bindString(5, messages.get(i).getReplyMsg());
                    }
                    
                    if (!TextUtils.isEmpty(messages.get(i).getImageUrl())) {
                        statement.bindString(6, messages.get(i).getImageUrl());
                    }
                    statement.executeInsert();
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * 查询所有的系统消息<br>
     * getMessages.
     * 
     * @return
     */
    public List<PostsMessage> getMessages() {

        List<PostsMessage> result = null;
        if (AccountManager.getLoginAccount() != null) {
            // The uin is a long, so the quoted literal holds only digits and is compared against
            // the TEXT uin column.
            String sql = "select * from " + getTableName() + " where uin='"
                    + String.valueOf(AccountManager.getLoginAccount().getUin()) + "'";
            SafeDatabase db = getDbHelper().getSafeWritableDb();
            Cursor cursor = db.rawQuerySafe(sql, null);
            // The list is created before the cursor check, so a logged-in account with no rows, or
            // a null cursor, gets an empty list, while no login gives null.
            result = new ArrayList<PostsMessage>();
            if (cursor != null) {
                try {
            	while (cursor.moveToNext()) {

                    PostsMessage messages = new PostsMessage();
                    // msgid is read as text and parsed with Integer.valueOf; title feeds
                    // setReplyMsg, matching how saveMessages wrote it.
                    messages.setMsgId(Integer.valueOf(cursor.getString(cursor
                            .getColumnIndex("msgid"))));
                    messages.setPostsMsg(cursor.getString(cursor.getColumnIndex("postmessage")));
                    messages.setReplyTime(cursor.getInt(cursor.getColumnIndex("replytime")));
                    messages.setReplyMsg(cursor.getString(cursor.getColumnIndex("title")));
                    messages.setImageUrl(cursor.getString(cursor.getColumnIndex("imageurl")));
                    result.add(messages);
                }
                } finally {
                    cursor.close();
                }
            }
        }
        return result;
    }

    @Override
    public String[] getUpgradeSql(int oldVersion, int newVersion) {
        // The table is at version 1 with no upgrade steps, so every version pair returns null.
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
        // Resolves the helper the same way LoginAccountTable does.
        return PaoMoDatabaseHelper.getInstance(PaoMoApplication.getInstance());
    }

}
