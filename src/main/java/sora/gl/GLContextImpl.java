/*
 * Bridges AWT input on a GLCanvas to a tree of GLComponents rooted at baseContainer.
 * setGLCapabilities builds or rebuilds the canvas, registering baseContainer as its GL event
 * listener and this object's input listeners, and each AWT callback runs a pre, main and post hook
 * so subclasses can extend dispatch. Mouse events become GLMouseEvents routed to the modal
 * component in its own coordinates when one is set, otherwise to baseContainer; key, wheel and
 * input method events go to the focused component. cursorChanged is cleared around each mouse
 * dispatch so setCursor applies at most one cursor per event.
 */
package sora.gl;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.im.InputMethodRequests;

import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLCapabilities;

import sora.gl.event.GLComponentAdapter;
import sora.gl.event.GLComponentEvent;
import sora.gl.event.GLFocusEvent;
import sora.gl.event.GLMouseEvent;
import sora.gl.event.GLMouseWheelEvent;

public class GLContextImpl implements GLContext {

	/**
	 * Capabilities of the current canvas; null means no canvas exists.
	 */
	private GLCapabilities glc;
	private GLCanvas canvas;
	private GLContainer baseContainer;
	private GLComponent modalComponent;
	private GLComponent focusedComponent;
	/**
	 * Component that held focus when the canvas lost AWT focus, restored when focus returns.
	 */
	private GLComponent lastFocusedComponent;
	/**
	 * Canvas coordinates from the last move, drag or exit, (-1, -1) before any; updated in place,
	 * so the Point returned by getMousePosition changes with it.
	 */
	private Point mousePosition = new Point(-1, -1);
	private boolean mouseEnabled = true;
	private boolean isOnTheSpot = true;
	private Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	/**
	 * Set by the first setCursor call and cleared before and after each mouse dispatch; while set,
	 * further setCursor calls are ignored.
	 */
	boolean cursorChanged;
	/**
	 * Whether the previous mouse move set a cursor, so the next move that sets none can restore
	 * the default.
	 */
	boolean prevCursorChanged;

	/**
	 * Built by the overridable createFocusListener during field initialization, so an override
	 * runs before a subclass's own fields are assigned.
	 */
	private FocusListener focusListener = createFocusListener();
	/**
	 * Each callback runs the pre, main and post hook in that order.
	 */
	private MouseListener mouseListener = new MouseListener() {

		@Override
		public void mouseClicked(MouseEvent e) {
			preMouseClickedInternal(e);
			mouseClickedInternal(e);
			postMouseClickedInternal(e);
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			preMouseEnteredInternal(e);
			mouseEnteredInternal(e);
			postMouseEnteredInternal(e);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			preMouseExitedInternal(e);
			mouseExitedInternal(e);
			postMouseExitedInternal(e);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			preMousePressedInternal(e);
			mousePressedInternal(e);
			postMousePressedInternal(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			preMouseReleasedInternal(e);
			mouseReleasedInternal(e);
			postMouseReleasedInternal(e);
		}
	};
	/**
	 * When non-null, drags and releases on this canvas are re-sent to that context's canvas,
	 * translated through screen coordinates.
	 */
	GLContext draggingSeparateWindow;
	private MouseMotionListener mouseMotionListener = new MouseMotionListener() {

		@Override
		public void mouseDragged(MouseEvent e) {
			preMouseDraggedInternal(e);
			mouseDraggedInternal(e);
			postMouseDraggedInternal(e);
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			preMouseMovedInternal(e);
			mouseMovedInternal(e);
			postMouseMovedInternal(e);
		}
	};
	private MouseWheelListener mouseWheelListener = new MouseWheelListener() {

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			preMouseWheelMovedInternal(e);
			mouseWheelMovedInternal(e);
			postMouseWheelMovedInternal(e);
		}
	};
	private KeyListener keyListener = new KeyListener() {

		@Override
		public void keyTyped(KeyEvent e) {
			preKeyTypedInternal(e);
			keyTypedInternal(e);
			postKeyTypedInternal(e);
		}

		@Override
		public void keyPressed(KeyEvent e) {
			preKeyPressedInternal(e);
			keyPressedInternal(e);
			postKeyPressedInternal(e);
		}

		@Override
		public void keyReleased(KeyEvent e) {
			preKeyReleasedInternal(e);
			keyReleasedInternal(e);
			postKeyReleasedInternal(e);
		}
	};
	/**
	 * Forwards composition and caret changes only to the focused component; the field is read once
	 * into a local so the null check and the call see the same component.
	 */
	private InputMethodListener inputMethodListener = new InputMethodListener() {

		@Override
		public void inputMethodTextChanged(InputMethodEvent event) {
			GLComponent focusedComp = focusedComponent;
			if (focusedComp != null) {
				focusedComp.inputMethodTextChangedInternal(event);
			}
		}

		@Override
		public void caretPositionChanged(InputMethodEvent event) {
			GLComponent focusedComp = focusedComponent;
			if (focusedComp != null) {
				focusedComp.caretPositionChangedInternal(event);
			}
		}
	};

