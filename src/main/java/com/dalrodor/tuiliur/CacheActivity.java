package com.dalrodor.tuiliur;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of one recording, closed together when it is done.
 */
public class CacheActivity {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finishActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
