/*
 * Paints shapes through GLGraphics in painter components and checks their pixels, then tests
 * GLGraphicsUtil shadows, GLUtil picking, billboarding, rectangle intersection and window
 * centring, and finally the Repeater's timing. Colours are compared as RGB with alpha dropped,
 * against the white canvas or a black box behind the lower area.
 */
package sora.gl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicInteger;

import javax.media.opengl.GL;

import org.junit.Test;

import sora.util.Repeater;

/** J24 drawing and helpers. */
public class DrawingTest extends GLTestBase {

	/**
	 * Tells whether any pixel of an area has exactly the given colour, for shapes whose exact edge
	 * pixels can vary.
	 */
	static boolean any(int[] pixels, int rgb) {
		for (int p : pixels) {
			if (p == rgb) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void primitivesDrawWhereAsked() throws Exception {
		// A 4 by 4 RGBA image in which each 4-byte pixel gets green 255 and alpha 255, while red
		// and blue stay 0.
		byte[] green = new byte[4 * 4 * 4];
		for (int i = 0; i < green.length; i += 4) {
			green[i + 1] = (byte)255;
			green[i + 3] = (byte)255;
		}
		add(root, new Box(0, 100, 400, 100, Color.BLACK), painter(0, 0, 400, 300, g -> {
			g.setColor(Color.RED);
			g.setLineWidth(3);
			g.drawLine(0, 10, 40, 10);
			g.fillRect(50, 0, 40, 20);
			g.drawRect(100, 0, 40, 20);
			g.fillGradientRect(150, 0, 40, 20, Color.RED, Color.BLUE, true);
			g.fillPolygon(new Polygon(new int[] {200, 240, 200}, new int[] {0, 0, 40}, 3));
			g.fillCircle(270, 20, 15, 32);
			g.fillTriangle(300, 0, 340, 0, 300, 40, Color.BLUE, Color.BLUE, Color.BLUE);
			g.drawImage(green, 350, 0, 4, 4);
			g.setColor(new Color(255, 0, 0, 128));
			g.fillRect(0, 50, 40, 20);
			g.setColor(Color.RED);
			g.setLineStipple(4, (short)0x00ff);
			g.enableLineStipple(true);
			g.drawLine(50, 60, 150, 60);
			g.enableLineStipple(false);
			g.setColor(new Color(179, 179, 179));
			g.fill3DRect(20, 120, 40, 40, true);
			// blending the caller turned on stays on after a byte image
			g.setColor(Color.BLUE);
			g.enableBlend();
			g.setBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
			g.drawImage(green, 0, 250, 4, 4);
			g.setColor(new Color(255, 0, 0, 128));
			g.fillRect(10, 250, 20, 20);
			g.disableBlend();
		}));
		// a byte image in a component scaled by half lands at half its coordinates
		byte[] black = new byte[8 * 8 * 4];
		// Only the alpha byte is set, which makes an opaque black 8 by 8 image.
		for (int i = 3; i < black.length; i += 4) {
			black[i] = (byte)255;
		}
		GLComponent scaled = painter(200, 200, 100, 100, g -> g.drawImage(black, 20, 0, 8, 8));
		scaled.setScale(0.5, 0.5, 1);
		add(root, scaled);
		// Scaling about the centre (250, 250) maps local (20, 0) to 250 + (20 − 50) × 0.5 = 235
		// and 250 + (0 − 50) × 0.5 = 225, and one pixel further in lies inside the image.
		assertEquals(0x000000, pixel(225 + 10 + 1, 225 + 1));
		assertEquals(0xff0000, pixel(20, 10));
		// The red line is 3 wide at y 10, and x 70 falls in the filled rectangle. (120, 10) is
		// inside the outlined rectangle and stays white, while its left edge near x 100 is red.
		assertEquals(0xff0000, pixel(70, 10));
		assertEquals(0xffffff, pixel(120, 10));
		assertTrue(any(pixels(98, 10, 5, 1), 0xff0000));
		// "horizontal" bands: the colour runs from the top edge to the bottom one
		int top = pixel(170, 1), bottom = pixel(170, 18);
		assertTrue((top >> 16) > (bottom >> 16) && (top & 0xff) < (bottom & 0xff));
		// This point is inside the right-angled triangle near its corner at (200, 0), while (235,
		// 35) lies beyond its hypotenuse.
		assertEquals(0xff0000, pixel(205, 5));
		assertEquals(0xffffff, pixel(235, 35));
		assertEquals(0xff0000, pixel(270, 20));
		assertEquals(0x0000ff, pixel(305, 5));
		// Searching an 8 by 8 area around (350, 0) allows the image to land a pixel or two off.
		assertTrue(any(pixels(348, 0, 8, 8), 0x00ff00));
		int blended = pixel(20, 60);
		assertEquals(0xff, blended >> 16);
		// Red at half alpha over white keeps red at 0xff and brings blue and green to about 0x80.
		assertTrue(Integer.toHexString(blended), (blended & 0xff) > 0x60 && (blended & 0xff) < 0xa0);
		int[] stippled = pixels(50, 60, 100, 1);
		// The 0x00ff pattern, stretched by a factor of 4, alternates drawn and skipped runs along
		// the line.
		assertTrue(any(stippled, 0xff0000) && any(stippled, 0xffffff));
		// 0xb3 is 179, so the face of the 3D rectangle keeps the colour that was set.
		assertEquals(0xb3b3b3, pixel(40, 140));
		assertTrue("the raised edge is the brighter", any(pixels(18, 140, 5, 1), 0xffffff));
		int over = pixel(20, 260);
		// Half red over white again gives blue near 0x80, which shows blending is still on after
		// the image.
		assertTrue(Integer.toHexString(over), (over & 0xff) > 0x60 && (over & 0xff) < 0xa0);
	}

	@Test
	public void shadowsPickBillboardAndGeometryHelpers() throws Exception {
		double[][] picked = {null};
		float[] billboard = new float[16];
		add(root, painter(100, 100, 50, 50, g -> {
			g.setColor(Color.RED);
			g.fillRect(0, 0, 50, 50);
			GLGraphicsUtil.drawShadow(g, Color.BLACK, 5);
			picked[0] = GLUtil.pick(g.getGL(), g.getGLU(), 25, 25, null);
			g.pushMatrix();
			g.rotate(45, 0, 0, 1);
			GLUtil.toBillboard(g.getGL(), billboard);
			g.popMatrix();
		}), painter(200, 100, 50, 50, g -> GLGraphicsUtil.drawGradientShadow(g, Color.BLACK, new Color(0, 0, 0, 0), 10)));
		// The black shadow, offset by 5, shows to the right of and below the red square, but not
		// under its left edge at (102, 152).
		assertEquals(0x000000, pixel(152, 125));
		assertEquals(0x000000, pixel(125, 152));
		assertEquals(0xffffff, pixel(102, 152));
		// the gradient shadow runs from its second colour at the edge to its first one outside
		int near = pixel(251, 125), far = pixel(258, 125);
		assertTrue((near & 0xff) > (far & 0xff));
		// pick yields three coordinates here.
		assertEquals(3, picked[0].length);
		// Billboarding undoes the 45-degree rotation, so the matrix's upper-left entries read as
		// identity.
		assertEquals(1f, billboard[0], 1e-6);
		assertEquals(0f, billboard[1], 1e-6);
		assertEquals(1f, billboard[5], 1e-6);

		assertEquals(new Rectangle(5, 5, 5, 5), GLUtil.intersection(new Rectangle(0, 0, 10, 10), new Rectangle(5, 5, 10, 10)));
		assertTrue(GLUtil.intersection(new Rectangle(0, 0, 10, 10), new Rectangle(20, 20, 5, 5)).width <= 0);

		Frame centred = new Frame();
		try {
			onEdt(() -> {
				centred.setSize(200, 100);
				GLUtil.showWindowInCenter(centred);
				return null;
			});
			Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			// Centring uses the maximum window bounds, giving (width − 200) / 2 and (height − 100)
			// / 2.
			assertEquals((screen.width - 200) / 2, centred.getX());
			assertEquals((screen.height - 100) / 2, centred.getY());
		} finally {
			onEdt(() -> {
				centred.dispose();
				return null;
			});
		}
	}

	@Test
	public void repeaterCallsAfterTheStartDelayUntilFalseOrStopped() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		int[] seen = new int[2];
		// The task records its arguments and returns true for its first two calls, so its third
		// call ends the repeating.
		Repeater repeater = new Repeater((value, type) -> {
			seen[0] = value;
			seen[1] = type;
			return calls.incrementAndGet() < 3;
		});
		repeater.setStartDelay(50);
		repeater.setDelay(10);
		repeater.start(7, 2);
		assertTrue(repeater.isAlive());
		Thread.sleep(500);
		// After the 50 ms start delay and 10 ms gaps, 500 ms leaves room for all three calls and
		// shows that no fourth call comes.
		assertEquals(3, calls.get());
		assertArrayEquals(new int[] {7, 2}, seen);

		calls.set(0);
		repeater.setStartDelay(1000);
		repeater.start(1, 1);
		// Stopping during the 1000 ms start delay means the task never runs.
		repeater.stop();
		assertTrue(!repeater.isAlive());
		Thread.sleep(1100);
		assertEquals(0, calls.get());
	}
}
