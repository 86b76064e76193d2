// Stand-in for the host aggregation SDK that loads this channel plug-in; not the real one.
package com.ssu8.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.ssu8.sdk.base.IActivityCallback;
import com.ssu8.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the game activity, the channel params and the activity callbacks the plug-in registers,
 * forwards the game activity's lifecycle to every callback and hands each result to the listener
 * (printed when none is set).
 */
public class U8SDK {

    /** Receives the results the plug-in reports to the host. */
    public interface IU8SDKListener {
        void onResult(int code, String msg);

        void onAuthResult(UToken token);
    }

    private static U8SDK instance;

    private FragmentActivity context;
    private SDKParams sdkParams;
    private IU8SDKListener listener;
    private final List<IActivityCallback> callbacks = new ArrayList<IActivityCallback>();

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public void init(FragmentActivity context, SDKParams sdkParams) {
        this.context = context;
        this.sdkParams = sdkParams;
    }

    public void setSDKListener(IU8SDKListener listener) {
        this.listener = listener;
    }

    public FragmentActivity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /** Adds a callback; callbacks may be added while the lifecycle is forwarded. */
    public void setActivityCallback(IActivityCallback callback) {
        callbacks.add(callback);
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        } else {
            System.out.println("U8SDK result " + code + ": " + msg);
        }
    }

    public void onAuthResult(UToken token) {
        if (listener != null) {
            listener.onAuthResult(token);
        } else {
            System.out.println("U8SDK auth result: " + token);
        }
    }

    // ---- lifecycle of the game activity, forwarded to a copy of the callbacks ----

    private List<IActivityCallback> callbacks() {
        return new ArrayList<IActivityCallback>(callbacks);
    }

    public void onCreate() {
        for (IActivityCallback callback : callbacks()) callback.onCreate();
    }

    public void onStart() {
        for (IActivityCallback callback : callbacks()) callback.onStart();
    }

    public void onResume() {
        for (IActivityCallback callback : callbacks()) callback.onResume();
    }

    public void onPause() {
        for (IActivityCallback callback : callbacks()) callback.onPause();
    }

    public void onStop() {
        for (IActivityCallback callback : callbacks()) callback.onStop();
    }

    public void onRestart() {
        for (IActivityCallback callback : callbacks()) callback.onRestart();
    }

    public void onDestroy() {
        for (IActivityCallback callback : callbacks()) callback.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        for (IActivityCallback callback : callbacks()) callback.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : callbacks()) callback.onActivityResult(requestCode, resultCode, data);
    }

    /** True when any callback consumed the event. */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        for (IActivityCallback callback : callbacks()) handled |= callback.dispatchKeyEvent(event);
        return handled;
    }
}