	/**
	 * No canvas exists until setGLCapabilities is called with non-null capabilities.
	 */
	public GLContextImpl(GLContainer baseContainer) {
		this.baseContainer = baseContainer;
	}

	@Override
	public void setGLCapabilities(GLCapabilities glc) {
		this.glc = glc;

		// Holds the old canvas's parent so the new canvas can take its place.
		Container parent = null;
		if (canvas != null) {
			// Listeners are removed before the old canvas is discarded so it can no longer
			// dispatch into this context.
			canvas.removeGLEventListener(baseContainer);
			canvas.removeFocusListener(focusListener);
			canvas.removeMouseListener(mouseListener);
			canvas.removeMouseMotionListener(mouseMotionListener);
			canvas.removeMouseWheelListener(mouseWheelListener);
			canvas.removeKeyListener(keyListener);
			canvas.removeInputMethodListener(inputMethodListener);

			canvas.setVisible(false);
			parent = canvas.getParent();
			if (parent != null) {
				parent.remove(canvas);
			}
		}
		if (glc != null) {
			GLCanvas canvas = createGLCanvas(glc);
			// Input methods stay off until setFocusedComponent enables them for a component that
			// wants them.
			canvas.enableInputMethods(false);
			canvas.addGLEventListener(baseContainer);
			// Disabling traversal keys lets Tab and similar keys reach keyListener instead of
			// moving AWT focus.
			canvas.setFocusTraversalKeysEnabled(false);
			canvas.addFocusListener(focusListener);
			canvas.addMouseListener(mouseListener);
			canvas.addMouseMotionListener(mouseMotionListener);
			canvas.addMouseWheelListener(mouseWheelListener);
			canvas.addKeyListener(keyListener);
			canvas.addInputMethodListener(inputMethodListener);
			this.canvas = canvas;
			// The new canvas is inserted only when the old one had a parent; otherwise the caller
			// must place getGLCanvas itself.
			if (parent != null) {
				GLDisplayManager.displayModeChanged();
				parent.add(canvas);
				parent.validate();
			}
		} else {
			// With no canvas, setCursor and setFocusedComponent with a component cannot be used,
			// since both dereference canvas.
			this.canvas = null;
		}
	}

	/**
	 * The returned canvas supplies InputMethodRequests only when this context and the focused
	 * GLTextComponent both want on-the-spot input; returning null makes AWT compose input outside
	 * the component.
	 */
	protected GLCanvas createGLCanvas(GLCapabilities glc) {
		return new GLCanvas(glc) {

			@Override
			public InputMethodRequests getInputMethodRequests() {
				if (isInputMethodOnTheSpot()) {
					GLComponent focusedComp = getFocusedComponent();
					if (focusedComp instanceof GLTextComponent) {
						GLTextComponent textComp = (GLTextComponent)focusedComp;
						return textComp.isInputMethodOnTheSpot() ? textComp.getInputMethodRequests() : null;
					}
				}
				return null;
			}
		};
	}

	@Override
	public GLCapabilities getGLCapabilities() {
		return glc;
	}

	@Override
	public GLCanvas getGLCanvas() {
		return canvas;
	}

