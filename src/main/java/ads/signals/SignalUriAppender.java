/*
 * Given a signal string, returns a new list built from the stored URIs. Each URI that passes the
 * SignalCollector's host and path filters gets a nas query parameter set to that string, and every
 * other URI is copied as it is.
 */
package ads.signals;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.zzfwh;

import java.util.ArrayList;
import java.util.List;

public final class SignalUriAppender implements zzfwh {
    public final SignalCollector signalProvider;
    public final List uris;

    public SignalUriAppender(SignalCollector signalProvider, ArrayList uris) {
        this.signalProvider = signalProvider;
        this.uris = uris;
    }

    @Override
    public final Object apply(Object nas) {
        String nasStr = (String) nas;
        ArrayList result = new ArrayList();
        // The stored list is read as List<Uri>, so a non-Uri element throws ClassCastException
        // during the loop. The output keeps the input order and size.
        for (Uri uri : (List<Uri>) this.uris) {
            SignalCollector collector = this.signalProvider;

            // A null or empty string leaves every URI unchanged. For example, with two URIs where
            // only the first passes the filters and the string is "abc", the result holds the
            // rewritten first URI followed by the untouched second.
            if (SignalCollector.isSignalUri(uri, collector.hostFilter, collector.pathFilter) && !TextUtils.isEmpty(nasStr)) {
                Uri withSignals = SignalCollector.withQueryParameter(uri, "nas", nasStr);
                result.add(withSignals);
            } else {
                result.add(uri);
            }
        }
        return result;
    }
}
