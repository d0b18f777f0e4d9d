// Stand-in for the WeChat SDK's payment callback activity (no WeChat Pay in this build).
package com.draveto.module.smartapp.app;

import android.content.Intent;
import android.util.Log;

/**
 * No payment is ever made here: the callback is answered with RESULT_CANCELED.
 */
public class QXWXPayEntryActivity extends QXWXEntryActivity {
    private static final String TAG = "QXWXPayEntryActivity";

    @Override
    protected void handleIntent(Intent intent) {
        Log.d(TAG, "payment not made");
        setResult(RESULT_CANCELED);
        super.handleIntent(intent);
    }
}
