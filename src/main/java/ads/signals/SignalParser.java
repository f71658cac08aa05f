/*
 * Reads one JSON object from a JsonReader in the constructor. It keeps the start and end times and
 * a params string, and copies a flat string-to-string signal dictionary into signalBundle. Keys it
 * does not recognise are skipped, so extra fields do not break parsing. When a config flag is on,
 * the two times are also written into the request's zzm bundle.
 */
package ads.signals;

import android.os.BaseBundle;
import android.os.Bundle;
import android.util.JsonReader;

import com.google.android.gms.internal.ads.zzbce;
import com.google.android.gms.internal.ads.zzbcn;
import com.google.android.gms.internal.ads.zzbvx;
import com.google.android.gms.internal.ads.zzdrv;
import adconfig.AdsConfigHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses a signal response JSON object.
 */

public final class SignalParser {
    /**
     * May be null; the constructor checks it before writing into its bundle.
     */
    public final zzbvx request;
    public final String params;

    public String signalName;
    public final Bundle signalBundle = new Bundle();
    /**
     * -1 stands for a time missing from the JSON, and that -1 is what reaches the request bundle
     * in that case.
     */
    public long startTime = -1;
    public long endTime = -1;

    public SignalParser(JsonReader jsonReader, zzbvx request) throws IOException {
        this.request = request;

        Map<String, String> signalDictionary = new HashMap<>();
        String paramsStr = "";
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            // A null name becomes empty, so the string switch does not throw NullPointerException.
            // The empty name then takes the default branch and its value is skipped.
            if (name == null) {
                name = "";
            }
            switch (name) {
                case "start_time":
                    startTime = jsonReader.nextLong();
                    break;

                case "end_time":
                    endTime = jsonReader.nextLong();
                    break;

                case "signal_dictionary":
                    // A repeated signal_dictionary key replaces the earlier map rather than
                    // merging with it, so only the last one counts. A non-string member value,
                    // such as a nested object, makes nextString throw IllegalStateException.
                    signalDictionary = new HashMap<>();
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        signalDictionary.put(jsonReader.nextName(), jsonReader.nextString());
                    }
                    jsonReader.endObject();
                    break;

                case "params":
                    paramsStr = jsonReader.nextString();
                    break;

                default:
                    // skipValue consumes the whole value, nested objects included, so the loop
                    // stays aligned on the next name.
                    jsonReader.skipValue();
            }
        }

        this.params = paramsStr;

        // Runs only after hasNext() has reported no more members, which is when endObject can
        // close the object without throwing.
        jsonReader.endObject();

        for (Map.Entry<String, String> entry : signalDictionary.entrySet()) {
            // Entries whose key or value is null are not copied into the bundle.
            if (entry.getKey() != null && entry.getValue() != null) {
                signalBundle.putString(entry.getKey(), entry.getValue());
            }
        }

        // add start and end time to the request's bundle
        zzbce zzbceVal = zzbcn.zzci;
        // The flag value is cast to boolean, so the flag must hold a Boolean.
        boolean getSignalsOnSDKCore = (boolean) AdsConfigHolder.instance.flags.zza(zzbceVal);
        // Both the request and its zzm bundle are checked for null. If either is missing, the
        // times stay only in the fields.
        if (getSignalsOnSDKCore && this.request != null && this.request.zzm != null) {
            BaseBundle bundle = this.request.zzm;

            // For example, {"start_time":5,"end_time":9} writes 5 and 9 under the two keys; with
            // end_time absent, the end key gets -1.
            String key1 = zzdrv.GET_SIGNALS_SDKCORE_START.zza();
            bundle.putLong(key1, startTime);

            String key2 = zzdrv.GET_SIGNALS_SDKCORE_END.zza();
            this.request.zzm.putLong(key2, endTime);
        }
    }
}
