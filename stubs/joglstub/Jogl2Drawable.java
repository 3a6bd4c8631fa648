/*
 * Stand-in for the native layer of JOGL 1.1.1 (see Jogl2DrawableFactory): a drawable for one AWT
 * canvas that renders into a JOGL 2 offscreen drawable sized like the canvas; swapBuffers reads
 * the pixels back and draws them onto the canvas with Java2D.
 */
package joglstub;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLContext;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.GLProfile;
import com.sun.opengl.impl.GLDrawableImpl;

public class Jogl2Drawable extends GLDrawableImpl {
	private final Component component;
	private final GLCapabilities capabilities;
	/** The JOGL 2 drawable as last made or sized; null before the first makeCurrent. */
	GLOffscreenAutoDrawable offscreen;
	private boolean realized;

	Jogl2Drawable(Component component, GLCapabilities capabilities) {
		this.component = component;
		this.capabilities = capabilities;
		setChosenGLCapabilities(capabilities);
	}

	/** The JOGL 2 drawable, made or resized to the canvas's size. */
	GLOffscreenAutoDrawable offscreen() {
		int w = Math.max(1, component.getWidth());
		int h = Math.max(1, component.getHeight());
		if (offscreen == null) {
			GLProfile profile = GLProfile.get(GLProfile.GL2);
			com.jogamp.opengl.GLCapabilities caps = new com.jogamp.opengl.GLCapabilities(profile);
			// Of the JOGL 1 capabilities only the depth and stencil bits are passed on; double
			// buffering and the other requested settings are not honoured.
			caps.setOnscreen(false);
			caps.setDoubleBuffered(false);
			caps.setDepthBits(capabilities.getDepthBits());
			caps.setStencilBits(capabilities.getStencilBits());
			offscreen = GLDrawableFactory.getFactory(profile).createOffscreenAutoDrawable(null, caps, null, w, h);
			// JOGL 2 makes the context on the first display.
			offscreen.display();
		} else if (offscreen.getSurfaceWidth() != w || offscreen.getSurfaceHeight() != h) {
			offscreen.setSurfaceSize(w, h);
		}
		return offscreen;
	}

	@Override
	public GLContext createContext(GLContext shareWith) {
		return new Jogl2Context(this, shareWith);
	}

	@Override
	public void setRealized(boolean realized) {
		this.realized = realized;
	}

	boolean isRealized() {
		return realized;
	}

	@Override
	public void setSize(int width, int height) {
		component.setSize(width, height);
	}

	@Override
	public int getWidth() {
		return component.getWidth();
	}

	@Override
	public int getHeight() {
		return component.getHeight();
	}

	@Override
	public void swapBuffers() {
		if (offscreen == null) {
			return;
		}
		int w = offscreen.getSurfaceWidth();
		int h = offscreen.getSurfaceHeight();
		GL2 gl = com.jogamp.opengl.GLContext.getCurrentGL().getGL2();
		ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4);
		gl.glPixelStorei(GL.GL_PACK_ALIGNMENT, 1);
		gl.glReadPixels(0, 0, w, h, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, pixels);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			int base = (h - 1 - y) * w * 4;
			for (int x = 0; x < w; x++) {
				int i = base + x * 4;
				row[x] = (pixels.get(i) & 0xff) << 16 | (pixels.get(i + 1) & 0xff) << 8 | (pixels.get(i + 2) & 0xff);
			}
			image.setRGB(0, y, w, 1, row, 0, w);
		}
		Graphics g = component.getGraphics();
		if (g != null) {
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
	}

	@Override
	public void destroy() {
		if (offscreen != null) {
			offscreen.destroy();
			offscreen = null;
		}
	}
}
