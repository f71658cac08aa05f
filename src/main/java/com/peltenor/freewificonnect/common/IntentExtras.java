/*
 * Constant key strings for values passed as intent extras.
 */
package com.peltenor.freewificonnect.common;

public class IntentExtras {
    public static final String EXTRA_TARGET_SCREEN_FREE = "free_wifi";
    public static final String EXTRA_SHOW_NOIFICATION = "show_notification";
}
