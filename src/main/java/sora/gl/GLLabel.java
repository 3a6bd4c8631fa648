/*
 * Shows one text string through a GLLabelRenderer that shares the label's TextUtil. Each setter
 * writes into that TextUtil, marks the renderer changed, and repaints if the label is visible.
 */
package sora.gl;

import java.awt.Color;

import sora.gl.renderer.GLLabelRenderer;

/**
 * ラベル。
 */
public class GLLabel extends GLComponent {
    /** テキスト */
    protected String text = "";

    protected TextUtil textUtil = new TextUtil();

    public GLLabel() {
        this("");
    }
    
    public GLLabel(String text) {
        this(text, 0);
    }
    
    public GLLabel(int alignment) {
        this("", alignment);
    }
    
    public GLLabel(String text, int alignment) {
        // The renderer must exist before setText, because textChanged calls renderer.changed().
        renderer = new GLLabelRenderer(textUtil);
        setText(text);
        setAlignment(alignment);
    }
    
    public void setText(String text) {
        // Kept alongside textUtil so getText returns the string given here.
        this.text = text;
        textUtil.setText(text);
        textChanged();
    }

    private void textChanged() {
        renderer.changed();
        // A hidden label skips the repaint, but the renderer is still marked changed, so the new
        // settings apply once it is painted.
        if (visible) {
            repaint();
        }
    }
    public String getText() {
        return text;
    }

    public void setAlignment(int alignment) {
        textUtil.setAlignment(alignment);
        textChanged();
    }
    public int getAlignment() {
        return textUtil.getAlignment();
    }
    
    public void setTextOffset(int x, int y) {
        textUtil.setOffset(x, y);
        textChanged();
    }

    public void setAntialiasEnabled(boolean b) {
        textUtil.setAntialiasEnabled(b);
        textChanged();
    }
    
    public boolean isAntialiasEnabled() {
        return textUtil.isAntialiasEnabled();
    }
    
    public void setShadowColor(Color c) {
        textUtil.setShadowColor(c);
        textChanged();
    }
    
    public Color getShadowColor() {
        return textUtil.getShadowColor();
    }
}
