package sora.gl.event;

/**
 * The adapter which receives component events.
 * You can also handle component events by implementing GLComponentListener interface.
 * <br /><br />
 * コンポーネントイベントを受け取るアダプタです。
 * コンポーネントイベントを扱う場合、GLComponentListenerを実装することでも可能です。
 * 
 * @see sora.gl.GLComponent
 * @see sora.gl.event.GLComponentListener
 * @see sora.gl.event.GLComponentEvent
 */
public abstract class GLComponentAdapter implements GLComponentListener {
	/**
	 * Invoked when the component's size changes.
	 * <br /><br />
	 * コンポーネントのサイズがセットされるたびに呼び出されます。
	 * 
	 * @param e The fired component event.<br />発生したコンポーネントイベント。
	 */
	public void componentResized(GLComponentEvent e) {}

	/**
	 * Invoked when the component's position changes.
	 * <br /><br />
	 * コンポーネントの位置がセットされるたびに呼び出されます。
	 * 
	 * @param e The fired component event.<br />発生したコンポーネントイベント。
	 */
	public void componentMoved(GLComponentEvent e) {}

	/**
	 * Invoked when the component is made visible.
	 * <br /><br />
	 * コンポーネントが表示状態になったときに呼び出されます。
	 * 
	 * @param e The fired component event.<br />発生したコンポーネントイベント。
	 */
	public void componentShown(GLComponentEvent e) {}

	/**
	 * Invoked when the component is hidden.
	 * <br /><br />
	 * コンポーネントが非表示状態なったときに呼び出されます。
	 * 
	 * @param e The fired component event.<br />発生したコンポーネントイベント。
	 */
	public void componentHidden(GLComponentEvent e) {}
}
