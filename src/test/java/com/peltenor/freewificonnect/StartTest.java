/*
 * Launches the app the way a launcher does and checks the home screen it reaches. launchHome
 * resolves the manifest's launcher activity, runs it until it starts another activity, and then
 * builds that one. startsAtTheHomeGrid reads the visible texts in layout order and can save a
 * screenshot, while eachTileOpensItsScreen clicks each grid tile and checks what it starts.
 * nameNetworks is public and static so other tests can run it before screens that read network
 * type names.
 */
package com.peltenor.freewificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltenor.freewificonnect.activity.SettingsActivity;
import com.peltenor.freewificonnect.activity.WifiHomeActivity;
import com.peltenor.freewificonnect.activity.toolbox.BonjourActivity;
import com.peltenor.freewificonnect.activity.toolbox.NetworkScannerActivity;
import com.peltenor.freewificonnect.activity.toolbox.RouterConfigurationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start: the launcher activity the manifest names, run until it hands over to the home
 * screen. The README's start command runs startsAtTheHomeGrid; with
 * -Drobolectric.graphicsMode=NATIVE it also saves target/screens/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Gives the device's networks the type names a device reports (Robolectric's have none). */
    public static void nameNetworks() {
        // Edits the NetworkInfo objects the shadow ConnectivityManager already holds, so later
        // lookups return the named ones; any type other than TYPE_WIFI is named MOBILE.
        for (NetworkInfo network : RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)
                .getAllNetworkInfo()) {
            // The type name is a private framework field with no setter, hence reflection.
            ReflectionHelpers.setField(network, "mTypeName",
                    network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /** Resolves the launcher through the package manager and runs it until the next screen is up. */
    public static Activity launchHome() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        nameNetworks();
        // setPackage limits resolution to this app, so only its own launcher activity can match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        // The class name is set on the intent so the activity receives the same component a real
        // launch gives it.
        launcher.setClassName(context, info.activityInfo.name);
        Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();
        Intent next = null;
        // The splash may hand over only after background work or a delayed post; 100 rounds of
        // idle plus a 50 ms sleep allow about five seconds of wall time.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric records the started intent without starting anything, and reading it
            // removes it from the queue.
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("the splash screen never handed over", next);
        // The recorded intent is used to build the next screen, since nothing else would create
        // it.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void startsAtTheHomeGrid() throws Exception {
        Activity home = launchHome();
        List<String> texts = new ArrayList<>();
        // collectTexts walks children depth-first in index order, so the list follows the layout
        // order.
        collectTexts(home.getWindow().getDecorView(), texts);
        System.out.println("Screen " + home.getClass().getSimpleName() + ": " + texts);
        // The exact list fixes the labels, their order and that nothing else visible has text.
        assertEquals(Arrays.asList("Open WiFi", "WiFi Hotspot", "Bonjour Browser", "Network Scanner",
                "Router Configuration", "Settings", "Free WiFi Connect"), texts);
        // Only native graphics mode draws real pixels; in other modes the screenshot is skipped.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            View decor = home.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/screens/home.png");
            // Creates target/screens if it does not exist yet.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath());
        }
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        Activity home = launchHome();
        RecyclerView grid = home.findViewById(R.id.toolbox_grid);
        // Grid positions 0 to 5 in order; position 1 is checked by intent action, since it opens
        // the system wireless settings rather than an app class.
        Object[] expected = {WifiHomeActivity.class, Settings.ACTION_WIRELESS_SETTINGS, BonjourActivity.class,
                NetworkScannerActivity.class, RouterConfigurationActivity.class, SettingsActivity.class};
        for (int i = 0; i < expected.length; i++) {
            // findViewHolderForAdapterPosition is null for positions that are not laid out, so all
            // six tiles must be on screen.
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Each read takes the intent off the queue, so the next round sees only the next
            // tile's intent.
            Intent started = shadowOf(home).getNextStartedActivity();
            if (expected[i] instanceof Class) {
                assertEquals(((Class<?>) expected[i]).getName(), started.getComponent().getClassName());
            } else {
                assertEquals(expected[i], started.getAction());
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Text views with empty text add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
