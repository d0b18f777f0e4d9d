package editor.core.render;

/**
 * 渲染状态：一次绘制过程中各处理器共享的视图状态，目前不带任何数据
 */
public class RenderState {
}
