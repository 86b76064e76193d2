/*
 * Keeps saved logins in the account table, one row per uid: saveAccount writes a row and
 * queryAccounts reads them all back, newest save first, with the same columns AccountCursor reads.
 */
package com.belvenor.jqgamesdk.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.utils.ResourceUtils;

import java.util.Date;

/**
 * <pre>
 *     desc   : 账号操作类
 * </pre>
 */

public class AccountDao {
    /**
     * 查询所有的账号
     */
    public static Cursor queryAccounts() {
        SQLiteDatabase database= new AccountDbHelper(ResourceUtils.getContext()).getWritableDatabase();
        // The caller owns the returned cursor and must close it.
        return database.query("account", null, null, null, null, null, "timestamp DESC");
    }
    public static void saveAccount(@NonNull String uid, @NonNull String account, @NonNull String password, @NonNull String token, @NonNull String loginType, @NonNull String phone) {
       ContentValues contentValues = new ContentValues();
        contentValues.put("uid", uid);
        contentValues.put("account", account);
        contentValues.put("pwd", password);
        contentValues.put("token", token);
        // The timestamp is refreshed on every save, so re-saving an account moves it to the top of
        // queryAccounts.
        contentValues.put("timestamp", new Date().getTime());
        contentValues.put("login_type", loginType);
        contentValues.put("phone", phone);
        SQLiteDatabase database = new AccountDbHelper(ResourceUtils.getContext()).getWritableDatabase();
        // The lookup by uid decides between update and insert, so saving the same uid twice
        // rewrites one row instead of adding another.
        Cursor cursor = database.query("account", null, "uid = ?", new String[]{uid}, null, null, null);
        if(cursor.getCount()>0) {
            database.update("account", contentValues, "uid = ?", new String[]{uid});
        }else {
            database.insert("account", null, contentValues);
        }
        cursor.close();
        database.close();
    }
}
