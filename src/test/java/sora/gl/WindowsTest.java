/*
 * Checks GLWindow and GLDialog inside the canvas: title dragging, title-bar buttons, border
 * resizing, raising, modality, and moving a window into a native Frame or Dialog and back. window
 * gives the content a size of 200x100 at (50, 50), then adds and shows the window on the event
 * thread. The title bar therefore spans y 50 to 60, which the presses rely on.
 */
package sora.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;

import org.junit.Test;

/** J14 in-canvas windows, J15 modal dialogs, J22 native windows. */
public class WindowsTest extends GLTestBase {

	/** A shown window at (50, 50) with content of 200x100 under a title bar of 10. */
	<W extends GLWindow> W window(W w) throws Exception {
		w.setSize(200, 100);
		w.setLocation(50, 50);
		onEdt(() -> {
			root.add(w);
			w.setVisible(true);
			return null;
		});
		return w;
	}

	@Test
	public void titleDragMovesWithinParentButtonsCloseAndIconifyBorderResizes() throws Exception {
		GLWindow w = window(new GLWindow());
		// 100 of content plus the 10-pixel title bar.
		assertEquals(110, w.getHeight());
		// Dragging the title from (60, 55) to (160, 105) moves the window by (100, 50), from (50,
		// 50) to (150, 100).
		press(60, 55);
		drag(160, 105);
		release(160, 105);
		assertEquals(new Point(150, 100), w.getLocation());
		press(160, 105);
		drag(1000, 1000);
		release(1000, 1000);
		assertEquals("kept inside its parent", new Point(300, 290), w.getLocation());

		w.setLocation(50, 50);
		// x 236 is 186 into the 200-wide window, on the title-bar button that iconifies it.
		click(236, 55);
		flush();
		assertEquals(GLWindow.ICONIFIED, w.getState());
		assertEquals(0.4, w.getScale()[0], 0);
		// A double click on the shrunken window restores it.
		click(150, 105, 2);
		assertEquals(GLWindow.NORMAL, w.getState());

		w.setBorder(4);
		// With a 4-pixel border the window is 208x118, so (255, 165) is on its bottom-right
		// border. Dragging by (20, 10) gives 228x128.
		press(50 + 205, 50 + 115);
		drag(50 + 225, 50 + 125);
		release(50 + 225, 50 + 125);
		assertEquals(228, w.getWidth());
		assertEquals(128, w.getHeight());

		// painted once at the new size, as a user sees it, which lays out the title bar
		pixel(0, 0);
		// The close button sits five pixels in from the new right edge, in the title bar; it hides
		// the window.
		click(50 + 228 - 5, 55);
		flush();
		assertFalse(w.isVisible());
	}

	@Test
	public void pressingAFieldInTheBackWindowFocusesIt() throws Exception {
		GLWindow back = window(new GLWindow());
		GLTextField field = new GLTextField();
		field.setBounds(10, 10, 100, 20);
		back.add(field);
		GLWindow front = window(new GLWindow());
		front.setLocation(200, 150);
		// The field is at content (10, 10), below the 10-pixel title, so (70, 80) is inside it.
		// The press both focuses the field and raises back above front, to index 1.
		press(50 + 20, 50 + 10 + 20);
		assertSame(field, root.getGLContext().getFocusedComponent());
		assertSame(back, root.getGLComponent(1));
	}

	@Test
	public void shownDialogTakesAllMouseInputAndDarkensTheRest() throws Exception {
		Box box = new Box(300, 200, 50, 50, Color.BLUE);
		add(root, box);
		assertEquals(0xffffff, pixel(10, 10));
		GLDialog dialog = window(new GLDialog());
		assertSame(dialog, root.getGLContext().getModalComponent());
		// The darkening lowers the blue of the white background below 0x80.
		int dark = pixel(10, 10);
		assertTrue(Integer.toHexString(dark), (dark & 0xff) < 0x80);
		// While the dialog is shown, presses and clicks on the box never reach it.
		press(320, 220);
		click(320, 220);
		assertTrue(box.events.isEmpty());

		// Dragging the dialog's title by (10, 10) moves it from (50, 50).
		press(60, 55);
		drag(70, 65);
		release(70, 65);
		assertEquals("the dialog still moves", new Point(60, 60), dialog.getLocation());
		dialog.setVisible(false);
		assertNull(root.getGLContext().getModalComponent());
		press(320, 220);
		assertEquals(1, box.events.size());
	}

	@Test
	public void componentMovesToANativeWindowAndBack() throws Exception {
		GLWindow w = window(new GLWindow());
		Box box = new Box(0, 0, 10, 10, Color.RED);
		add(root, box);
		// toFrame returns the native window, here a Frame, takes w out of root and gives w its own
		// canvas.
		Window frame = onEdt(() -> w.toFrame("native", true, false));
		assertTrue(frame instanceof Frame);
		onEdt(() -> {
			frame.setVisible(true);
			return null;
		});
		assertEquals(-1, root.indexOf(w));
		assertNotNull(w.getGLCanvas());
		assertTrue(w.getGLCanvas() != canvas);
		onEdt(() -> {
			// w was added before box, so index 0 is its old place.
			w.backToGLContainer();
			return null;
		});
		assertEquals("its old place and order", 0, root.indexOf(w));
		assertEquals(new Point(50, 50), w.getLocation());
		assertTrue(w.isVisible());

		// closing the native window puts it back, closed
		Window again = onEdt(() -> w.toDialog("native", true, false, false));
		onEdt(() -> {
			again.setVisible(true);
			// Closing the dialog disposes it and returns w to root, hidden.
			again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		assertFalse(again.isDisplayable());
		assertEquals(0, root.indexOf(w));
		assertFalse(w.isVisible());
	}

	@Test
	public void autoWindowableWindowSplitsOutPastTheEdgeAndRejoinsWhenDroppedInside() throws Exception {
		GLWindow w = window(new GLWindow());
		w.setAutoWindowable(true);
		press(60, 55);
		// Dragging the title to x 399 takes the window past the edge, where it splits into a
		// native window.
		drag(399, 55);
		flush();
		Window split = w.getWindow();
		assertNotNull(split);
		assertTrue(split.isShowing());
		assertEquals(-1, root.indexOf(w));

		// Dropping it back inside at (150, 100) disposes the native window and puts w back in
		// root, shown.
		drag(150, 100);
		release(150, 100);
		flush();
		assertNull(w.getWindow());
		assertFalse(split.isDisplayable());
		assertEquals(0, root.indexOf(w));
		assertTrue(w.isVisible());
	}
}
