/*
 * Exercises loading, padding, drawing, updating and reading back images, plus grabbing canvas
 * pixels into an image and capturing the screen. A 4x2 PNG resource is loaded through the static
 * GLImageLoader. One test replaces that loader, so an @After step installs a GenericGLImageLoader
 * again. Pixel checks read the canvas after components added with add and painter have drawn.
 */
package sora.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

import sora.util.ImageUtil;

/** J19 images, J20 pixels and capture. */
public class ImagesTest extends GLTestBase {
	static final String PNG = "sora/gl/test4x2.png";

	/**
	 * Restores the shared loader, so a replacement installed by one test does not reach the next.
	 */
	@After
	public void defaultLoader() {
		GLImageLoader.setGLImageLoader(new GenericGLImageLoader());
	}

	@Test
	public void loaderCachesPadsAndIsReplaceable() throws Exception {
		GLImage image = GLImageLoader.getGLImage(PNG);
		assertSame(image, GLImageLoader.getGLImage(PNG));
		assertEquals(0xff0000ff, image.getRGB(2, 0));
		image.dispose();
		assertNotSame("a disposed image is loaded again", image, GLImageLoader.getGLImage(PNG));

		// A 5x3 image gets a texture padded to powers of two, 8x4, while getWidth still reports
		// the 5 real columns.
		GLImage padded = GLImageLoader.toGLImage(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB));
		assertEquals(8, padded.getTextureWidth());
		assertEquals(4, padded.getTextureHeight());
		assertEquals(5, padded.getWidth());

		List<String> asked = new ArrayList<>();
		// The new loader's createGLImage is called once for PNG, which shows that getGLImage goes
		// through the replacement.
		GLImageLoader.setGLImageLoader(new GenericGLImageLoader() {
			protected GLImage createGLImage(String path) throws Exception {
				asked.add(path);
				return super.createGLImage(path);
			}
		});
		GLImageLoader.getGLImage(PNG);
		assertEquals(List.of(PNG), asked);
	}

	@Test
	public void imageDrawsUpdatesAndReadsBack() throws Exception {
		GLImage image = GLImageLoader.getGLImage(PNG);
		add(root, painter(10, 10, 40, 20, g -> {
			g.setColor(Color.WHITE);
			g.drawImage(image, 0, 0, 40, 20);
		}));
		// Drawn at 40x20, each of the 4x2 texels covers 10x10 pixels. So (15, 15) falls in texel
		// (0, 0), (35, 15) in texel (2, 0) and (15, 25) in texel (0, 1).
		assertEquals(0xff0000, pixel(15, 15));
		assertEquals(0x0000ff, pixel(35, 15));
		assertEquals(0x000000, pixel(15, 25));

		// Four bytes for each of the 8 pixels. Setting the second and fourth byte of each reads
		// back below as opaque green.
		byte[] green = new byte[4 * 2 * 4];
		for (int i = 0; i < green.length; i += 4) {
			green[i + 1] = (byte)255;
			green[i + 3] = (byte)255;
		}
		image.update(green);
		assertEquals(0x00ff00, pixel(15, 15));
		assertEquals(0xff00ff00, image.getBufferedImage().getRGB(3, 1));

		// an image dropped without dispose is not kept alive
		WeakReference<GLImage> dropped = new WeakReference<>(new GLImage(4, 4, true));
		// Up to 50 collections 20 ms apart, about a second, before the weak reference must be
		// clear.
		for (int i = 0; i < 50 && dropped.get() != null; i++) {
			System.gc();
			Thread.sleep(20);
		}
		assertNull(dropped.get());
	}

	@Test
	public void imageUtilReadsBuildsAndWritesJpeg() throws Exception {
		BufferedImage read = ImageUtil.getImage(PNG);
		assertEquals(0xff00ff00, read.getRGB(1, 0));
		int[] argb = new int[16 * 16];
		java.util.Arrays.fill(argb, 0xffff0000);
		BufferedImage built = ImageUtil.createImage(16, 16, argb);
		assertEquals(0xffff0000, built.getRGB(3, 3));
		File jpeg = File.createTempFile("image", ".jpg");
		File cache = Files.createTempDirectory("cache").toFile();
		// A fresh, empty cache directory makes any cache file left by encodeJPEG's stream visible
		// in the check below.
		ImageIO.setCacheDirectory(cache);
		ImageUtil.encodeJPEG(built, jpeg);
		ImageIO.setCacheDirectory(null);
		assertEquals("the image stream is closed", 0, cache.list().length);
		int rgb = ImageIO.read(jpeg).getRGB(8, 8);
		// JPEG is lossy, so the red fill is only required to stay mostly red: red above 200 and
		// blue under 60.
		assertTrue(Integer.toHexString(rgb), (rgb >> 16 & 0xff) > 200 && (rgb & 0xff) < 60);
	}

	@Test
	public void pixelsAreGrabbedIntoAnImageAndCapturedFromTheScreen() throws Exception {
		GLImage copy = new GLImage(32, 32, true);
		boolean[] grabbed = {false};
		add(root, new Box(0, 0, 20, 20, Color.RED), painter(100, 100, 32, 32, g -> {
			// The grab runs once, on the first paint; later paints draw the copy already made.
			if (!grabbed[0]) {
				grabbed[0] = root.grabPixels(0, 0, 32, 32, copy);
			}
			g.setColor(Color.WHITE);
			g.drawImage(copy, 0, 0, 32, 32);
		}));
		// Forces a first paint, so the grab has run before the copy is drawn and read.
		pixel(0, 0);
		// (105, 105) is (5, 5) in the copy, which was taken from the root's top-left 32x32 where
		// the red box covers 0 to 20. (128, 128) maps to (28, 28), outside the box.
		assertEquals("drawn from the grabbed pixels", 0xff0000, pixel(105, 105));
		assertEquals(0xffffff, pixel(128, 128));

		Point p = onEdt(() -> canvas.getLocationOnScreen());
		// Captures 30x30 pixels from the canvas's screen position, so (5, 5) is in the red box and
		// (25, 25) is not.
		GLImage screen = GLUtil.createScreenCapture(new Robot(), new Rectangle(p.x, p.y, 30, 30));
		assertEquals(0xffff0000, screen.getRGB(5, 5));
		assertEquals(0xffffffff, screen.getRGB(25, 25));
		// its 90-byte rows are drawn as they are packed
		add(root, painter(200, 100, 30, 30, g -> {
			g.setColor(Color.WHITE);
			g.drawImage(screen, 0, 0, 30, 30);
		}));
		assertEquals(0xff0000, pixel(205, 105));
		assertEquals(0xffffff, pixel(225, 125));
	}
}
