/*
 * Shows a short toast on the SDK's stored application context.
 */
package com.belvenor.jqgamesdk.utils;

import android.widget.Toast;

public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(ResourceUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
