/*
 * Makes a back press in a Robolectric test act as on a device. If the framework FragmentManager
 * has back stack entries, the press pops one. Otherwise it finishes the activity.
 */
package com.Prirofen.Prirofen;

import android.app.Activity;
import android.app.FragmentManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Back as on a device: Robolectric's Activity only finishes, where Android first pops the framework fragments'
 * back stack, which the app's screens are on. The screen leaves on the next loop, not at once: on a device it
 * stays while its exit animation runs, and the placeholder animations here take no time.
 * Use with @Config(shadows = DeviceBack.class).
 */
@Implements(Activity.class)
public class DeviceBack extends ShadowActivity {

    @Implementation
    @Override
    protected void onBackPressed() {
        FragmentManager fragments = realActivity.getFragmentManager();
        // Popping after the state has been saved throws IllegalStateException in the framework
        // manager, so a saved activity finishes instead. An empty back stack also finishes the
        // activity, so the last screen closes it.
        if (!fragments.isStateSaved() && fragments.getBackStackEntryCount() > 0) {
            fragments.popBackStack();
        } else {
            finish();
        }
    }
}
