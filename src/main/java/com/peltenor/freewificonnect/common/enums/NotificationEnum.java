package com.peltenor.freewificonnect.common.enums;

/**
 * Requests posted on greenrobot's default EventBus for the app's notifications.
 */
public enum NotificationEnum {
    SHOW_HOTSPOT_NOTIFICATION
}
