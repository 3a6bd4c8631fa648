/*
 * Paints a slider: an optional background fill, a dotted focus frame, a two-pixel black and white
 * groove centered across the track, and a raised knob at the slider's position, sized by its
 * visible amount.
 */
package sora.gl.renderer;

import java.awt.Color;

import sora.gl.GLComponent;
import sora.gl.GLGraphics;
import sora.gl.GLSlider;

/**
 * The generic progress describes how to render a slider.
 * <br /><br />
 * スライダーの一般的な描画手順を記すクラスです。
 * 
 * @see GLRenderer
 * @see sora.gl.GLSlider
 */
public class GenericSliderRenderer extends GLRenderer {
	/**
	 * Derived once from the first foreground seen and then reused, so later foreground changes do
	 * not reach it.
	 */
	private Color darkForeground;
	
	protected void doPaint(GLComponent c, GLGraphics g) {
		GLSlider s = (GLSlider)c;
		int w = s.getWidth();
		int h = s.getHeight();
		if(w == 0 || h == 0) return;
		
		Color bg = s.getBackground();
		if(bg != null) {
			g.setColor(bg);
			g.fillRect(0, 0, w, h);
		}
		
		int position = s.getPosition();
		int visibleAmount = s.getVisibleAmount();
		Color fg = s.getForeground();
		if(darkForeground == null) darkForeground = new Color(fg.getRed() / 2, fg.getGreen() / 2, fg.getBlue() / 2, fg.getAlpha());
		
		if(c.isFocusOwner()) {
			g.setColor(darkForeground);
			g.enableLineStipple(true);
			g.setLineStipple(1, (short)0xf18c);
			g.drawRect(0, 0, w, h);
			g.enableLineStipple(false);
		}
		Color knobColor = s.getValueIsAdjusting() ? darkForeground : fg;
		
		// The groove starts half a knob in and is the track minus one knob long; e.g. w 100 with
		// visible amount 20 gives a groove from 10 to 90.
		int vh = visibleAmount / 2;
		// Orientation 0 is horizontal
		if(s.getOrientation() == GLSlider.HORIZONTAL) {
			g.setColor(Color.BLACK);
			g.fillRect(vh, h / 2 - 1, w - visibleAmount, 1);
			g.setColor(Color.WHITE);
			g.fillRect(vh, h / 2, w - visibleAmount, 1);
			g.setColor(knobColor);
			g.fill3DRect(position, 0, visibleAmount, h, true);
		} else {
			g.setColor(Color.BLACK);
			g.fillRect(w / 2 - 1, vh, 1, h - visibleAmount);
			g.setColor(Color.WHITE);
			g.fillRect(w / 2, vh, 1, h - visibleAmount);
			g.setColor(knobColor);
			g.fill3DRect(0, position, w, visibleAmount, true);
		}
	}
}
