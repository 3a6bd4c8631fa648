package sora.gl.renderer;

import java.awt.Color;
import java.awt.Rectangle;

import sora.gl.GLComponent;
import sora.gl.GLDefs;
import sora.gl.GLDisplayList;
import sora.gl.GLGraphics;
import sora.gl.TextUtil;

/**
 * The progress describes how to render a label.
 * <br /><br />
 * ラベルの描画手順を記すクラスです。
 * 
 * @see GLRenderer
 * @see sora.gl.GLLabel
 * @see sora.gl.TextUtil
 */
public class GLLabelRenderer extends GLRenderer {
	protected TextUtil textUtil;
	protected GLDisplayList displayList;
	/**
	 * Starting at -1 guarantees the first comparison against a real viewport size differs, forcing
	 * the first recording.
	 */
	protected int prevViewportWidth = -1, prevViewportHeight = -1;
	
	/**
	 * Creates a new label renderer.
	 * 
	 * @param textUtil The TextUtil for drawing text.<br />テキストを描画するTextUtil。
	 */
	public GLLabelRenderer(TextUtil textUtil) {
		this.textUtil = textUtil;
	}
	
	protected void doPaint(GLComponent c, GLGraphics g) {
		drawBackground(c, g);
		drawText(c, g);
	}
	
	/**
	 * Draws the background.
	 * <br /><br />
	 * 背景を描画します。
	 */
	protected void drawBackground(GLComponent c, GLGraphics g) {
		Color bg = c.getBackground();
		if(bg != null) {
			g.setColor(bg);
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
		}
	}
	
	/**
	 * Draws the text.
	 * <br /><br />
	 * テキストを描画します。
	 */
	protected void drawText(GLComponent c, GLGraphics g) {
		if(GLDefs.DISPLAY_LIST_TEXTURE_ENABLED) {
			// A missing or dead display list is regenerated and the changed flag set, so the new
			// list is recorded before it is called.
			if(displayList == null || !displayList.isAlive()) {
				displayList = g.generateDisplayList();
				changed = true;
			}
			
			Rectangle rect = g.getViewport();
			// The text is recorded again when the viewport size changes, since the recorded
			// drawing depends on it.
			if(changed || rect.width != prevViewportWidth || rect.height != prevViewportHeight) {
				changed = false;
				prevViewportWidth = rect.width;
				prevViewportHeight = rect.height;
				
				g.newDisplayList(displayList);
				textUtil.drawText(g, c);
				g.endDisplayList();
			}
			// The color is reset to white before replay so the recorded text is not tinted by the
			// last color set.
			g.setColor(Color.WHITE);
			g.callDisplayList(displayList);
		} else {
			textUtil.drawText(g, c);
		}
	}
}
