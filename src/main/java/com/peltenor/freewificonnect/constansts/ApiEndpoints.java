/*
 * Relative server API paths. WIFI_ENDPOINT already ends in "?", so query parameters go straight
 * after it.
 */
package com.peltenor.freewificonnect.constansts;

/**
 * Contains all the api endpoints.
 */
public class ApiEndpoints {

    public static final String WIFI_ENDPOINT = "/api/v2/wifi?";

    public static final String VENDOR_ENDPOINT = "/api/v2/vendor";

    public static final String GET_VERSION = "/getVersion";
}
