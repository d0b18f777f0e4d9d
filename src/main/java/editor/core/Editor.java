/*
 * Keeps an ordered list of handlers that is drawn from index 0 upward, so index 0 is the
 * background slot and the last entry is drawn on top. draw maps the editor's width×height space
 * into the render target with a centre-fit matrix, clips to that area, draws every handler, then
 * draws the selected handler's overlay. Selecting a handler moves it to the end of the list, so it
 * is drawn last and the reverse hit test tries it early. Resource loaders are gathered from all
 * handlers and run on a background thread, with the result reported through LoadCallback.
 */
package editor.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.MotionEvent;

import com.draveto.module.editview.EditView;

import app.util.AppUtils;
import app.util.ReversedIterable;
import editor.core.item.EditItem;
import editor.core.item.ItemConfig;
import editor.layer.BaseLayer;
import editor.layer.ColorLayer;
import editor.layer.ElementLayer;
import editor.core.render.BitmapSource;
import editor.core.render.RenderState;
import editor.core.source.image.SizedSource;
import editor.transform.MatrixTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 编辑器模型：维护所有 Handler，提供增删查命中、重排列、绘制、资源加载。
 * 既可嵌入也可离屏渲染。
 */
public class Editor {
    /**
     * Starting at 1 rather than 0 keeps height * screenWidth / width and the fit matrix from
     * dividing by zero before resize sets a real size.
     */
    public float width = 1f, height = 1f;

    public interface LoadCallback {
        void onLoaded(boolean success);
    }

    /**
     * 处理器列表，按 index 从小到大绘制，index 越大越靠上
     * Copied on write, since the background resource loading iterates it while the main thread
     * adds and removes handlers.
     */
    public final List<Handler> handlers = new CopyOnWriteArrayList<>();

    /**
     * 加载列表中所有资源
     */
    private void loadResources(Context ctx, LoadCallback callback) {
        // The list is built from the current handlers when the task runs, so handlers added after
        // this point are not loaded.
        final List<ResourceLoader> loaders = getLoaders();

        // 加载资源
        for (ResourceLoader loader : loaders) {
            // Loaders run one after another on the background thread that AsyncTask.execute uses.
            loader.load(ctx);
        }

        // The callback runs on that same background thread and is always passed true.
        if (null != callback) {
            callback.onLoaded(true);
        }
    }

    /**
     * 选中变化回调
     */
    public HandlerSelectListener changeListener;

    /**
     * Fired only from selectHandler, including with null when everything is deselected.
     */
    public interface HandlerSelectListener {
        void onHandlerSelected(Handler handler);
    }

    /**
     * This listener is fired only by notifySelectionChanged, not by selectHandler.
     */
    public void setSelectionListener(ItemSelectListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * 注册选中回调，传空可取消
     */
    public ItemSelectListener selectionListener;

    public interface ItemSelectListener {
        void onItemSelected(EditItem item);
    }

    /**
     * 添加处理器（元素/图层/贴图贴纸）
     */
    public void addHandler(Handler h) {
        handlers.add(h);
    }

    public EditItem createItem(ItemConfig item, EditView view) {
        EditItem itemElement = new EditItem(item);
        itemElement.setContainerBounds(0, 0, width, height);
        // Centres the item in the editor with a scale factor of 0.7; for a 1000×800 editor the
        // centre is (500, 400).
        itemElement.setCenterAndScale(width / 2f, height / 2f, 0.7f);
        addHandler(itemElement);
        return itemElement;
    }

    /**
     * 移除处理器（若元素不在会忽略）
     */
    public void removeHandler(Handler h) {
        handlers.remove(h);
    }

    /**
     * 主绘制入口
     */
    public void draw(Canvas canvas, RenderParams params, RenderState state) {
        canvas.save();

        // Maps the editor bounds through the fit matrix and clips to the result, so handlers
        // cannot paint into the letterbox bars around the fitted area.
        canvas.clipRect(new MatrixTransformer(getFitMatrix(params)).mapRect(getBounds()));

        /* 按 index 自底向上绘制 */
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).draw(canvas, this, params, state);
        }

        canvas.restore();

