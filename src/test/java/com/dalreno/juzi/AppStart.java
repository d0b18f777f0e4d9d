/*
 * Runs the app's start-up and prints the result instead of asserting anything. The output is the
 * class of the activity left in front and the visible text of its window and of every dialog still
 * showing. Started activities are followed by polling. Each round sleeps, drains the main looper
 * and builds the activity most recently started, so the round count bounds how long start-up may
 * take.
 */
package com.dalreno.juzi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import common.module.core.update.UpdateServer;

/**
 * The app's start on this machine (see README): Robolectric creates InitApp from the manifest and
 * launches IndexActivity as Android does, follows the activities the app starts, lets the main
 * looper settle and prints what the screen shows. The update server stand-in runs meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before the first activity and stopped in finally, so a failure during start-up
        // still stops the server.
        UpdateServer.start(UpdateServer.DEFAULT_PORT);
        try {
            Activity front = Robolectric.buildActivity(IndexActivity.class).setup().get();
            // 50 rounds. Each sleeps 100 ms of real time so background threads can progress, then
            // runs what the main looper has queued.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                // getNextStartedActivity removes the intent it returns, so each start is built
                // once, and at most one is taken per round.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    // The new activity becomes the one printed; earlier ones are neither finished
                    // nor destroyed here.
                    front = Robolectric.buildActivity(cls, next).setup().get();
                }
            }
            System.out.println("== activity in front: " + front.getClass().getName());
            print(front.getWindow().getDecorView());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("== dialog:");
                    print(dialog.getWindow().getDecorView());
                }
            }
        } finally {
            UpdateServer.stop();
        }
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree, and empty text is not printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
