/*
 * Stand-in for the Placed SDK (PlacedAgent; not served by the registry): registering the app shows
 * no opt-in dialog and sends nothing.
 */
package com.placed.client.android.persistent;

import android.content.Context;

public class PlacedAgent {

    public static void registerAppWithDialog(Context context, String appKey) {
    }
}
