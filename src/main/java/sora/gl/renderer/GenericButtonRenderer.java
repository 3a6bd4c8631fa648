package sora.gl.renderer;

import java.awt.Color;

import sora.gl.GLComponent;
import sora.gl.GLGraphics;
import sora.gl.TextUtil;

/**
 * The progress describes how to render a button.
 * It Uses TextUtil to render a text.
 * <br /><br />
 * ボタンの描画手順を記すクラスです。
 * テキストを描画するためにTextUtilを使用します。
 * 
 * @see GLButtonRenderer
 * @see sora.gl.GLButton
 * @see sora.gl.TextUtil
 */
public class GenericButtonRenderer extends GLButtonRenderer {
	private TextUtil textUtil;
	
	private static final Color COLOR_RELEASED = new Color(0.0f, 1.0f, 1.0f, 0.5f);
	private static final Color COLOR_POINTED = new Color(0.0f, 1.0f, 0.0f, 1.0f);
	private static final Color COLOR_PRESSED = new Color(0.0f, 0.75f, 0.0f, 1.0f);
	private static final Color COLOR_DISABLED = new Color(0.5f, 0.5f, 0.5f, 0.5f);
	private static final Color COLOR_FOCUSED = new Color(0.0f, 1.0f, 1.0f, 1.0f);
	
	/**
	 * Creates a new button renderer.
	 * 
	 * @param textUtil The TextUtil for drawing text.<br />テキストを描画するTextUtil。
	 */
	public GenericButtonRenderer(TextUtil textUtil) {
		this.textUtil = textUtil;
	}
	
	protected void drawReleased(GLComponent c, GLGraphics g) {
		// Only the released state shows focus; pointed and pressed colors hide it.
		drawButton(c, g, c.isFocusOwner() ? COLOR_FOCUSED : COLOR_RELEASED);
	}
	
	protected void drawPointed(GLComponent c, GLGraphics g) {
		drawButton(c, g, COLOR_POINTED);
	}
	
	protected void drawPressed(GLComponent c, GLGraphics g) {
		drawButton(c, g, COLOR_PRESSED);
	}
	
	protected void drawDisabled(GLComponent c, GLGraphics g) {
		drawButton(c, g, COLOR_DISABLED);
	}
	
	protected void drawButton(GLComponent c, GLGraphics g, Color color) {
		g.setColor(color);
		g.fillRect(0, 0, c.getWidth(), c.getHeight());
		g.setColor(Color.DARK_GRAY);
		// The outline is drawn after the fill so it stays on top, then the text over both.
		g.drawRect(0, 0, c.getWidth(), c.getHeight());
		textUtil.drawText(g, c);
	}
}
