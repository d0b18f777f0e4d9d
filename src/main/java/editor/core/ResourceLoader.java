package editor.core;

import android.content.Context;

/**
 * 资源加载器抽象
 */
public abstract class ResourceLoader {
    /**
     * 加载逻辑，在子线程中调用
     */
    public abstract void load(Context ctx);
}
