/*
 * Implements GLGraphics as an immediate-mode drawing layer over a JOGL GL context: integer canvas
 * coordinates are multiplied by the per-axis scale array and sent as vertices at the current
 * depth. Color, alpha factor and blend state are kept in fields, so setColor, setAlpha and the
 * gradient and image methods switch GL_BLEND only when needed. hasAlpha records that a translucent
 * color turned blending on. blendEnabled marks that the caller took blending over with
 * enableBlend, until disableBlend. init must run on the context before drawing, since it sets the
 * depth test, an orthographic projection from -1 to 1 on each axis, and the stored point size and
 * line width.
 */
package sora.gl;

import com.sun.opengl.util.GLUT;

import java.awt.Color;
import java.awt.Font;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.nio.ByteBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.glu.GLU;

public class GLGraphicsImpl implements GLGraphics {
	private GL gl;
	private GLU glu = new GLU();
	/**
	 * Taken once from the drawable in the constructor and not updated afterwards; setViewport uses
	 * them to center a scaled viewport.
	 */
	private int canvasWidth, canvasHeight;
	private Color color = Color.WHITE;
	private Color background = Color.BLACK;
	/**
	 * Factor multiplied into each color's own alpha channel when colors are sent to GL; at 1 the
	 * color's alpha is sent unchanged.
	 */
	private float alpha = 1f; 
	private Font font;
	private float pointSize = 1f;
	private float lineWidth = 1f;
	/**
	 * Z coordinate given to the vertices of the point, line, rectangle, polygon, circle, triangle
	 * and image methods.
	 */
	private double depth = 0D;
	/**
	 * Holds the requested viewport in unscaled canvas units, even when the GL viewport was resized
	 * by the display scale.
	 */
	private Rectangle viewport = new Rectangle();
	/**
	 * True when setColor or setAlpha turned GL_BLEND on for a translucent color; other methods
	 * check it so they don't switch off blending they didn't turn on.
	 */
	private boolean hasAlpha;
	/**
	 * Multipliers from canvas units to GL units for x, y and z; getScale returns this array
	 * itself, so writes through it change later conversions.
	 */
	private double[] scale = new double[] {1D, 1D, 1D};
	
	private static final GLUT GLUT = new GLUT();
	

	  private static final double PI2 = Math.PI * 2;

	public GLGraphicsImpl(GLAutoDrawable drawable) {
		this.gl = drawable.getGL();
		canvasWidth = drawable.getWidth(); 
		canvasHeight = drawable.getHeight();
	}
	
	public GL getGL() {
		return gl;
	}
	
	public GLU getGLU() {
		return glu;
	}
	
	public GLUT getGLUT() {
		return GLUT;
	}
	
	public void clear() {
		// Depth is cleared along with color, so depth values from the previous frame cannot hide
		// shapes drawn in the next.
		gl.glClear(GL.GL_COLOR_BUFFER_BIT| GL.GL_DEPTH_BUFFER_BIT);
	}
	
	public void init() {
		
		gl.glEnable(GL.GL_DEPTH_TEST);
		// LEQUAL rather than LESS lets a shape at the same depth as an earlier one still pass, so
		// among shapes at equal depth the one drawn last shows.
		gl.glDepthFunc(GL.GL_LEQUAL);
		
	    gl.glMatrixMode(GL.GL_PROJECTION);
	    gl.glLoadIdentity();
	    // The view volume runs from -1 to 1 on each axis, so the scale array has to turn canvas
	    // units into fractions of that range.
	    gl.glOrtho(-1D, 1D, -1D, 1D, -1D, 1D);

	    gl.glMatrixMode(GL.GL_MODELVIEW);
	    gl.glLoadIdentity();
	    
	    // Applies the stored sizes again, so values set before init take effect in this context.
	    gl.glPointSize(pointSize);
	    
	    gl.glLineWidth(lineWidth);
	    
	}
	
	public void flush() {
		GLImage.disposeImages(gl);
		gl.glFlush();
	}
	
	public int getCanvasWidth() {
		return canvasWidth;
	}
	
	public int getCanvasHeight() {
		return canvasHeight;
	}
	
	public void translate(int x, int y) {
	  // The offsets are scaled like vertices, so translating by (10, 0) moves shapes as far as
	  // adding 10 to each x would; z is never moved.
	  gl.glTranslated(x * scale[0], y * scale[1], 0D); 
	}
	
	public void rotate(double angle, double x, double y, double z) {
	  gl.glRotated(angle, x, y, z); 
	}
	
