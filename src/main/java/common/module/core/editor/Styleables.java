/*
 * Constants that repeat the app's EditView attribute ids inside the editor package, so editor code
 * can read its attributes through these names.
 */
package common.module.core.editor;

import com.dalreno.juzi.R;

/**
 * EditView's attributes (res/values/attrs_editor.xml), as the app's R values.
 */
public final class Styleables {
    /**
     * The attribute array for EditView; the int constants below are indexes into the values
     * obtained with this array.
     */
    public static final int[] EditView = R.styleable.EditView;
    public static final int EditView_quality = R.styleable.EditView_quality;
    public static final int EditView_frameColor = R.styleable.EditView_frameColor;
    public static final int EditView_cacheBitmap = R.styleable.EditView_cacheBitmap;
    public static final int EditView_previewBitmap = R.styleable.EditView_previewBitmap;
    public static final int EditView_tempBitmap = R.styleable.EditView_tempBitmap;
    public static final int EditView_thumbnail = R.styleable.EditView_thumbnail;
    public static final int EditView_maskBitmap = R.styleable.EditView_maskBitmap;
    public static final int EditView_layerBitmap = R.styleable.EditView_layerBitmap;

    private Styleables() {
    }
}
