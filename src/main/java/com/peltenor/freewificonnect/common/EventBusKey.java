/*
 * Declares two bare enum constants that carry no fields or behavior of their own.
 */
package com.peltenor.freewificonnect.common;

public enum EventBusKey {
    LIST_CACHED,
    SCAN_STARTED
}
