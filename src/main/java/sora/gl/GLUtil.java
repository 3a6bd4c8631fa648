/*
 * Static helpers for OpenGL picking and billboarding, rectangle intersection, window centering,
 * printing and screen capture. pick reuses static arrays and a buffer for the matrices, viewport
 * and depth instead of allocating them on each call.
 */
package sora.gl;

import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.nio.FloatBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

public final class GLUtil{
	private static final double
		MODELVIEW[] = new double[16], PROJECTION[] = new double[16];
	private static final int VIEWPORT[] = new int[4];
	private static final float PICKING_DEPTH[] = new float[1];
	private static final FloatBuffer PICKING_DEPTH_BUFFER = FloatBuffer.wrap(PICKING_DEPTH);

	/**
	 * Returns the world coordinates under window pixel (x, y), written into v or into a new
	 * 3-element array. y is flipped because OpenGL's viewport origin is at the bottom: in a
	 * 480-high viewport, y 0 becomes 479. The depth read at that pixel is then unprojected.
	 */
	public static double[] pick(GL gl, GLU glu, int x, int y, double v[]){
		if(v == null) v = new double[3];

		gl.glGetDoublev(GL.GL_MODELVIEW_MATRIX, MODELVIEW, 0);
		gl.glGetDoublev(GL.GL_PROJECTION_MATRIX, PROJECTION, 0);
		gl.glGetIntegerv(GL.GL_VIEWPORT, VIEWPORT, 0);
		y = VIEWPORT[3]-y-1;
		gl.glReadPixels(x, y, 1, 1, GL.GL_DEPTH_COMPONENT, GL.GL_FLOAT, PICKING_DEPTH_BUFFER);
		glu.gluUnProject(x, y, PICKING_DEPTH[0], MODELVIEW, 0, PROJECTION, 0, VIEWPORT, 0, v, 0);

		return v;
	}

	// i just want to take out the rotation component.
	public static void toBillboard(GL gl, float modelview[]){
		// Overwrites the upper-left 3x3 of the column-major modelview with identity, which drops
		// rotation and scale but keeps translation. Loading it back makes later drawing face the
		// viewer. modelview needs 16 elements and is overwritten; pos is the start of column i.
		gl.glGetFloatv(GL.GL_MODELVIEW_MATRIX, modelview, 0);
		for(int i = 0; i < 3; ++i){
			int pos = i<<2; // *=4
			for(int j = 0; j < 3; ++j)
				modelview[pos+j] = i == j ? 1 : 0;
		}
		gl.glLoadMatrixf(modelview, 0);
	}

	public static Rectangle intersection(Rectangle a, Rectangle b){
		return intersection(a, b, null);
	}

	public static Rectangle intersection(Rectangle a, Rectangle b, Rectangle dst){
		return intersection(
			a.x, a.y, a.width, a.height,
			b.x, b.y, b.width, b.height,
			dst
		);
	}

	/**
	 * Takes the larger of the two minimum corners and the smaller of the two maximum corners.
	 * Example: (0,0,10,10) with (5,5,10,10) gives (5,5,5,5). Disjoint inputs give a zero or
	 * negative width or height, not a special empty result.
	 */
	public static Rectangle intersection(int x0, int y0, int w0, int h0, int x1, int y1, int w1, int h1, Rectangle dst){
		int ax0, ay0, ax1, ay1;
		ax0 = x0;
		ay0 = y0;
		ax1 = x0+w0;
		ay1 = y0+h0;
		// The second rectangle's parameters are reused to hold its own two corners.
		x0 = x1;
		y0 = y1;
		x1 += w1;
		y1 += h1;

		if(ax0 < x0) ax0 = x0;
		if(ay0 < y0) ay0 = y0;
		if(ax1 > x1) ax1 = x1;
		if(ay1 > y1) ay1 = y1;
		w0 = ax1-ax0;
		h0 = ay1-ay0;
		
		if(dst != null){
			dst.setBounds(ax0, ay0, w0, h0);
			return dst;
		}
		
		return new Rectangle(ax0, ay0, w0, h0);
	}
	
	public static void showWindowInCenter(Window window){
		Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		// Only the size of the maximum window bounds is used, not its origin, to centre the window
		// before showing it.
		window.setLocation((bounds.width-window.getWidth())/2, (bounds.height-window.getHeight())/2);
		window.setVisible(true);
	}
	
	public static void printPageSetup(){
		GLPrintHelper.printPageSetup();
	}
	
	public static void print(GLImage src){
		GLPrintHelper.print(src);
	}
	
	public static void print(BufferedImage src){
		GLPrintHelper.print(src);
	}
	
	public static GLImage createScreenCapture(Robot robot, Rectangle screenRect){
		BufferedImage src = robot.createScreenCapture(screenRect);

		// The capture is copied into an image made by GLImage.createBufferedImage before wrapping,
		// and both intermediate images are flushed.
		BufferedImage image = GLImage.createBufferedImage(screenRect.width, screenRect.height, false);
		Graphics2D g = image.createGraphics();
		g.drawImage(src, 0, 0, null);
		src.flush();
		g.dispose();

		GLImage dst = new GLImage(image, false);
		image.flush();
		return dst;
	}
}
