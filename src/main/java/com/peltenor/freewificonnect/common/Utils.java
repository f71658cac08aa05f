package com.peltenor.freewificonnect.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.peltenor.application.LibBaseApplication;

public class Utils {

    public static boolean haveNetworkConnection() {
        return WiFiUtils.haveNetworkConnection(LibBaseApplication.getAppContext());
    }

    /**
     * The entry name of a resource, such as "ic_wifi_signal_1".
     */
    public static String getNameFromResId(int resId) {
        return LibBaseApplication.getAppContext().getResources().getResourceEntryName(resId);
    }

    /**
     * The app's drawable of that entry name, or null when there is none.
     */
    public static Drawable getDrawableByName(String name) {
        Context context = LibBaseApplication.getAppContext();
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }

    /**
     * An IPv4 address as WifiInfo gives it (least significant byte first) to its four bytes.
     */
    public static byte[] intAddrToByteAddr(int address) {
        return new byte[]{(byte) address, (byte) (address >> 8), (byte) (address >> 16), (byte) (address >> 24)};
    }
}
