package com.peltenor.freewificonnect.common;

import java.util.HashMap;

/**
 * Keeps values in memory for the life of the process, under string keys such as the free and all
 * Wi-Fi lists of the old main screen.
 */
public class ApplicationCache {

    private static final ApplicationCache INSTANCE = new ApplicationCache();

    private final HashMap<String, Object> mCache = new HashMap<>();

    public static ApplicationCache getInstance() {
        return INSTANCE;
    }

    public synchronized Object get(String key) {
        return mCache.get(key);
    }

    public synchronized void put(String key, Object value) {
        mCache.put(key, value);
    }

    public synchronized void clear() {
        mCache.clear();
    }
}
