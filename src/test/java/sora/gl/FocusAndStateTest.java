/*
 * Checks keyboard focus and Tab traversal, the canvas losing and regaining focus, cursors and
 * tooltips on hover, and component visibility, enabling, stacking order, scaled hit testing,
 * layout and listener events. Buttons made by button write focus and key events into the log, and
 * each test compares the whole log. The tooltip factory is static, so noToolTips clears it after
 * every test.
 */
package sora.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import sora.gl.event.GLComponentEvent;
import sora.gl.event.GLComponentListener;
import sora.gl.event.GLContainerEvent;
import sora.gl.event.GLContainerListener;
import sora.gl.event.GLFocusEvent;
import sora.gl.event.GLFocusListener;

/** J3 keyboard and focus, J5 cursors and tooltips, J6 component state and listeners. */
public class FocusAndStateTest extends GLTestBase {
	final List<String> log = new ArrayList<>();

	@After
	public void noToolTips() {
		GLToolTipFactory.setToolTipFactory(null);
	}

	/**
	 * Makes a 50 by 20 button at (x, 10), named so that its log lines tell which button acted.
	 */
	GLButton button(String name, int x) {
		GLButton b = new GLButton(name);
		b.setName(name);
		b.setBounds(x, 10, 50, 20);
		b.addFocusListener(new GLFocusListener() {
			public void focusGained(GLFocusEvent e) {
				log.add("gained " + name);
			}

			public void focusLost(GLFocusEvent e) {
				log.add("lost " + name);
			}
		});
		b.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				log.add(name + " key " + e.getKeyCode());
			}
		});
		return b;
	}

	/**
	 * Reads the focused component from the root's GL context.
	 */
	GLComponent focused() {
		return root.getGLContext().getFocusedComponent();
	}

	@Test
	public void pressFocusesKeysGoToOwnerAndTabTraverses() throws Exception {
		GLButton a = button("a", 10), b = button("b", 70), c = button("c", 130);
		onEdt(() -> {
			root.add(a);
			root.add(b);
			root.add(c);
			return null;
		});
		press(20, 20);
		// Key code 88 is VK_X, and it reaches only the focused button a.
		key(KeyEvent.VK_X);
		assertEquals(List.of("gained a", "a key 88"), log);
		key(KeyEvent.VK_TAB);
		assertSame(b, focused());
		key(KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED, KeyEvent.SHIFT_DOWN_MASK);
		key(KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED, KeyEvent.SHIFT_DOWN_MASK);
		// From b, Shift-Tab goes to a, then wraps past the first component to the last one, c.
		assertSame("Shift-Tab wraps to the last", c, focused());

		// a component's own policy, and one that skips disabled components
		b.setEnabled(false);
		// From c, Tab wraps around to a.
		key(KeyEvent.VK_TAB);
		assertSame(a, focused());
		// a's own policy sends Tab to b whatever the order.
		a.setFocusTraversalPolicy(new GLFocusTraversalPolicy() {
			public GLComponent getComponentAfter(GLContainer container, GLComponent current) {
				return b;
			}

			public GLComponent getComponentBefore(GLContainer container, GLComponent current) {
				return null;
			}
		});
		b.setEnabled(true);
		key(KeyEvent.VK_TAB);
		// With b enabled again, Tab from a follows a's policy.
		assertSame(b, focused());

		// with no current component, a single child is both the first and the last
		GLContainer single = new GLContainer();
		single.add(c);
		GenericFocusTraversalPolicy policy = new GenericFocusTraversalPolicy();
		// Passing null as the current component asks the policy for the first or the last child.
		assertSame(c, policy.getComponentAfter(single, null));
		assertSame(c, policy.getComponentBefore(single, null));
	}

	@Test
	public void canvasFocusLossAndRegainRestoreTheOwner() throws Exception {
		GLButton a = button("a", 10);
		onEdt(() -> {
			root.add(a);
			return null;
		});
		press(20, 20);
		// On canvas focus loss no component stays focused. On regain the last owner, a, gets focus
		// back and logs a new gain.
		dispatch(new FocusEvent(canvas, FocusEvent.FOCUS_LOST));
		assertNull(focused());
		dispatch(new FocusEvent(canvas, FocusEvent.FOCUS_GAINED));
		assertSame(a, focused());
		assertEquals(List.of("gained a", "lost a", "gained a"), log);
	}

	@Test
	public void hoverShowsCursorAndToolTipAndLeavingRestoresAndHides() throws Exception {
		Box box = new Box(100, 100, 50, 50, Color.RED);
		// without a factory the box simply has no tooltip
		box.setToolTipText("none");
		GLToolTipFactory.setToolTipFactory(new GLToolTipFactory() {
			// The tooltip logs its location hint and its show and hide calls, so the test sees
			// them in order.
			protected GLToolTip createToolTipInternal(GLComponent component) {
				return new GLToolTip() {
					String text;

					public void setToolTipText(String t) {
						text = t;
					}

					public String getToolTipText() {
						return text;
					}

					public void setToolTipLocationHint(int x, int y) {
						log.add(text + " at " + x + "," + y);
					}

					public void showToolTip() {
						log.add("show " + text);
					}

					public void hideToolTip() {
						log.add("hide " + text);
					}
				};
			}
		});
		GLButton a = button("a", 10);
		box.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		a.setToolTipText("tip");
		onEdt(() -> {
			root.add(a);
			root.add(box);
			return null;
		});
		move(20, 15);
		assertEquals(Cursor.HAND_CURSOR, canvas.getCursor().getType());
		// The button gives the hand cursor, and the hint is the point within the button: (20 − 10,
		// 15 − 10) = (10, 5).
		assertEquals(List.of("tip at 10,5", "show tip"), log);
		move(120, 120);
		// Moving onto the box takes its crosshair cursor and hides a's tip, and the empty canvas
		// then returns the default cursor.
		assertEquals(Cursor.CROSSHAIR_CURSOR, canvas.getCursor().getType());
		assertEquals(List.of("tip at 10,5", "show tip", "hide tip"), log);
		move(300, 250);
		assertEquals(Cursor.DEFAULT_CURSOR, canvas.getCursor().getType());

		// leaving the canvas hides the tooltip as well
		move(20, 15);
		// An exit event at x 400, the canvas's right edge, hides the tip shown by the move just
		// before it.
		mouse(MouseEvent.MOUSE_EXITED, 400, 15, 0, 0, MouseEvent.NOBUTTON);
		assertEquals("hide tip", log.get(log.size() - 1));
	}

	@Test
	public void visibilityEnablingOrderLayoutAndListeners() throws Exception {
		Box red = new Box(10, 10, 100, 100, Color.RED);
		Box blue = new Box(50, 50, 100, 100, Color.BLUE);
		GLContainer inner = new GLContainer();
		inner.setBounds(200, 10, 100, 100);
		inner.addGLContainerListener(new GLContainerListener() {
			public void componentAdded(GLContainerEvent e) {
				log.add("added " + e.getChild().getName());
			}

			public void componentRemoved(GLContainerEvent e) {
				log.add("removed " + e.getChild().getName());
			}
		});
		red.setName("red");
		red.addGLComponentListener(new GLComponentListener() {
			public void componentResized(GLComponentEvent e) {
				log.add("resized");
			}

			public void componentMoved(GLComponentEvent e) {
				log.add("moved");
			}

			public void componentShown(GLComponentEvent e) {
				log.add("shown");
			}

			public void componentHidden(GLComponentEvent e) {
				log.add("hidden");
			}
		});
		onEdt(() -> {
			root.add(red);
			root.add(blue);
			return null;
		});
		// Blue was added later, so it paints over red where they overlap at (60, 60).
		assertEquals(0x0000ff, pixel(60, 60));
		red.toFront();
		assertEquals(0xff0000, pixel(60, 60));
		// the named red box first, so the blue one is on top again
		root.sort(Comparator.comparing(c -> ((GLComponent)c).getName() == null ? "z" : ""));
		assertEquals(0x0000ff, pixel(60, 60));
		red.toFront();
		red.setVisible(false);
		assertEquals(0x0000ff, pixel(60, 60));
		press(20, 20);
		// A hidden component gets no mouse events, even where it is the only one under the press.
		assertTrue(red.events.isEmpty());
		red.setVisible(true);

		// a disabled child absorbs the press instead of passing it below
		red.toFront();
		red.setEnabled(false);
		press(60, 60);
		assertTrue(red.events.isEmpty() && blue.events.isEmpty());

		// hit testing follows scale about the centre
		red.setEnabled(true);
		red.setScale(0.5, 0.5, 1);
		// Red, halved about its centre (60, 60), covers 35 to 85, so (40, 40) hits red while (130,
		// 130) and (140, 140) hit blue.
		assertSame(blue, root.findGLComponentAt(140, 140));
		assertSame(red, root.findGLComponentAt(40, 40));
		assertSame(blue, root.findGLComponentAt(130, 130));

		// a caller's layout manager is applied on validate
		root.remove(red);
		inner.add(red);
		root.add(inner);
		// The layout runs on validate and places red at (205, 15) in canvas terms, so (215, 25)
		// falls inside it.
		inner.setLayout(c -> c.getGLComponent(0).setBounds(5, 5, 20, 20));
		assertEquals(0xff0000, pixel(215, 25));
		inner.remove(red);
		// setVisible logs hidden then shown, the container listener logs added and removed, and
		// the layout's setBounds logs moved then resized. root.remove logs nothing, since only
		// inner has a container listener.
		assertEquals(List.of("hidden", "shown", "added red", "moved", "resized", "removed red"), log);
	}
}
