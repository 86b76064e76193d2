package com.belvenor.jqgamesdk.common;

import android.os.Handler;
import android.os.Looper;

import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.result.IResult;

/**
 * The game's callbacks kept while the SDK's screens run, and the main-thread handler.
 */
public class SdkCallbacks {
    public static IResult<LoginInfo> loginCallback;
    public static IResult<String> payCallback;
    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Drops the login callback once the login is finished.
     */
    public static void clear() {
        loginCallback = null;
    }
}
