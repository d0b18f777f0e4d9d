/*
 * Uses DefaultStyleIndexActivity unchanged, adding no members of its own.
 */
package com.draveto.module.smartapp.app;

import com.draveto.module.smartapp.style.defaultstyle.DefaultStyleIndexActivity;

public class QXIndexActivity extends DefaultStyleIndexActivity {
}
