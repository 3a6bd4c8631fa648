package sora.gl.renderer;

import sora.gl.GLComponent;
import sora.gl.GLGraphics;

/**
 * The progress describes how to render a component.
 * Renderer instance must be included in a RendererFactory which makes instance.
 * All of these classes must be thread-safe.
 * <br />
 * A GLRenderer instance can use other GLRenderer instances.
 * <br /><br />
 * コンポーネントの描画手順を記すクラスです。
 * Rendererインスタンスは、自分自身をつくるRendererFactory内に含まれる必要があります。
 * また、これらすべてのクラスはスレッドセーフでなければなりません。
 * <br />
 * あるGLRendererインスタンスは他のGLRendererインスタンスを使用することができます。
 * 
 * @see GLRendererFactory
 */
public abstract class GLRenderer {
	protected GLRenderer renderer;
	/**
	 * Starts true so the first paint records a display list.
	 */
	protected boolean changed = true;
	
	/**
	 * Creates a new renderer.
	 */
	public GLRenderer() {
	}
	
	/**
	 * Creates a new renderer which uses a renderer.
	 * 
	 * @param renderer The renderer to be used.<br />内部的に使用されるレンダラ。
	 */
	public GLRenderer(GLRenderer renderer) {
		this.renderer = renderer;
	}
	
	/**
	 * Adds a renderer to add to internal renderer.
	 * 
	 * @param renderer The renderer to be added.<br />内部的に使用されるレンダラに追加するレンダラ。
	 */
	public GLRenderer addRenderer(GLRenderer renderer) {
		// Renderers form a chain: each new one is appended at the end, so paint runs them in the
		// order they were added.
		if(this.renderer == null) {
			this.renderer = renderer;
		} else {
			this.renderer.addRenderer(renderer);
		}
		// Returns this, not the added renderer, so calls can be chained from the head.
		return this;
	}
	
	/**
	 * Sometimes the display list needs to re-generate.
	 * This method invokes that the changed value becomes true.
	 * It make the renderer re-generate the display list.
	 */
	public void changed() {
		changed = true;
	}
	
	/**
	 * Draws a component.
	 * 
	 * @param c The component which is drawn.<br />描画されるコンポーネント。
	 * @param g The OpenGL graphics context.<br />OpenGL描画コンテキスト。
	 */
	public void paint(GLComponent c, GLGraphics g) {
		// This renderer draws first, then the chained one paints over it.
		doPaint(c, g);
		if(renderer != null) {
			renderer.paint(c, g);
		}
	}
	
	/**
	 * Draws a component.
	 * 
	 * @param c The component which is drawn.<br />描画されるコンポーネント。
	 * @param g The OpenGL graphics context.<br />OpenGL描画コンテキスト。
	 */
	protected abstract void doPaint(GLComponent c, GLGraphics g);
}
