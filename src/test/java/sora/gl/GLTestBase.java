package sora.gl;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLEventListener;

import org.junit.After;
import org.junit.Before;

/** A GLBasePanel of 400x300 in a shown Frame, with helpers that dispatch AWT events on its canvas. */
public abstract class GLTestBase {
	protected Frame frame;
	protected GLBasePanel root;
	protected GLCanvas canvas;

	/** A component that fills itself with its background and records the mouse events it gets. */
	public static class Box extends GLComponent {
		final List<String> events = new ArrayList<>();

		Box(int x, int y, int w, int h, Color color) {
			setBounds(x, y, w, h);
			setBackground(color);
			MouseAdapter recorder = new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					record(e);
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					record(e);
				}

				@Override
				public void mouseDragged(MouseEvent e) {
					record(e);
				}
			};
			addMouseListener(recorder);
			addMouseMotionListener(recorder);
		}

		void record(MouseEvent e) {
			// For example, a press at (5, 5) is "1@5,5".
			events.add(e.getID() - MouseEvent.MOUSE_FIRST + "@" + e.getX() + "," + e.getY());
		}

		@Override
		public void paint(GLGraphics g) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	/** A component that paints with the given code. */
	public static GLComponent painter(int x, int y, int w, int h, java.util.function.Consumer<GLGraphics> code) {
		GLComponent c = new GLComponent() {
			@Override
			public void paint(GLGraphics g) {
				code.accept(g);
			}
		};
		c.setBounds(x, y, w, h);
		return c;
	}

	@Before
	public void showFrame() throws Exception {
		onEdt(() -> {
			frame = new Frame("test");
			root = new GLBasePanel();
			canvas = root.getGLCanvas();
			canvas.setSize(400, 300);
			frame.add(canvas);
			frame.pack();
			frame.setVisible(true);
			return null;
		});
		// Waits until the panel has taken the canvas width.
		waitFor(() -> canvas.isShowing() && root.getWidth() == 400);
		// the canvas's focus gain gives the focus back to no component, so it must come first
		onEdt(() -> {
			canvas.requestFocus();
			return null;
		});
		waitFor(() -> canvas.isFocusOwner());
	}

	@After
	public void disposeFrame() throws Exception {
		onEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	/**
	 * invokeAndWait must not be called on the event thread. Exceptions from the task are rethrown
	 * here as they are, not wrapped.
	 */
	protected static <T> T onEdt(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Checks on the event thread every 20 ms and fails after 5 s.
		long end = System.currentTimeMillis() + 5000;
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	protected void dispatch(java.awt.AWTEvent e) throws Exception {
		onEdt(() -> {
			canvas.dispatchEvent(e);
			return null;
		});
	}

	protected void mouse(int id, int x, int y, int modifiers, int clicks, int button) throws Exception {
		// Events go to the canvas, as real input does, with no popup trigger.
		dispatch(new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers, x, y, clicks, false, button));
	}

	protected void press(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1_DOWN_MASK, 1, MouseEvent.BUTTON1);
	}

	protected void release(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_RELEASED, x, y, 0, 1, MouseEvent.BUTTON1);
	}

	protected void move(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_MOVED, x, y, 0, 0, MouseEvent.NOBUTTON);
	}

	protected void drag(int x, int y) throws Exception {
		// A drag event carries the held button in its modifiers and NOBUTTON as its button.
		mouse(MouseEvent.MOUSE_DRAGGED, x, y, MouseEvent.BUTTON1_DOWN_MASK, 0, MouseEvent.NOBUTTON);
	}

	/** Press, release and click at one point, with the given click count. */
	protected void click(int x, int y, int clicks) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1_DOWN_MASK, clicks, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, 0, clicks, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, 0, clicks, MouseEvent.BUTTON1);
	}

	protected void click(int x, int y) throws Exception {
		click(x, y, 1);
	}

	protected void wheel(int x, int y, int rotation) throws Exception {
		// A unit scroll of amount 1, with the given number of clicks.
		dispatch(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, x, y, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
	}

	/** Presses and releases a key, typing its character in between where it has one. */
	protected void key(int code, char c, int modifiers) throws Exception {
		long when = System.currentTimeMillis();
		dispatch(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, when, modifiers, code, c));
		if (c != KeyEvent.CHAR_UNDEFINED) {
			// Typed events carry VK_UNDEFINED, as AWT sends them.
			dispatch(new KeyEvent(canvas, KeyEvent.KEY_TYPED, when, modifiers, KeyEvent.VK_UNDEFINED, c));
		}
		dispatch(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, when, modifiers, code, c));
	}

	protected void key(int code) throws Exception {
		key(code, KeyEvent.CHAR_UNDEFINED, 0);
	}

	protected void type(String text) throws Exception {
		for (char c : text.toCharArray()) {
			key(KeyEvent.getExtendedKeyCodeForChar(c), c, 0);
		}
	}

	/** Runs what the event queue holds now, such as actions fired later. */
	protected static void flush() throws Exception {
		// Returns once every event queued before this call has run.
		onEdt(() -> null);
	}

	/** Paints the canvas and counts the dark pixels, such as text, in an area. */
	protected int ink(int x, int y, int w, int h) throws Exception {
		int n = 0;
		for (int rgb : pixels(x, y, w, h)) {
			// Counts a pixel whose channel sum is under 300. For example, 0x646464 sums to exactly
			// 300 and is not counted.
			if ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff) < 300) {
				n++;
			}
		}
		return n;
	}

	protected void add(GLContainer parent, GLComponent... children) throws Exception {
		onEdt(() -> {
			for (GLComponent c : children) {
				parent.add(c);
			}
			return null;
		});
	}

	/** Paints the canvas and returns the RGB colour of its pixel at (x, y), read with grabPixels. */
	protected int pixel(int x, int y) throws Exception {
		return pixels(x, y, 1, 1)[0];
	}

	/** Paints the canvas and returns the RGB colours of an area, top row first. */
	protected int[] pixels(int x, int y, int w, int h) throws Exception {
		// Four bytes, RGBA, per pixel.
		byte[] bytes = new byte[w * h * 4];
		GLEventListener grab = new GLEventListener() {
			public void init(GLAutoDrawable d) {
			}

			public void display(GLAutoDrawable d) {
				root.grabPixels(x, y, w, h, bytes);
			}

			public void reshape(GLAutoDrawable d, int x, int y, int w, int h) {
			}

			public void displayChanged(GLAutoDrawable d, boolean modeChanged, boolean deviceChanged) {
			}
		};
		// The grab listener is attached for this one display only, so the read runs in the GL
		// context after a fresh paint.
		onEdt(() -> {
			canvas.addGLEventListener(grab);
			canvas.display();
			canvas.removeGLEventListener(grab);
			return null;
		});
		int[] rgb = new int[w * h];
		for (int i = 0; i < rgb.length; i++) {
			// grabPixels keeps GL's order: the bottom row first
			int b = ((h - 1 - i / w) * w + i % w) * 4;
			// The alpha byte is dropped.
			rgb[i] = (bytes[b] & 0xff) << 16 | (bytes[b + 1] & 0xff) << 8 | (bytes[b + 2] & 0xff);
		}
		return rgb;
	}
}
