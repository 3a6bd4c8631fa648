/*
 * Paints a checkbox as a gray square with a state-colored inside and, when the checkbox state is
 * true, a black center; the inherited doPaint picks which draw method runs, and released and
 * pointed share one color.
 */
package sora.gl.renderer;

import java.awt.Color;

import sora.gl.GLCheckbox;
import sora.gl.GLComponent;
import sora.gl.GLGraphics;

/**
 * The progress describes how to render a checkbox.
 * <br /><br />
 * チェックボックスの描画手順を記すクラスです。
 * 
 * @see GLButtonRenderer
 * @see sora.gl.GLCheckbox
 */
public class GenericCheckboxRenderer extends GLButtonRenderer {
	protected void drawReleased(GLComponent c, GLGraphics g) {
		drawCheckbox(c, g, c.isFocusOwner() ? Color.CYAN : Color.WHITE);
	}
	
	protected void drawPointed(GLComponent c, GLGraphics g) {
		drawCheckbox(c, g, c.isFocusOwner() ? Color.CYAN : Color.WHITE);
	}
	
	protected void drawPressed(GLComponent c, GLGraphics g) {
		drawCheckbox(c, g, Color.YELLOW);
	}
	
	protected void drawDisabled(GLComponent c, GLGraphics g) {
		drawCheckbox(c, g, Color.GRAY);
	}
	
	protected void drawCheckbox(GLComponent c, GLGraphics g, Color color) {
		int width = c.getWidth();
		int height = c.getHeight();
		// The box is always square, e.g. a 20x12 component gives size 12, a 10x10 fill at (1,1)
		// and an 8x8 check at (2,2).
		int size = width > height ? height : width;
		g.setColor(Color.GRAY);
		g.fillRect(0, 0, size, size);
		g.setColor(color);
		g.fillRect(1, 1, size - 2, size - 2);
		if(((GLCheckbox)c).getState()) {
			g.setColor(Color.BLACK);
			g.fillRect(2, 2, size - 4, size - 4);
		}
	}
}
