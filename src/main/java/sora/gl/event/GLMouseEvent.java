package sora.gl.event;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * A mouse event routed through the GL component tree.
 * <br /><br />
 * GL コンポーネントのツリーを通して配送されるマウスイベントです。
 * 
 * @see sora.gl.GLComponent
 * @see java.awt.event.MouseEvent
 */
public class GLMouseEvent extends MouseEvent {
	private int originalX;
	private int originalY;
	
	/**
	 * Creates a new mouse event from the event on the canvas.
	 * 
	 * @param e The mouse event on the canvas.<br />キャンバス上のマウスイベント。
	 */
	public GLMouseEvent(MouseEvent e) {
		// The source is cast because the superclass constructor takes a Component. Old and
		// extended modifier bits are ORed together so that neither set is lost in the copy.
		super((Component)e.getSource(), e.getID(), e.getWhen(), e.getModifiers() | e.getModifiersEx(), e.getX(), e.getY(),
				e.getXOnScreen(), e.getYOnScreen(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
		// The point on the canvas where the event began; setPoint leaves it unchanged.
		originalX = e.getX();
		originalY = e.getY();
	}
	
	/**
	 * Moves the event's point, given in the coordinates of its current source.
	 * <br /><br />
	 * イベントの座標を設定します。
	 * 
	 * @param x The x coordinate.<br />x 座標。
	 * @param y The y coordinate.<br />y 座標。
	 */
	public void setPoint(int x, int y) {
		// Moves by the difference from the current point. For example, at (30, 40), setPoint(10,
		// 5) translates by (-20, -35).
		translatePoint(x - getX(), y - getY());
	}
	
	/**
	 * Sets the event's id.
	 * <br /><br />
	 * イベントの id を設定します。
	 * 
	 * @param id The id.<br />id。
	 */
	public void setID(int id) {
		// Writes the inherited id field, so the same event can be sent on as another type.
		this.id = id;
	}
	
	/**
	 * Returns the x coordinate on the canvas where the event began.
	 * <br /><br />
	 * キャンバス上の元の x 座標を返します。
	 * 
	 * @return The x coordinate.<br />x 座標。
	 */
	public int getOriginalX() {
		return originalX;
	}
	
	/**
	 * Returns the y coordinate on the canvas where the event began.
	 * <br /><br />
	 * キャンバス上の元の y 座標を返します。
	 * 
	 * @return The y coordinate.<br />y 座標。
	 */
	public int getOriginalY() {
		return originalY;
	}
}
