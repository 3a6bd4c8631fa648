/*
 * A multi-line text component whose text is aligned to the top-left; the constructors default to
 * empty text with input methods enabled, and createRenderer supplies the area renderer over the
 * shared text and composed-text state.
 */
package sora.gl;

import sora.gl.renderer.GLRenderer;
import sora.gl.renderer.GLTextAreaRenderer;

public class GLTextArea extends GLTextComponent{
	public GLTextArea(){
		this(true);
	}

	public GLTextArea(String text){
		this(text, true);
	}

	public GLTextArea(boolean enableInputMethods){
		this("", enableInputMethods);
	}

	public GLTextArea(String text, boolean enableInputMethods){
		super(text, enableInputMethods);

		setMultiLine(true);
		textUtil.setAlignment(LEFT | TOP);
	}

	protected GLRenderer createRenderer(){
		return new GLTextAreaRenderer(textUtil, composedTextUtil);
	}
}
