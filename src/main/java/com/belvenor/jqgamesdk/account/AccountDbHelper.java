/*
 * Opens the local account.db and creates its single account table, one row per saved login with
 * uid, account, password, token, time, login type and phone.
 */
package com.belvenor.jqgamesdk.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <pre>
 *     desc   : 账号数据库
 * </pre>
 */

public class AccountDbHelper extends SQLiteOpenHelper {
    public AccountDbHelper(Context context) {
        super(context, "account.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE account( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid TEXT,"
                + "account TEXT,"
                + "pwd TEXT,"
                + "token TEXT,"
                + "timestamp INTEGER,"
                + "login_type TEXT,"
                + "phone TEXT)");
    }

    /**
     * Empty, so raising the version in the constructor leaves an existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
