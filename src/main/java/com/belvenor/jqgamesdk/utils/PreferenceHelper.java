/*
 * Keeps one lazily created wrapper over the private preferences file "jq_game_sdk" and reads and
 * writes booleans in it. ResourceUtils.init must run before the first getInstance, because the
 * constructor takes its context from there.
 */
package com.belvenor.jqgamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences.
 */
public class PreferenceHelper {

    private static PreferenceHelper sInstance;
    private SharedPreferences preferences;

    private PreferenceHelper() {
        preferences = ResourceUtils.getContext().getSharedPreferences("jq_game_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized PreferenceHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PreferenceHelper();
        }
        return sInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but getBoolean sees the new value at once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