	public void setViewport(Rectangle rectangle) {
		setViewport(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}
	
	public void setViewport(int x, int y, int width, int height) {
		// A display scale s other than 1 shrinks or grows the viewport about the canvas center.
		// For an 800-wide canvas with s = 0.5, x 0 and width 800, x becomes 0 + (800 - 400) / 2 =
		// 200 and width becomes 400.
		if (GLDisplayManager.VIEWPORT_SCALE_ENABLED
				  && GLDisplayManager.SCALE != 1) {
			double s = GLDisplayManager.SCALE;
			gl.glViewport((int) Math.round((x * s) + (canvasWidth - (canvasWidth * s)) / 2D), 
					(int) Math.round((y * s) + (canvasHeight - (canvasHeight * s)) / 2D), 
					(int) Math.round(width * s), 
					(int) Math.round(height * s));
		} else {
		  gl.glViewport(x, y, width, height); 
		}
		// The stored rectangle keeps the requested values, not the scaled ones sent to GL.
		viewport.x = x;
		viewport.y = y;
		viewport.width = width;
		viewport.height = height;
	}
	
	public Rectangle getViewport() {
		// Returns the field itself; changing it alters later reads but not the GL viewport.
		return viewport;
	}
	
	public void setScale(double scaleX, double scaleY, double scaleZ) {
		this.scale[0] = scaleX;
		this.scale[1] = scaleY;
		this.scale[2] = scaleZ;
	}
	
	public double[] getScale() {
		return scale;
	}
	
	public void loadIdentity() {
	  gl.glLoadIdentity(); 
	}
	
	public void pushMatrix() {
		gl.glPushMatrix();
	}

	public void popMatrix() {
		gl.glPopMatrix();
	}
	
	
	
	/**
	 * The int is read as ARGB, with its top byte as the alpha channel.
	 */
	public void setColor(int color) {
		setColor(new Color(color, true));
	}
	
	public void setColor(Color color) {
		this.color = color;
		int alpha = 255;
		boolean blend = false;
		// With an alpha factor set, the color's alpha is scaled by it, e.g. 255 with factor 0.5
		// gives 127.5, which the cast makes 127. Blending is then always wanted.
		if (this.alpha != 1f) {
			blend = true;
		    gl.glColor4ub((byte) color.getRed(),
		  		  (byte) color.getGreen(),
		  		  (byte) color.getBlue(),
		  		  (byte) (color.getAlpha() * this.alpha));
		} else {
		    // Without a factor, blending is needed only when the color itself is not fully opaque.
		    alpha = color.getAlpha();
		    gl.glColor4ub((byte) color.getRed(),
		  		  (byte) color.getGreen(),
		  		  (byte) color.getBlue(),
		  		  (byte) alpha);
		    blend = alpha != 255;
		}
		// While the caller holds blending through enableBlend, GL_BLEND is left as it is and
		// hasAlpha keeps its old value.
		if (!blendEnabled) {
			hasAlpha = blend;
			if (blend) {
			  gl.glEnable(GL.GL_BLEND);
		      gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
			} else {
			  gl.glDisable(GL.GL_BLEND);
			}
			}
	}
	
	public Color getColor() {
		return color;
	}
	
	public void setBackground(int color) {
		setBackground(new Color(color, true));
	}
	
	public void setBackground(Color color) {
		this.background = color;
	}
	
	public Color getBackground() {
		return background;
	}
	
	public void setAlpha(float alpha) {
		// No GL call is made when the factor is unchanged or the caller holds blending. The field
		// is still stored below, so the next setColor applies it.
		final boolean set = !blendEnabled && this.alpha != alpha;
		boolean blend = false;
		if (set) {
			// Blending is wanted for a factor other than 1 or for an already translucent color;
			// factor 1 with an opaque color turns it off.
			blend = alpha != 1f || color.getAlpha() != 255;
		    gl.glColor4ub((byte) color.getRed(),
		  		  (byte) color.getGreen(),
		  		  (byte) color.getBlue(),
		  		  (byte) (color.getAlpha() * alpha));
			// GL_BLEND is switched only when the needed state differs from the one hasAlpha says
			// is already set.
			if (hasAlpha != blend) {
				hasAlpha = blend;
				if (blend) {
				  gl.glEnable(GL.GL_BLEND);
			      gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
				} else {
				  gl.glDisable(GL.GL_BLEND);
				}
			}
		}
		this.alpha = alpha;
	}
	
	public float getAlpha() {
		return alpha;
	}
	
	public void setFont(Font font) {
		this.font = font;
	}
	
	public Font getFont() {
		return font;
	}
	
	/**
	 * Each conversion only multiplies by the scale and adds no offset, so where canvas (0, 0)
	 * lands depends on the current matrix and the projection.
	 */
	private double toGLX(int x) { 
		return x * scale[0];
	}
	
	private double toGLX(double x) { 
		return x * scale[0];
	}
	
	private double toGLY(int y) {
		return y * scale[1];
	}

	private double toGLY(double y) {
		return y * scale[1];
	}
	
	private double toGLWidth(int width) {
		return toGLWidth((double) width);
	}
	
	private double toGLWidth(double width) {
		return width * scale[0];
	}

	private double toGLHeight(int height) {
		return toGLHeight((double) height);
	}
	
	private double toGLHeight(double height) {
		return height * scale[1];
	}
	
	
	public void setDepth(double z) {
		// Only stored; it applies to vertices sent after this call.
		this.depth = z;
	}


	public double getDepth() {
		return depth;
	}
	
	
	public void setPointSize(float pointSize) {
		this.pointSize = pointSize;
		// Applied at once, and init applies the stored value again.
		gl.glPointSize(pointSize);
	}
	
	public float getPointSize() {
		return pointSize;
	}
	
	
	
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
		gl.glLineWidth(lineWidth);
	}
	
