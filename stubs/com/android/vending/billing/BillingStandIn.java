// Stand-in for the Play Store in-app billing service; not the real one. Nothing bills anyone.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Answers unpaid: getBuyIntent gives RESPONSE_CODE 3 (billing unavailable) until a test calls
 * {@link #sellForTest}(true). While selling it gives RESPONSE_CODE 0 and a BUY_INTENT whose Intent
 * (action {@link #ACTION_PURCHASE}) carries what the buyer gets: INAPP_PURCHASE_DATA (JSON with a
 * fresh orderId and purchaseToken), INAPP_DATA_SIGNATURE and RESPONSE_CODE 0; the test, playing
 * the purchase screen, returns that Intent as the activity result. consumePurchase answers 0 once
 * for each token it issued, else 8 (item not owned).
 */
public class BillingStandIn extends IInAppBillingService.Stub {
    public static final String ACTION_PURCHASE = "com.android.vending.billing.stand_in.PURCHASE";

    private final Context context;
    private final Set<String> unconsumedTokens = new HashSet<String>();
    private boolean selling;
    private int sales;

    public BillingStandIn(Context context) {
        this.context = context;
    }

    /** For tests only: makes the service sell (true) or answer unpaid again (false). */
    public synchronized void sellForTest(boolean selling) {
        this.selling = selling;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle bundle = new Bundle();
        if (!selling) {
            bundle.putInt("RESPONSE_CODE", 3);
            return bundle;
        }
        String token = UUID.randomUUID().toString();
        String data;
        try {
            data = new JSONObject()
                    .put("orderId", "GPA.stand-in." + UUID.randomUUID())
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent purchase = new Intent(ACTION_PURCHASE)
                .putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", sign(data))
                .putExtra("RESPONSE_CODE", 0);
        unconsumedTokens.add(token);
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, sales++, purchase, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return unconsumedTokens.remove(purchaseToken) ? 0 : 8;
    }

    /** The stand-in's signature of the purchase data: its SHA-256 digest, Base64. */
    private static String sign(String data) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
