/*
 * Stand-in for the native layer of JOGL 1.1.1 (see Jogl2DrawableFactory): JOGL 1's GL object, whose
 * methods that the library, GLCanvas and GLU call forward to the current JOGL 2 GL2. The others
 * stay unforwarded.
 */
package joglstub;

import java.nio.Buffer;

import com.jogamp.opengl.GL2;
import com.sun.opengl.impl.GLContextImpl;
import com.sun.opengl.impl.GLImpl;

/**
 * Sends each overridden GL call to the GL2 of whatever JOGL 2 context is current on the calling
 * thread, rather than through its own context's function-pointer table as JOGL 1's GLImpl does.
 */
public class Jogl2GL extends GLImpl {

	/**
	 * The context goes only to GLImpl; the forwarded calls below never use it, so they reach
	 * whichever JOGL 2 context the calling thread made current last, even if that belongs to
	 * another JOGL 1 context.
	 */
	Jogl2GL(GLContextImpl context) {
		super(context);
	}

	/** The current JOGL 2 GL, or null: like a native GL call, one made with no context current does nothing. */
	private static GL2 gl() {
		// JOGL 2 keeps the current context per thread, so this finds the context that
		// Jogl2Context.makeCurrentImpl made current on this thread.
		com.jogamp.opengl.GLContext context = com.jogamp.opengl.GLContext.getCurrent();
		return context != null ? context.getGL().getGL2() : null;
	}

	@Override
	public void glBegin(int a0) {
		// JOGL 1's GLImpl throws a GLException when a function's address was never looked up; here
		// no such check is made, and whether the call works is up to JOGL 2.
		GL2 gl = gl();
		if (gl != null) {
			gl.glBegin(a0);
		}
	}

