/*
 * Drives the slider, scroll pane, tabbed pane, image map and slip panel with synthetic mouse and
 * key events from GLTestBase, then checks the events fired, the model values and the painted
 * pixels. The log collects what listeners see and is compared as a whole, so its order matters.
 * Each pixel read repaints the canvas first, and flush runs actions queued on the event queue
 * before the log is read.
 */
package sora.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GLCapabilities;

import org.junit.Test;

/** J10 slider, J11 scroll pane, J12 tabbed pane, J17 image map, J18 slip panel. */
public class ControlsTest extends GLTestBase {
	final List<String> log = new ArrayList<>();

	@Test
	public void sliderDragTrackRepeatKeysAndValueRules() throws Exception {
		GLSlider slider = new GLSlider(GLSlider.HORIZONTAL, 20, 0, 100);
		slider.setBounds(10, 10, 200, 20);
		slider.addAdjustmentListener(e -> log.add(e.getAdjustmentType() + ":" + e.getValue()));
		add(root, slider);
		press(15, 20);
		drag(105, 20);
		release(105, 20);
		// Pressing at local x 5 and dragging 90 pixels fires one TRACK event. The expected numbers
		// fit position = (value − min) × (200 − visible amount) / (max − min), here 50 × 180 / 100
		// = 90.
		assertEquals(List.of(AdjustmentEvent.TRACK + ":50"), log);
		assertEquals(90, slider.getPosition());

		key(KeyEvent.VK_RIGHT);
		key(KeyEvent.VK_LEFT);
		key(KeyEvent.VK_LEFT);
		// One unit step right and two left from 50 leave 49.
		assertEquals(49, slider.getValue());

		// a track press repeats by the block increment until release
		log.clear();
		// x 205 lies right of the knob, which is near position 88 for value 49, so the press pages
		// up by 10 to 59 first and keeps repeating while the button is held.
		press(205, 20);
		Thread.sleep(700);
		release(205, 20);
		int value = slider.getValue();
		assertTrue(log.toString(), log.size() >= 2 && log.get(0).equals(AdjustmentEvent.BLOCK_INCREMENT + ":59"));
		Thread.sleep(300);
		// After release, no further repeat may change the value.
		assertEquals(value, slider.getValue());

		slider.setValue(150);
		// An out-of-range value is clamped to the maximum, and the knob then sits at the track's
		// end, 100 × 180 / 100 = 180.
		assertEquals(100, slider.getValue());
		assertEquals(180, slider.getPosition());
		slider.setMaximum(50);
		// Shrinking the range pulls the value inside it, and so does raising the minimum above a
		// clamped negative value.
		assertEquals(50, slider.getValue());
		slider.setValue(-5);
		slider.setMinimum(10);
		assertEquals(10, slider.getValue());
		assertEquals(0, slider.getPosition());
		slider.setValue(30);
		slider.setVisibleAmount(100);
		// With visible amount 100 on the range 10 to 50, value 30 is halfway along a 100-pixel
		// track.
		assertEquals(50, slider.getPosition());
		// the knob moves with the range even when the value stays
		slider.setValues(30, 20, 0, 100);
		// 30 × 180 / 100 = 54.
		assertEquals(54, slider.getPosition());
	}

