package sora.gl.event;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;

/**
 * A mouse wheel event sent to the focused GL component.
 * <br /><br />
 * フォーカスを持つ GL コンポーネントに送られるマウスホイールイベントです。
 * 
 * @see sora.gl.GLComponent
 * @see java.awt.event.MouseWheelEvent
 */
public class GLMouseWheelEvent extends MouseWheelEvent {
	
	/**
	 * Creates a new mouse wheel event at the given point.
	 * 
	 * @param e The mouse wheel event on the canvas.<br />キャンバス上のマウスホイールイベント。
	 * @param x The x coordinate in the component.<br />コンポーネント内の x 座標。
	 * @param y The y coordinate in the component.<br />コンポーネント内の y 座標。
	 */
	public GLMouseWheelEvent(MouseWheelEvent e, int x, int y) {
		// Only the point is replaced by (x, y). The screen point, click count and all scroll
		// values come from the canvas event.
		super((Component)e.getSource(), e.getID(), e.getWhen(), e.getModifiers() | e.getModifiersEx(), x, y,
				e.getXOnScreen(), e.getYOnScreen(), e.getClickCount(), e.isPopupTrigger(),
				e.getScrollType(), e.getScrollAmount(), e.getWheelRotation(), e.getPreciseWheelRotation());
	}
}
