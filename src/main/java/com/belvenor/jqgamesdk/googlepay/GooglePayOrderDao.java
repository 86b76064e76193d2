/*
 * Stores purchase records in google_pay_order_info through GooglePayOrderDbHelper: saveOrder adds
 * a row, queryOrders returns every row, and deleteOrder removes rows by jq_order_id. All three are
 * static synchronized, so they run one at a time across threads.
 */
package com.belvenor.jqgamesdk.googlepay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.utils.ResourceUtils;

/**
 * <pre>
 *     desc   : 谷歌订单
 * </pre>
 */

public class GooglePayOrderDao {
    public synchronized static Cursor queryOrders() {
        SQLiteDatabase db = new GooglePayOrderDbHelper(ResourceUtils.getContext()).getWritableDatabase();
        // The cursor stays open for the caller, who must close it; wrapping it in
        // GooglePayOrderCursor yields order objects.
        return db.query("google_pay_order_info", null, null, null, null, null, null);
    }
    public synchronized static void deleteOrder(String jqOrderId) {
        SQLiteDatabase db = new GooglePayOrderDbHelper(ResourceUtils.getContext()).getWritableDatabase();
        db.delete("google_pay_order_info", "jq_order_id = ?", new String[]{jqOrderId});
        db.close();
    }
    public synchronized static void saveOrder(@NonNull String uid, @NonNull String jqOrderId, @NonNull String purchaseData, @NonNull String signature) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", uid);
        contentValues.put("jq_order_id", jqOrderId);
        contentValues.put("purchase_data", purchaseData);
        contentValues.put("signature", signature);
        SQLiteDatabase db = new GooglePayOrderDbHelper(ResourceUtils.getContext()).getWritableDatabase();
        // No duplicate check is made, so saving one jq_order_id twice gives two rows, and a single
        // deleteOrder removes both.
        db.insert("google_pay_order_info", null, contentValues);
        db.close();
    }
}