	public float getLineWidth() {
		return lineWidth;
	}
	
	
	
	public void draw(Shape shape) {
	  // Only Rectangle and Polygon are handled; any other Shape throws a RuntimeException, and
	  // fill behaves the same way.
	  if (shape instanceof Rectangle) {
	    Rectangle rect = (Rectangle) shape;
	    drawRect(rect.x, rect.y, rect.width, rect.height);
	  } else if (shape instanceof Polygon) {
	    drawPolygon((Polygon) shape);
	  } else {
	    throw new RuntimeException("still not implemented");	
	  }
	}
	
	public void fill(Shape shape) {
	  if (shape instanceof Rectangle) {
	    Rectangle rect = (Rectangle) shape;
	    fillRect((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
	  } else if (shape instanceof Polygon) {
	    fillPolygon((Polygon) shape);
	  } else {
	    throw new RuntimeException("still not implemented");
	  }
	}
	
	public void drawPoint(int x, int y) {
	  // Converts canvas units here; the double overload takes GL units as given.
	  drawPoint(toGLX(x), toGLY(y));
	}
	
	public void drawPoint(double x, double y) {
		gl.glBegin(GL.GL_POINTS);
		gl.glVertex3d(x, y, depth);
		gl.glEnd();
	}
	
	public void setLineStipple(int factor, short pattern) {
		// Has an effect only while enableLineStipple(true) keeps stippling on.
		gl.glLineStipple(factor, pattern);
	}
	
	public void enableLineStipple(boolean b) {
		if (b) {
		  gl.glEnable(GL.GL_LINE_STIPPLE);
		} else {
		  gl.glDisable(GL.GL_LINE_STIPPLE);
		}
	}
	
	
	public void drawLine(int x1, int y1, int x2, int y2) {
	  if (x1 == x2 && y1 == y2) {
		// a line of zero length is drawn as a single point
		drawPoint(x1, y1);  
	  } else {
	    drawLine(toGLX(x1), toGLY(y1), toGLX(x2), toGLY(y2));
	  }
	}
	
	/**
	 * Takes GL units; the int overload converts before calling this.
	 */
	public void drawLine(double x1, double y1, double x2, double y2) {
	  gl.glBegin(GL.GL_LINES);
	  gl.glVertex3d(x1, y1, depth);
	  gl.glVertex3d(x2, y2, depth);
	  gl.glEnd();  
	}
	
	
	/**
	 * The corners are at x and x + width, so a width of 10 spans 10 units. GL_LINE_LOOP closes the
	 * fourth edge back to the first corner.
	 */
	public void drawRect(int x, int y, int width, int height) {
	  double gx1 = toGLX(x);
	  double gy1 = toGLY(y);
	  double gx2 = toGLX(x + width);
	  double gy2 = toGLY(y + height);
	  
		gl.glBegin(GL.GL_LINE_LOOP);  /*  Draw a quadrilateral */
	    gl.glVertex3d(gx1, gy1, depth);
	    gl.glVertex3d(gx2, gy1, depth);
	    gl.glVertex3d(gx2, gy2, depth);
	    gl.glVertex3d(gx1, gy2, depth);
	    gl.glEnd();
	}
	
	public void fillRect(int x, int y, int width, int height) {
	  double gx1 = toGLX(x);
	  double gy1 = toGLY(y);
	  double gx2 = toGLX(x + width);
	  double gy2 = toGLY(y + height);
	    gl.glBegin(GL.GL_QUADS);  /*  Draw a quadrilateral */
	    gl.glVertex3d(gx1, gy1, depth);
	    gl.glVertex3d(gx2, gy1, depth);
	    gl.glVertex3d(gx2, gy2, depth);
	    gl.glVertex3d(gx1, gy2, depth);
	    gl.glEnd(); 
	}
	
	
	/**
	 * Coordinates are GL units used as given. The rectangle extends from y to y - height, while
	 * the int overload goes from y to y + height.
	 */
	public void fillRect(double x, double y, double width, double height) {
	    gl.glBegin(GL.GL_QUADS);  /*  Draw a quadrilateral */
	    gl.glVertex3d(x, y, depth);
	    gl.glVertex3d(x + width, y, depth);
	    gl.glVertex3d(x + width, y - height, depth);
	    gl.glVertex3d(x, y - height, depth);
	    gl.glEnd(); 
	}
	
	
	public void fillGradientRect(int x, int y, int width, int height, Color color1,
	     Color color2, boolean horizontal) {
	    double gx1 = toGLX(x);
	    double gy1 = toGLY(y);
	    double gx2 = toGLX(x + width);
	    double gy2 = toGLY(y + height);
	    // Records whether this method turned blending on, so only in that case is it turned off
	    // again at the end.
	    boolean pushedBlend = false;
	    // Blending is turned on here only when neither enableBlend nor a translucent current color
	    // already has it on.
	    if (!blendEnabled && (!hasAlpha && (color1.getAlpha() != 1f
	     || color2.getAlpha() != 1f))) {
		  pushedBlend = true;
	      gl.glEnable(GL.GL_BLEND);
          gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
	    }
	    gl.glBegin(GL.GL_QUADS);  /*  Draw a quadrilateral */
	    boolean useAlpha = (alpha != 1f);
	    // The first color goes to the first two vertices and the second color to the last two, and
	    // GL's default smooth shading blends between them. With horizontal true, the first color
	    // lies along the gy1 edge; otherwise it lies along the gx1 edge.
	    gl.glColor4ub((byte) color1.getRed(),
	  		  (byte) color1.getGreen(),
	  		  (byte) color1.getBlue(),
	  		  (useAlpha ? (byte) (color1.getAlpha() * alpha) : (byte) color1.getAlpha()));
	    gl.glVertex3d(gx1, gy1, depth); // upper left
	    if (horizontal) {
	      gl.glVertex3d(gx2, gy1, depth); // upper right
	    } else {
	      gl.glVertex3d(gx1, gy2, depth); // lower left
	    }
	    gl.glColor4ub((byte) color2.getRed(),
		  		  (byte) color2.getGreen(),
		  		  (byte) color2.getBlue(),
		  		  (useAlpha ? (byte) (color2.getAlpha() * alpha) : (byte) color2.getAlpha()));
	    gl.glVertex3d(gx2, gy2, depth); // lower right
	    if (horizontal) {
	      gl.glVertex3d(gx1, gy2, depth); // lower left
	    } else {
	      gl.glVertex3d(gx2, gy1, depth); // upper right
	    }
	    gl.glEnd(); 
	    if (pushedBlend) {
		  gl.glDisable(GL.GL_BLEND);
	    }
        // Sends the current color again, since the second gradient color would otherwise stay in
        // effect for later shapes.
        gl.glColor4ub((byte) color.getRed(),
        		  (byte) color.getGreen(),
        		  (byte) color.getBlue(),
        		  (useAlpha ? (byte) (color.getAlpha() * alpha) : (byte) color.getAlpha()));
	}
	
	
	public void drawPolygon(Polygon polygon) {
		gl.glBegin(GL.GL_LINE_LOOP);
		// Only the first npoints entries of the point arrays are read.
		for (int loop = 0; loop < polygon.npoints; loop++) {
		    gl.glVertex3d(toGLX(polygon.xpoints[loop]), toGLY(polygon.ypoints[loop]), depth);
		}
	    gl.glEnd();
	}
	
	
	public void fillPolygon(Polygon polygon) {
		// GL_POLYGON expects a convex outline; the points are sent in the order given.
		gl.glBegin(GL.GL_POLYGON);
		
		for (int loop = 0; loop < polygon.npoints; loop++) {
		    gl.glVertex3d(toGLX(polygon.xpoints[loop]), toGLY(polygon.ypoints[loop]), depth);
		}
	    gl.glEnd();
	}
	
	
	public void drawCircle(int x, int y, int radius, int lineNumber) {
		double gx1 = toGLX(x);
	    double gy1 = toGLY(y);
		// lineNumber is the vertex count. With 4, incr is PI/2 and the points lie straight along
		// +y, +x, -y and -x from the center, giving a diamond. A lineNumber of 0 sends no
		// vertices.
		double incr = PI2 / lineNumber;

		gl.glBegin(GL.GL_LINE_LOOP);
		for (int loop = 0; loop < lineNumber; loop++) {
			double radian = incr * loop;
			// sin feeds x and cos feeds y, so the first vertex lies along +y. The radius goes
			// through both scale factors, so unequal scales give an ellipse.
			gl.glVertex3d(gx1 + toGLWidth(radius * Math.sin(radian)), gy1 + toGLHeight(radius * Math.cos(radian)), depth);
		}
		gl.glEnd();
	}
	
	
	public void fillCircle(int x, int y, int radius, int lineNumber) {
		double gx1 = toGLX(x);
	    double gy1 = toGLY(y);
		double incr = PI2 / lineNumber;

		gl.glBegin(GL.GL_POLYGON);
		for (int loop = 0; loop < lineNumber; loop++) {
			double radian = incr * loop;
			gl.glVertex3d(gx1 + toGLWidth(radius * Math.sin(radian)), gy1 + toGLHeight(radius * Math.cos(radian)), depth);
		}
		gl.glEnd();
	}
	
	
	
	public void draw3DRect(int x, int y, int width, int height, boolean raised) {
		int colorRed = color.getRed();
	    int colorGreen = color.getGreen();
	    int colorBlue = color.getBlue();
	    // The bright shade is the channel doubled, at most 255; the dark shade halves the channel.
	    int colorAlpha = (alpha != 1f ? (byte) (color.getAlpha() * alpha) : (byte) color.getAlpha());
			int brightRed = Math.min(colorRed * 2, 255);
			int brightGreen = Math.min(colorGreen * 2, 255);
			int brightBlue = Math.min(colorBlue * 2, 255);
			int darkRed = colorRed / 2;
			int darkGreen = colorGreen / 2;
			int darkBlue = colorBlue / 2;
			
			if (raised) {
				gl.glColor4ub((byte) brightRed, (byte) brightGreen,
			       (byte) brightBlue, (byte) colorAlpha);
			} else {
				  gl.glColor4ub((byte) darkRed, (byte) darkGreen,
					       (byte) darkBlue, (byte) colorAlpha);
			}
			// A raised rectangle gets the bright shade on its edges at x and y and the dark shade
			// on the edges at x + width - 1 and y + height - 1; a sunken one swaps them. A red
			// channel of 200 gives 255 bright and 100 dark.
			drawLine(x, y, x, y + height - 1);
			drawLine(x + 1, y, x + width - 2, y);
			if (raised) {
				gl.glColor4ub((byte) darkRed, (byte) darkGreen,
			       (byte) darkBlue, (byte) colorAlpha);
			} else {
				gl.glColor4ub((byte) brightRed, (byte) brightGreen,
			       (byte) brightBlue, (byte) colorAlpha);
			}
	      	drawLine(x + 1, y + height - 1, x + width - 1, y + height - 1);
	     	drawLine(x + width - 1, y, x + width - 1, y + height - 2);
	     	// The current color is sent again, so later shapes are not drawn in an edge shade.
	     	setColor(color);
	}
	
	
    public void fill3DRect(int x, int y, int width, int height, boolean raised) {
    	int colorRed = color.getRed();
        int colorGreen = color.getGreen();
        int colorBlue = color.getBlue();
        // Unlike draw3DRect, this uses the color's own alpha without the global alpha factor.
        int colorAlpha = color.getAlpha();
    		int brightRed = Math.min(colorRed * 2, 255);
    		int brightGreen = Math.min(colorGreen * 2, 255);
    		int brightBlue = Math.min(colorBlue * 2, 255);
    		int darkRed = colorRed / 2;
    		int darkGreen = colorGreen / 2;
    		int darkBlue = colorBlue / 2;
           	// Raised fills the inside with the plain color and sunken with the dark shade. The
           	// border then uses draw3DRect's shading, except that a sunken rectangle's edges at x
           	// and y stay dark.
           	if (raised) {
                gl.glColor4ub((byte) colorRed,
            		  (byte) colorGreen,
            		  (byte) colorBlue,
            		  (byte) colorAlpha);
           	} else {
                gl.glColor4ub((byte) darkRed,
                	   (byte) darkGreen,
                	   (byte) darkBlue,
                	   (byte) colorAlpha);
            }
            // The fill is inset by one unit on each side, so a width of 10 fills 8 units from x +
            // 1, and the border lines drawn next surround it.
            fillRect(x + 1, y + 1, width - 2, height - 2);
            if (raised) {
            	gl.glColor4ub((byte) brightRed,
            	  	  (byte) brightGreen,
            	  	  (byte) brightBlue,
            	  	  (byte) colorAlpha);
            } else {
                gl.glColor4ub((byte) darkRed,
                	   (byte) darkGreen,
                	   (byte) darkBlue,
                	   (byte) colorAlpha);
            }
            drawLine(x, y, x, y + height - 1);
            drawLine(x + 1, y, x + width - 2, y);
            if (raised) {
                gl.glColor4ub((byte) darkRed,
                	  (byte) darkGreen,
                	  (byte) darkBlue,
                	  (byte) colorAlpha);
            } else {
                gl.glColor4ub((byte) brightRed,
                	   (byte) brightGreen,
                	   (byte) brightBlue,
                	   (byte) colorAlpha);
            }
            drawLine(x + 1, y + height - 1, x + width - 1, y + height - 1);
            drawLine(x + width - 1, y, x + width - 1, y + height - 2);
            setColor(color);
    }   
    
    
    public void drawRoundRect() {
		// The outline spans (0, 0) to (2, -2), so moving it by (-1, 1) makes it cover the whole -1
		// to 1 view set in init. Its vertices come from glVertex2d, so neither scale nor depth
		// applies.
		gl.glPushMatrix();
		gl.glTranslated(-1D, 1D, 0D);

		gl.glBegin(GL.GL_LINE_LOOP);
			roundRect();
		gl.glEnd();
		
		gl.glPopMatrix();
	}
    
    public void fillRoundRect() {
		// Same placement as drawRoundRect, filled as a single GL_POLYGON.
		gl.glPushMatrix();
		gl.glTranslated(-1D, 1D, 0D);
		gl.glBegin(GL.GL_POLYGON);
			roundRect();
		gl.glEnd();
		gl.glPopMatrix();
	}
	
		// outline of a rounded rectangle spanning (0, 0) to (2, -2)
		private void roundRect() {
			// Vertices run clockwise from the left edge, and each corner is cut by points between
			// the straight edges, e.g. the top-left one runs from (0, -0.5) to (0.5, 0).
			gl.glVertex2d(0D, -0.5);
			gl.glVertex2d(0.1D, -0.25);
			gl.glVertex2d(0.2D, -0.2);
			gl.glVertex2d(0.25, -0.1);
			gl.glVertex2d(0.5D, 0D);
			gl.glVertex2d(1.5d, 0D);
			gl.glVertex2d(1.75d, -0.1);
			gl.glVertex2d(1.8d, -0.2);
			gl.glVertex2d(1.9d, -0.25);
			gl.glVertex2d(2d, -0.5);
			gl.glVertex2d(2d, -1.5);
			gl.glVertex2d(1.9d, -1.75);
			gl.glVertex2d(1.8d, -1.8);
			gl.glVertex2d(1.75d, -1.9);
			gl.glVertex2d(1.5d, -2);
			gl.glVertex2d(0.5d, -2);
			gl.glVertex2d(0.25d, -1.9);
			gl.glVertex2d(0.2d, -1.8);
			gl.glVertex2d(0.1d, -1.75);
			gl.glVertex2d(0d, -1.5);
		}
	  	
	  	
	public void fillTriangle(int x1, int y1, int x2, int y2,
			int x3, int y3, Color color1, Color color2, Color color3) {
		// Each vertex gets its own color, blended across the triangle. The alpha factor is not
		// applied, and the stored color is not sent again, so color3 remains GL's current color
		// afterwards.
		gl.glBegin(GL.GL_TRIANGLES);
		gl.glColor4ub((byte) color1.getRed(), (byte) color1.getGreen(),
			       (byte) color1.getBlue(), (byte) color1.getAlpha());
		gl.glVertex3d(toGLX(x1), toGLY(y1), depth);
		gl.glColor4ub((byte) color2.getRed(), (byte) color2.getGreen(),
			       (byte) color2.getBlue(), (byte) color2.getAlpha());
		gl.glVertex3d(toGLX(x2), toGLY(y2), depth);
		gl.glColor4ub((byte) color3.getRed(), (byte) color3.getGreen(),
			       (byte) color3.getBlue(), (byte) color3.getAlpha());
		gl.glVertex3d(toGLX(x3), toGLY(y3), depth);
		gl.glEnd();
	}
	
	
	public void fillTriangle(int x1, int y1, int x2, int y2,
			int x3, int y3) {
		// Converts canvas units and passes them to the GL-unit overload.
		fillTriangle(toGLX(x1), toGLY(y1), toGLX(x2), toGLY(y2),
			     toGLX(x3), toGLY(y3));
	}
	
	
	public void fillTriangle(double x1, double y1, double x2, double y2,
			double x3, double y3) {
		gl.glBegin(GL.GL_TRIANGLES); 
		gl.glVertex3d(x1, y1, depth);
		gl.glVertex3d(x2, y2, depth);
		gl.glVertex3d(x3, y3, depth);
		gl.glEnd();
	}
	
	
	public void drawImage(GLImage image, int x, int y, int width, int height) {
	  drawImage(image, x, y, width, height, false);
	}
	
	
	public void drawImage(GLImage image, int x, int y, int width, int height, boolean normalizeTexCoords) {
	    double gx2, gy2;
	    // With normalizeTexCoords the texture coordinates stop at width / textureWidth, e.g. width
	    // 100 on a 128-wide texture gives 0.78125, so only that part of the texture is shown.
	    // Otherwise the whole texture is stretched over the rectangle.
	    if (normalizeTexCoords) {
	      gx2 = (double) width / image.getTextureWidth();
	      gy2 = (double) height / image.getTextureHeight();
	    }  else {
	      gx2 = 1D;
	      gy2 = 1D;
	    }
	    drawImage(image, toGLX(x), toGLY(y), depth, 0D, 0D, gx2, gy2,
	    		toGLWidth(width), toGLHeight(height), normalizeTexCoords);
	}
	
	
	public void drawImage(GLImage image, int x, int y, int srcX, int srcY, int srcWidth, int srcHeight) {
	    // Turns the source region into texture fractions: srcX 32 and srcWidth 64 on a 128-wide
	    // texture give 0.25 to 0.75. The drawn size equals the source size in canvas units.
	    int textW = image.getTextureWidth();
	    int textH = image.getTextureHeight();
	    
	    drawImage(image, toGLX(x), toGLY(y), depth,
	    		(double) srcX / textW, (double) srcY / textH,
	    		(double) (srcX + srcWidth) / textW, (double) (srcY + srcHeight) / textH,
	    		toGLWidth(srcWidth), toGLHeight(srcHeight), false);
	}
	
	
	private void drawImage(GLImage image, double actualX1, double actualY1, double z,
			double gx1, double gy1, double gx2, double gy2,
			double width, double height, boolean normalizeTexCoords) {
	    double actualX2 = actualX1 + width;
	    double actualY2 = actualY1 + height;
		
	    gl.glEnable(GL.GL_TEXTURE_2D);
	    // Textures with alpha use MODULATE, so the current color and alpha tint them; the others
	    // use DECAL, which shows the texture color alone.
	    if (image.hasAlpha()) {
          gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_MODULATE);
		    }
	    else {
	          gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_DECAL);
	    }
	    boolean pushedBlend = false;
	    
	    // As in fillGradientRect, blending is turned on for this draw only when nothing else has
	    // it on.
	    if (!blendEnabled && (!hasAlpha && image.hasAlpha())) {
	    	pushedBlend = true;
	          gl.glEnable(GL.GL_BLEND);
	          gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
	    }
		image.bind(gl, normalizeTexCoords);
	      gl.glBegin(GL.GL_QUADS); { 
	    	// Flips the texture vertically: texture coordinate gy1 goes to actualY2 instead of
	    	// actualY1.
	    	if (image.reverseUpAndDown) {
	    	  gl.glTexCoord2d(gx1, gy1);
		      gl.glVertex3d(actualX1, actualY2, z);
		      gl.glTexCoord2d(gx1, gy2);
		      gl.glVertex3d(actualX1, actualY1, z);
		      gl.glTexCoord2d(gx2, gy2);
		      gl.glVertex3d(actualX2, actualY1, z);
		      gl.glTexCoord2d(gx2, gy1);
		      gl.glVertex3d(actualX2, actualY2, z);
	    		
	    	} else {
	          gl.glTexCoord2d(gx1, gy1);
		      gl.glVertex3d(actualX1, actualY1, z);
		      gl.glTexCoord2d(gx2, gy1);
		      gl.glVertex3d(actualX2, actualY1, z);
		      gl.glTexCoord2d(gx2, gy2);
		      gl.glVertex3d(actualX2, actualY2, z);
		      gl.glTexCoord2d(gx1, gy2);
		      gl.glVertex3d(actualX1, actualY2, z);
	    	}
		  gl.glEnd();
	      }
	      if (pushedBlend) {
	    	  gl.glDisable(GL.GL_BLEND);
	      }
	  
	  // Texturing is switched off again so later shapes are drawn untextured.
	  gl.glDisable(GL.GL_TEXTURE_2D);

	}
	
	
	public void drawImage(byte[] image, int x, int y, int width, int height) {
		// The pixel zoom defaults to the scale factors, so the image grows with the canvas scale.
		drawImageInternal(image, x, y, width, height, scale[0], scale[1]);
	}
 
	
	public void drawImage(byte[] image, int x, int y, int width, int height, double zoomX, double zoomY) {
		drawImageInternal(image, x, y, width, height, zoomX * scale[0], zoomY * scale[1]);
	}
	
	
	private void drawImageInternal(byte[] image, int x, int y, int width, int height, double zoomX, double zoomY) {
		// The pixel zoom is set only when needed and reset to 1 afterwards, because it is global
		// GL state that would otherwise scale later pixel draws.
		final boolean zoom = zoomX != 1 || zoomY != 1;
		int realHeight;
		if (zoom) {
			gl.glPixelZoom((float) zoomX, (float) zoomY);
			// The zoomed height is added to the converted y to get the raster position; height 20
			// with zoomY 1.5 adds 30.
			realHeight = (int) Math.round(height * zoomY);
		} else {
			realHeight = height;
		}

		drawImage(image, toGLX(x), toGLY(y) + realHeight, depth, width, height);
		
		if (zoom) {
			gl.glPixelZoom(1f, 1f);
		}
	}
	
