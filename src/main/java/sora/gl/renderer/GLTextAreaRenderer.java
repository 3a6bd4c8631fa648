package sora.gl.renderer;

import sora.gl.TextUtil;

/**
 * The progress describes how to render a text area.
 * <br /><br />
 * テキストエリアの描画手順を記すクラスです。
 * 
 * @see GLTextComponentRenderer
 * @see sora.gl.GLTextArea
 * @see sora.gl.TextUtil
 */
public class GLTextAreaRenderer extends GLTextComponentRenderer {
	/**
	 * Creates a new text area renderer.
	 * 
	 * @param textUtil The TextUtil for drawing text.<br />テキストを描画するTextUtil。
	 */
	public GLTextAreaRenderer(TextUtil textUtil, TextUtil composedTextUtil) {
		// The second TextUtil is the one used to draw composed text.
		super(textUtil, composedTextUtil);
	}
}
