/*
 * Checks buttons, labels, checkboxes and popup menus through mouse and key input, with activity
 * recorded in log. Sounds are AudioClip objects whose play adds their name, and action listeners
 * add their own entries. The order in log therefore shows when each sound and action happened;
 * flush runs before log is checked. Pixel checks with ink and pixels show what each widget draws
 * and that changes to a shown widget are redrawn.
 */
package sora.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** J7 buttons, J8 labels, J9 checkboxes, J13 popup menus. */
@SuppressWarnings("deprecation")
public class WidgetsTest extends GLTestBase {
	/**
	 * Shared by the sounds and listeners of each test; cleared between the phases of a test.
	 */
	final List<String> log = new ArrayList<>();

	/**
	 * Returns a clip that only logs its name when played.
	 */
	AudioClip sound(String name) {
		return new AudioClip() {
			public void play() {
				log.add(name);
			}

			public void loop() {
			}

			public void stop() {
			}
		};
	}

	@Test
	public void buttonFiresOnReleaseInsideAndOnSpaceOrEnterWithSounds() throws Exception {
		GenericButton b = new GenericButton("OK");
		b.setBounds(10, 10, 100, 30);
		b.addActionListener(e -> log.add("action"));
		b.setEnteredSound(sound("enter"));
		b.setPressedSound(sound("press"));
		b.setReleasedSound(sound("release"));
		add(root, b);
		// Moving in first plays the entered sound, before the click's pressed and released sounds.
		move(20, 20);
		click(20, 20);
		flush();
		assertEquals(List.of("enter", "press", "release", "action"), log);
		log.clear();
		press(20, 20);
		// Dragging off the button and releasing there plays only the pressed sound.
		drag(300, 200);
		release(300, 200);
		flush();
		assertEquals("released outside, no action", List.of("press"), log);
		log.clear();
		// Space and Enter each play the released sound and fire the action, without the pressed
		// sound.
		key(KeyEvent.VK_SPACE, ' ', 0);
		key(KeyEvent.VK_ENTER, '\n', 0);
		flush();
		assertEquals(List.of("release", "action", "release", "action"), log);

		// the label is drawn inside the outline
		assertTrue(ink(13, 13, 94, 24) > 0);
		b.setLabel("");
		assertEquals(0, ink(13, 13, 94, 24));
	}

	@Test
	public void labelDrawsTextAlignedOffsetWithShadowAndRedrawsOnSetText() throws Exception {
		GLLabel right = new GLLabel("Hello", GLComponent.RIGHT);
		right.setBounds(10, 10, 200, 30);
		right.setShadowColor(Color.RED);
		GLLabel offset = new GLLabel("", GLComponent.LEFT);
		offset.setBounds(10, 50, 200, 30);
		// The 100-pixel offset moves the text into the right half, once setText gives the label
		// text.
		offset.setTextOffset(100, 0);
		offset.setAntialiasEnabled(false);
		add(root, right, offset);
		// Right-aligned in 200 pixels, the short text leaves the left 100 blank.
		assertEquals(0, ink(10, 10, 100, 30));
		assertTrue(ink(110, 10, 100, 30) > 0);
		boolean red = false;
		for (int rgb : pixels(110, 10, 100, 30)) {
			red |= rgb == 0xff0000;
		}
		assertTrue("the shadow is drawn", red);

		assertEquals(0, ink(10, 50, 200, 30));
		offset.setText("Hello");
		assertEquals(0, ink(10, 50, 100, 30));
		assertTrue(ink(110, 50, 100, 30) > 0);
		// With antialiasing off, every pixel is pure black or white.
		for (int rgb : pixels(110, 50, 100, 30)) {
			assertTrue("no antialiased grey", rgb == 0 || rgb == 0xffffff);
		}

		// settings changed on a shown label are drawn at once
		right.setAlignment(GLComponent.LEFT);
		assertTrue(ink(10, 10, 100, 30) > 0);
		offset.setTextOffset(0, 0);
		assertTrue(ink(10, 50, 100, 30) > 0);
		offset.setAntialiasEnabled(true);
		assertTrue("antialiased grey", Arrays.stream(pixels(10, 50, 100, 30)).anyMatch(rgb -> rgb != 0 && rgb != 0xffffff));
		offset.setShadowColor(Color.RED);
		assertTrue(Arrays.stream(pixels(10, 50, 100, 30)).anyMatch(rgb -> rgb == 0xff0000));
	}