	@Test
	public void scrollPaneShowsBarsScrollsAndClips() throws Exception {
		GLScrollPane pane = new GLScrollPane();
		pane.setBounds(10, 10, 200, 150);
		GLContainer content = new GLContainer();
		content.setSize(400, 300);
		content.add(new Box(0, 0, 400, 150, Color.RED));
		content.add(new Box(0, 150, 400, 150, Color.BLUE));
		pane.add(content);
		add(root, pane);
		// Content of 400 by 300 exceeds the 200 by 150 view in both directions, so both bars show.
		assertTrue(pane.horizontalSlider.isVisible() && pane.verticalSlider.isVisible());
		assertEquals(0xff0000, pixel(100, 100));
		// (250, 100) lies right of the pane, which ends at x 210.
		assertEquals("clipped to the view", 0xffffff, pixel(250, 100));
		// drag the vertical knob to the bottom of its track
		press(205, 15);
		drag(205, 300);
		release(205, 300);
		// The knob dragged past the track's end settles at the maximum value 100. The view's pixel
		// at y 100 then shows the blue lower half, and y 200, below the pane, stays white.
		assertEquals(100, pane.verticalSlider.getValue());
		assertEquals(0x0000ff, pixel(100, 100));
		assertEquals(0xffffff, pixel(100, 200));

		// a root scroll pane lays out its bars as its canvas is sized
		Frame other = new Frame();
		// Built with GLCapabilities, this pane is the root of its own canvas, shown in a second
		// Frame that is disposed even when an assertion fails.
		GLScrollPane rootPane = new GLScrollPane(new GLCapabilities());
		try {
			onEdt(() -> {
				rootPane.add(new Box(0, 0, 400, 50, Color.RED));
				rootPane.getGLCanvas().setSize(200, 100);
				other.add(rootPane.getGLCanvas());
				other.pack();
				other.setVisible(true);
				return null;
			});
			waitFor(() -> rootPane.getWidth() == 200 && rootPane.horizontalSlider != null);
			// A 400-wide box in a 200 by 100 canvas needs only the horizontal bar, a 10-pixel
			// strip along the bottom.
			assertEquals(new Rectangle(0, 90, 200, 10), rootPane.horizontalSlider.getBounds());
		} finally {
			onEdt(() -> {
				other.dispose();
				return null;
			});
		}
	}

	/**
	 * Builds a 200 by 100 pane with one tab per name, each a 1 by 1 box coloured red for R, green
	 * for G and blue otherwise. The expected pixels show that the pane sizes each box to its
	 * content area.
	 */
	GLTabbedPane tabs(int placement, String... names) throws Exception {
		GLTabbedPane pane = new GLTabbedPane(placement);
		pane.setBounds(10, 10, 200, 100);
		for (String name : names) {
			Box box = new Box(0, 0, 1, 1, name.equals("R") ? Color.RED : name.equals("G") ? Color.GREEN : Color.BLUE);
			box.setName(name);
			pane.addTab(name, box);
		}
		add(root, pane);
		return pane;
	}

	@Test
	public void tabsSwitchInsertAndRemove() throws Exception {
		GLTabbedPane pane = tabs(GLComponent.TOP, "R");
		assertEquals("one tab paints", 0xff0000, pixel(100, 60));
		pane.addTab("G", new Box(0, 0, 1, 1, Color.GREEN));
		// Reading a pixel paints first, so the new tab's header is laid out before the click lands
		// on it.
		pixel(0, 0);
		click(160, 20);
		flush();
		assertEquals(0x00ff00, pixel(100, 60));
		pane.insertTab("B", new Box(0, 0, 1, 1, Color.BLUE), 0);
		assertEquals(3, pane.getTabCount());
		pixel(0, 0);
		click(30, 20);
		flush();
		// Inserting at 0 shifts R and G to indexes 1 and 2, and the click on the first header
		// selects B.
		assertEquals(0, pane.getSelectedIndex());
		assertEquals(0x0000ff, pixel(100, 60));

		pane.setSelectedIndex(1);
		pane.removeTab(2);
		assertEquals("an unselected tab's removal keeps the selection", 1, pane.getSelectedIndex());
		assertEquals(0xff0000, pixel(100, 60));
		pane.removeTab(1);
		// Removing the selected tab R leaves the two-tab pane with selection 0, on B.
		assertEquals(0, pane.getSelectedIndex());

		pane.removeAllTab();
		assertEquals(0, pane.getTabCount());
		// One component stays in the pane after all tabs are gone, and the expected white shows
		// that neither a header nor content paints.
		assertEquals(1, pane.getGLComponentCount());
		assertEquals(0xffffff, pixel(100, 60));
		assertEquals(0xffffff, pixel(30, 20));
	}

