/*
 * Stand-in for the native layer of JOGL 1.1.1, which cannot be had here: a GLDrawableFactory that
 * JOGL 1's GLDrawableFactory.getFactory() creates when the system property
 * opengl.factory.class.name names this class. Its drawables render through JOGL 2 (Mesa under
 * Xvfb) and copy the pixels onto the AWT canvas. Only what GLCanvas calls is supported.
 */
package joglstub;

import java.awt.Component;
import java.awt.Graphics;

import javax.media.opengl.AbstractGraphicsConfiguration;
import javax.media.opengl.AbstractGraphicsDevice;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLCapabilitiesChooser;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLDrawable;
import javax.media.opengl.GLException;
import javax.media.opengl.GLPbuffer;

import com.sun.opengl.impl.GLDrawableFactoryImpl;
import com.sun.opengl.impl.GLDrawableImpl;

public class Jogl2DrawableFactory extends GLDrawableFactoryImpl {

	static GLException unsupported() {
		return new GLException("not supported by the JOGL 2 stand-in");
	}

	@Override
	public AbstractGraphicsConfiguration chooseGraphicsConfiguration(GLCapabilities caps, GLCapabilitiesChooser chooser, AbstractGraphicsDevice device) {
		return null;
	}

	@Override
	public GLDrawable getGLDrawable(Object target, GLCapabilities caps, GLCapabilitiesChooser chooser) {
		if (!(target instanceof Component)) {
			throw new IllegalArgumentException("the target must be an AWT component");
		}
		return new Jogl2Drawable((Component)target, caps);
	}

	@Override
	public GLDrawableImpl createOffscreenDrawable(GLCapabilities caps, GLCapabilitiesChooser chooser) {
		throw unsupported();
	}

	/**
	 * Always 0, as if no GL function of that name existed, where JOGL 1's native factories look
	 * the name up in the GL library.
	 */
	@Override
	public long dynamicLookupFunction(String name) {
		return 0;
	}

	@Override
	public void lockAWTForJava2D() {
	}

	@Override
	public void unlockAWTForJava2D() {
	}

	@Override
	public void loadGLULibrary() {
	}

	@Override
	public boolean canCreateContextOnJava2DSurface() {
		return false;
	}

	@Override
	public GLContext createContextOnJava2DSurface(Graphics g, GLContext shareWith) {
		throw unsupported();
	}

	@Override
	public boolean canCreateGLPbuffer() {
		return false;
	}

	@Override
	public GLPbuffer createGLPbuffer(GLCapabilities caps, GLCapabilitiesChooser chooser, int w, int h, GLContext shareWith) {
		throw unsupported();
	}

	@Override
	public GLContext createExternalGLContext() {
		throw unsupported();
	}

	@Override
	public boolean canCreateExternalGLDrawable() {
		return false;
	}

	@Override
	public GLDrawable createExternalGLDrawable() {
		throw unsupported();
	}
}
