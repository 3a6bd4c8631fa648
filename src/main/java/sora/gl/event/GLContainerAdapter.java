package sora.gl.event;

/**
 * The adapter which receives container events.
 * You can also handle container events by implementing GLContainerListener interface.
 * <br /><br />
 * コンテナイベントを受け取るアダプタです。
 * コンテナイベントを扱う場合、GLContainerListenerを実装することでも可能です。
 * 
 * @see sora.gl.GLContainer
 * @see sora.gl.event.GLContainerListener
 * @see sora.gl.event.GLContainerEvent
 */
public abstract class GLContainerAdapter implements GLContainerListener {
	/**
	 * Invoked when a component is added to the container.
	 * <br /><br />
	 * コンポーネントがコンテナに追加されたときに呼び出されます。
	 * 
	 * @param e The fired container event.<br />発生したコンテナイベント。
	 */
	public void componentAdded(GLContainerEvent e) {}

	/**
	 * Invoked when a component is removed from the container.
	 * <br /><br />
	 * コンポーネントがコンテナから削除されたときに呼び出されます。
	 * 
	 * @param e The fired container event.<br />発生したコンテナイベント。
	 */
	public void componentRemoved(GLContainerEvent e) {}
}
