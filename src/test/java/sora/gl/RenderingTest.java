/*
 * Checks renderer lookup and chaining through GLRendererManager, reuse and invalidation of display
 * lists, viewport scaling, and rebuilding the canvas with new capabilities. The viewport scale and
 * a system property are global, so they are restored in finally blocks. painterAlive looks for the
 * separate painter thread that one way of rebuilding the canvas starts.
 */
package sora.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.media.opengl.GLCapabilities;

import org.junit.Test;

import sora.gl.renderer.GLRenderer;
import sora.gl.renderer.GLRendererManager;

/** J23 rendering control. */
public class RenderingTest extends GLTestBase {

	static class Plain extends GLComponent {
	}

	/**
	 * Sub has no factory of its own, so its renderer can only come from the one registered for
	 * Plain.
	 */
	static class Sub extends Plain {
	}

	/**
	 * Returns a renderer that fills a strip of the given width over the component's full height.
	 */
	static GLRenderer fill(Color color, int width) {
		return new GLRenderer() {
			protected void doPaint(GLComponent c, GLGraphics g) {
				g.setColor(color);
				g.fillRect(0, 0, width, c.getHeight());
			}
		};
	}

	@Test
	public void factoriesAreFoundThroughSuperclassesAndRenderersChain() throws Exception {
		// A red strip 100 wide, with a blue strip 50 wide chained after it.
		GLRendererManager.setFactory(Plain.class, c -> fill(Color.RED, 100).addRenderer(fill(Color.BLUE, 50)));
		Sub sub = new Sub();
		sub.setBounds(10, 10, 100, 20);
		sub.setRenderer(GLRendererManager.getRenderer(sub));
		assertSame("one renderer a component", sub.getRenderer(), GLRendererManager.getRenderer(sub));
		add(root, sub);
		// sub is at x 10, so (20, 20) is 10 in, inside both strips, while (100, 20) is 90 in,
		// inside only the red one.
		assertEquals("the chained renderer paints last", 0x0000ff, pixel(20, 20));
		assertEquals(0xff0000, pixel(100, 20));
	}

	@Test
	public void displayListsAreKeptUntilChangedOrTheDisplayModeChanges() throws Exception {
		GLLabel label = new GLLabel("Hello", GLComponent.LEFT);
		label.setBounds(10, 10, 100, 20);
		GLImage image = GLImageLoader.toGLImage(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB));
		GLDisplayList[] list = {null};
		add(root, label, painter(200, 10, 20, 20, g -> {
			// The display list is generated once, on the first paint.
			if (list[0] == null) {
				list[0] = g.generateDisplayList();
			}
			g.setColor(Color.WHITE);
			g.drawImage(image, 0, 0, 20, 20);
		}));
		assertTrue(ink(10, 10, 100, 20) > 0);
		// Setting the text through textUtil alone leaves the recorded list in use; only changed()
		// drops it.
		label.textUtil.setText("");
		assertTrue("the recorded text is replayed", ink(10, 10, 100, 20) > 0);
		label.getRenderer().changed();
		assertEquals(0, ink(10, 10, 100, 20));

		// A new TYPE_INT_RGB image is black, so its 20x20 drawing shows black at (210, 20).
		assertEquals(0x000000, pixel(210, 20));
		assertTrue(list[0].isAlive());
		GLDisplayManager.displayModeChanged();
		assertFalse(list[0].isAlive());
		assertEquals("the image is bound again", 0x000000, pixel(210, 20));
	}

	@Test
	public void viewportScaleShrinksTheDrawingAboutTheCentre() throws Exception {
		add(root, new Box(0, 0, 400, 300, Color.RED));
		GLDisplayManager.setViewportScaleEnabled(true);
		GLDisplayManager.setViewportScale(0.5);
		try {
			// Scaled by 0.5 about the centre, the box no longer reaches (50, 50), while (120, 90)
			// is still covered.
			assertEquals(0xffffff, pixel(50, 50));
			assertEquals(0xff0000, pixel(120, 90));
		} finally {
			GLDisplayManager.setViewportScaleEnabled(false);
			GLDisplayManager.resetViewportScale();
		}
	}

	/**
	 * Returns true while a live thread named "painter" exists.
	 */
	static boolean painterAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("painter") && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void capabilitiesRebuildTheCanvasInPlaceAndCanPaintOnAPainterThread() throws Exception {
		add(root, new Box(10, 10, 20, 20, Color.RED));
		// read when the new canvas is first painted
		System.setProperty("display_list_tex_off", "true");
		try {
			onEdt(() -> {
				// The two-argument call with true replaces the canvas inside the same frame, and a
				// painter thread runs afterwards, as the checks below show.
				root.setGLCapabilities(new GLCapabilities(), true);
				return null;
			});
			assertNotSame(canvas, root.getGLCanvas());
			assertSame(frame, root.getGLCanvas().getParent());
			// The frame still holds a single component: the new canvas in the old one's place.
			assertEquals(1, frame.getComponentCount());
			// The field is pointed at the new canvas, because the waits below read it.
			canvas = root.getGLCanvas();
			waitFor(() -> canvas.isShowing());
			assertEquals(0xff0000, pixel(20, 20));
		} finally {
			System.clearProperty("display_list_tex_off");
		}
		assertFalse(GLDefs.DISPLAY_LIST_TEXTURE_ENABLED);
		assertTrue(painterAlive());

		// stopped while the painter waits in display() for this thread
		onEdt(() -> {
			root.repaint();
			Thread.sleep(150);
			root.setGLCapabilities(new GLCapabilities());
			return null;
		});
		canvas = root.getGLCanvas();
		waitFor(() -> canvas.isShowing());
		assertEquals(0xff0000, pixel(20, 20));
		// The one-argument rebuild, made after the property was cleared, turns display-list
		// textures back on and lets the painter thread end.
		assertTrue(GLDefs.DISPLAY_LIST_TEXTURE_ENABLED);
		waitFor(() -> !painterAlive());
	}
}
