/*
 * Prints through the Java print and page dialogs and checks the pages the printer writes as PDFs.
 * Each test first snapshots the PDF directory with pdfs, then prints. answerDialog finds the
 * dialog by a button label and clicks it on the event thread. printed waits for a PDF not in the
 * snapshot and renders it with pdftoppm, and area then finds the bounding box of a colour on that
 * page.
 */
package sora.gl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;

import org.junit.Test;

/** J21 printing, through the CUPS-PDF printer that .ci/run sets up as the default. */
public class PrintTest extends GLTestBase {
	/**
	 * The directory the printer writes PDFs to, under the user's home.
	 */
	static final File PDF_DIR = new File(System.getProperty("user.home"), "PDF");

	/**
	 * Depth-first search of the container tree for the first AbstractButton whose text equals the
	 * given text; returns null if none matches.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText())) {
				return (AbstractButton)child;
			}
			if (child instanceof Container) {
				AbstractButton b = button((Container)child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** Waits for Java's print or page dialog and presses the named buttons in it. */
	static void answerDialog(String... texts) throws Exception {
		// Polls every 100 ms for up to 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				// A window counts only once it shows the last requested button, so every button is
				// in place before any is clicked; they are then clicked in the given order.
				if (w.isShowing() && button(w, texts[texts.length - 1]) != null) {
					onEdt(() -> {
						for (String text : texts) {
							button(w, text).doClick();
						}
						return null;
					});
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

	static Set<String> pdfs() {
		String[] names = PDF_DIR.list();
		// A missing directory lists as null and is taken as an empty set.
		return new HashSet<>(names == null ? Arrays.asList() : Arrays.asList(names));
	}

	/** Waits for the PDF that the printer writes next and renders its first page. */
	static BufferedImage printed(Set<String> before) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			for (String name : pdfs()) {
				File pdf = new File(PDF_DIR, name);
				// A PDF counts only if it is absent from the snapshot, is non-empty and has not
				// changed for 500 ms, so it is not read while still being written.
				if (!before.contains(name) && pdf.length() > 0 && System.currentTimeMillis() - pdf.lastModified() > 500) {
					File png = File.createTempFile("page", "");
					// With -singlefile at 30 dpi, pdftoppm writes the first page to the given path
					// with ".png" appended, which is the file read below.
					Process p = new ProcessBuilder("pdftoppm", "-png", "-r", "30", "-singlefile", pdf.getPath(), png.getPath()).inheritIO().start();
					assertTrue(p.waitFor() == 0);
					return ImageIO.read(new File(png.getPath() + ".png"));
				}
			}
			Thread.sleep(200);
		}
		throw new AssertionError("nothing printed");
	}

	/** The area of the page in the given colour, or null. */
	static Rectangle area(BufferedImage page, int rgb) {
		Rectangle area = null;
		for (int y = 0; y < page.getHeight(); y++) {
			for (int x = 0; x < page.getWidth(); x++) {
				int p = page.getRGB(x, y);
				// Each channel may differ by less than 40, so 0x1010f0 still counts as 0x0000ff.
				// Matching pixels are merged into one bounding rectangle.
				if (Math.abs((p >> 16 & 0xff) - (rgb >> 16 & 0xff)) < 40 && Math.abs((p >> 8 & 0xff) - (rgb >> 8 & 0xff)) < 40
						&& Math.abs((p & 0xff) - (rgb & 0xff)) < 40) {
					if (area == null) {
						area = new Rectangle(x, y, 1, 1);
					} else {
						area.add(new Rectangle(x, y, 1, 1));
					}
				}
			}
		}
		return area;
	}

	@Test
	public void componentPrintsItsPaintedPixels() throws Exception {
		Box box = new Box(20, 20, 120, 80, Color.BLUE);
		add(root, box);
		// Paints once, so the box's pixels exist before it is printed.
		pixel(0, 0);
		Set<String> before = pdfs();
		box.print();
		answerDialog("Print");
		BufferedImage page = printed(before);
		assertNotNull(area(page, 0x0000ff));
	}

	@Test
	public void imagePrintsAndPageSetupKeepsTheChosenFormat() throws Exception {
		GLUtil.printPageSetup();
		answerDialog("Landscape", "OK");
		Thread.sleep(500);
		BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 40; y++) {
			for (int x = 0; x < 60; x++) {
				image.setRGB(x, y, 0xff0000);
			}
		}
		Set<String> before = pdfs();
		GLUtil.print(image);
		answerDialog("Print");
		BufferedImage page = printed(before);
		// landscape turns the wide image on the portrait page
		Rectangle red = area(page, 0xff0000);
		// The red area must be taller than wide, although the image is 60 wide and 40 high.
		assertTrue(String.valueOf(red), red.height > red.width);
	}
}
