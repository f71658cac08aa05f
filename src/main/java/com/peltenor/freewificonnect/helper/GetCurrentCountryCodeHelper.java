/*
 * Looks up the device's country code and reports it to a listener. getCountryCode first tries the
 * network country ISO from TelephonyManager. If that is null or empty, it runs a
 * LocationFetchCallable as a task, followed by a locale-based callable, with completion routed
 * through CountryCodeContinuation back to handleTaskComplete. The static bridges let that class
 * reach the private methods.
 */
package com.peltenor.freewificonnect.helper;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.peltenor.application.LibBaseApplication;
import com.peltenor.freewificonnect.callables.LocationFetchCallable;
import com.peltenor.shared.task.CallableTask;
import com.peltenor.shared.task.utils.CallableTasks;

import java.util.concurrent.Callable;

import bolts.Task;

public class GetCurrentCountryCodeHelper {

    private final Context mContext;
    /**
     * Only one listener is kept: each getCountryCode call replaces it, and the task path reports
     * to whichever listener is stored when the task completes.
     */
    private OnCountryCodeReceiveListener mListener;

    public GetCurrentCountryCodeHelper() {
        mContext = LibBaseApplication.getAppContext();
    }

    public static void onTaskComplete(GetCurrentCountryCodeHelper helper, Task task) {
        helper.handleTaskComplete(task);
    }

    public static Callable getFallbackCallable(GetCurrentCountryCodeHelper helper, Object result) {
        return helper.fallbackCallable(result);
    }

    private Callable<String> getCountryCodeFromLocale() {
        return CallableTasks.callForResult(mContext.getResources().getConfiguration().locale.getCountry());
    }

    private Callable fallbackCallable(Object result) {
        return getCountryCodeFromLocale();
    }

    private void handleTaskComplete(Task task) {
        Object result = task.getResult();
        // A non-String result, null included, falls back to the country of the app's configured
        // locale.
        if (result instanceof String) {
            mListener.onCountryCodeReceive((String) result);
        } else {
            try {
                mListener.onCountryCodeReceive(getCountryCodeFromLocale().call());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void getCountryCode(OnCountryCodeReceiveListener listener) {
        // The listener is stored before either path so that handleTaskComplete can reach it later.
        mListener = listener;
        TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
        String networkCountryIso = telephonyManager.getNetworkCountryIso();
        if (networkCountryIso != null && networkCountryIso.length() > 0) {
            mListener.onCountryCodeReceive(networkCountryIso);
        } else {
            new CallableTask(new LocationFetchCallable(mContext))
                    .followWith(new CountryCodeContinuation(this))
                    .addOnCompleteListener(new CountryCodeContinuation(this))
                    .execute();
        }
    }

    public interface OnCountryCodeReceiveListener {
        void onCountryCodeReceive(String countryCode);
    }
}
