/*
 * Wraps a query cursor over the account table and turns its current row into an AccountInfo by
 * looking each column up by name.
 */
package com.belvenor.jqgamesdk.account;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.belvenor.jqgamesdk.bean.db.AccountInfo;

/**
 * <pre>
 *     desc   : AccountCursor 用于帮助我们获取AccountInfo对象
 * </pre>
 */

public class AccountCursor extends CursorWrapper {
    public AccountCursor(Cursor cursor) {
        super(cursor);
    }
    /**
     * The caller must first move the cursor onto a row, since every read here uses the current
     * position.
     */
    public AccountInfo toAccountInfo() {
        String uid = getString(getColumnIndex("uid"));
        String account = getString(getColumnIndex("account"));
        String pwd = getString(getColumnIndex("pwd"));
        String token = getString(getColumnIndex("token"));
        String loginType = getString(getColumnIndex("login_type"));
        String phone = getString(getColumnIndex("phone"));
        long timeStamp = getLong(getColumnIndex("timestamp"));
        return new AccountInfo(uid, account, pwd, token, loginType,phone, timeStamp);
    }
}
