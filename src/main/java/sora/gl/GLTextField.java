/*
 * A single-line, left-aligned text component that can show an echo character in place of its text.
 * Its constructors default to empty text with input methods enabled, and it draws through the
 * field renderer.
 */
package sora.gl;

import sora.gl.renderer.GLRenderer;
import sora.gl.renderer.GLTextFieldRenderer;

public class GLTextField extends GLTextComponent{
	public GLTextField(){
		this(true);
	}

	public GLTextField(String text){
		this(text, true);
	}

	public GLTextField(boolean enableInputMethods){
		this("", enableInputMethods);
	}

	public GLTextField(String text, boolean enableInputMethods){
		super(text, enableInputMethods);

		textUtil.setAlignment(LEFT);
	}

	protected GLRenderer createRenderer(){
		return new GLTextFieldRenderer(textUtil, composedTextUtil);
	}

	public char getEchoChar(){
		return textUtil.getEchoChar();
	}

	public void setEchoChar(char echoChar){
		textUtil.setEchoChar(echoChar);
		// The echo character changes which glyphs are drawn, so the text layout is invalidated and
		// the renderer marked changed.
		invalidateTextLayout();
		renderer.changed();
	}

	public boolean echoCharIsSet(){
		return textUtil.echoCharIsSet();
	}

	/**
	 * Clipboard use is reported as unavailable whenever an echo character is set.
	 */
	boolean canClipboard(){
		return !textUtil.echoCharIsSet();
	}
}
