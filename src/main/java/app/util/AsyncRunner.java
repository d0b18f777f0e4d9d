/*
 * Runs a background task on a shared cached thread pool, then posts a follow-up task to the given
 * activity's UI thread, strictly in that order.
 */
package app.util;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncRunner {

    /**
     * The cached pool creates threads on demand and reuses idle ones, so separate calls run in
     * parallel with no order between them.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Runs background on a worker thread, then foreground on the main thread of the activity.
     */
    public static void execute(final AppCompatActivity activity, final AsyncTask background, final AsyncTask foreground) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                background.run();
                // Posting only after background returns lets foreground use its results; if
                // background throws, foreground never runs.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        foreground.run();
                    }
                });
            }
        });
    }
}
