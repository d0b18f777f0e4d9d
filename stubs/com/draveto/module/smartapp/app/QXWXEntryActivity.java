// Stand-in for the WeChat SDK's callback activity (no WeChat in this build).
package com.draveto.module.smartapp.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Takes the callback intent WeChat would send, logs it and finishes.
 */
public class QXWXEntryActivity extends Activity {
    private static final String TAG = "QXWXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        Log.d(TAG, "callback " + (intent == null ? null : intent.getExtras()));
        finish();
    }
}