	@Override
	public Point getMousePosition() {
		return mousePosition;
	}

	@Override
	public void setMouseEnabled(boolean mouseEnabled) {
		this.mouseEnabled = mouseEnabled;
	}

	@Override
	public boolean isMouseEnabled() {
		return mouseEnabled;
	}

	/**
	 * Throws while another modal component is set; the field clears itself when that component
	 * fires componentHidden, and the listener then removes itself.
	 */
	@Override
	public synchronized void setModalComponent(final GLComponent modalComponent) {
		if (this.modalComponent != null) {
			throw new RuntimeException("modal component already visible");
		}
		this.modalComponent = modalComponent;
		modalComponent.addGLComponentListener(new GLComponentAdapter() {

			@Override
			public void componentHidden(GLComponentEvent e) {
				modalComponent.removeGLComponentListener(this);
				GLContextImpl.this.modalComponent = null;
			}
		});
	}

	@Override
	public GLComponent getModalComponent() {
		return modalComponent;
	}

	/**
	 * Stores the new component before notifying, so the old component's focusLost already sees the
	 * new focus; setting the same component again sends no events, and setting null leaves input
	 * method enabling unchanged.
	 */
	@Override
	public synchronized void setFocusedComponent(GLComponent focusedComponent) {
		if (this.focusedComponent == focusedComponent) {
			return;
		}
		GLComponent oldFCC = this.focusedComponent;
		this.focusedComponent = focusedComponent;

		if (oldFCC != null) {
			oldFCC.focusLostInternal(new GLFocusEvent(oldFCC, FocusEvent.FOCUS_LOST));
		}
		if (focusedComponent != null) {
			// Input method enabling follows each newly focused component.
			canvas.enableInputMethods(focusedComponent.areInputMethodsEnabled());
			focusedComponent.focusGainedInternal(new GLFocusEvent(focusedComponent, FocusEvent.FOCUS_GAINED));
		}
	}

	@Override
	public GLComponent getFocusedComponent() {
		return focusedComponent;
	}

	@Override
	public void setInputMethodOnTheSpot(boolean isOnTheSpot) {
		this.isOnTheSpot = isOnTheSpot;
	}

	@Override
	public boolean isInputMethodOnTheSpot() {
		return isOnTheSpot;
	}

	@Override
	public void setDefaultCursor(Cursor defaultCursor) {
		this.defaultCursor = defaultCursor;
	}

	@Override
	public Cursor getDefaultCursor() {
		return defaultCursor;
	}

	/**
	 * Only the first call per mouse event takes effect; null selects defaultCursor, and the canvas
	 * is updated only when the cursor object differs.
	 */
	@Override
	public void setCursor(Cursor cursor) {
		if (!cursorChanged) {
			if (cursor == null) {
				cursor = defaultCursor;
			}
			if (canvas.getCursor() != cursor) {
				canvas.setCursor(cursor);
			}
			cursorChanged = true;
		}
	}

	@Override
	public GLComponent findGLComponentAt(Point p) {
		return findGLComponentAt(p.x, p.y);
	}

	/**
	 * Returns the deepest child found by baseContainer, else baseContainer itself when it contains
	 * the point, else null.
	 */
	@Override
	public GLComponent findGLComponentAt(int x, int y) {
		GLComponent comp = baseContainer.findGLComponentAt(x, y);
		return comp != null ? comp : baseContainer.contains(x, y) ? baseContainer : null;
	}

	protected void preFocusGainedInternal(FocusEvent e) {
	}

	/**
	 * Restores the saved component; if none was saved, setting null is a no-op when nothing is
	 * focused.
	 */
	protected void focusGainedInternal(FocusEvent e) {
		setFocusedComponent(lastFocusedComponent);
		lastFocusedComponent = null;
	}

	protected void postFocusGainedInternal(FocusEvent e) {
	}

	protected void preFocusLostInternal(FocusEvent e) {
	}

	/**
	 * Saving before clearing lets focus return to the same component, while components still
	 * receive a FOCUS_LOST event when the canvas loses AWT focus.
	 */
	protected void focusLostInternal(FocusEvent e) {
		lastFocusedComponent = focusedComponent;
		setFocusedComponent(null);
	}

