/*
 * Checks the app's start under Robolectric. The application object comes from the manifest and has
 * filled AppConfig before any activity runs. IndexActivity, once set up and with its looper
 * drained, shows the privacy step titled with the app name. A fresh run has approved nothing, so
 * isInitAllowed is expected to be false.
 */
package com.dalreno.juzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dalreno.juzi.ui.activity.MainActivity;

import common.module.core.smartapp.style.defaults.Ids;
import common.module.core.smartapp.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

    @Test
    public void appStartsAndIndexShowsPrivacyStep() {
        // InitApp from the manifest has set the config that start-up reads.
        assertTrue(RuntimeEnvironment.getApplication() instanceof InitApp);
        assertEquals(MainActivity.class, AppConfig.getInstance().mainActivity);
        assertEquals("http://localhost:18080/update", AppConfig.getInstance().updateUrl);

        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Draining the main looper lets work posted during setup reach the views before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = activity.findViewById(Ids.privacy_policy_txt);
        assertEquals(activity.getString(R.string.app_name), name.getText().toString());
        // Nothing approved yet: the SDKs may not start.
        assertFalse(AppConfig.isInitAllowed(activity));
    }
}