	/**
	 * Depth writes are off while the pixels are drawn, so a translucent image does not hide shapes
	 * drawn behind it later. Blending is enabled only when neither setColor nor enableBlend has
	 * already left it on.
	 * The byte array is read as RGBA and must hold width * height * 4 bytes.
	 */
	public void drawImage(byte[] image, double x, double y, double z, int width, int height) {
		gl.glDepthMask(false);

		if (!blendEnabled && !hasAlpha) {
			gl.glEnable(GL.GL_BLEND);
		    gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);	
		}

		gl.glRasterPos3d(x, y, z); 
		gl.glDrawPixels(width, height, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, ByteBuffer.wrap(image));

		// The same test as above is made again, and the fields have not changed in between, so
		// blending is turned off only when this method turned it on.
		if (!blendEnabled && !hasAlpha) {
			gl.glDisable(GL.GL_BLEND);
		}

		gl.glDepthMask(true);
	}
	
	
	
	public void vertex(int x, int y) {
		// Sends one vertex only, so the caller must place calls between its own glBegin and glEnd
		// made through getGL.
		gl.glVertex3d(toGLX(x), toGLY(y), depth);
	}
	
	
	/**
	 * Synchronized on this object; the list index or range comes from
	 * GLDisplayManager.createDisplayList.
	 */
	public synchronized GLDisplayList generateDisplayList() {
		return generateDisplayList(1);
	}
	
	public synchronized GLDisplayList generateDisplayList(int range) {
		return GLDisplayManager.createDisplayList(gl, range);
	}
	
	public boolean isDisplayList(GLDisplayList list) {
		return gl.glIsList(list.getIndex());
	}
	
	public void newDisplayList(GLDisplayList list) {
		// Until endDisplayList, GL_COMPILE records the drawing calls into the list without running
		// them; callDisplayList replays them later.
		gl.glNewList(list.getIndex(), GL.GL_COMPILE);
	}
	
	public void endDisplayList() {
		gl.glEndList();
	}
	
	public void callDisplayList(GLDisplayList list) {
		gl.glCallList(list.getIndex());
	}

	/**
	 * Sets blendEnabled, which makes setColor, setAlpha and the gradient and image methods leave
	 * GL_BLEND alone. The blend function is not changed here, so setBlendFunc chooses it.
	 */
	public void enableBlend() {
		gl.glEnable(GL.GL_BLEND);
		blendEnabled = true;
	}
	
	public void disableBlend() {
		// If the current color still needs transparency, blending stays on and the standard alpha
		// blend function replaces any custom one; otherwise blending is turned off.
		if (hasAlpha) {
		  gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		} else {
		  gl.glDisable(GL.GL_BLEND);
		}
		blendEnabled = false;
	}
	
	public boolean isBlendEnabled() {
		return blendEnabled;
	}
	
	public void setBlendFunc(int sfactor, int dfactor) {
		gl.glBlendFunc(sfactor, dfactor);
	}
	
	/**
	 * Set only by enableBlend and cleared by disableBlend; declared last but read by the color,
	 * alpha, gradient and image methods above.
	 */
	private boolean blendEnabled;
	
	

}
