/*
 * Constants that repeat the app's drawable ids inside the editor package, so editor code can name
 * its default bitmaps here.
 */
package common.module.core.editor;

import com.dalreno.juzi.R;

/**
 * EditView's default bitmaps, as the app's R values.
 */
public final class Drawables {
    public static final int cache_bitmap = R.drawable.cache_bitmap;
    public static final int preview_bitmap = R.drawable.preview_bitmap;
    public static final int temp_bitmap = R.drawable.temp_bitmap;
    public static final int thumbnail = R.drawable.thumbnail;
    public static final int mask_bitmap = R.drawable.mask_bitmap;
    public static final int layer_bitmap = R.drawable.layer_bitmap;

    /**
     * Holds constants only and is never instantiated.
     */
    private Drawables() {
    }
}
