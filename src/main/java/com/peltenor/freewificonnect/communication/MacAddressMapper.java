/*
 * Drops null and empty addresses and posts the rest as a JSON array to the vendor endpoint. It
 * reads the reply as a JSON object that maps addresses to vendors and copies it with the keys in
 * upper case. The call blocks on the network, so it must run off the main thread. Timeouts, parse
 * errors and other exceptions are logged and give back whatever is in the map so far.
 */
package com.peltenor.freewificonnect.communication;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltenor.freewificonnect.CloudConstants;
import com.peltenor.freewificonnect.constansts.ApiEndpoints;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up the vendors of MAC addresses on the backend. The answer is keyed by upper-case MAC
 * address, holds only the addresses the backend knows, and is empty on any error.
 */
public class MacAddressMapper {

    private static final String TAG = "MacAddressMapper";

    public static Map<String, String> getMacAddressMap(List<String> macAddresses) {
        Map<String, String> vendors = new HashMap<>();
        List<String> knownMacAddresses = new ArrayList<>();
        for (String macAddress : macAddresses) {
            if (macAddress != null && !macAddress.isEmpty()) {
                knownMacAddresses.add(macAddress);
            }
        }
        // With no usable address, no request is sent and an empty map comes back.
        if (knownMacAddresses.isEmpty()) {
            return vendors;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(CloudConstants.getBackendUrl()
                    + ApiEndpoints.VENDOR_ENDPOINT).openConnection();
            // 15 s to connect and 10 s to read; going past either throws, and the catch below
            // turns that into an empty result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // try-with-resources closes the request body before the response code is read.
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(new Gson().toJson(knownMacAddresses).getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 skips the body and leaves the map empty.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    Map<String, String> answer = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {
                    }.getType());
                    // Gson gives null for an empty body, and then the map stays empty.
                    if (answer != null) {
                        for (Map.Entry<String, String> entry : answer.entrySet()) {
                            // Keys are upper-cased so callers can look them up the same way
                            // whatever case the server used; "aa:bb:cc:dd:ee:ff" is stored as
                            // "AA:BB:CC:DD:EE:FF". If two keys differ only in case, the later one
                            // wins.
                            vendors.put(entry.getKey().toUpperCase(), entry.getValue());
                        }
                    }
                }
            }
            connection.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "Vendor lookup failed", e);
        }
        return vendors;
    }
}