	@Override
	public void glBindTexture(int a0, int a1) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glBindTexture(a0, a1);
		}
	}

	@Override
	public void glBlendFunc(int a0, int a1) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glBlendFunc(a0, a1);
		}
	}

	@Override
	public void glCallList(int a0) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glCallList(a0);
		}
	}

	@Override
	public void glClear(int a0) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glClear(a0);
		}
	}

	@Override
	public void glClearColor(float a0, float a1, float a2, float a3) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glClearColor(a0, a1, a2, a3);
		}
	}

	@Override
	public void glClearDepth(double a0) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glClearDepth(a0);
		}
	}

	@Override
	public void glColor4ub(byte a0, byte a1, byte a2, byte a3) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glColor4ub(a0, a1, a2, a3);
		}
	}

	@Override
	public void glCopyTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glCopyTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7);
		}
	}

	@Override
	public void glDeleteLists(int a0, int a1) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glDeleteLists(a0, a1);
		}
	}

	@Override
	public void glDeleteTextures(int a0, int[] a1, int a2) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glDeleteTextures(a0, a1, a2);
		}
	}

	@Override
	public void glDepthFunc(int a0) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glDepthFunc(a0);
		}
	}

	@Override
	public void glDepthMask(boolean a0) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glDepthMask(a0);
		}
	}

	@Override
	public void glDisable(int a0) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glDisable(a0);
		}
	}

	@Override
	public void glDrawPixels(int a0, int a1, int a2, int a3, Buffer a4) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glDrawPixels(a0, a1, a2, a3, a4);
		}
	}

	@Override
	public void glEnable(int a0) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glEnable(a0);
		}
	}

	@Override
	public void glEnd() {
		GL2 gl = gl();
		if (gl != null) {
			gl.glEnd();
		}
	}

	@Override
	public void glEndList() {
		GL2 gl = gl();
		if (gl != null) {
			gl.glEndList();
		}
	}

	@Override
	public void glFlush() {
		GL2 gl = gl();
		if (gl != null) {
			gl.glFlush();
		}
	}

	@Override
	public int glGenLists(int a0) {
		GL2 gl = gl();
		// With no context current, this gives 0, the value glGenLists gives when it makes no
		// lists.
		return gl != null ? gl.glGenLists(a0) : 0;
	}

	@Override
	public void glGenTextures(int a0, int[] a1, int a2) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glGenTextures(a0, a1, a2);
		}
	}

	@Override
	public void glGetDoublev(int a0, double[] a1, int a2) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glGetDoublev(a0, a1, a2);
		}
	}

	@Override
	public void glGetFloatv(int a0, float[] a1, int a2) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glGetFloatv(a0, a1, a2);
		}
	}

	@Override
	public void glGetIntegerv(int a0, int[] a1, int a2) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glGetIntegerv(a0, a1, a2);
		}
	}

	@Override
	public String glGetString(int a0) {
		GL2 gl = gl();
		// With no context current, this gives null.
		return gl != null ? gl.glGetString(a0) : null;
	}

	@Override
	public boolean glIsList(int a0) {
		GL2 gl = gl();
		// With no context current, this gives false.
		return gl != null ? gl.glIsList(a0) : false;
	}

	@Override
	public void glLineStipple(int a0, short a1) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glLineStipple(a0, a1);
		}
	}

	@Override
	public void glLineWidth(float a0) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glLineWidth(a0);
		}
	}

	@Override
	public void glLoadIdentity() {
		GL2 gl = gl();
		if (gl != null) {
			gl.glLoadIdentity();
		}
	}

	@Override
	public void glLoadMatrixf(float[] a0, int a1) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glLoadMatrixf(a0, a1);
		}
	}

	@Override
	public void glMatrixMode(int a0) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glMatrixMode(a0);
		}
	}

	@Override
	public void glNewList(int a0, int a1) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glNewList(a0, a1);
		}
	}

	@Override
	public void glOrtho(double a0, double a1, double a2, double a3, double a4, double a5) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glOrtho(a0, a1, a2, a3, a4, a5);
		}
	}

	@Override
	public void glPixelStorei(int a0, int a1) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glPixelStorei(a0, a1);
		}
	}

	@Override
	public void glPixelZoom(float a0, float a1) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glPixelZoom(a0, a1);
		}
	}

	@Override
	public void glPointSize(float a0) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glPointSize(a0);
		}
	}

	@Override
	public void glPopMatrix() {
		GL2 gl = gl();
		if (gl != null) {
			gl.glPopMatrix();
		}
	}

	@Override
	public void glPushMatrix() {
		GL2 gl = gl();
		if (gl != null) {
			gl.glPushMatrix();
		}
	}

	@Override
	public void glRasterPos3d(double a0, double a1, double a2) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glRasterPos3d(a0, a1, a2);
		}
	}

	@Override
	public void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, Buffer a6) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glReadPixels(a0, a1, a2, a3, a4, a5, a6);
		}
	}

	@Override
	public void glRotated(double a0, double a1, double a2, double a3) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glRotated(a0, a1, a2, a3);
		}
	}

	@Override
	public void glTexCoord2d(double a0, double a1) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glTexCoord2d(a0, a1);
		}
	}

	@Override
	public void glTexEnvf(int a0, int a1, float a2) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glTexEnvf(a0, a1, a2);
		}
	}

	@Override
	public void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8);
		}
	}

	@Override
	public void glTexParameteri(int a0, int a1, int a2) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glTexParameteri(a0, a1, a2);
		}
	}

	@Override
	public void glTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8);
		}
	}

	@Override
	public void glTranslated(double a0, double a1, double a2) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glTranslated(a0, a1, a2);
		}
	}

	@Override
	public void glVertex2d(double a0, double a1) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glVertex2d(a0, a1);
		}
	}

	@Override
	public void glVertex3d(double a0, double a1, double a2) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glVertex3d(a0, a1, a2);
		}
	}

	@Override
	public void glViewport(int a0, int a1, int a2, int a3) {
		GL2 gl = gl();
		if (gl != null) {
			gl.glViewport(a0, a1, a2, a3);
		}
	}
}
