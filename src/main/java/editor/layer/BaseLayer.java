package editor.layer;

import editor.core.Handler;

/**
 * SIMPLE: 作为纯图层存在，负责渲染图像信息
 */
public abstract class BaseLayer extends Handler {
}