        /* 选中元素的覆盖层 */
        Handler top = getSelectedHandler();
        // Drawn after restore, so the overlay sits outside the clip and above every handler.
        if (top != null) top.drawOverlay(canvas, this, params, state);
    }

    /**
     * 在 1x1 的位图上绘制一次
     */
    public Editor prepare(RenderParams params) {
        // Runs every handler's draw once against the given params; the 1×1 bitmap only receives
        // the output.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), params, new RenderState());
        return this;
    }

    public Bitmap renderToBitmap(Context context, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        RenderParams p = new RenderParams(context);
        // Sets only flag bit 8, which ElementLayer turns into render flag 2 for its element.
        p.useHighQuality();
        p.width = width;
        p.height = height;

        Canvas cvs = new Canvas(bitmap);
        RenderState rs = new RenderState();
        draw(cvs, p, rs);

        return bitmap;
    }

    /**
     * 获取选中元素
     */
    public Handler getSelectedHandler() {
        // Returns the first selected handler in drawing order, or null when none is selected.
        for (Handler h : handlers) {
            if (h.isSelected()) return h;
        }
        return null;
    }

    /**
     * 尺寸
     */
    public RectF getBounds() {
        return new RectF(0, 0, width, height);
    }

    public Matrix getFitMatrix(RenderParams params) {
        RectF bounds = getBounds();
        RectF rect = params.getBounds();

        Matrix transform = new Matrix();
        // CENTER keeps the aspect ratio: a 1000×500 editor in a 1080×1080 target scales by 1.08 to
        // 1080×540 and is shifted down 270.
        transform.setRectToRect(bounds, rect, Matrix.ScaleToFit.CENTER);

        return transform;
    }

    public float getEditorWidth() {
        return width;
    }

    public float getEditorHeight() {
        return height;
    }

    /**
     * 统一事件分发
     */
    public Handler hitTest(MotionEvent event, RenderParams params) {
        Handler selectedHandler = getSelectedHandler();
        if (null != selectedHandler) {
            // The selected handler gets the event first through onTouchUp; if it accepts it, the
            // loop below is skipped.
            boolean ok = selectedHandler.onTouchUp(event.getX(), event.getY(), this, params);
            if (ok) return selectedHandler;
        }

        // Walks from the top of the stack down and skips disabled handlers, so the topmost enabled
        // handler that accepts onTouchDown wins.
        for (Handler handler : ReversedIterable.of(handlers)) {
            if (handler.isEnabled()) {
                boolean ok = handler.onTouchDown(event.getX(), event.getY(), this, params);
                if (ok) return handler;
            }
        }

        return null;
    }

    public void notifySelectionChanged(EditItem item) {
        if (null != selectionListener)
            selectionListener.onItemSelected(item);
    }

    public void setupFromActivity(Activity activity, LoadCallback callback) {
        RenderParams params = new RenderParams(activity.getApplicationContext());

        int screenWidth = AppUtils.getScreenWidth(activity);
        params.width = screenWidth;
        // Keeps the editor's aspect ratio at screen width: an 800×600 editor on a 1080-pixel
        // screen gives params of 1080×810.
        params.height = (int) (height * screenWidth / width);

        prepare(params);

        // 加载资源
        loadResourcesAsync(params.getContext(), callback);
    }

    public void loadResourcesAsync(Context ctx, LoadCallback callback) {
        AsyncTask.execute(() -> loadResources(ctx, callback));
    }

    /**
     * Collects the loaders of every handler in drawing order into a new list.
     */
    public List<ResourceLoader> getLoaders() {
        List<ResourceLoader> loaders = new ArrayList<>();

        for (Handler h : handlers) {
            loaders.addAll(h.getResourceLoaders());
        }

        return loaders;
    }

    public void cloneItem(EditItem item, ItemConfig config) {
        // 按新配置创建元素
        EditItem copyOfItem = new EditItem(config);

        // 设置旋转和缩放
        copyOfItem.setContainerBounds(0, 0, item.getContainerSize().getWidth(), item.getContainerSize().getHeight());
        copyOfItem.setTransform(item.getTransform());
        // The copy takes over the container size and transform, then replaces the original; it is
        // appended rather than put at the original index.
        removeHandler(item);

        // 添加新元素
        addHandler(copyOfItem);

        // 设置选中
        selectHandler(copyOfItem);
    }

    public void resize(float newWidth, float newHeight) {
        // 通知各处理器尺寸变化
        for (int i = 0; i < handlers.size(); i++) {
            // Handlers receive the old size and the new one, because width and height are only
            // updated after the loop.
            handlers.get(i).onSizeChanged(width, height, newWidth, newHeight);
        }

        this.width = newWidth;
        this.height = newHeight;
    }

    public void setBackground(BaseLayer background) {
        // 移除原本的背景
        if (handlers.size() > 0) {
            Handler handler = handlers.get(0);
            if (handler instanceof BaseLayer) {
                handlers.remove(0);
            }
        }

        handlers.add(0, background);
    }

    public ColorLayer addColorBackground(int color) {
        ColorLayer background = new ColorLayer(color);

        setBackground(background);

        return background;
    }

    public void selectHandler(Handler handler) {
        for (Handler h : handlers) {
            // Marks exactly the given handler as selected; passing null deselects all.
            h.setSelected(h == handler);
        }

        // 设置最高图层
        if (null != handler) {
            // Removing and re-adding moves the handler to the end of the list, so it is drawn on
            // top.
            handlers.remove(handler);
            handlers.add(handler);
        }

        // 通知选中回调
        if (null != changeListener) changeListener.onHandlerSelected(handler);
    }

    public ElementLayer addBitmap(Bitmap bitmap) {
        return addBitmapLayer(bitmap, true);
    }

    public ElementLayer addBitmapLayer(Bitmap bitmap, boolean resizeEditor) {
        BitmapSource source = new BitmapSource(bitmap);

        return addImageLayer(source, resizeEditor);
    }

    public ElementLayer addImageLayer(BitmapSource source, boolean resizeEditor) {
        final SizedSource imageSource = new SizedSource(source);
        final ElementLayer layer = new ElementLayer(imageSource);

        // Both ColorLayer and ElementLayer are BaseLayers, so an image background replaces a
        // colour background at index 0.
        setBackground(layer);

        if (resizeEditor) {
            // The new layer is already in the list, so it also receives onSizeChanged when the
            // editor takes the image's size.
            resize(imageSource.getWidth(), imageSource.getHeight());
        }

        return layer;
    }
}
