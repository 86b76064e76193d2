/*
 * Static helpers that read device facts through the ResourceUtils context; nothing is cached, so
 * each call queries the system again.
 */
package com.belvenor.jqgamesdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceInfo {

    /**
     * Returns null when no telephony service is available, so callers must handle null.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) ResourceUtils.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        if (telephonyManager != null) {
            deviceId = telephonyManager.getDeviceId();
        }
        return deviceId;
    }

    /**
     * Pixel width of the default display; getScreenHeight below reads the same metrics for the
     * height.
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) ResourceUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) ResourceUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        String deviceModel = "";
        try {
            // URL-encoded so the model fits in a request parameter; for example, "Pixel 3" becomes
            // "Pixel+3". The "" fallback is reached only if UTF-8 were unsupported.
            deviceModel = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return deviceModel;
    }

    public static String getSystemVersion() {
        // The release string, unlike getSdkVersion, which returns the integer API level.
        return Build.VERSION.RELEASE;
    }
}
