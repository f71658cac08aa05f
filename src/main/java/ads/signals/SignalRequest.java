package ads.signals;

/**
 * The incoming request to generate a signal.
 */

public final class SignalRequest {

    public final String query;

    /**
     * Copies the query string once. Later changes to the SignalQuery's field are not seen here.
     */
    public SignalRequest(SignalQuery signalQueryBuilder) {
        this.query = signalQueryBuilder.query;
    }
}
