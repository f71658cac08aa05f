/*
 * Once registered as the application's lifecycle callbacks, adds one on each activity start and
 * subtracts one on each stop. The static count is shared across the process and gives the number
 * of activities between onStart and onStop.
 */
package com.peltenor.freewificonnect.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities, so services can tell whether any screen is in front.
 */
public class ApplicationLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static int sStartedActivities = 0;

    /**
     * When one screen opens another, Android starts the new one before stopping the old one
     * (counts 1 to 2 to 1), so the count does not reach zero during the switch.
     */
    public static boolean isAppInForeground() {
        return sStartedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sStartedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        sStartedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
