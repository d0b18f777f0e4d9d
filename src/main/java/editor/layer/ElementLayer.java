/*
 * Draws one Element as a background layer. It chains Editor's fit matrix with a scale matrix
 * chosen by scaleType, and draws with the shared bitmap paint set to the layer's opacity.
 */
package editor.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import editor.core.Element;
import editor.core.Editor;
import editor.core.RenderParams;
import editor.core.ResourceLoader;
import editor.core.render.RenderState;

import java.util.ArrayList;
import java.util.List;

/**
 * SIMPLE: 纯图像图层，对贴图无任何特殊操作
 * 用于显示图片或背景，不需要复杂操作的地方
 */
public class ElementLayer extends BaseLayer {

    /**
     * FULL scales the element to cover the editor while keeping its aspect ratio, CENTER fits it
     * inside, and FILL stretches it to the exact bounds.
     */
    public ScaleType scaleType = ScaleType.FULL;
    public Element element;

    public ElementLayer(Element source) {
        this.element = source;
    }

    @Override
    public void draw(Canvas canvas, Editor editor, RenderParams params, RenderState state) {
        canvas.save();

        // Concatenation order maps element coordinates to editor space first, then editor space
        // into the render target.
        canvas.concat(editor.getFitMatrix(params));
        canvas.concat(createScaleMatrix(editor));

        // 高质量渲染（标志 8）时向元素传入标志 2
        int renderFlag = params.hasFlag(8) ? 2 : 0;
        final Paint paint = params.getBitmapPaint();
        paint.setAlpha(opacity * 255 / 100);
        element.draw(canvas, paint, renderFlag, params.getContext());
        // Puts the shared paint back to fully opaque so later users of getBitmapPaint are not
        // dimmed.
        paint.setAlpha(255);

        canvas.restore();
    }

    @Override
    public List<ResourceLoader> getResourceLoaders() {
        // Returns a new list, so callers that add to it do not change the element's own loader
        // list.
        return new ArrayList<>(element.getLoaders());
    }

    public final Matrix createScaleMatrix(Editor editor) {
        Matrix matrix = new Matrix();

        switch (scaleType) {
            case CENTER:
                matrix.setRectToRect(element.getBounds(), editor.getBounds(), Matrix.ScaleToFit.CENTER);
                break;
            case FILL:
                matrix.setRectToRect(element.getBounds(), editor.getBounds(), Matrix.ScaleToFit.FILL);
                break;
            case FULL:
                RectF bounds = editor.getBounds();
                float widthRate = bounds.width() / element.getWidth();
                float heightRate = bounds.height() / element.getHeight();
                // Takes the larger ratio so the element covers both axes. A 200×100 element in a
                // 300×300 editor scales by max(1.5, 3) = 3 to 600×300 and is shifted by (300 −
                // 600) / 2 = −150 on x and 0 on y.
                float scaleRate = Math.max(widthRate, heightRate);
                matrix.postScale(scaleRate, scaleRate);
                matrix.postTranslate((bounds.width() - element.getWidth() * scaleRate) / 2f, (bounds.height() - element.getHeight() * scaleRate) / 2f);
                matrix.postTranslate(bounds.left, bounds.top);
                break;
        }

        return matrix;
    }

    public enum ScaleType {
        FULL,
        CENTER,
        FILL
    }
}
