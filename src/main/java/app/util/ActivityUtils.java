/*
 * Static helpers for activities and views: a process-wide tap debounce, soft keyboard hiding and
 * leak release through utilcode's KeyboardUtils, date formatting, random picking from an array,
 * dp-to-pixel conversion, dialog dismissal and light status bar flags. The only shared state is
 * lastClickTime, which every isFastClick caller reads and updates, so taps on different buttons
 * count against the same interval.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityUtils {

    // Taps closer together than this count as one.
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Starting at minus the interval lets the first tap pass even when elapsedRealtime is still
     * small; with now at 200, 200 - (-500) = 700, which is not under 500.
     */
    private static long lastClickTime = -FAST_CLICK_INTERVAL;

    /**
     * True when this tap comes too soon after the last accepted one. Only accepted taps restart
     * the interval.
     */
    public static boolean isFastClick() {
        final long now = SystemClock.elapsedRealtime();
        // Example: a tap accepted at 1000, then taps at 1300 and 1450 are rejected and leave
        // lastClickTime at 1000, so a tap at 1500 passes because 500 is not under 500.
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void hideKeyboard(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }

    /**
     * Callers pass a fragment's getView(), which is null once the view is gone.
     */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        KeyboardUtils.hideSoftInput(view);
    }

    /**
     * Drops the references the input method keeps to a finishing activity.
     */
    public static void release(Activity activity) {
        KeyboardUtils.fixSoftInputLeaks(activity);
    }

    public static String formatTime(Long time) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; time
        // is unboxed for new Date, so a null Long throws NullPointerException.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Up to count items in random order, none picked twice. Fewer when items holds fewer.
     */
    public static String[] randomPick(String[] items, int count) {
        // Copying into an ArrayList is needed because Arrays.asList is fixed-size and backed by
        // items; shuffling the copy leaves the caller's array in its original order.
        final List<String> list = new ArrayList<>(Arrays.asList(items));
        Collections.shuffle(list);
        // Example: five items with count 3 give three strings, with count 8 all five; a negative
        // count makes subList throw.
        return list.subList(0, Math.min(count, list.size())).toArray(new String[0]);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }

    /**
     * Dark status bar icons over the light screens; set again once a dialog has been shown over
     * the activity.
     */
    public static void updateSystemUi(Context context) {
        // Contexts that are not an Activity have no window here and are ignored.
        if (context instanceof Activity) {
            final View decorView = ((Activity) context).getWindow().getDecorView();
            // The value replaces the whole visibility mask, so any other flags set earlier are
            // cleared.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
