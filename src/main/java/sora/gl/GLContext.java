/*
 * Declares the operations a context offers over one GLCanvas: its capabilities, mouse position and
 * enabling, the modal and focused component, on-the-spot input method mode, default and current
 * cursor, and finding the GLComponent under a canvas point.
 */
package sora.gl;

import java.awt.Cursor;
import java.awt.Point;

import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLCapabilities;

public interface GLContext {
	void setGLCapabilities(GLCapabilities glc);
	GLCapabilities getGLCapabilities();
	GLCanvas getGLCanvas();
	Point getMousePosition();
	void setMouseEnabled(boolean mouseEnabled);
	boolean isMouseEnabled();
	void setModalComponent(GLComponent modalComponent);
	GLComponent getModalComponent();
	void setFocusedComponent(GLComponent focusedComponent);
	GLComponent getFocusedComponent();
	void setInputMethodOnTheSpot(boolean isOnTheSpot);
	boolean isInputMethodOnTheSpot();
	void setDefaultCursor(Cursor defaultCursor);
	Cursor getDefaultCursor();
	void setCursor(Cursor cursor);
	GLComponent findGLComponentAt(Point point);
	GLComponent findGLComponentAt(int x, int y);
}
