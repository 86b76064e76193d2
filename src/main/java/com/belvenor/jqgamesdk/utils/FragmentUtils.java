/*
 * Wraps one-step fragment transactions, each rejecting null arguments through
 * CommonUtils.checkNotNull before committing.
 */
package com.belvenor.jqgamesdk.utils;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtils {

    public static void replaceFragment(@NonNull FragmentManager fragmentManager,
                                       @NonNull Fragment newFragment, @IdRes int frameId) {
        CommonUtils.checkNotNull(fragmentManager);
        CommonUtils.checkNotNull(newFragment);
        // Added to the back stack, so pressing back reverses the replace. commit only schedules
        // the transaction, so the new fragment is not yet attached when this returns.
        fragmentManager.beginTransaction().replace(frameId, newFragment).addToBackStack(null).commit();
    }

    public static void hideFragment(@NonNull FragmentManager fragmentManager,
                                    @NonNull Fragment fragment) {
        CommonUtils.checkNotNull(fragmentManager);
        CommonUtils.checkNotNull(fragment);
        // Hide and show skip the back stack, so pressing back does not undo them.
        fragmentManager.beginTransaction().hide(fragment).commit();
    }

    public static void showFragment(@NonNull FragmentManager fragmentManager,
                                    @NonNull Fragment fragment) {
        CommonUtils.checkNotNull(fragmentManager);
        CommonUtils.checkNotNull(fragment);
        fragmentManager.beginTransaction().show(fragment).commit();
    }

}
