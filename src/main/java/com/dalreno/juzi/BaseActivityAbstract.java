/*
 * Activity base that adds itself to ActivityStack in onCreate and tears down once. finish routes
 * through finishActivity, which unregisters on the main thread and may add an exit transition;
 * onStop while finishing, or onDestroy, calls finishOnce, whose flag lets only the first call run
 * release, stack removal and EventBus unregistration.
 */
package com.dalreno.juzi;

import android.content.Intent;
import android.os.Bundle;

import common.ActivityStack;
import app.util.ActivityUtils;

import com.draveto.module.smartapp.app.QXActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivityAbstract extends QXActivity {

    public boolean finished = false;

    private void unregisterAll() {
        ActivityUtils.release(this);
    }

    public final void finishOnce() {
        if (finished) {
            return;
        }
        finished = true;

        // Subclass cleanup runs before the activity leaves the stack and EventBus.
        onReleased();

        ActivityStack.getInstance().remove(this);

        // The check avoids unregistering an activity that never subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void finish() {
        finishActivity(true);
    }

    public void finishActivity(final boolean hasAnimation) {
        InitApp.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                unregisterAll();
            }
        });
        super.finish();
        // The transition is skipped when this is the only activity on the stack.
        if (hasAnimation && ActivityStack.getInstance().size() > 1) {
            overridePendingTransition(2130771997, 2130772007);
        }
    }

    public boolean handleEmptyIntent() {
        final Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            finishActivity(false);
        }
        // The result is true whether or not the activity was finished.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (ActivityStack.getInstance().size() > 1 && useExitAnimation()) {
            overridePendingTransition(2130771997, 2130772007);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().add(this);
    }

    @Override
    public void onDestroy() {
        finishOnce();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        if (isFinishing()) {
            finishOnce();
        }
        super.onStop();
    }

    public abstract void onReleased();

    public boolean useExitAnimation() {
        return true;
    }

}
