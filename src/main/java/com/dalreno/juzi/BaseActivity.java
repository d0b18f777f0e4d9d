/*
 * Concrete activity base with a no-op release hook and self reference.
 */
package com.dalreno.juzi;

public class BaseActivity extends BaseActivityAbstract {

    public BaseActivity self = this;

    @Override
    public void onReleased() {

    }
}
