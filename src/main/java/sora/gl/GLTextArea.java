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

	public GLTextArea(boolean clipboard){
		this("", clipboard);
	}

	public GLTextArea(String text, boolean clipboard){
		super(text, clipboard);

		setMultiLine(true);
		// Alignment 5 is the value text areas use; text fields use 1.
		textUtil.setAlignment(5);
	}

	protected GLRenderer createRenderer(){
		return new GLTextAreaRenderer(textUtil, composedTextUtil);
	}
}