	@Test
	public void checkboxTogglesAndActsAsRadioButtonInAGroup() throws Exception {
		GLCheckbox box = new GLCheckbox();
		box.setBounds(10, 10, 100, 12);
		GLCheckboxGroup group = new GLCheckboxGroup();
		GLCheckbox a = new GLCheckbox("a", true, group);
		a.setBounds(10, 40, 100, 12);
		GLCheckbox b = new GLCheckbox("b", false, group);
		b.setBounds(10, 60, 100, 12);
		b.addActionListener(e -> log.add("b " + b.getState()));
		add(root, box, a, b);
		// (15, 15) is inside the unlabelled box: the click checks it and Space unchecks it.
		click(15, 15);
		flush();
		assertTrue(box.getState());
		key(KeyEvent.VK_SPACE, ' ', 0);
		flush();
		assertFalse(box.getState());

		// The first click on b checks it and unchecks a. The second finds b already checked and
		// does nothing, so only one action is logged.
		click(15, 65);
		click(15, 65);
		flush();
		assertTrue(b.getState());
		assertFalse(a.getState());
		assertSame(b, group.getSelectedCheckbox());
		assertEquals("a checked one ignores clicks", List.of("b true"), log);
		a.setState(true);
		assertFalse("setState moves the group's selection", b.getState());
		assertSame(a, group.getSelectedCheckbox());

		// its label is drawn right of the box, and a new label shows
		assertEquals(0, ink(30, 10, 80, 12));
		box.setLabel("Label");
		assertTrue(ink(30, 10, 80, 12) > 0);
	}

	@Test
	public void popupMenuShowsOnTopFiresItemsAndClosesAndRemovesItems() throws Exception {
		Box below = new Box(40, 40, 200, 200, Color.BLUE);
		GLPopupMenu menu = new GLPopupMenu();
		for (String name : new String[] {"One", "Two", "Three"}) {
			GLMenuItem item = new GLMenuItem(name);
			item.addActionListener(e -> log.add(((GLMenuItem)e.getSource()).getLabel()));
			menu.add(item);
		}
		menu.setLocation(50, 50);
		add(root, menu, below);
		onEdt(() -> {
			menu.setVisible(true);
			return null;
		});
		// The menu was added before below, yet once shown it sits at index 1, above below.
		assertSame(menu, root.getGLComponent(1));
		// Items are 20 pixels high under a 2-pixel top margin, so y 50 + 2 + 20 + 9 is 9 pixels
		// into the second item, "Two".
		click(60, 50 + 2 + 20 + 9);
		flush();
		assertEquals(List.of("Two"), log);
		assertFalse(menu.isVisible());

		menu.setVisible(true);
		press(200, 200);
		assertFalse("a press elsewhere closes it", menu.isVisible());
		try {
			// Only GLMenuItem children are accepted.
			menu.add(new GLLabel("not an item"));
			fail();
		} catch (IllegalArgumentException expected) {
		}

		GLMenuItem one = (GLMenuItem)menu.getGLComponent(0);
		menu.remove(one);
		assertEquals(2, menu.getGLComponentCount());
		// Two items of 20 plus 2 give the shrunk height, and the first slot now holds "Two".
		assertEquals(2 * 20 + 2, menu.getHeight());
		menu.setVisible(true);
		click(60, 50 + 2 + 9);
		flush();
		assertEquals(List.of("Two", "Two"), log);
	}
}
