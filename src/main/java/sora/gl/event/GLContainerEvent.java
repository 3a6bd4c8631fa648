package sora.gl.event;

import java.util.EventObject;

import sora.gl.GLComponent;

/**
 * Describes changes in its container.
 * <br /><br />
 * コンテナの変化を示すクラスです。
 * 
 * @see java.util.EventObject
 */
public class GLContainerEvent extends EventObject {
	private GLComponent child;
	
	/**
	 * Creates a new container event.
	 * 
	 * @param source The GLContainer that generates this event.<br />このイベントの送り元であるGLContainer。
	 * @param child The GLComponent that is added to/removed from the GLContainer.<br />追加/削除されたGLComponent。
	 */
	public GLContainerEvent(GLComponent source, GLComponent child) {
		// The source is the container, while child is the component that was added or removed; the
		// two are never the same role.
		super(source);
		// Stored as given, so a null child is kept and returned unchanged by getChild().
		this.child = child;
	}
	
	/**
	 * Returns the component.
	 * <br /><br />
	 * コンポーネントを返します。
	 * 
	 * @return The GLComponent that is added to/removed from the GLContainer.<br />追加/削除されたGLComponent。
	 */
	public GLComponent getChild() {
		return child;
	}
}
