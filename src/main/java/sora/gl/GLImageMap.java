/*
 * A component that draws an optional background texture and outlines a set of labelled shapes. It
 * tracks the label the mouse points at and the one last clicked. Moves and drags update the
 * pointed label and repaint only when it changes. A release over a shape other than the selected
 * one selects it and posts an ActionEvent whose command is the label. Hit tests walk a HashMap's
 * keys, so when shapes overlap, the winner follows the map's iteration order.
 */
package sora.gl;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sora.gl.event.GLMouseEvent;

/**
 * クリッカブルマップ。
 */
public class GLImageMap extends GLComponent {
    /** <String, Region> */
    private Map regions = new HashMap();
    /** 選択されている領域 */
    private String selectedRegion;
    /** 現在指している領域 */
    private String pointingRegion;
    
    /** テクスチャ */
    protected GLImage image;

    /**
     * Releases arrive as mouse events, while moves and drags arrive as motion events, so both are
     * enabled.
     */
    public GLImageMap() {
        setMouseEventEnabled(true);
        setMouseMotionEventEnabled(true);
    }

    public void setImage(GLImage image) {
        this.image = image;
    }
    
    public void paint(GLGraphics g) {
        drawBackground(g);
        
        for (Iterator i = regions.keySet().iterator(); i.hasNext(); ) {
            String label = (String)i.next();
            Color c;
            // Pointing is checked before selection, so a selected region under the cursor is drawn
            // white rather than yellow.
            if (label.equals(pointingRegion)) {
                c = Color.WHITE;
            } else if (label.equals(selectedRegion)) {
                c = Color.YELLOW;
            } else {
                c = getForeground();
            }
            g.setColor(c);
            g.draw(((Region)regions.get(label)).shape);
        }
    }
    
    /** テクスチャを描く */
    protected void drawBackground(GLGraphics g) {
        if (image != null) {
            g.setColor(getBackground());
            // 左上が(0,0)となる
            g.drawImage(image, 0, 0, width, height);
        }
    }
    
    /** 領域を追加する。 */
    public void addRegion(String label, Region region) {
        // Adding an existing label replaces its region. Hit tests return this key, not the
        // Region's own label.
        regions.put(label, region);
    }
    
    /** 領域を削除する。 */
    public void removeArea(String label) {
        regions.remove(label);
    }

    protected void fireActionEventLater(final ActionEvent e) {
        // The event is delivered later on the AWT event thread instead of inside the mouse
        // handler.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                fireActionEvent(e);
            }
        });
    }
    
    protected void mouseReleasedInternal(GLMouseEvent e) {
        String hitRegion = hitTest(e.getX(), e.getY());
        // Releasing outside every region, or on the region already selected, fires nothing and
        // keeps the selection.
        if (hitRegion != null && !hitRegion.equals(selectedRegion)) {
            selectedRegion = hitRegion;
            fireActionEventLater(new ActionEvent(this, ActionEvent.ACTION_FIRST, hitRegion));
        }
        
        super.mouseReleasedInternal(e);
    }

    /** ラベルを返す。指していなければnullを返す。 */
    protected String hitTest(int x, int y) {
        for (Iterator i = regions.keySet().iterator(); i.hasNext(); ) {
            String label = (String)i.next();
            if (((Region)regions.get(label)).shape.contains(x, y)) {
                return label;
            }
        }
        return null;
    }
    
    protected void mouseDraggedInternal(GLMouseEvent e) {
        mouseMove(e);
        super.mouseDraggedInternal(e);
    }
    
    protected void mouseMovedInternal(GLMouseEvent e) {
        mouseMove(e);
        super.mouseMovedInternal(e);
    }

    private void mouseMove(GLMouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        
        String region = null;
        for (Iterator i = regions.keySet().iterator(); i.hasNext(); ) {
            String label = (String)i.next();
            if (((Region)regions.get(label)).shape.contains(x, y)) {
                region = label;
                break;
            }
        }
        // Repaints only when the pointed label changes, including moving off all regions. Moving
        // within one region does nothing.
        if ((region == null && pointingRegion != null)
                || (region != null && !region.equals(pointingRegion))) {
            pointingRegion = region;
            repaint();
        }
    }

    /**
     * テクスチャの領域を表すクラス。
     */
    public static class Region {
        String label;
        /**
         * Tested with the mouse event's x and y exactly as they arrive.
         */
        Shape shape;
        public Region(String label, Shape shape) {
            this.label = label;
            this.shape = shape;
        }
    }
}
