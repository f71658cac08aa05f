/*
 * Abstract result that pairs a zzfkl signal token with a ResultFuture for the signal.
 */
package ads.signals;

import com.google.android.gms.internal.ads.zzfkl;

import futures.ResultFuture;

public abstract class SignalResponse {

    public abstract zzfkl getSignalToken();

    public abstract ResultFuture getSignalFuture();
}
