package com.belvenor.jqgamesdk.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the SDK's open activities so that JqGame.exit can close them.
 */
public class ActivityHelper {

    private static final List<Activity> activities = new ArrayList<>();

    /**
     * Adds the activity and drops the ones already finished.
     */
    public static void addActivity(Activity activity) {
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activities.add(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
