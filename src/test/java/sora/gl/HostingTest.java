/*
 * Checks that the root clears to white and paints nested children clipped to their parents. It
 * also checks that mouse events reach the topmost child in that child's coordinates, and that the
 * wheel moves a focused slider. Components are added on the event thread through onEdt before
 * input is sent and pixels are read.
 */
package sora.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.List;

import org.junit.Test;

/** J1 host and paint, J2 mouse routing, J4 mouse wheel. */
public class HostingTest extends GLTestBase {

	@Test
	public void rootClearsToWhiteAndPaintsChildrenClippedToParent() throws Exception {
		GLContainer inner = new GLContainer();
		inner.setBounds(100, 100, 50, 50);
		onEdt(() -> {
			root.add(new Box(10, 10, 40, 30, Color.RED));
			root.add(inner);
			inner.add(new Box(30, 30, 100, 100, Color.BLUE));
			return null;
		});
		// (5, 5) lies outside both children, so only the cleared background shows there.
		assertEquals(0xffffff, pixel(5, 5));
		assertEquals(0xff0000, pixel(20, 20));
		// The blue box starts at inner's (100, 100) plus (30, 30), so (140, 140) is inside both
		// the box and inner.
		assertEquals(0x0000ff, pixel(140, 140));
		// the blue box reaches past its parent and is clipped there
		assertEquals(0xffffff, pixel(160, 160));
		onEdt(() -> {
			frame.setSize(frame.getWidth() + 100, frame.getHeight());
			frame.validate();
			return null;
		});
		waitFor(() -> root.getWidth() == 500);
	}

	@Test
	public void mouseEventsReachTopmostChildInItsCoordinatesAndDragsFollowThePress() throws Exception {
		Box below = new Box(10, 10, 200, 200, Color.RED);
		GLContainer inner = new GLContainer();
		inner.setBounds(50, 50, 100, 100);
		Box top = new Box(10, 20, 50, 50, Color.BLUE);
		onEdt(() -> {
			root.add(below);
			root.add(inner);
			inner.add(top);
			return null;
		});
		// top sits in inner and over below, so the press lands in top: 70 − 50 − 10 = 10 and 80 −
		// 50 − 20 = 10 give "1@10,10". The drag to (300, 250) leaves top but still goes to it, at
		// (240, 180).
		press(70, 80);
		drag(300, 250);
		release(300, 250);
		assertEquals(List.of("1@10,10", "6@240,180", "2@240,180"), top.events);
		assertTrue(below.events.isEmpty());
		press(20, 20);
		assertEquals(List.of("1@10,10"), below.events);
	}

	@Test
	public void wheelMovesTheFocusedSlider() throws Exception {
		GLSlider slider = new GLSlider(GLSlider.HORIZONTAL, 10, 0, 100);
		slider.setBounds(10, 10, 200, 20);
		onEdt(() -> {
			root.add(slider);
			return null;
		});
		// (50, 20) is inside the slider's bounds, so the click gives it focus.
		click(50, 20);
		assertSame(slider, root.getGLContext().getFocusedComponent());
		int before = slider.getValue();
		// the wheel acts at the pointer's last position
		move(50, 20);
		wheel(50, 20, 3);
		assertTrue(slider.getValue() > before);
	}
}
