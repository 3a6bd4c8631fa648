package sora.gl.event;

import java.util.EventObject;

import sora.gl.GLComponent;

/**
 * Describes changes in its component.
 * <br /><br />
 * コンポーネントの変化を示すクラスです。
 * 
 * @see java.util.EventObject
 */
public class GLComponentEvent extends EventObject {
	/**
	 * Creates a new component event.
	 * 
	 * @param source The GLComponent that generates this event.<br />このイベントの送り元である GLComponent。
	 */
	public GLComponentEvent(GLComponent source) {
		// The source is stored as the generic event source; getSource() returns it as Object, so
		// callers cast back to GLComponent.
		super(source);
	}
}
