/*
 * Defines the single-table database behind GooglePayOrderDao at schema version 1; SQLiteOpenHelper
 * runs onCreate the first time the file is opened.
 */
package com.belvenor.jqgamesdk.googlepay;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <pre>
 *     desc   : 谷歌
 * </pre>
 */

public class GooglePayOrderDbHelper extends SQLiteOpenHelper {
    public GooglePayOrderDbHelper(Context context) {
        super(context, "googlePayOrderInfo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id autoincrements, giving each saved row its own key even when jq_order_id repeats; the
        // other columns are stored as text.
        db.execSQL("CREATE TABLE google_pay_order_info( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid TEXT,"
                + "jq_order_id TEXT,"
                + "purchase_data TEXT,"
                + "signature TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
