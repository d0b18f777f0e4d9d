package com.dalreno.juzi.wxapi;

import com.draveto.module.smartapp.app.QXWXPayEntryActivity;

/**
 * 支付结果回调页。
 */
public class WXPayEntryActivity extends QXWXPayEntryActivity {
}
