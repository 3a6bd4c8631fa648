package sora.gl.renderer;

import java.awt.event.KeyEvent;

import sora.gl.GLComponent;
import sora.gl.GLGraphics;

/**
 * The progress describes how to render a button.
 * It uses 4 render methods.
 * <br /><br />
 * ボタンの描画手順を記すクラスです。
 * 4つの描画手続きを使用します。
 * 
 * @see GLRenderer
 */
public abstract class GLButtonRenderer extends GLRenderer {
	protected void doPaint(GLComponent c, GLGraphics g) {
		if(c.isEnabled()) {
			int keyCode = c.getPressingKeyCode();
			// A held space or enter key shows the pressed look even when the mouse is elsewhere,
			// so keyboard activation gets the same feedback as a click.
			if(keyCode == KeyEvent.VK_SPACE  || keyCode == KeyEvent.VK_ENTER) {
				drawPressed(c, g);
			} else {
				// Mouse state only matters when no activating key is held; pressing outside the
				// component draws the released look.
				if(c.isMouseEntered()) {
					if(c.isMousePressed()) {
						drawPressed(c, g);
					} else {
						drawPointed(c, g);
					}
				} else {
					drawReleased(c, g);
				}
			}
		} else {
			// Disabled overrides every key and mouse state.
			drawDisabled(c, g);
		}
	}
	
	/**
	 * Draws button when mouse is not on the component.
	 * <br /><br />
	 * マウスがコンポーネント上にないときのボタンが描画されます。
	 */
	protected abstract void drawReleased(GLComponent c, GLGraphics g);
	
	/**
	 * Draws button when mouse hovers on the component but all mouse buttons are released.
	 * <br /><br />
	 * マウスがコンポーネント上にあるがクリックされていないときのボタンが描画されます。
	 */
	protected abstract void drawPointed(GLComponent c, GLGraphics g);
	
	/**
	 * Draws button when mouse hovers on the component and one of the mouse buttons is pressed.
	 * <br /><br />
	 * マウスがコンポーネント上にありクリックされているときのボタンが描画されます。
	 */
	protected abstract void drawPressed(GLComponent c, GLGraphics g);
	
	/**
	 * Draws button when the component is disabled.
	 * <br /><br />
	 * コンポーネントが無効の場合のボタンが描画されます。
	 */
	protected abstract void drawDisabled(GLComponent c, GLGraphics g);
}
