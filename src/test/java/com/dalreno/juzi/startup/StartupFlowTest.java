/*
 * Robolectric tests of start-up through IndexActivity. The flow covers the privacy-policy page,
 * the update check, the storage permission request and the ad preference, and each path ends with
 * MainActivity started and IndexActivity finishing. A local update server is started before each
 * test and stopped after it; one test stops it early so the check gets no answer. Preferences
 * persist across launches within a test, which is how the later launches see an earlier consent or
 * first-open time. launch builds and drains the looper, page reads the navigation host's current
 * destination, and nextStarted polls for the next started activity.
 */
package com.dalreno.juzi.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.Utils;
import com.dalreno.juzi.IndexActivity;
import com.dalreno.juzi.R;
import com.dalreno.juzi.ui.activity.MainActivity;
import com.draveto.module.smartapp.style.defaultstyle.PrivacyPolicyFragment;
import com.draveto.module.smartapp.style.defaultstyle.StartLoadingFragment;

import app.prefs.PrefsHelper;
import common.module.core.smartapp.style.defaults.PrivacyPolicyDialog;
import common.module.core.smartapp.util.AppConfig;
import common.module.core.update.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Start-up from IndexActivity: privacy policy, update check, permissions and ads, with the update server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class StartupFlowTest {
    public static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the same application, used to grant, deny and inspect permissions and started
     * activities.
     */
    private final ShadowApplication shadowApp = shadowOf(app);

    @Before
    public void setUp() throws Exception {
        // Started before every launch, so IndexActivity's update check gets an answer unless a
        // test stops the server.
        UpdateServer.start(UpdateServer.DEFAULT_PORT);
        // Granted by default, so tests that don't concern permissions pass straight through that
        // step.
        shadowApp.grantPermissions(STORAGE);
        Utils.init(app); // blankj keeps the application of an earlier test
    }

    @After
    public void tearDown() {
        UpdateServer.stop();
    }

    /**
     * Up to 300 rounds, about 6 s; idle() runs only tasks already due and does not advance the
     * clock.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent nextStarted() throws InterruptedException {
        // Peeks while waiting, so the intent is consumed only once it exists.
        waitFor(() -> shadowApp.peekNextStartedActivity() != null);
        return shadowApp.getNextStartedActivity();
    }

    private void assertMainOpened(Activity index) throws InterruptedException {
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(index.isFinishing());
    }

    private static ActivityController<IndexActivity> launch(Intent intent) {
        // A null intent gives IndexActivity its default intent.
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Fragment page(Activity index) {
        // The nav host's primary navigation fragment is the current start-up page.
        return ((IndexActivity) index).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private void answerPolicy(IndexActivity index, int button) {
        // The dialog lives in the page's child manager under the tag privacyPolicy; the click is
        // made on its view, and the looper is then drained.
        PrivacyPolicyDialog dialog = (PrivacyPolicyDialog) page(index).getChildFragmentManager()
                .findFragmentByTag("privacyPolicy");
        dialog.requireDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void privacyPolicyRejectAcceptThenSkipped() throws Exception {
        IndexActivity index = launch(null).get();
        assertTrue(page(index) instanceof PrivacyPolicyFragment);
        assertEquals(app.getString(R.string.app_name),
                ((TextView) index.findViewById(R.id.privacy_policy_txt)).getText().toString());
        assertNotNull(((ImageView) index.findViewById(R.id.privacy_policy_icon)).getDrawable());
        long firstOpen = PrefsHelper.getLong(app, "first_open_timestamp", -1);
        // Both the first-open time and the install version are stored on launch, before any
        // consent.
        assertTrue(firstOpen > 0 && PrefsHelper.contains(app, "first_install_version_code"));

        answerPolicy(index, R.id.privacy_policy_reject);
        assertTrue(index.isFinishing());
        // Rejecting finishes the screen and stores no approval, so the next launch asks again.
        assertFalse(PrefsHelper.contains(app, "privacy_policy_approved"));

        index = launch(null).get();
        answerPolicy(index, R.id.privacy_policy_accept);
        assertTrue(PrefsHelper.getBoolean(app, "privacy_policy_approved", false));
        assertTrue(page(index) instanceof StartLoadingFragment);
        assertMainOpened(index);

        // A later launch goes straight on; the first open time stays.
        index = launch(null).get();
        assertTrue(page(index) instanceof StartLoadingFragment);
        assertMainOpened(index);
        // The first-open time is written only once, so later launches keep it.
        assertEquals(firstOpen, PrefsHelper.getLong(app, "first_open_timestamp", -1));
    }

    @Test
    public void updateCheckAnswers() throws Exception {
        // With approval stored, launch goes straight to the update check.
        PrefsHelper.putBoolean(app, "privacy_policy_approved", true);
        // 200: the server knows the shipped app id
        assertMainOpened(launch(null).get());
        assertFalse(PrefsHelper.contains(app, "update_not_found"));

        // 404: goes on and is recorded
        AppConfig.getInstance().appId = "unknown.app";
        assertMainOpened(launch(null).get());
        assertTrue(PrefsHelper.getBoolean(app, "update_not_found", false));

        // No answer: the dialog; Wi-Fi settings, then back here the check runs again; Cancel goes on
        UpdateServer.stop();
        ActivityController<IndexActivity> controller = launch(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.update_check_failed),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowApp.getNextStartedActivity().getAction());
        // pause then resume stands for returning from Wi-Fi settings, which reruns the check; it
        // fails again and shows a new dialog, not the first one.
        controller.pause().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertMainOpened(controller.get());
    }

    /** Undeclared screens fail, as on Android, whose own permission dialog stays reachable. */
    public static void checkActivities(Application app) {
        // Registers the system permission screen for ACTION_REQUEST_PERMISSIONS with the default
        // category, so the request intent resolves. checkActivities(true) then makes starting any
        // unresolvable intent throw.
        ComponentName dialog = new ComponentName(
                app.getPackageManager().getPermissionControllerPackageName(), "GrantPermissionsActivity");
        IntentFilter filter = new IntentFilter(PackageManager.ACTION_REQUEST_PERMISSIONS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialog);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialog, filter);
        shadowOf(app).checkActivities(true);
    }

    /**
     * Builds whichever activity the next started intent names, so the test can deliver a
     * permission result to it.
     */
    private Activity asker() throws Exception {
        Intent ask = nextStarted();
        return Robolectric.buildActivity(
                Class.forName(ask.getComponent().getClassName()).asSubclass(Activity.class), ask).setup().get();
    }

    @Test
    public void permissionsRefusedStopHereGrantedGoOn() throws Exception {
        checkActivities(app);
        PrefsHelper.putBoolean(app, "privacy_policy_approved", true);
        shadowApp.denyPermissions(STORAGE);
        IndexActivity index = launch(null).get();
        Activity asker = asker();
        // Cleared so the null check below sees only starts caused by the result.
        shadowApp.clearNextStartedActivities();
        // Request code 1 with -1 for each permission, the value of PERMISSION_DENIED.
        asker.onRequestPermissionsResult(1, STORAGE, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowApp.getNextStartedActivity());
        assertFalse(index.isFinishing());

        index = launch(null).get();
        asker = asker();
        // Granted before the result arrives, so any recheck of the permissions also passes.
        shadowApp.grantPermissions(STORAGE);
        asker.onRequestPermissionsResult(1, STORAGE, new int[]{0, 0});
        assertMainOpened(index);
    }

    @Test
    public void adsFollowPreferenceSettingAndExtra() throws Exception {
        PrefsHelper.putBoolean(app, "privacy_policy_approved", true);
        assertMainOpened(launch(null).get());
        assertTrue(adsEnabled());

        // The disable_ads extra turns ads off for that launch only; the next plain launch turns
        // them back on.
        assertMainOpened(launch(new Intent(app, IndexActivity.class).putExtra("disable_ads", true)).get());
        assertFalse(adsEnabled());

        assertMainOpened(launch(null).get());
        assertTrue(adsEnabled());
        // The ads_enabled preference turns them off for launches without the extra too.
        PrefsHelper.putBoolean(app, "ads_enabled", false);
        assertMainOpened(launch(null).get());
        assertFalse(adsEnabled());
    }

    private boolean adsEnabled() {
        // A missing key reads as disabled.
        return app.getSharedPreferences("ad_manager", 0).getBoolean("enabled", false);
    }
}
