package sora.gl.renderer;

import sora.gl.GLComponent;

/**
 * The factory for all GLRenderer.
 * All of the classes must be thread-safe.
 * <br /><br />
 * すべてのGLRendererのファクトリクラスです。
 * これらのクラスはスレッドセーフでなければなりません。
 * 
 * @see GLRenderer
 */
public interface GLRendererFactory {
	/**
	 * Creates a renderer to render a component.
	 * The method may be invoked for every component so it must be thread-safe.
	 * 
	 * @param c The component which is rendered.<br />描画されるコンポーネント。
	 */
	public GLRenderer createRenderer(GLComponent c);
}
