package sora.gl.renderer;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import sora.gl.GLComponent;
import sora.gl.GLGraphics;
import sora.gl.GLTextComponent;
import sora.gl.TextUtil;

/**
 * The progress describes how to render a text component.
 * <br /><br />
 * 編集可能なテキストを描画するコンポーネントの描画手順を記すクラスです。
 * 
 * @see GLRenderer
 * @see sora.gl.GLTextComponent
 * @see sora.gl.TextUtil
 */
public abstract class GLTextComponentRenderer extends GLLabelRenderer {
	protected TextUtil composedTextUtil;
	protected Color composedTextColor = Color.WHITE;
	protected Color composedTextBackgroundColor = DEFAULT_COMPOSED_TEXT_BACKGROUND;
	
	/**
	 * Creates a new text component renderer.
	 * 
	 * @param textUtil The TextUtil for drawing normal text.<br />通常テキストを描画するのに使用されるTextUtil。
	 * @param composedTextUtil The TextUtil for drawing composed text.<br />変換前のテキストを描画するのに使用されるTextUtil。
	 */
	public GLTextComponentRenderer(TextUtil textUtil, TextUtil composedTextUtil) {
		super(textUtil);
		this.composedTextUtil = composedTextUtil;
	}
	
	protected void doPaint(GLComponent c, GLGraphics g) {
		super.doPaint(c, g);
		drawBorder(c, g);
		
		if(c.isFocusOwner()) {
			GLTextComponent tc = (GLTextComponent)c;
			
			drawSelection(tc, g);
			
			Rectangle rect = tc.getCaretRectangle();
			boolean isComposing = false;
			// Composition is detected from the composed TextUtil's text, not from the component.
			if(composedTextUtil.getText().length() > 0) {
				isComposing = true;
			}
			
			if(isComposing) {
				drawComposedText(tc, g, rect.x + textUtil.getOffsetX(), rect.y);
			}
			
			if(tc.blinking()) {
				Color caretColor = null;
				if(isComposing) {
					Rectangle composedCaretRectangle = tc.getComposedCaretRectangle();
					// While composing, the caret moves right by its offset inside the composed
					// text.
					rect.x += composedCaretRectangle.x;
					caretColor = tc.getComposedCaretColor();
				} else {
					caretColor = tc.getCaretColor();
				}
				drawCaret(rect, caretColor, g);
			}
		}
	}
	
	/**
	 * Dark blue at 80% alpha behind composed text.
	 */
	private static final Color DEFAULT_COMPOSED_TEXT_BACKGROUND = new Color(0.0f, 0.0f, 0.7f, 0.8f);
	
	/**
	 * Draws a border to the component.
	 * <br /><br />
	 * コンポーネントに対して境界線を引きます。
	 */
	protected void drawBorder(GLComponent c, GLGraphics g) {
		Color borderColor = c.getBorderColor();
		g.setColor(borderColor != null ? borderColor : c.getForeground());
		// One less than size so the right and bottom edges land inside the component; a 10x5
		// component gets edges at x 9 and y 4.
		int x = c.getWidth() - 1;
		int y = c.getHeight() - 1;
		// Four one-pixel strips form the border so the corners are not drawn twice.
		g.fillRect(0, 0, x, 1);
		g.fillRect(x, 0, 1, y);
		g.fillRect(1, y, x, 1);
		g.fillRect(0, 1, 1, y);
	}
	
	/**
	 * Draws selected areas when a component gains the focus.
	 * <br /><br />
	 * コンポーネントがフォーカスを得た時に選択範囲を描画します。
	 */
	protected void drawSelection(GLTextComponent c, GLGraphics g) {
		List selectiveArea = c.getSelectiveArea();
		if(selectiveArea != null) {
			// The selection color is set per rectangle; a null list draws nothing.
			for(int i = 0; i < selectiveArea.size(); i++) {
				g.setColor(c.getSelectionColor());
				g.fill((Rectangle)selectiveArea.get(i));
			}
		}
	}
	
	/**
	 * Draws a caret.
	 * This method is invoked when a component gains the focus and the caret is blinking.
	 * <br /><br />
	 * キャレットを描画します。
	 * このメソッドは、コンポーネントがフォーカスを得ている時、
	 * かつキャレットが点滅している時に呼び出されます。
	 * 
	 * @param rect The rectangle of the caret.<br />キャレットの大きさ。
	 * @param color The color of the caret.<br />キャレット色。
	 * @param g The OpenGL graphics context.<br />OpenGL描画コンテキスト。
	 */
	protected void drawCaret(Rectangle rect, Color color, GLGraphics g) {
		g.setColor(color);
		int x = rect.x + textUtil.getOffsetX();
		int y = rect.y;
		// Height minus one keeps the caret inside its rectangle.
		g.drawLine(x, y, x, y + rect.height - 1);
	}
	
	/**
	 * Draws composed text.
	 * This method is invoked when a component gains the focus and composition mode is on.
	 * <br /><br />
	 * 変換前テキストを描画します。
	 * このメソッドは、コンポーネントがフォーカスを得ている時、
	 * かつコンポジションが有効であるときに呼び出されます。
	 * 
	 * @param c The component.<br />コンポーネント。
	 * @param g The OpenGL graphics context.<br />OpenGL描画コンテキスト。
	 * @param composedTextX
	 *     The X-ordinate of the left-upper corner of composed text area.<br />テキスト領域の左上隅のX座標。
	 * @param composedTextY
	 *     The Y-ordinate of the left-upper corner of composed text area.<br />テキスト領域の左上隅のY座標。
	 */
	protected void drawComposedText(GLTextComponent c, GLGraphics g, int composedTextX, int composedTextY) {
		// The viewport is saved so it can be restored after drawing composed text in its own small
		// viewport.
		Rectangle rect = g.getViewport();
		int oldX = rect.x;
		int oldY = rect.y;
		int oldWidth = rect.width;
		int oldHeight = rect.height;
		
		Point location = c.getLocationOnGLCanvas();
		int canvasWidth = g.getCanvasWidth();
		int canvasHeight = g.getCanvasHeight();
		
		int width = composedTextUtil.getWidth();
		int height = composedTextUtil.getHeight();
		int x = composedTextX + location.x;
		// Converts from top-down component coordinates to the bottom-up canvas coordinates the
		// viewport uses; on a 600-high canvas, y 100 with height 20 gives 480.
		int y = canvasHeight - (composedTextY + location.y) - height;
		
		// Keeps the composed text on screen horizontally; the right-edge clamp can still give a
		// negative x when the text is wider than the canvas.
		if(x < 0) x = 0;
		else if(x + width > canvasWidth) x = canvasWidth - width;
		// Only the bottom is clamped; text above the top of the canvas is not moved.
		if(y < 0) y = 0;
		
		g.pushMatrix();
		g.loadIdentity();
		g.setViewport(x, y, width, height);
		// The bottom and top arguments are flipped so y grows downward inside the viewport.
		g.getGLU().gluOrtho2D(0.0, width, height, 0.0);
		
		composedTextUtil.setBackground(composedTextBackgroundColor);
		composedTextUtil.setColor(composedTextColor);
		composedTextUtil.setFont(c.getFont());
		composedTextUtil.drawText(g, 0, 0);
		
		g.popMatrix();
		g.setViewport(oldX, oldY, oldWidth, oldHeight);
	}
}
