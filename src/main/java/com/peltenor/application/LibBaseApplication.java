/*
 * Application base that keeps a static app context and tracks, in private shared preferences,
 * whether and when to ask the user to rate the app. setLater starts a new waiting period with a
 * zero use count, and setRated stops all prompts. shouldAskForRate reads and updates the counters
 * on each call. The static helpers need mContext, which is set only in onCreate.
 */
package com.peltenor.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import androidx.multidex.MultiDex;

public abstract class LibBaseApplication extends Application {
    private static final String HAS_RATED_PREF_KEY = "has_rated";
    private static final String LAST_USED_DATE_PREF_KEY = "last_used";
    private static final String LATER_DATE_PREF_KEY = "later_date";
    private static final String SHARED_PREF = "app_exp_pref";
    private static final String USED_COUNT_PREF_KEY = "used_count";
    /**
     * Null until onCreate runs.
     */
    protected static Context mContext;

    public static Context getAppContext() {
        return mContext;
    }

    public static void setLater() {
        SharedPreferences.Editor edit = getAppContext().getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit();
        edit.putLong(LATER_DATE_PREF_KEY, System.currentTimeMillis());
        // Zeroing the count makes the daily use counter start over once the wait ends.
        edit.putInt(USED_COUNT_PREF_KEY, 0);
        // commit writes synchronously on the calling thread.
        edit.commit();
    }

    public static void setRated() {
        SharedPreferences.Editor edit = getAppContext().getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit();
        edit.putBoolean(HAS_RATED_PREF_KEY, true);
        edit.commit();
    }

    // Asks only when not yet rated, more than 10 days after "later", and after repeated use within a day.
    public static boolean shouldAskForRate() {
        boolean shouldAsk;
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (sharedPreferences.getBoolean(HAS_RATED_PREF_KEY, false)) {
            return false;
        }
        long laterDate = sharedPreferences.getLong(LATER_DATE_PREF_KEY, 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // Counts whole days since setLater; with no stored date the default 0 measures days since
        // the epoch, so a fresh install passes. Eleven days after setLater gives 11 > 10 and goes
        // on; exactly ten days returns false.
        if ((currentTimeMillis - laterDate) / DateUtils.DAY_IN_MILLIS > 10L) {
            long lastUsed = sharedPreferences.getLong(LAST_USED_DATE_PREF_KEY, System.currentTimeMillis());
            int usedCount = sharedPreferences.getInt(USED_COUNT_PREF_KEY, 0);
            // lastUsed moves only in the else branch, so day 0 means within 24 hours of the last
            // reset. On the first call the default makes this day 0 and is stored as the start.
            edit.putLong(LAST_USED_DATE_PREF_KEY, lastUsed);
            if ((currentTimeMillis - lastUsed) / DateUtils.DAY_IN_MILLIS == 0) {
                // The count from before this call is tested, so within one window calls with
                // counts 0 to 5 return false and the seventh call is the first to ask; later calls
                // keep asking.
                shouldAsk = usedCount > 5;
                edit.putInt(USED_COUNT_PREF_KEY, usedCount + 1);
            } else {
                shouldAsk = false;
                // A day or more has passed since the window start, so a new window begins now with
                // count 0 and this call does not ask.
                edit.putLong(LAST_USED_DATE_PREF_KEY, currentTimeMillis);
                edit.putInt(USED_COUNT_PREF_KEY, 0);
            }
            edit.commit();
            return shouldAsk;
        }
        return false;
    }

    public final void attachBase(Context context) {
        // The base context must be attached before MultiDex.install, which reads it.
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    @Override // android.content.ContextWrapper
    public void attachBaseContext(Context context) {
        attachBase(context);
        MultiDex.install(this);
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        // Publishes this instance for the static preference helpers.
        mContext = this;
    }
}
