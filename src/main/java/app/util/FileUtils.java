/*
 * Asset and file-name helpers. The two asset methods open an asset through the context's
 * AssetManager, close it in finally and turn any exception into a plain result, false or null,
 * rather than throwing. generateFileName joins a formatted current-time stamp with the given
 * extension.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileUtils {
    public static final String assetScheme = String.format("", "file", "android_asset");


    public static String generateFileName(String extension) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("", Locale.US);
        // Get the current time as a long value (number of milliseconds since the start of the Epoch)
        long currentTime = System.currentTimeMillis();
        String timeStamp = simpleDateFormat.format(currentTime);
        // The extension is appended verbatim, so it must carry its own dot, matching the ".png"
        // and ".jpg" checks in ImageSaver.
        return timeStamp + extension;
    }

    public static boolean assetExists(Context context, String assetFileName) {
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            // Only opening is tested; the stream is closed unread, and a failed close does not
            // change the true result.
            inputStream = assetManager.open(assetFileName);
        } catch (Exception e) {
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return true;
    }

    public static String readAssetText(Context context, String assetFileName) {
        BufferedReader bufferedReader = null;
        try {
            AssetManager assetManager = context.getAssets();
            bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open(assetFileName)));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line terminators, so every line, the last included, gets a '\n';
                // CRLF files come back with plain LF, and an empty asset yields an empty string.
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (Exception e) {
            Log.e("FileUtils", "readAssetsTextFile failed", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Reached only after a failure has been logged.
        return null;
    }
}
