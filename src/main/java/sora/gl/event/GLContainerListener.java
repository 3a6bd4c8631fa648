package sora.gl.event;

import java.util.EventListener;

/**
 * The listener that receives container events.
 * You can also handle container events by making GLContainerAdapter class.
 * <br /><br />
 * コンテナイベントを受け取るリスナです。
 * コンテナイベントを扱う場合、GLContainerAdapterクラスを継承することでも可能です。
 * 
 * @see sora.gl.GLContainer
 * @see sora.gl.event.GLContainerAdapter
 * @see sora.gl.event.GLContainerEvent
 */
public interface GLContainerListener extends EventListener {
	/**
	 * Invoked when a component is added to the container.
	 * <br /><br />
	 * コンポーネントがコンテナに追加されたときに呼び出されます。
	 * 
	 * @param e The fired container event.<br />発生したコンテナイベント。
	 */
	public void componentAdded(GLContainerEvent e);

	/**
	 * Invoked when a component is removed from the container.
	 * <br /><br />
	 * コンポーネントがコンテナから削除されたときに呼び出されます。
	 * 
	 * @param e The fired container event.<br />発生したコンテナイベント。
	 */
	public void componentRemoved(GLContainerEvent e);
}
