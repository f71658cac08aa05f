/*
 * Hosts each of three fragments in a freshly set-up BaseActivity under Robolectric and checks one
 * view it inflates: the toolbox grid's item count, the version label, and the first intro page's
 * title.
 */
package com.peltenor.freewificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peltenor.freewificonnect.activity.BaseActivity;
import com.peltenor.freewificonnect.fragment.AppIntroFragment;
import com.peltenor.freewificonnect.fragment.SettingsFragment;
import com.peltenor.freewificonnect.fragment.ToolboxFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Screens of earlier versions that nothing opens now: each inflates when hosted.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftoverScreensTest {

    private View host(Fragment fragment) {
        StartTest.nameNetworks();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow attaches the fragment before returning, so requireView below has a view to
        // return instead of throwing.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling runs any work the fragment posted to the main thread before the assertions read
        // its views.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.requireView();
    }

    @Test
    public void toolboxFragmentListsItsTools() {
        RecyclerView list = host(new ToolboxFragment()).findViewById(R.id.toolbox_grid);
        // The count is only bounded from below, so adding tools keeps this passing.
        assertTrue(list.getAdapter().getItemCount() >= 4);
    }

    @Test
    public void settingsFragmentShowsItsVersion() {
        TextView version = host(new SettingsFragment()).findViewById(R.id.app_version);
        assertEquals("Version 1.0", version.getText().toString());
    }

    @Test
    public void appIntroFragmentShowsItsPage() {
        TextView title = host(AppIntroFragment.newInstance(1)).findViewById(R.id.title_text);
        assertEquals("Connect in one tap", title.getText().toString());
    }
}
