package sora.gl.event;

import java.util.EventListener;

/**
 * Receives notification of focus changes in GLWindow.
 * <br /><br />
 * GLWindowのフォーカスへの変化を受け取るリスナです。
 * 
 * @see sora.gl.GLWindow
 * @see sora.gl.event.GLFocusEvent
 */
public interface GLFocusListener extends EventListener {
	/**
	 * Invoked when the component gains the focus.
	 * <br /><br />
	 * コンポーネントがフォーカスを得た時に呼び出されます。
	 * 
	 * @param e The fired focus event.<br />発生したフォーカスイベント。
	 */
	public void focusGained(GLFocusEvent e);
	
	/**
	 * Invoked when the component loses the focus.
	 * <br /><br />
	 * コンポーネントがフォーカスを失った時に呼び出されます。
	 * 
	 * @param e The fired focus event.<br />発生したフォーカスイベント。
	 */
	public void focusLost(GLFocusEvent e);
}
