/*
 * Uses DefaultStyleBaseActivity unchanged, adding no members of its own.
 */
package com.draveto.module.smartapp.app;

import com.draveto.module.smartapp.style.defaultstyle.DefaultStyleBaseActivity;

public class QXActivity extends DefaultStyleBaseActivity {
}
