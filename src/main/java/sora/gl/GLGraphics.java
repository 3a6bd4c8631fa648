package sora.gl;

import com.sun.opengl.util.GLUT;

import java.awt.Color;
import java.awt.Font;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * This interface defines an OpenGL graphics object.
 * It provides a facade for access to the OpenGL classes.
 * 
 */
public interface GLGraphics {
	double ORTHO_LEFT = -1.0;
	double ORTHO_RIGHT = 1.0;
	double ORTHO_BOTTOM = -1.0;
	double ORTHO_TOP = 1.0;
	double ORTHO_NEAR = -1.0;
	double ORTHO_FAR = 1.0;
	/**
	 * Extents of the default orthographic volume: both GL_WIDTH and GL_HEIGHT are 1.0 - (-1.0) =
	 * 2.0.
	 */
	double GL_WIDTH = ORTHO_RIGHT - ORTHO_LEFT;
	double GL_HEIGHT = ORTHO_TOP - ORTHO_BOTTOM;

	double DEFAULT_DEPTH = 0.0;
	float DEFAULT_POINT_SIZE = 1.0f;
	float DEFAULT_LINE_WIDTH = 1.0f;

	double DEFAULT_SCALE_X = 1.0;
	double DEFAULT_SCALE_Y = 1.0;
	double DEFAULT_SCALE_Z = 1.0;

	/**
	 * Gets the GL object this graphics object is tied to.
	 * @return the GL
	 */
	GL getGL();

	/**
	 * Gets the GLU object this graphics object is tied to.
	 * @return the GLU.
	 */
	GLU getGLU();

	/**
	 * Gets the GLUT object this graphics object is tied to.
	 * @return the GLUT.
	 */
	GLUT getGLUT();

	/**
	 * Clears the GL drawing area.
	 */
	void clear();

	void init();

	void flush();

	/**
	 * Full drawable size in pixels, independent of the current viewport; GLDialog uses it to cover
	 * the whole canvas.
	 */
	int getCanvasWidth();

	int getCanvasHeight();

	// -- TRANSFORMATIONS --
	void translate(int dx, int dy);

	void rotate(double angle, double dx, double dy, double dz);

	// -- VIEWPORT --
	void setViewport(Rectangle r);

	void setViewport(int x, int y, int w, int h);

	/**
	 * Callers save this rectangle and pass its fields back to setViewport to restore the viewport.
	 */
	Rectangle getViewport();

	// -- SCALE --
	void setScale(double sx, double sy, double sz);

	/**
	 * Holds x, y, z scale in that order; GLDialog reads indices 0 to 2 and restores them with
	 * setScale.
	 */
	double[] getScale();

	// -- MATRICES --
	void loadIdentity();

	void pushMatrix();

	/**
	 * Must pair with pushMatrix; GLDialog brackets loadIdentity and its projection change with
	 * them.
	 */
	void popMatrix();

	// -- COLOR --
	void setColor(int rgba);

	void setColor(Color c);

	Color getColor();

	void setBackground(int rgba);

	void setBackground(Color c);

	Color getBackground();

	void setAlpha(float a);

	float getAlpha();

	// -- FONT --
	void setFont(Font f);

	Font getFont();

	// -- DEPTH --
	void setDepth(double d);

	double getDepth();

	// -- POINT --
	void setPointSize(float f);

	float getPointSize();

	// -- LINE --
	void setLineWidth(float f);

	float getLineWidth();

	// -- 2D SHAPES --
	void draw(Shape s);

	void fill(Shape s);

	// -- POINT --
	void drawPoint(int x, int y);

	void drawPoint(double x, double y);

	// -- LINE --
	void setLineStipple(int factor, short pattern);

	void enableLineStipple(boolean b);

	void drawLine(int x1, int y1, int x2, int y2);

	void drawLine(double x1, double y1, double x2, double y2);

	// -- RECT --
	void drawRect(int x, int y, int w, int h);

	void fillRect(int x, int y, int w, int h);

	void fillRect(double x, double y, double w, double h);

	void fillGradientRect(int x, int y, int w, int h, Color c1, Color c2, boolean horizontal);

	// -- POLYGON --
	void drawPolygon(Polygon p);

	void fillPolygon(Polygon p);

	// -- CIRCLE --
	void drawCircle(int x, int y, int radius, int lineNumber);

	void fillCircle(int x, int y, int radius, int lineNumber);

	// -- RECT 3D --
	void draw3DRect(int x, int y, int w, int h, boolean raised);

	void fill3DRect(int x, int y, int w, int h, boolean raised);

	// -- ROUNDED RECT --
	void drawRoundRect();

	void fillRoundRect();

	// -- TRIANGLE --
	void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, Color c1, Color c2, Color c3);

	void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3);

	void fillTriangle(double x1, double y1, double x2, double y2, double x3, double y3);

	void drawImage(GLImage im, int dx, int dy, int tw, int th);

	/**
	 * normalizeTexCoords samples only the image part of a padded texture.
	 */
	void drawImage(GLImage im, int dx, int dy, int tw, int th, boolean normalizeTexCoords);

	void drawImage(GLImage im, int dx, int dy, int sx, int sy, int sw, int sh);

	void drawImage(byte[] data, int x, int y, int w, int h);

	void drawImage(byte[] data, int x, int y, int w, int h, double zoomX, double zoomY);

	void drawImage(byte[] data, double x, double y, double z, int imageWidth, int imageHeight);

	// -- GL --

    void vertex(int x, int y);

    /**
     * Display lists come from GLDisplayManager and are disposed on a display-mode change, so
     * isDisplayList should be checked before callDisplayList.
     */
    GLDisplayList generateDisplayList();

    GLDisplayList generateDisplayList(int length);

    boolean isDisplayList(GLDisplayList displayList);

    /**
     * Starts recording into displayList; endDisplayList must follow before the list is called.
     */
    void newDisplayList(GLDisplayList displayList);

    void endDisplayList();

    void callDisplayList(GLDisplayList displayList);

    void enableBlend();

    void disableBlend();

    boolean isBlendEnabled();

    void setBlendFunc(int sfactor, int dfactor);

}
