package com.belvenor.jqgamesdk.utils;

import android.content.Context;

/**
 * Older names of the ResourceUtils helpers, plus checkNotNull.
 */
public class CommonUtils {

    public static Context getContext() {
        return ResourceUtils.getContext();
    }

    public static String getString(int id) {
        return ResourceUtils.getString(id);
    }

    public static int getResourceId(String name, String type) {
        return ResourceUtils.getResourceId(name, type);
    }

    public static int getInteger(int id) {
        return ResourceUtils.getInteger(id);
    }

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }
}
