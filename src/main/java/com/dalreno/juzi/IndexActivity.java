/*
 * Activity that inherits all behaviour from QXIndexActivity without changes.
 */
package com.dalreno.juzi;

import com.draveto.module.smartapp.app.QXIndexActivity;

public class IndexActivity extends QXIndexActivity {
}
