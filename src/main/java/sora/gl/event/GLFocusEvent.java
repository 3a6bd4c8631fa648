package sora.gl.event;

import java.awt.event.FocusEvent;
import java.util.EventObject;

import sora.gl.GLComponent;

/**
 * Describes changes in focus owner.
 * <br /><br />
 * フォーカスの所有者の変化を示すクラスです。
 * 
 * @see sora.gl.GLWindow
 * @see sora.gl.event.GLFocusListener
 * @see java.util.EventObject
 */
public class GLFocusEvent extends EventObject {
	private int id;
	
	/**
	 * Creates a new focus event.
	 * 
	 * @param source The event's component.<br />イベントが発生する component。
	 * @param id The id.<br />id。
	 */
	public GLFocusEvent(GLComponent source, int id) {
		super(source);
		// Only the focus gained and focus lost ids are accepted
		if(id >= FocusEvent.FOCUS_GAINED && id <= FocusEvent.FOCUS_LOST) {
			this.id = id;
		} else throw new IllegalArgumentException();
	}
	
	/**
	 * Returns the event's id.
	 * <br /><br />
	 * イベントの id を返します。
	 * 
	 * @return The id.<br />id。
	 */
	public int getID() {
		return id;
	}
}
