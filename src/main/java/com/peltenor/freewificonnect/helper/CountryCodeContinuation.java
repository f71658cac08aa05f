/*
 * Adapts one GetCurrentCountryCodeHelper to both task callbacks by forwarding to its static
 * bridges: the continuation step asks for the locale fallback callable, and completion hands the
 * finished task back to the helper.
 */
package com.peltenor.freewificonnect.helper;

import com.peltenor.shared.task.CallableContinuation;
import com.peltenor.shared.task.OnCompleteListener;

import java.util.concurrent.Callable;

import bolts.Task;

public final class CountryCodeContinuation implements CallableContinuation, OnCompleteListener {
    public final GetCurrentCountryCodeHelper helper;

    public CountryCodeContinuation(GetCurrentCountryCodeHelper helper) {
        this.helper = helper;
    }

    @Override
    public Callable getCallable(Object result) {
        return GetCurrentCountryCodeHelper.getFallbackCallable(helper, result);
    }

    @Override
    public void onComplete(Task theTask) {
        GetCurrentCountryCodeHelper.onTaskComplete(helper, theTask);
    }
}
