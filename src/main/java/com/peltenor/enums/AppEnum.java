/*
 * Lists the apps shown in the list, each holding four Android resource ids for its icon drawable,
 * name string, description string and package name string. The getters return ids rather than
 * resolved text, so callers pass them to calls such as setImageResource and setText.
 */
package com.peltenor.enums;

import com.peltenor.R;

public enum AppEnum {
    FlipToSilent(R.drawable.ic_flip_to_silent, R.string.app_name_flip_to_silent, R.string.app_desc_flip_to_silent, R.string.app_package_name_flip_to_silent),
    FreeWiFiConnect(R.drawable.ic_free_wifi_connect, R.string.app_name_free_wifi_connect, R.string.app_desc_free_wifi_connect, R.string.app_package_name_free_wifi_connect),
    ApplicationExplorer(R.drawable.ic_app_explorer, R.string.app_name_app_explorer, R.string.app_desc_app_explorer, R.string.app_package_name_app_explorer),
    FindMyDevice(R.drawable.ic_find_my_device, R.string.app_name_find_my_device, R.string.app_desc_find_my_device, R.string.app_package_name_find_my_device),
    NougatUpdate(R.drawable.ic_nougat_update, R.string.app_name_nougat_update, R.string.app_desc_nougat_update, R.string.app_package_name_nougat_update);

    private int mAppIcon = 0;
    private int mAppName = 0;
    private int mAppDesc = 0;
    private int mAppPackageName = 0;

    /**
     * Every argument is an int, so swapping their order would still compile; the order must stay
     * icon, name, description, package name.
     */
    AppEnum(int appIcon, int appName, int appDesc, int appPackageName) {
        this.mAppIcon = appIcon;
        this.mAppName = appName;
        this.mAppDesc = appDesc;
        this.mAppPackageName = appPackageName;
    }

    public int getAppIcon() {
        return mAppIcon;
    }

    public int getAppName() {
        return mAppName;
    }

    public int getAppDesc() {
        return mAppDesc;
    }

    /**
     * Returns the string resource id of the package name, not the name itself.
     */
    public int getPackageName() {
        return mAppPackageName;
    }
}
