/*
 * A button for menus that draws its text left-aligned with a 3-pixel offset over an outlined
 * background. The fill of that background depends on the button state. Its renderer is a
 * GLButtonRenderer with overridden state drawing, plus a GLLabelRenderer that reads this item's
 * TextUtil.
 */
package sora.gl;

import java.awt.Color;

import sora.gl.renderer.GLButtonRenderer;
import sora.gl.renderer.GLLabelRenderer;
import sora.gl.renderer.GLRenderer;

/**
 * トップメニューのアイテムやポップアップメニューの項目。
 * テキストを表示し、実行可能ならばクリックに応答する。
 */
public class GLMenuItem extends GLButton {
	/** カーソルがのっかってるボタンの色 */
	private static final Color POINTED_COLOR = new Color(1f, 1f, 1f, 0.8f);
	
	private TextUtil textUtil;
	private boolean textChanged;
    
	public GLMenuItem(String label) {
		this.label = label;
		// textUtil must be set before createRenderer runs, because the label renderer is given
		// this instance.
		textUtil = new TextUtil(this);
		textUtil.setAlignment(LEFT);
		textUtil.setText(label);
		textUtil.setOffset(3, 0);
		
		setRenderer(createRenderer());
	}

	protected void fireActionEvent() {
		super.fireActionEvent();
		// entered is cleared only after the listeners have run.
		entered = false;
	}
	
	protected GLRenderer createRenderer() {
		return new GLButtonRenderer() {
			protected void drawReleased(GLComponent c, GLGraphics g) {
				g.setColor(Color.WHITE);
				g.drawRect(0, 0, width, height);
			}
			
			protected void drawPointed(GLComponent c, GLGraphics g) {
				g.setColor(POINTED_COLOR);
				g.fillRect(0, 0, width, height);
				g.setColor(Color.WHITE);
				g.drawRect(0, 0, width, height);
			}
			
			protected void drawPressed(GLComponent c, GLGraphics g) {
				g.setColor(Color.GRAY);
				g.fillRect(0, 0, width, height);
				g.setColor(Color.WHITE);
				g.drawRect(0, 0, width, height);
			}
			
			protected void drawDisabled(GLComponent c, GLGraphics g) {
				g.setColor(Color.GRAY);
				g.drawRect(0, 0, width, height);
			}
		}.addRenderer(new GLLabelRenderer(textUtil));
	}
}
