/*
 * Prints either a ready BufferedImage or a region grabbed from a GLComponent, scaled to fit the
 * page. Each print call stores the image or target, the region and the flush flag in static
 * fields, then starts a PrintThread. Only one print or page-setup thread runs at a time, and
 * THREAD tracks it. For a component, the print thread sets IS_CAPTURING and repaints the target,
 * then polls until capture(), called with that component, reads the pixels into PRINT_IMAGE and
 * clears the flag. The printer job and page format are static and reused across prints; the setup
 * thread replaces them when its dialog returns a new format.
 */
package sora.gl;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 *
 * GL 方式的 OpenGL 对象的打印实现类.
 *
 *
 *
 */
final class GLPrintHelper {

	static private BufferedImage PRINT_IMAGE;

	static private Thread THREAD;

	static private volatile boolean IS_CAPTURING;

	static private GLComponent TARGET;

	static private int X, Y, WIDTH, HEIGHT;

	static private boolean IMAGE_FLUSH;

	static private PrinterJob PRINTER_JOB;

	static private PageFormat PAGE_FORMAT;

	private static final String DEFAULT_JOB_NAME = "Java Printing";

	static String JOB_NAME = DEFAULT_JOB_NAME;


	/**
	 * Renders only page 0, scaled down to fit the imageable area (never enlarged) and centred; for
	 * example a 468x648 area and a 936x648 image give scales 0.5 and 1.0, so scale is 0.5, tx is 0
	 * and ty is (648-324)/2 = 162.
	 */
	private static final Printable PRINTABLE = new Printable() {

		@Override
		public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
			// Keeps the format the job actually used, so a later page setup starts from it.
			PAGE_FORMAT = pageFormat;

			if (pageIndex == 0) {
				Graphics2D g2d = (Graphics2D) g;

				double scaleWidth =  pageFormat.getImageableWidth() / WIDTH;
				double scaleHeight =  pageFormat.getImageableHeight() / HEIGHT;
				double scale = (scaleWidth < scaleHeight ? scaleWidth : scaleHeight);

				if (scale > 1.0) {
					scale = 1.0;
				}

				double tx = (pageFormat.getImageableWidth() - WIDTH  * scale) / 2;
				double ty =  (pageFormat.getImageableHeight() - HEIGHT * scale) / 2;

				g2d.translate (pageFormat.getImageableX() + tx, pageFormat.getImageableY() + ty);
				g2d.scale(scale, scale);
				g2d.drawImage(PRINT_IMAGE, 0, 0, null);

				return PAGE_EXISTS;
			} else {
				return NO_SUCH_PAGE;
			}
		}

	};

	// setup page and print ---------------


	/**
	 * 显示打印的页面设定面板.
	 * <p>
	 * 在单独的线程中显示页面设定对话框。
	 *
	 *
	 */
	static synchronized void printPageSetup() {
		// Does nothing while a print or setup thread is still running; THREAD is cleared only when
		// that thread ends.
		if (THREAD != null) {
			return;
		}

		THREAD = new SetupThread();
		THREAD.start();
	}

	// capture -------------

	/**
	 * 捕获要打印的图像.
	 *
	 * @param component
	 */
	static synchronized void capture(GLComponent component) {
		// Acts only while a print thread waits on this exact component, and only once, since
		// PRINT_IMAGE must still be null.
		if (IS_CAPTURING && TARGET != null && TARGET == component) {
			if (PRINT_IMAGE == null) {
				PRINT_IMAGE = GLImage.createBufferedImage(WIDTH, HEIGHT, true);
				// 像素获得
				byte[] data =((DataBufferByte) PRINT_IMAGE.getRaster().getDataBuffer()).getData();
				Point point = TARGET.getLocationOnGLCanvas();
				// The requested region is offset by the component's position on its canvas.
				TARGET.grabPixels(point.x + X, point.y + Y, WIDTH, HEIGHT, data);

				// 像素上下翻转.
				int inc = WIDTH * 4;
				int endIndex = HEIGHT / 2;
				byte[] strip = new byte[inc];
				// Swaps row i with row HEIGHT-1-i through a one-row buffer of WIDTH*4 bytes; with
				// HEIGHT 5, rows 0 and 4 and rows 1 and 3 swap and row 2 stays.
				for (int index = 0; index < endIndex; index++) {
					int i = index * inc;
					int j = (HEIGHT - 1 - index) * inc;
					System.arraycopy(data, i, strip, 0, inc);
					System.arraycopy(data, j, data, i, inc);
					System.arraycopy(strip, 0, data, j, inc);
				}

				// Clearing the flag ends the print thread's polling loop, so it must come after
				// the pixels are in place.
				IS_CAPTURING = false;
				TARGET = null;
			}
		}
	}


	// ----------------- print


	/**
	 * 打印指定的图像.
	 * <p>
	 * 打印的是图像的大小尺寸。
	 *
	 * @param target
	 */
	static synchronized void print(GLImage target) {
		if (THREAD != null) {
			return;
		}

		// 打印后刷新图片。
		print(target.getBufferedImage(), true);
	}

	/**
	 * 打印 BufferedImage.
	 * <p>
	 * 打印 {@code image} 的尺寸大小。
	 *
	 * @param image
	 */
	static synchronized void print(BufferedImage image) {
		print(image, false);
	}

	/**
	 * 打印 BufferedImage.
	 * <p>
	 * 打印 {@code image} 的尺寸大小。
	 *
	 * @param image
	 * @param flush 打印后刷新图片。
	 */
	static synchronized void print(BufferedImage image, boolean flush) {
		if (THREAD != null) {
			return;
		}

		// The image is set here and passed on with a null component, so the print thread prints it
		// directly without a capture.
		PRINT_IMAGE = image;

		// 不指定组件，直接打印已设定的图像。
		print(null, 0, 0, image.getWidth(), image.getHeight(), flush);
	}

	/**
	 * 打印指定的 GLComponent 范围内的对象.
	 *
	 * @param component
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param flush 打印后刷新图片。
	 */
	static synchronized void print(GLComponent component, int x, int y, int width, int height, boolean flush) {
		if (THREAD != null) {
			return;
		}

		// Negative sizes are rejected; a zero size still starts a print.
		if (width < 0 || height < 0) {
			return;
		}

		// These fields are read by the print thread and PRINTABLE, and the busy guard above keeps
		// them from changing while a print runs.
		TARGET = component;
		X = x;
		Y = y;
		WIDTH = width;
		HEIGHT = height;
		IMAGE_FLUSH = flush;

		THREAD = new PrintThread();
		THREAD.start();
	}


	// -------------------- subclass


	/**
	 * 文档打印线程.
	 *
	 *
	 */
	private static class PrintThread extends Thread {


		@Override
		public void run() {
			try {
				// The job is created once and reused; the default page is taken only if page setup
				// never supplied one.
				if (PRINTER_JOB == null) {
					PRINTER_JOB = PrinterJob.getPrinterJob();
					if (PAGE_FORMAT == null) {
						PAGE_FORMAT = PRINTER_JOB.defaultPage();
					}
					PRINTER_JOB.setPrintable(PRINTABLE, PAGE_FORMAT);
				}
				// Set on every print, so a changed JOB_NAME applies to the next job.
				PRINTER_JOB.setJobName(JOB_NAME);
				if (PRINTER_JOB.printDialog()) {
					// 捕获绘图类的图片的。
					if (TARGET != null) {
						try {
							IS_CAPTURING = true;
							TARGET.repaint();
							// Polls every 100 ms; interrupts are ignored, so only capture() ends
							// the wait.
							while (IS_CAPTURING) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {}
							}
						} finally {
							// Reset even if repaint throws, so a later capture does not see a
							// stale flag.
							IS_CAPTURING = false;
						}
					}

					try {
						PRINTER_JOB.print();
					} catch (PrinterException e) {
						e.printStackTrace();
					}
				}
			} finally {
				// Runs after a cancelled dialog or a failed print too; the image is flushed only
				// if requested and always dropped, which lets the next capture() create a fresh
				// one.
				if (PRINT_IMAGE != null) {
					if (IMAGE_FLUSH) {
						PRINT_IMAGE.flush();
					}
					PRINT_IMAGE = null;
				}

				THREAD = null;
			}
		}

	}

	/**
	 * 显示页面设置线程.
	 *
	 *
	 */
	private static class SetupThread extends Thread {


		@Override
		public void run() {
			try {
				PrinterJob job = PrinterJob.getPrinterJob();
				PageFormat pageFormat;
				if (PAGE_FORMAT != null) {
					pageFormat = PAGE_FORMAT;
				} else {
					pageFormat = job.defaultPage();
				}
				// PrinterJob.pageDialog returns the same object when the dialog is cancelled, so
				// the identity check detects a real change.
				PageFormat newFormat = job.pageDialog(pageFormat);
				if (newFormat != pageFormat) {
					// The new job and format replace those used by later prints.
					job.setPrintable(PRINTABLE, newFormat);
					PRINTER_JOB = job;
					PAGE_FORMAT = newFormat;
				}
			} finally {
				THREAD = null;
			}
		}

	}


}
