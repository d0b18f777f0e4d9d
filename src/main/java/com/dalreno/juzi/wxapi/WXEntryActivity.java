package com.dalreno.juzi.wxapi;

import com.draveto.module.smartapp.app.QXWXEntryActivity;

/**
 * 微信回调 Activity。
 */
public class WXEntryActivity extends QXWXEntryActivity {
}
