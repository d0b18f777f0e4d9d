/*
 * Event that wraps one Bitmap and hands the same object, not a copy, to the receiver.
 */
package com.dalreno.juzi.data.model.event;

import android.graphics.Bitmap;

/**
 * Carries the rendered share picture from the editor to the share screen.
 */
public class SubmitContentBitmapEvent {
    private final Bitmap bitmap;

    public SubmitContentBitmapEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
