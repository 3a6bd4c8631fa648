package sora.gl.renderer;

import java.awt.Color;

import sora.gl.GLComponent;
import sora.gl.GLGraphics;

/**
 * This is the generic title bar renderer.
 * <br /><br />
 * これは一般的なタイトルバーのレンダラです。
 * 
 * @see GLRenderer
 * @see sora.gl.GLTitleBar
 */
public class GenericTitleBarRenderer extends GLRenderer {
	/**
	 * Set once at construction and used as the left and right ends of a horizontal gradient.
	 */
	protected Color color0, color1;
	
	protected static final Color COLOR_0 = new Color(0.0f, 0.8f, 1.0f, 1.0f);
	protected static final Color COLOR_1 = new Color(0.0f, 0.2f, 0.2f, 1.0f);
	
	/**
	 * Creates a title bar renderer.
	 * This title bar renderer has two colors,
	 * a light blue and a dark teal.
	 */
	public GenericTitleBarRenderer() {
		this(COLOR_0, COLOR_1);
	}
	
	/**
	 * Creates a title bar renderer with the specified colors.
	 * The color0 is drawn in left-side and color1 is drawn in the other side.
	 * 
	 * @param color0 The left side color.<br />左側の色。
	 * @param color1 The right side color.<br />右側の色。
	 */
	public GenericTitleBarRenderer(Color color0, Color color1) {
		this.color0 = color0;
		this.color1 = color1;
	}
	
	protected void doPaint(GLComponent c, GLGraphics g) {
		g.fillGradientRect(0, 0, c.getWidth(), c.getHeight(), color0, color1, true);
	}
}
