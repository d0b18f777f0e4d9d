package com.dalreno.juzi.ui.activity;

import android.widget.EditText;

import app.ui.dialog.ColorPickerDialog;
import editor.core.Editor;
import editor.core.item.EditItem;

/**
 * Opens ColorPickerDialog for the item the editor selects; on confirm, the item is cloned with the
 * edited text and colours, and the view is redrawn.
 */
public class AddTextListener implements Editor.ItemSelectListener {

    private final EditShareActivity activity;

    public AddTextListener(EditShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(EditItem selected) {
        // Logged on every selection, before the dialog opens.
        activity.trackEvent("um_event_save_sentence_and_bg", null);
        
        ColorPickerDialog dialog = new ColorPickerDialog(selected);
        dialog.setConfirmListener((editText, backgroundColor, textColor) -> {
            addTextAt(selected, editText, backgroundColor, textColor);
        });
        dialog.show(activity.getSupportFragmentManager(), "addTextDialog");
    }

    private void addTextAt(EditItem selected, EditText editText, int backgroundColor, int textColor) {
        EditShareActivity.getEditor(activity).cloneItem(selected, selected.getConfig().copyWith(editText, backgroundColor, textColor, null));
        EditShareActivity.getEditView(activity).invalidate();
    }

}