	protected void postFocusLostInternal(FocusEvent e) {
	}

	protected void preMouseClickedInternal(MouseEvent e) {
	}

	/**
	 * Unlike the other mouse events, a click outside the modal component beeps instead of being
	 * delivered; e.g. modal at (100, 50) sized 200x100: a click at (90, 60) gives mx = -10 and
	 * beeps, while (150, 70) becomes (50, 20) and is delivered.
	 */
	protected void mouseClickedInternal(MouseEvent e) {
		cursorChanged = false;
		if (!mouseEnabled) {
			return;
		}

		GLMouseEvent ge = new GLMouseEvent(e);
		GLComponent modalComponent = this.modalComponent;
		if (modalComponent != null) {
			ge.setSource(modalComponent);
			Point loc = modalComponent.getLocationOnGLCanvas();
			int mx = e.getX() - loc.x;
			int my = e.getY() - loc.y;
			ge.setPoint(mx, my);
			if (mx < 0 || mx >= modalComponent.getWidth() || my < 0 || my >= modalComponent.getHeight()) {
				Toolkit.getDefaultToolkit().beep();
			} else {
				modalComponent.mouseClickedInternal(ge);
			}
		} else {
			ge.setSource(baseContainer);
			baseContainer.mouseClickedInternal(ge);
		}
		cursorChanged = false;
	}

	protected void postMouseClickedInternal(MouseEvent e) {
	}

	protected void preMouseEnteredInternal(MouseEvent e) {
	}

	protected void mouseEnteredInternal(MouseEvent e) {
		cursorChanged = false;
		if (!mouseEnabled) {
			return;
		}

		GLMouseEvent ge = new GLMouseEvent(e);
		GLComponent modalComponent = this.modalComponent;
		if (modalComponent != null) {
			ge.setSource(modalComponent);
			Point loc = modalComponent.getLocationOnGLCanvas();
			ge.setPoint(e.getX() - loc.x, e.getY() - loc.y);
			modalComponent.mouseEnteredInternal0(ge);
		} else {
			ge.setSource(baseContainer);
			baseContainer.mouseEnteredInternal0(ge);
		}
		cursorChanged = false;
	}

	protected void postMouseEnteredInternal(MouseEvent e) {
	}

	protected void preMouseExitedInternal(MouseEvent e) {
	}

	/**
	 * The position is recorded before the enabled check, so it is tracked even while the mouse is
	 * disabled.
	 */
	protected void mouseExitedInternal(MouseEvent e) {
		cursorChanged = false;
		mousePosition.x = e.getX();
		mousePosition.y = e.getY();
		if (!mouseEnabled) {
			return;
		}

		// The last entered component always loses its entered flag and tooltip, but gets an exit
		// event only when enabled.
		GLComponent gc = GLComponent.LAST_ENTERED_COMP;
		if (gc != null) {
			gc.entered = false;
			gc.hideToolTip();

			if (gc.isEnabled()) {
				GLMouseEvent ge = new GLMouseEvent(e);
				ge.setSource(gc);
				Point loc = gc.getLocationOnGLCanvas();
				ge.setPoint(e.getX() - loc.x, e.getY() - loc.y);
				gc.mouseExitedInternal(ge);
			}
			GLComponent.LAST_ENTERED_COMP = null;
		}
		cursorChanged = false;
	}

	protected void postMouseExitedInternal(MouseEvent e) {
	}

	protected void preMousePressedInternal(MouseEvent e) {
	}

	protected void mousePressedInternal(MouseEvent e) {
		cursorChanged = false;
		if (!mouseEnabled) {
			return;
		}

		GLMouseEvent ge = new GLMouseEvent(e);
		GLComponent modalComponent = this.modalComponent;
		if (modalComponent != null) {
			ge.setSource(modalComponent);
			Point loc = modalComponent.getLocationOnGLCanvas();
			ge.setPoint(e.getX() - loc.x, e.getY() - loc.y);
			modalComponent.mousePressedInternal(ge);
		} else {
			ge.setSource(baseContainer);
			baseContainer.mousePressedInternal(ge);
		}
		cursorChanged = false;
	}

