/*
 * Stand-in for the native layer of JOGL 1.1.1 (see Jogl2DrawableFactory): a JOGL 1 context that is
 * current while the context of its drawable's JOGL 2 offscreen drawable is current.
 */
package joglstub;

import java.nio.ByteBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLDrawable;
import javax.media.opengl.GLException;

import com.sun.opengl.impl.GLContextImpl;

/**
 * Makes a JOGL 1 context by making its drawable's JOGL 2 offscreen context current; there is no
 * native JOGL 1 context behind it.
 */
public class Jogl2Context extends GLContextImpl {
	private final Jogl2Drawable drawable;
	private boolean created;

	Jogl2Context(Jogl2Drawable drawable, GLContext shareWith) {
		super(shareWith);
		this.drawable = drawable;
	}

	@Override
	protected GL createGL() {
		return new Jogl2GL(this);
	}

	@Override
	public GLDrawable getGLDrawable() {
		return drawable;
	}

	@Override
	protected int makeCurrentImpl() throws GLException {
		if (!drawable.isRealized()) {
			return CONTEXT_NOT_CURRENT;
		}
		try {
			if (drawable.offscreen().getContext().makeCurrent() == com.jogamp.opengl.GLContext.CONTEXT_NOT_CURRENT) {
				return CONTEXT_NOT_CURRENT;
			}
		} catch (RuntimeException e) {
			// JOGL 1 releases its context lock only for a GLException.
			throw new GLException(e);
		}
		if (!created) {
			created = true;
			return CONTEXT_CURRENT_NEW;
		}
		return CONTEXT_CURRENT;
	}

	@Override
	protected void releaseImpl() throws GLException {
		// the context made current in makeCurrentImpl, not made or resized again
		drawable.offscreen.getContext().release();
	}

	@Override
	protected void destroyImpl() throws GLException {
		// Unlike JOGL 1, where destroying a context leaves its drawable alone, this frees the
		// drawable's JOGL 2 offscreen drawable; the next makeCurrent builds a new one through
		// offscreen().
		drawable.destroy();
		created = false;
	}

	@Override
	public void copy(GLContext source, int mask) {
		throw Jogl2DrawableFactory.unsupported();
	}

	@Override
	public boolean isCreated() {
		return created;
	}

	@Override
	public Object getPlatformGLExtensions() {
		// JOGL 1's own contexts return their platform extension object here; this stub has none to
		// give.
		return null;
	}

	@Override
	public void bindPbufferToTexture() {
		throw Jogl2DrawableFactory.unsupported();
	}

	@Override
	public void releasePbufferFromTexture() {
		throw Jogl2DrawableFactory.unsupported();
	}

	@Override
	public ByteBuffer glAllocateMemoryNV(int size, float readFrequency, float writeFrequency, float priority) {
		throw Jogl2DrawableFactory.unsupported();
	}

	@Override
	protected String mapToRealGLFunctionName(String name) {
		return name;
	}

	@Override
	protected String mapToRealGLExtensionName(String name) {
		return name;
	}

	@Override
	public String getPlatformExtensionsString() {
		return "";
	}

	@Override
	public boolean offscreenImageNeedsVerticalFlip() {
		return false;
	}

	@Override
	public int getOffscreenContextPixelDataType() {
		throw Jogl2DrawableFactory.unsupported();
	}
}
