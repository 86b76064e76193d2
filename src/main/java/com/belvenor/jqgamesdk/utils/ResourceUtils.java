package com.belvenor.jqgamesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import java.util.Locale;

/**
 * The SDK's application context and its resources, looked up by name (the SDK ships without R).
 */
public class ResourceUtils {

    private static Context context;

    /**
     * Keeps the application context; JqGame.init calls this first.
     */
    public static void init(Context context) {
        ResourceUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Returns 0 when no resource of that name and type exists.
     */
    public static int getResourceId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(int id) {
        return context.getString(id);
    }

    public static String getString(int id, Object... args) {
        return context.getString(id, args);
    }

    public static int getInteger(int id) {
        return context.getResources().getInteger(id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(context, id);
    }

    public static float getDimension(int id) {
        return context.getResources().getDimension(id);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Letters and digits only, 6 to 20 characters.
     */
    public static boolean isValidAccount(String account) {
        return account != null && account.matches("[A-Za-z0-9]{6,20}");
    }

    public static boolean isValidEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * Opens the fan page (string resource facebook_fan_page_url) in the browser.
     */
    public static void openFacebook() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(getResourceId("facebook_fan_page_url", "string"))));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // The four below only record what they get: the project has no analytics package.
    public static void applyCurrency(String currency) {
        LogUtils.logInfo("$currency", currency);
    }

    public static void cacheProductName(String productName) {
        LogUtils.logInfo("$productName", productName);
    }

    public static void reportPurchase(String amount, String orderId) {
        LogUtils.logInfo("$purchase", "amount: " + amount + ", orderId: " + orderId);
    }

    public static void reportPayAmount(String amount) {
        LogUtils.logInfo("$payAmount", amount);
    }
}
