/*
 * Stateless helpers that hash bytes and render them as uppercase hex, convert between dp and px
 * with the system display density, and measure usable screen width. md5Hex chains the hashing and
 * hex steps and passes null straight through.
 */
package app.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Insets;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowInsets;
import android.view.WindowMetrics;

import java.security.MessageDigest;

public class AppUtils {
    public static byte[] md5(byte[] data) {
        MessageDigest digest = null;
        try {
            // If the algorithm lookup throws, the error is logged and the method returns null
            // instead of propagating.
            digest = MessageDigest.getInstance("");
        } catch (Exception e) {
            Log.e("Utils", "MD5 failed: ", e);
        }

        byte[] result = null;
        if (digest != null) {
            result = digest.digest(data);
        }
        return result;
    }

    public static String toHex(byte[] data) {
        if (null == data) {
            return null;
        }

        final int l = data.length;
        final StringBuilder out = new StringBuilder(2 * l);
        for (int i = 0; i < l; i++) {
            // The mask undoes sign extension: byte 0xA7 is -89, shifting right gives a negative
            // int, and & 0x0F leaves 10, so 'A' is written, then the low nibble gives '7'.
            out.append("0123456789ABCDEF".charAt((data[i] >> 4) & 0x0F));
            out.append("0123456789ABCDEF".charAt(data[i] & 0x0F));
        }
        return out.toString();
    }

    public static int dpToPx(float dp) {
        final float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest for positive values: 10 dp at density
        // 2.625 gives 26.25 + 0.5, truncated to 26.
        return (int) (dp * density + 0.5f);
    }

    public static String md5Hex(String s) {
        if (s == null) return null;
        // getBytes uses the platform default charset.
        return toHex(md5(s.getBytes()));
    }

    public static int getScreenWidth(Activity activity) {
        // From API 30 the width excludes left and right system bar insets even while the bars are
        // hidden; older releases report the raw display width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            final WindowInsets windowInsets = windowMetrics.getWindowInsets();
            final Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            return windowMetrics.getBounds().width() - insets.left - insets.right;
        } else {
            DisplayMetrics outMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            return outMetrics.widthPixels;
        }
    }

    public static int pxToDp(float px) {
        final float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