	@Test
	public void tabPlacementsLayOutAndBadCallsAreRefused() throws Exception {
		GLTabbedPane pane = tabs(GLComponent.TOP, "R", "G");
		// With tabs on top, the content starts below the header row: (15, 35) is red content and
		// (15, 20) is a header.
		assertEquals(0xff0000, pixel(15, 35));
		assertNotEquals(0xff0000, pixel(15, 20));
		pane.setTabPlacement(GLComponent.BOTTOM);
		assertEquals(0xff0000, pixel(15, 15));
		assertNotEquals(0xff0000, pixel(15, 100));
		pane.setTabPlacement(GLComponent.LEFT);
		assertNotEquals(0xff0000, pixel(30, 60));
		assertEquals(0xff0000, pixel(60, 60));
		pane.setTabPlacement(GLComponent.RIGHT);
		assertEquals(0xff0000, pixel(15, 60));
		assertNotEquals(0xff0000, pixel(190, 60));

		// below the last tab on the right the frame goes on down its edge
		pane.removeTab(1);
		boolean frame = false;
		for (int p : pixels(10 + 159, 10 + 80, 6, 1)) {
			frame |= p == 0xc0c0c0;
		}
		assertTrue(frame);

		try {
			// 3 is not accepted as a placement, so the call throws and the placement stays RIGHT.
			pane.setTabPlacement(3);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(GLComponent.RIGHT, pane.getTabPlacement());
		// Children must go in through the tab methods, so a plain add or remove must throw.
		for (Runnable call : new Runnable[] {() -> pane.add(new Box(0, 0, 1, 1, Color.RED)), () -> pane.remove(pane.getGLComponent(0))}) {
			try {
				call.run();
				fail();
			} catch (RuntimeException expected) {
			}
		}
	}

	/**
	 * Counts the pixels of one colour over the black backing box that frames the map.
	 */
	int count(int rgb) throws Exception {
		int n = 0;
		for (int p : pixels(10, 10, 102, 52)) {
			n += p == rgb ? 1 : 0;
		}
		return n;
	}

	@Test
	public void imageMapHighlightsThePointedRegionAndFiresOnANewChoice() throws Exception {
		GLImageMap map = new GLImageMap();
		map.setBounds(10, 10, 110, 51);
		map.setForeground(Color.BLUE);
		map.addRegion("a", new GLImageMap.Region("a", new Rectangle(0, 0, 50, 50)));
		map.addRegion("b", new GLImageMap.Region("b", new Rectangle(50, 0, 50, 50)));
		map.addActionListener(e -> log.add(e.getActionCommand()));
		add(root, new Box(10, 10, 102, 52, Color.BLACK), map);
		// Before any pointing the map draws no white.
		assertEquals(0, count(0xffffff));
		move(25, 25);
		move(30, 30);
		assertTrue(count(0xffffff) > 0);
		click(30, 30);
		click(30, 30);
		// A second click on the chosen region and a click outside the map fire nothing, so only a
		// is logged.
		click(300, 200);
		flush();
		assertEquals(List.of("a"), log);
		// x 115 is inside the 110-wide map but past both regions, which end at local x 100.
		move(115, 30);
		assertEquals(0, count(0xffffff));
		assertTrue("the chosen region stays marked", count(0xffff00) > 0);
		click(80, 30);
		flush();
		assertEquals(List.of("a", "b"), log);
	}

	@Test
	public void slipPanelSlidesInAtTheTopEdgeAndOutBelowIt() throws Exception {
		SlipPanel panel = new SlipPanel();
		panel.setDelay(10);
		add(root, panel);
		// Sized after it is added, the 40-high panel starts hidden.
		panel.setSize(400, 40);
		assertFalse(panel.isVisible());
		move(100, 50);
		// A move onto the top row y 0 slides the panel in. A move to y 100, below its 40-pixel
		// height, slides it out to y −40 and hides it.
		move(100, 0);
		waitFor(() -> panel.getY() == 0);
		assertTrue(panel.isVisible());
		move(100, 100);
		waitFor(() -> !panel.isVisible());
		assertEquals(-40, panel.getY());

		panel.setSlip(false);
		panel.slip(true);
		waitFor(() -> panel.getY() == 0);
		move(100, 100);
		Thread.sleep(100);
		assertEquals("stays open without setSlip(true)", 0, panel.getY());
		panel.slip(false);
		waitFor(() -> !panel.isVisible());
		try {
			// A zero delay is refused.
			panel.setDelay(0);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
