/*
 * Draws drop shadows to the right of and below the current viewport. Each method reads the
 * viewport first and pushes the matrix. It then points the viewport and an orthographic
 * projection, in pixel units, at the shadow area. At the end it pops the matrix and sets the
 * original viewport back, so callers get their viewport unchanged.
 */
package sora.gl;

import java.awt.Color;
import java.awt.Rectangle;

import javax.media.opengl.GL;

/**
 * GLGraphicsを使いやすくしたりするためのユーティリティ。
 */
public final class GLGraphicsUtil {

    /**
     * ドロップシャドウを描く。
     * @param size シャドウの幅
     */
    public static void drawShadow(GLGraphics g, Color color, int size) {
        Rectangle r = g.getViewport();
        int x = r.x;
        int y = r.y;
        int w = r.width;
        int h = r.height;
        
        g.setColor(color);
        g.pushMatrix();
        g.loadIdentity();

        // The bottom strip lies below the viewport, since GL viewports grow upward from y, and is
        // shifted right by size to give the offset look. For example, viewport (10, 50, 100, 40)
        // with size 4 gives a strip at (14, 46, 100, 4).
        g.setViewport(x + size, y - size, w, size);
        g.getGLU().gluOrtho2D(0, w, 0, size);
        g.fillRect(0, 0, w, size);

        // Reset again so the second gluOrtho2D does not multiply onto the first.
        g.loadIdentity();
        
        // The right strip starts at the box's right edge and covers only h - size from the bottom,
        // leaving the top size pixels unshadowed, like the left end of the bottom strip.
        g.setViewport(x + w, y, size, h - size);
        g.getGLU().gluOrtho2D(0, size, 0, h - size);
        g.fillRect(0, 0, size, h - size);
        
        g.popMatrix();
        g.setViewport(x, y, w, h);
    }
    
    /**
     * 右下にグラデーションのかかったドロップシャドウを描く。
     * @param color0 影の色。通常は黒。
     * @param color1 影の色。通常は黒の透明。
     * @param size シャドウの幅（ピクセル）
     */
    public static void drawGradientShadow(GLGraphics g, Color color0, Color color1, int size) {
        Rectangle r = g.getViewport();
        int x = r.x;
        int y = r.y;
        int w = r.width;
        int h = r.height;
        
        g.pushMatrix();
        g.loadIdentity();

        // One viewport covers the box plus a band size pixels wide to the right and below it. The
        // ortho puts y = 0 at the top and h + size at the bottom, so the coordinates below have a
        // top-left origin.
        g.setViewport(x, y - size, w + size, h + size);
        g.getGLU().gluOrtho2D(0, w + size, h + size, 0);
        // x, y, w, h
        g.fillGradientRect(w, size, size, h - size, color1, color0, false);
        // The two bands start size pixels in from the top and the left and meet at (w, h), where
        // the corner quad below fills the remaining square.
        g.fillGradientRect(size, h, w - size, size, color1, color0, true);
        
        GL gl = g.getGL();
        // 右下の部分を直接描く。
        
        g.setColor(color1);
        // The color is switched after the first vertex, so only the corner touching the box at (w,
        // h) gets color1 and the other three get color0.
        gl.glBegin(GL.GL_QUADS);
        g.vertex(w, h);
        g.setColor(color0);
        g.vertex(w + size, h);
        g.vertex(w + size, h + size);
        g.vertex(w, h + size);
        gl.glEnd();
        
        g.popMatrix();
        g.setViewport(x, y, w, h);
    }
}
