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
		textUtil.setAlignment(LEFT | TOP);
	}

	protected GLRenderer createRenderer(){
		return new GLTextAreaRenderer(textUtil, composedTextUtil);
	}
}
