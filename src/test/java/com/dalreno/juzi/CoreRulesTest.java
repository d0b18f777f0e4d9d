/*
 * Checks rules of the shared app utilities under Robolectric: the thread split in AsyncRunner,
 * ActivityStack.returnTo, ActivityUtils.randomPick and isFastClick. The stack test adds activities
 * to the process-wide singleton and removes them in finally, so other tests find it as it was. The
 * click test measures from the last accepted tap, so its clock steps must run in the order
 * written.
 */
package com.dalreno.juzi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;

import app.util.ActivityUtils;
import app.util.AsyncRunner;
import app.util.AsyncTask;
import common.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void asyncRunnerRunsBackgroundOffMainThenForegroundOnMain() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> log = new ArrayList<>();
        final Thread main = Looper.getMainLooper().getThread();
        // The first task is expected off the main thread and the second on it, in that order, as
        // the final assertion checks.
        AsyncRunner.execute(activity, new AsyncTask() {
            @Override
            public void run() {
                log.add("background main=" + (Thread.currentThread() == main));
            }
        }, new AsyncTask() {
            @Override
            public void run() {
                log.add("foreground main=" + (Thread.currentThread() == main));
            }
        });
        // Polls up to 100 times, 20 ms apart, draining the main looper each time so the task that
        // must run there can. The loop ends early once both entries are logged.
        for (int i = 0; i < 100 && log.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("background main=false", "foreground main=true"), log);
    }

    @Test
    public void returnToFinishesOnlyWhatStandsAboveNewestInstance() {
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity middle = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Activity newest = Robolectric.buildActivity(Activity.class).create().get();
        Activity top = Robolectric.buildActivity(ComponentActivity.class).create().get();
        ActivityStack stack = ActivityStack.getInstance();
        for (Activity a : Arrays.asList(first, middle, newest, top)) {
            stack.add(a);
        }
        try {
            // No activity of this class is in the stack, so nothing may be finished, not even top.
            stack.returnTo(MainActivityMissing.class);
            assertFalse(top.isFinishing());
            // Only first and newest are exactly of class Activity; middle and top are subclasses.
            // The test expects top, the one above newest, to finish and nothing below it. So
            // returnTo must stop at the newest exact match and finish only what stands above it.
            stack.returnTo(Activity.class);
            assertTrue(top.isFinishing());
            assertFalse(newest.isFinishing() || middle.isFinishing() || first.isFinishing());
        } finally {
            for (Activity a : Arrays.asList(first, middle, newest, top)) {
                stack.remove(a);
            }
        }
    }

    @Test
    public void randomPickHasNoRepeatsAndAtMostCount() {
        // 30 distinct names, so any repeat in the pick would show as a smaller set.
        String[] items = new String[30];
        for (int i = 0; i < items.length; i++) {
            items[i] = "img" + i + ".jpg";
        }
        String[] picked = ActivityUtils.randomPick(items, 20);
        assertEquals(20, picked.length);
        assertEquals(20, new HashSet<>(Arrays.asList(picked)).size());
        assertTrue(Arrays.asList(items).containsAll(Arrays.asList(picked)));
        // Fewer items than asked: each once.
        String[] few = ActivityUtils.randomPick(new String[]{"a", "b", "c"}, 20);
        // Sorted because the order of the pick is random.
        Arrays.sort(few);
        assertArrayEquals(new String[]{"a", "b", "c"}, few);
    }

    @Test
    public void isFastClickIgnoresTapsWithinTheInterval() {
        // Advancing a whole day first puts the clock far past any earlier tap, so the first call
        // is not fast.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        assertFalse(ActivityUtils.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        // Fast at 300 ms but not fast at 600 ms from the accepted tap puts the interval somewhere
        // from 300 to 600 ms.
        assertTrue(ActivityUtils.isFastClick());
        // Measured from the last accepted tap, not the ignored one.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        assertFalse(ActivityUtils.isFastClick());
    }

    /**
     * Declared only to have a class with no instance in the stack.
     */
    private static class MainActivityMissing extends Activity {
    }
}
