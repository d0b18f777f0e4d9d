/*
 * Material bottom sheet dialog with no content of its own, created with an explicit theme
 * resource; callers set the picker view and its listeners.
 */
package com.dalreno.juzi.ui.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom sheet that holds a colour picker panel; the caller sets its content and behaviour.
 */
public class ColorPickerDialog extends BottomSheetDialog {

    public ColorPickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
