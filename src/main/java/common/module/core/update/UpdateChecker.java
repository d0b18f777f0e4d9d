/*
 * Sends one GET to the given url with appId and versionCode as query parameters and passes back
 * only the HTTP status code. update starts a new thread on each call and posts the callback
 * through the activity's runOnUiThread. Any IOException, including a timeout after 10 seconds for
 * connecting or reading, gives -1.
 */
package common.module.core.update;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the update server about this app: GET url?appId=…&versionCode=….
 */
public class UpdateChecker {

    public interface Callback {
        void onResult(int responseCode);
    }

    private final Activity activity;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * The request runs on a worker thread; the response code is reported on the main thread, -1
     * when no answer came.
     */
    public void update(String url, String appId, int versionCode, Callback callback) {
        new Thread(() -> {
            int responseCode = request(url, appId, versionCode);
            activity.runOnUiThread(() -> callback.onResult(responseCode));
        }).start();
    }

    private static int request(String url, String appId, int versionCode) {
        HttpURLConnection connection = null;
        try {
            // Only appId is URL-encoded, so a space becomes +; versionCode is an int and needs no
            // encoding.
            connection = (HttpURLConnection) new URL(url + "?appId=" + URLEncoder.encode(appId, "UTF-8")
                    + "&versionCode=" + versionCode).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode sends the request and reads the status line; the response body is
            // never read.
            return connection.getResponseCode();
        } catch (IOException e) {
            Log.w("UpdateChecker", "update check failed", e);
            return -1;
        } finally {
            // Disconnects after both success and failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
