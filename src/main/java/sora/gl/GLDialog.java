/*
 * Dialog window that makes itself the context's modal component whenever it is shown, and dims the
 * whole canvas before its normal painting. The dimming pass saves the current scale and viewport,
 * fills the full canvas in pixel coordinates with a translucent black, then restores both so the
 * inherited paint runs unchanged.
 */
package sora.gl;

import java.awt.Color;
import java.awt.Rectangle;

import sora.gl.renderer.GLRenderer;

/**
 * This class is the ancestor to all dialogs.
 *
 */
public class GLDialog extends GLWindow {
    /**
     * Black at 70 percent opacity, laid over everything behind the dialog.
     */
    private static final Color BACKGROUND = new Color(0f, 0f, 0f, 0.7f);

    /**
     * Creates a dialog.
     */
    public GLDialog() {
        super();
    }

    /**
     * Creates a dialog with the specified renderer.
     * @param renderer the renderer.
     */
    public GLDialog(GLRenderer renderer) {
        super(renderer);
    }

    /**
     * @see sora.gl.GLComponent#setVisible(boolean)
     */
    public void setVisible(boolean b) {
        super.setVisible(b);
        
        // Only showing claims modality; hiding leaves the context's modal component untouched.
        if (b) {
            final GLContext glContext = this.getGLContext();
            if (glContext != null) {
                glContext.setModalComponent(this);
            }
        }
    }

    protected void prePaint(final GLGraphics g) {
        final double[] scale = g.getScale();
        final double sx = scale[0];
        final double sy = scale[1];
        final double sz = scale[2];

        //darken
        g.setScale(1.0, 1.0, 1.0);

        final Rectangle vp = g.getViewport();
        final int x = vp.x;
        final int y = vp.y;
        final int w = vp.width;
        final int h = vp.height;

        // Push and pop confine the full-canvas projection to this fill, leaving the caller's
        // matrix intact.
        g.pushMatrix();
        g.loadIdentity();
        
        final int cw = g.getCanvasWidth();
        final int ch = g.getCanvasHeight();
        
        g.setViewport(0, 0, cw, ch);
        // Bottom is ch and top is 0, so y grows downward and coordinates match canvas pixels.
        g.getGLU().gluOrtho2D(0, cw, ch, 0);
        g.setColor(BACKGROUND);
        g.fillRect(0, 0, cw, ch);

        g.popMatrix();
        // Restored after the fill so the inherited paint uses the dialog's own viewport and scale.
        g.setViewport(x, y, w, h);
        g.setScale(sx, sy, sz);

        super.prePaint(g);
    }
}