	protected void postMousePressedInternal(MouseEvent e) {
	}

	protected void preMouseReleasedInternal(MouseEvent e) {
	}

	/**
	 * Canvas-local point goes to screen and then into the other canvas: this canvas at screen
	 * (100, 100), event at (20, 30), other canvas at (300, 50) gives (-180, 80).
	 */
	protected void mouseReleasedInternal(MouseEvent e) {
		cursorChanged = false;
		if (draggingSeparateWindow != null) {
			// loc is read from this context's canvas before the local variable below shadows the
			// field.
			Point loc = canvas.getLocationOnScreen();
			GLCanvas canvas = draggingSeparateWindow.getGLCanvas();
			if (canvas.getParent().isVisible()) {
				Point cloc = canvas.getLocationOnScreen();
				int mx = loc.x + e.getX() - cloc.x;
				int my = loc.y + e.getY() - cloc.y;
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), MouseEvent.BUTTON1_MASK, mx, my, 1, false));
				// Cleared only when the other window's parent is visible; otherwise forwarding
				// stays active for later events.
				draggingSeparateWindow = null;
			}
		}
		// The cursor is recomputed for the last entered component at the release point, even with
		// the mouse disabled, and set on the canvas directly rather than through setCursor.
		GLComponent gc = GLComponent.LAST_ENTERED_COMP;
		if (gc != null && gc.isCursorActive()) {
			Point loc = gc.getLocationOnGLCanvas();
			Cursor cur = gc.getCursorAt(e.getX() - loc.x, e.getY() - loc.y);
			canvas.setCursor(cur != null ? cur : defaultCursor);
		}
		if (!mouseEnabled) {
			return;
		}

		GLMouseEvent ge = new GLMouseEvent(e);
		GLComponent modalComponent = this.modalComponent;
		if (modalComponent != null) {
			ge.setSource(modalComponent);
			Point loc = modalComponent.getLocationOnGLCanvas();
			ge.setPoint(e.getX() - loc.x, e.getY() - loc.y);
			modalComponent.mouseReleasedInternal(ge);
		} else {
			ge.setSource(baseContainer);
			baseContainer.mouseReleasedInternal(ge);
		}

		cursorChanged = false;
	}

	protected void postMouseReleasedInternal(MouseEvent e) {
	}

	protected void preMouseDraggedInternal(MouseEvent e) {
	}

	/**
	 * A forwarded drag is consumed and skips all local handling, including the mousePosition
	 * update; if the other window is hidden the drag is handled locally.
	 */
	protected void mouseDraggedInternal(MouseEvent e) {
		cursorChanged = false;
		if (draggingSeparateWindow != null) {
			Point loc = canvas.getLocationOnScreen();
			GLCanvas canvas = draggingSeparateWindow.getGLCanvas();
			if (canvas.getParent().isVisible()) {
				Point cloc = canvas.getLocationOnScreen();
				int mx = loc.x + e.getX() - cloc.x;
				int my = loc.y + e.getY() - cloc.y;
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), MouseEvent.BUTTON1_MASK, mx, my, 1, false));
				e.consume();
				return;
			}
		}

		mousePosition.x = e.getX();
		mousePosition.y = e.getY();
		if (!mouseEnabled) {
			return;
		}

		GLMouseEvent ge = new GLMouseEvent(e);
		GLComponent modalComponent = this.modalComponent;
		if (modalComponent != null) {
			ge.setSource(modalComponent);
			Point loc = modalComponent.getLocationOnGLCanvas();
			ge.setPoint(e.getX() - loc.x, e.getY() - loc.y);
			modalComponent.mouseDraggedInternal(ge);
		} else {
			ge.setSource(baseContainer);
			baseContainer.mouseDraggedInternal(ge);
		}

		cursorChanged = false;
	}

	protected void postMouseDraggedInternal(MouseEvent e) {
	}

	protected void preMouseMovedInternal(MouseEvent e) {
	}

	protected void mouseMovedInternal(MouseEvent e) {
		cursorChanged = false;
		mousePosition.x = e.getX();
		mousePosition.y = e.getY();
		if (!mouseEnabled) {
			return;
		}

		GLMouseEvent ge = new GLMouseEvent(e);
		GLComponent modalComponent = this.modalComponent;
		if (modalComponent != null) {
			ge.setSource(modalComponent);
			Point loc = modalComponent.getLocationOnGLCanvas();
			ge.setPoint(e.getX() - loc.x, e.getY() - loc.y);
			modalComponent.mouseMovedInternal0(ge);
		} else {
			ge.setSource(baseContainer);
			baseContainer.mouseMovedInternal0(ge);
		}
		// Restores the default cursor when the previous move set a cursor and this one did not,
		// e.g. leaving a component that sets a custom cursor over one that sets none.
		if (prevCursorChanged && !cursorChanged) {
			canvas.setCursor(defaultCursor);
		}
		prevCursorChanged = cursorChanged;
		cursorChanged = false;
	}

	protected void postMouseMovedInternal(MouseEvent e) {
	}

	protected void preMouseWheelMovedInternal(MouseWheelEvent e) {
	}

	/**
	 * Wheel events go only to the focused component, and while a modal component exists, only if
	 * it is the focused one; the event uses the component's own mouse position and is dropped when
	 * that is null.
	 */
	protected void mouseWheelMovedInternal(MouseWheelEvent e) {
		cursorChanged = false;
		if (!mouseEnabled) {
			return;
		}
		GLComponent focusedC = focusedComponent;
		GLComponent modalC = modalComponent;
		if (modalC != null && modalC != focusedC) {
			return;
		}
		if (focusedC != null && focusedC.mouseWheelEventEnabled) {
			Point p = focusedC.getMousePosition();
			if (p != null) {
				GLMouseWheelEvent ge = new GLMouseWheelEvent(e, p.x, p.y);
				ge.setSource(focusedC);
				focusedC.mouseWheelMovedInternal(ge);
			}
		}
		cursorChanged = false;
	}

	protected void postMouseWheelMovedInternal(MouseWheelEvent e) {
	}

	protected void preKeyTypedInternal(KeyEvent e) {
	}

	/**
	 * The component's keyTypedInternal0 acts as a gate: keyTypedInternal runs only when it returns
	 * true.
	 */
	protected void keyTypedInternal(KeyEvent e) {
		GLComponent fcc = focusedComponent;
		if (fcc != null && fcc.keyTypedInternal0(e)) {
			fcc.keyTypedInternal(e);
		}
	}

	protected void postKeyTypedInternal(KeyEvent e) {
	}

	protected void preKeyPressedInternal(KeyEvent e) {
	}

	/**
	 * Same gate as keyTypedInternal, using keyPressedInternal0.
	 */
	protected void keyPressedInternal(KeyEvent e) {
		GLComponent fcc = focusedComponent;
		if (fcc != null && fcc.keyPressedInternal0(e)) {
			fcc.keyPressedInternal(e);
		}
	}

	protected void postKeyPressedInternal(KeyEvent e) {
	}

	protected void preKeyReleasedInternal(KeyEvent e) {
	}

	/**
	 * Same gate as keyTypedInternal, using keyReleasedInternal0.
	 */
	protected void keyReleasedInternal(KeyEvent e) {
		GLComponent fcc = focusedComponent;
		if (fcc != null && fcc.keyReleasedInternal0(e)) {
			fcc.keyReleasedInternal(e);
		}
	}

	protected void postKeyReleasedInternal(KeyEvent e) {
	}

	/**
	 * Subclasses may replace the listener; the default runs the pre, main and post focus hooks in
	 * order.
	 */
	protected FocusListener createFocusListener() {
		return new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				preFocusGainedInternal(e);
				focusGainedInternal(e);
				postFocusGainedInternal(e);
			}

			@Override
			public void focusLost(FocusEvent e) {
				preFocusLostInternal(e);
				focusLostInternal(e);
				postFocusLostInternal(e);
			}
		};
	}
}
