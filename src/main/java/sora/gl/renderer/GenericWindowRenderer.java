/*
 * Paints a window's body beneath its title bar. In picking mode it draws a translucent overlay;
 * otherwise it draws the shadow and then the background fill. In both modes it then draws the
 * border frame, plus a corner triangle when the window is resizable. Painting happens in this
 * order, so the border always sits on top.
 */
package sora.gl.renderer;

import java.awt.Color;

import sora.gl.GLComponent;
import sora.gl.GLGraphics;
import sora.gl.GLGraphicsUtil;
import sora.gl.GLWindow;

public class GenericWindowRenderer extends GLRenderer {
    protected static final Color PICKING_COLOR = new Color(0.3f, 0.3f, 0.6f, 0.7f);

    protected void doPaint(GLComponent component, GLGraphics g) {
        // The cast throws ClassCastException for any component that is not a GLWindow.
        drawBackground((GLWindow) component, g);
    }

    protected void drawBackground(GLWindow window, GLGraphics g) {
        // Every fill starts at y = title, so the title bar is never painted here; for example, h =
        // 200 and title = 20 give a body 180 pixels high.
        int w = window.getWidth(), h = window.getHeight(), title = window.getTitleHeight();
        if (window.isPicking()) {
            // draw overlay for picking
            g.setColor(PICKING_COLOR);
            // Picking replaces the shadow and the background instead of drawing over them.
            g.fillRect(0, title, w, h - title);
        } else {
            drawShadow(window, g);

            Color bgcol = window.getBackground();

            // fill root area
            if (bgcol != null) {
                g.setColor(bgcol);
                g.fillRect(0, title, w, h - title);
            }
        }

        // draw border
        int border = window.getBorder();
        if (border > 0) {
            Color c = window.getBorderColor();

            if (c != null) {
                // rh is the height of the side strips between the top and bottom strips; for
                // example, h = 200, title = 20 and border = 3 give rh = 174.
                int rh = h - title - border * 2;

                g.setColor(c);
                g.fillRect(0, title, w, border);
                g.fillRect(0, h - border, w, border);
                g.fillRect(0, title + border, border, rh);
                g.fillRect(w - border, title + border, border, rh);
            }

            if (window.isResizable()) {
                // draw resize corner
                int size = border * 2;

                g.setColor(Color.RED);
                g.fillTriangle(w - 1, h - 1, w - 1, h - size, w - size, h - 1, Color.BLACK, Color.WHITE, Color.WHITE);
            }
        }
    }

    protected void drawShadow(GLWindow window, GLGraphics g) {
        int shadowSize = window.getShadow();
        // The shadow is drawn only when getState() returns NORMAL and a positive size and a
        // non-null colour are set.
        if (window.getState() == GLWindow.NORMAL && shadowSize > 0) {
            Color shadowColor = window.getShadowColor();
            if (shadowColor != null) {
                GLGraphicsUtil.drawShadow(g, shadowColor, shadowSize);
            }
        }
    }

}//GenericWindowRenderer
