/*
 * Fluent builder contract: each with-method returns a builder for chaining, and build() produces a
 * SignalResponse.
 */
package ads.signals;

import com.google.android.gms.internal.ads.zzcvw;

public interface SignalRequestBuilder {
  SignalRequestBuilder withRequest(SignalRequest requestObj);

  SignalRequestBuilder withSignalConfig(zzcvw signalConfigObj);

  SignalResponse build();
}
