/*
 * Turns the current row of a google_pay_order_info query into a GooglePayOrderInfo, copying the
 * stored columns and unpacking the purchase JSON saved in purchase_data.
 */
package com.belvenor.jqgamesdk.googlepay;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.belvenor.jqgamesdk.bean.db.GooglePayOrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayOrderCursor extends CursorWrapper {
    public GooglePayOrderCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Returns null when purchase_data is not valid JSON or lacks any of the six keys read below,
     * since JSONObject.getString then throws JSONException. Callers must check for null and must
     * have positioned the cursor on a row.
     */
    public GooglePayOrderInfo toOrderInfo() {
        try {
            String uid = getString(getColumnIndex("uid"));
            String jqOrderId = getString(getColumnIndex("jq_order_id"));
            String purchaseData = getString(getColumnIndex("purchase_data"));
            String signature = getString(getColumnIndex("signature"));
            JSONObject purchaseInfo = new JSONObject(purchaseData);
            String googleOrderId = purchaseInfo.getString("orderId");
            String packageName = purchaseInfo.getString("packageName");
            String productId = purchaseInfo.getString("productId");
            // getString also accepts numeric values and returns them as text, so purchaseTime and
            // purchaseState come back as strings.
            String purchaseTime = purchaseInfo.getString("purchaseTime");
            String purchaseState = purchaseInfo.getString("purchaseState");
            String purchaseToken = purchaseInfo.getString("purchaseToken");
            GooglePayOrderInfo googlePayOrderInfo = new GooglePayOrderInfo();
            googlePayOrderInfo.setUid(uid);
            googlePayOrderInfo.setJqOrderId(jqOrderId);
            // The raw JSON and signature are kept alongside the parsed fields.
            googlePayOrderInfo.setPurchaseData(purchaseData);
            googlePayOrderInfo.setSignature(signature);

            googlePayOrderInfo.setGoogleOrderId(googleOrderId);
            googlePayOrderInfo.setPackageName(packageName);
            googlePayOrderInfo.setProductId(productId);
            googlePayOrderInfo.setPurchaseTime(purchaseTime);
            googlePayOrderInfo.setPurchaseState(purchaseState);
            googlePayOrderInfo.setPurchaseToken(purchaseToken);
            return googlePayOrderInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
