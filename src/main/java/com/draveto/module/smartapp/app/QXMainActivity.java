/*
 * Uses DefaultStyleMainActivity unchanged, adding no members of its own.
 */
package com.draveto.module.smartapp.app;

import com.draveto.module.smartapp.style.defaultstyle.DefaultStyleMainActivity;

public class QXMainActivity extends DefaultStyleMainActivity {
}
