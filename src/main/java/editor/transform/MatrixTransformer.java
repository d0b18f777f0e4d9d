/*
 * Keeps a matrix by reference, so later changes to it show in the results. Rects are mapped onto a
 * copy, leaving the caller's rect as it was.
 */
package editor.transform;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * 用矩阵变换坐标，不改动传入的对象
 */
public class MatrixTransformer {
    public final Matrix matrix;

    public MatrixTransformer(Matrix matrix) {
        this.matrix = matrix;
    }

    /**
     * Returns a new rect: the bounding box of the mapped rect.
     */
    public RectF mapRect(RectF rect) {
        RectF mapped = new RectF(rect);
        matrix.mapRect(mapped);
        return mapped;
    }
}
