/*
 * Adds a helper that shows the rate-us dialog when RateUsHelper says the given trigger type is
 * due. It returns true so callers can stop their own handling.
 */
package com.draveto.module.smartapp.style.defaultstyle;

import com.draveto.module.smartapp.base.BaseActivity;

import common.module.core.smartapp.style.defaults.RateUsDialog;
import common.module.core.smartapp.util.RateUsHelper;

public class DefaultStyleBaseActivity extends BaseActivity {

    public boolean showRateUsIfNeeded(String type) {
        if (RateUsHelper.shouldShow(this, type)) {
            new RateUsDialog().show(getSupportFragmentManager(), "rateUsDialog");
            return true;
        }

        return false;
    }
}
