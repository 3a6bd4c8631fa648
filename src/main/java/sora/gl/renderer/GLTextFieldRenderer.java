package sora.gl.renderer;

import sora.gl.TextUtil;

/**
 * The progress describes how to render a text field.
 * <br /><br />
 * テキストフィールドの描画手順を記すクラスです。
 * 
 * @see GLTextComponentRenderer
 * @see sora.gl.GLTextField
 * @see sora.gl.TextUtil
 */
public class GLTextFieldRenderer extends GLTextComponentRenderer {
	/**
	 * Creates a new text field renderer.
	 * 
	 * @param textUtil The TextUtil for drawing text.<br />テキストを描画するTextUtil。
	 */
	public GLTextFieldRenderer(TextUtil textUtil, TextUtil composedTextUtil) {
		// The second TextUtil draws composed text.
		super(textUtil, composedTextUtil);
	}
}
