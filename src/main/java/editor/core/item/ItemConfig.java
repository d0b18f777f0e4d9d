/*
 * Fixed description of a text item's content and look, read by EditItem when it builds its layout
 * and paints. A config is never changed: copyWith builds a new one from the dialog's text field
 * and colours. Because EditItem lays its text out only once, showing edited text takes a new item
 * built from the new config.
 */
package editor.core.item;

import android.graphics.Typeface;
import android.widget.EditText;

/**
 * What a text item shows: its text, colours and typeface, the text size in pixels and the width
 * the text wraps at (the size of the text block it was taken from).
 */
public class ItemConfig {
    public final String text;
    public final int textColor;
    public final int backgroundColor;
    /**
     * Null draws with the default typeface.
     */
    public final Typeface typeface;
    public final float textSize;
    public final int width;
    public final int height;

    public ItemConfig(String text, int textColor, int backgroundColor, Typeface typeface, float textSize, int width, int height) {
        this.text = text;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.typeface = typeface;
        this.textSize = textSize;
        this.width = width;
        this.height = height;
    }

    /**
     * A config with the edited text and the colours in the order the text dialog reports them;
     * size and wrap width are kept, and a null typeface keeps this one's.
     */
    public ItemConfig copyWith(EditText editText, int backgroundColor, int textColor, Typeface typeface) {
        // The constructor takes text colour before background, the reverse of this method's
        // parameters, so the two change places when passed on.
        return new ItemConfig(editText.getText().toString(), textColor, backgroundColor,
                typeface != null ? typeface : this.typeface, textSize, width, height);
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
