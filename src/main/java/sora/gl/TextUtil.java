/*
 * Renders text with Graphics2D into an offscreen BufferedImage, uploads that image as a GLImage
 * texture and draws it through GLGraphics. The setters set the changed flag only when a value
 * really differs, and a component resize sets sizeChanged. prepareImage redraws and re-uploads
 * only while one of these flags is set, so repeated draws reuse the same texture. calcLayout
 * splits the display text at newlines and measures the whole block, gaps included. When no
 * component is attached, that measurement also becomes the width and height.
 */
package sora.gl;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.awt.image.BufferedImage;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL;

import sora.gl.event.GLComponentAdapter;
import sora.gl.event.GLComponentEvent;

/**
 * OpenGL上で文字を描画するための機能を提供します。<br>
 * このクラスは内部的に<code>Graphics2D</code>で描画した画像をバッファリングします。
 * <strong>このクラスはスレッドセーフではありません。</strong>
 */
public class TextUtil {
	/**
	 * Backing image for the texture; its sides are powers of two, so it can be larger than width
	 * and height.
	 */
	private BufferedImage image;
	private Graphics2D g2;
	private GLImage glImage;
	/**
	 * textForDisplay is text with every non-newline character replaced by echoChar when one is
	 * set; setText and setEchoChar keep it in step.
	 */
	private String text, textForDisplay;
	/**
	 * When comp is null, the size comes from measuring the text, and the offscreen image is
	 * re-fitted on every redraw.
	 */
	private GLComponent comp;
	private int width, height, alignment, hgap, vgap, offsetX, offsetY, leading;
	private Font font;
	private Color color, background, shadow, borderColor;
	private char echoChar;
	/**
	 * Both flags start true, so the first draw creates the offscreen image and renders into it.
	 */
	private boolean antialiasEnabled = true, changed = true, sizeChanged = true;
	
	/**
	 * Fully transparent colour used by clearImage, so pixels outside the text stay see-through in
	 * the texture.
	 */
	private final static Color TRANSPARENCE = new Color(0, 0, 0, 0);
	
	/**
	 * Forces a re-render on the next draw, for changes that the setters cannot detect.
	 */
	public void changed() {
		changed = true;
	}
	
	/**
	 * 位置、大きさ、色などの設定値を持っていないテキスト描画補助機能を生成します。
	 */
	public TextUtil() {}
	
	/**
	 * GLComponentから表示情報を受け取って描画補助機能を生成します。<br>
	 * GLComponentに<code>GLComponentListener</code>を登録し、<br>
	 * 大きさの変化をハンドリングします。
	 * @param component
	 */
	public TextUtil(GLComponent component) {
		// The size is copied once here; the listener below then follows every resize.
		this(component, component.getWidth(), component.getHeight());
		component.addGLComponentListener(new GLComponentAdapter() {
			public void componentResized(GLComponentEvent e) {
				GLComponent c = (GLComponent) e.getSource();
				width = c.getWidth();
				height = c.getHeight();
				// prepareImage picks this flag up on the next draw, re-fits the offscreen image
				// and redraws.
				sizeChanged = true;
			}
		});
	}
	
	/**
	 * 位置、大きさ、色などの設定値の一部を持ったテキスト描画補助機能を生成します。
	 * @param component
	 * @param width
	 * @param height
	 */
	public TextUtil(GLComponent component, int width, int height) {
		comp = component;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * 描画テキストを設定します。
	 * @param text
	 */
	public void setText(String text) {
		// Setting an equal string keeps the cached image and texture as they are.
		if (!text.equals(this.text)) {
			this.text = text;
			updateTextForDisplay();
			changed = true;
		}
	}
	
	/**
	 * 設定されている描画テキストを返します。
	 * @return
	 */
	public String getText() {
		return text;
	}
	
	String getTextForDisplay() {
		return textForDisplay;
	}
	
	/**
	 * アンチエイリアスの有効無効を設定します。
	 * <ul>
	 * <li><code>true</code> アンチエイリアスを有効にします。 (<code>RenderingHints.VALUE_ANTIALIAS_ON</code>)</li>
	 * <li><code>false</code> アンチエイリアスを無効にします。 (<code>RenderingHints.VALUE_ANTIALIAS_OFF</code>)</li>
	 * </ul>
	 * デフォルトは<code>true</code>になっています。
	 * @param antialiasEnabled
	 */
	public void setAntialiasEnabled(boolean antialiasEnabled) {
		if (this.antialiasEnabled != antialiasEnabled) {
			this.antialiasEnabled = antialiasEnabled;
			changed = true;
		}
	}
	
	/**
	 * アンチエイリアスの有効無効を取得します。
	 * @return
	 */
	public boolean isAntialiasEnabled() {
		return antialiasEnabled;
	}
	
	/**
	 * テキストの描画位置を設定します。<br>
	 * 横方向は 1：左寄せ、2：右寄せ、縦方向は 4：上寄せ、8：下寄せを組み合わせて指定します。
	 * 指定のない方向は中央寄せになります。
	 * @param alignment
	 */
	public void setAlignment(int alignment) {
		if (this.alignment != alignment) {
			this.alignment = alignment;
			changed = true;
		}
	}
	
	public int getAlignment() {
		return alignment;
	}
	
	public void setGap(int hgap, int vgap) {
		if (this.hgap != hgap || this.vgap != vgap) {
			this.hgap = hgap;
			this.vgap = vgap;
			changed = true;
		}
		
	}
	
	public int getHgap() {
		return hgap;
	}
	
	public int getVgap() {
		return vgap;
	}
	
	/**
	 * Offsets are only added in drawImage when the texture is placed, so changing them needs no
	 * re-render and changed is left alone.
	 */
	public void setOffset(int offsetX, int offsetY) {
		if (this.offsetX != offsetX || this.offsetY != offsetY) {
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}
	}
	
	public int getOffsetX() {
		return offsetX;
	}
	
	public int getOffsetY() {
		return offsetY;
	}
	
	public void setLeading(int leading) {
		if (this.leading != leading) {
			this.leading = leading;
			changed = true;
		}
	}
	
	public int getLeading() {
		return leading;
	}
	
	/**
	 * 描画に使うフォントを設定します。
	 * @param font
	 */
	public void setFont(Font font) {
		if (!font.equals(this.font)) {
			this.font = font;
			changed = true;
		}
	}
	
	/**
	 * 設定された描画フォントを返します。
	 * @return
	 */
	public Font getFont() {
		return font;
	}
	
	/**
	 * 描画色を設定します。
	 * @param color
	 */
	public void setColor(Color color) {
		if (!color.equals(this.color)) {
			this.color = color;
			changed = true;
		}
	}
	
	/**
	 * 設定されたテキストの描画色を返します。
	 * @return
	 */
	public Color getColor() {
		return color;
	}
	
	/**
	 * 背景色を設定します。
	 * @param background nullで背景色を無効にします。
	 */
	public void setBackground(Color background) {
		// The test handles null on both sides, because null is allowed here and turns the
		// background off.
		if ((this.background != null && background == null) || (background != null && !background.equals(this.background))) {
			this.background = background;
			changed = true;
		}
	}
	
	/**
	 * 設定された背景色を返します。
	 * @return
	 */
	public Color getBackground() {
		return background;
	}
	
	/**
	 * 文字の後ろに描画される影のカラーを設定します。
	 * @param shadow
	 */
	public void setShadowColor(Color shadow) {
		if (!shadow.equals(this.shadow)) {
			this.shadow = shadow;
			changed = true;
		}
	}
	
	/**
	 * 設定された影のカラーを返します。
	 * @return
	 */
	public Color getShadowColor() {
		return shadow;
	}
	
	public void setBorderColor(Color borderColor) {
		if (!borderColor.equals(this.borderColor)) {
			this.borderColor = borderColor;
			changed = true;
		}
	}
	
	public Color getBorderColor() {
		return borderColor;
	}
	
	public int getWidth() {
		// Only without a component is the size measured lazily, on first request; for example,
		// width 0 with text "abc" runs calcAdhocSize, which sets both width and height.
		if (width == 0 && comp == null && text != null && text.length() > 0) calcAdhocSize();
		return width;
	}
	
	public int getHeight() {
		if (height == 0 && comp == null && text != null && text.length() > 0) calcAdhocSize();
		return height;
	}
	
	/**
	 * 表示文字で表示するエコー文字を設定します。
	 * <code>text</code>の実体はそのままで、表示を変化させます。
	 * エコー文字を無効にするには<code>char</code>に'\0'を渡します。
	 * @param echoChar
	 */
	public void setEchoChar(char echoChar) {
		this.echoChar = echoChar;
		// Unlike the other setters, this always marks the text changed, even when the same
		// character is set again.
		updateTextForDisplay();
		changed = true;
	}
	
	/**
	 * 設定されたエコー文字を返します。
	 * @return
	 */
	public char getEchoChar() {
		return echoChar;
	}
	
	/**
	 * エコー文字が設定されているかどうかを返します。
	 * @return true：エコー文字が設定されている / false：エコー文字は設定されていない
	 */
	public boolean echoCharIsSet() {
		return echoChar != 0;
	}
	
	private void updateTextForDisplay() {
		String t = text;
		if (echoChar != 0 && t != null) {
			StringBuffer sb = new StringBuffer(t.length());
			for (int i = 0; i < t.length(); i++) {
				// Newlines are kept, so the masked text has the same lines; for example "ab\nc"
				// with '*' becomes "**\n*".
				sb.append(t.charAt(i) != '\n' ? echoChar : '\n');
			}
			t = sb.toString();
		}
		textForDisplay = t;
	}
	
	private void calcAdhocSize() {
		// The 1x1 image only supplies a FontRenderContext; calcLayout is called for its side
		// effect of setting width and height, because comp is null on this path.
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = (Graphics2D) img.getGraphics();
		calcLayout(g2, null, null);
		g2.dispose();
		img.flush();
	}
	
	public GLImage getGLImage() {
		return glImage;
	}
	
	public BufferedImage getImage() {
		return image;
	}
	
	public Graphics2D getGraphics2D() {
		return g2;
	}
	
	/**
	 * 指定した位置にテキストを描画します。
	 * @param g
	 * @param x
	 * @param y
	 */
	public void drawText(GLGraphics g, int x, int y) {
		// comp supplies the font and colour fallbacks, and the caller's x and y are used as given.
		prepareImage(g, comp);
		drawImage(g, x, y);
	}
	
	/**
	 * 指定したコンポーネントの大きさと描画位置の設定をもとにテキストを描画します。
	 * @param g
	 * @param component
	 */
	public void drawText(GLGraphics g, GLComponent component) {
		prepareImage(g, component);
		
		int x = 0;
		// A clear LEFT bit means either right alignment or centring; the same pattern is used with
		// TOP and BOTTOM below.
		if ((alignment & GLComponent.LEFT) == 0) {
			if ((alignment & GLComponent.RIGHT) != 0) {
				// Right alignment puts the image's right edge on the component's right edge; with
				// neither LEFT nor RIGHT set, the text is centred, for example (100 - 60) / 2 = 20.
				x = component.getWidth() - width;
			} else {
				x = (component.getWidth() - width) / 2;
			}
		}
		
		int y = 0;
		if ((alignment & GLComponent.TOP) == 0) {
			if ((alignment & GLComponent.BOTTOM) != 0) {
				y = component.getHeight() - height;
			} else {
				y = (component.getHeight() - height) / 2;
			}
		}
		
		drawImage(g, x, y);
	}
	
	private void prepareImage(GLGraphics g, GLComponent component) {
		// The offscreen image must exist before drawString renders into g2, so the size is handled
		// first and then forces a redraw.
		if (sizeChanged) {
			sizeChanged = false;
			prepareOffscreen(g.getGL());
			changed = true;
		}
		if (changed) {
			changed = false;
			drawString(g, component);
			// prepareOffscreen disposes glImage and sets it to null when the image size changes,
			// so a new texture is built here; otherwise the new pixels are uploaded into the
			// existing one.
			if (glImage == null) {
				glImage = new GLImage(image, true);
				glImage.setBilinear(true);
			} else {
				glImage.update(g.getGL(), image);
			}
		}
	}
	
	private void drawImage(GLGraphics g, int x, int y) {
		g.setColor(Color.WHITE);
		g.drawImage(glImage, x + offsetX, y + offsetY, glImage.getWidth(), glImage.getHeight());
	}
	
	private void drawString(GLGraphics g, GLComponent component) {
		// Empty text just clears the image to transparent and skips layout.
		if (text.length() == 0) {
			clearImage();
			return;
		}
		
		// 表示カラーの組み立て
		Color color = this.color != null ? this.color : component != null ? component.getForeground() : Color.BLACK;
		// 影カラーの組み立て
		Color shadow = this.shadow != null ? this.shadow : component != null ? component.getShadowColor() : null;
		
		List<TextLayout> layouts = new ArrayList<TextLayout>(1);
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasEnabled ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		
		// Measuring happens before prepareOffscreen: without a component, calcLayout sets width
		// and height, and the offscreen image is then fitted to them.
		double[] size = calcLayout(g2, component, layouts);
		
		if (comp == null) prepareOffscreen(g.getGL());
		
		clearImage();
		
		// The hint is set again because prepareOffscreen may have replaced g2 with a fresh
		// Graphics2D.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasEnabled ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		
		if (background != null) {
			g2.setColor(background);
			g2.fillRect(0, 0, width, height);
		}
		
		if (borderColor != null) {
			g2.setColor(borderColor);
			// Using width - 1 and height - 1 keeps the one-pixel outline inside the area.
			g2.drawRect(0, 0, width - 1, height - 1);
		}
		
		double pen;
		if ((alignment & GLComponent.TOP) != 0) {// VerticalAlignment：TOP
			pen = vgap;
		} else if ((alignment & GLComponent.BOTTOM) != 0) {// VerticalAlignment：BOTTOM
			// size[1] already includes both vertical gaps, so the bottom gap stays below the last
			// line.
			pen = height - (int) Math.round(size[1]);
		} else {// VerticalAlignment：CENTER
			if (comp != null) {
				// With a 100-pixel height and a 40-pixel block, drawing starts at 30.
				// The block's size includes both gaps, so the top gap is added back.
				pen = (int) Math.round(height - size[1]) / 2 + vgap;
			} else {
				// Without a component the image height equals the measured block, so starting at
				// the top gap fills it exactly.
				pen = vgap;
			}
		}
		
		for (int i = 0; i < layouts.size(); i++) {
			TextLayout tl = layouts.get(i);
			int x;
			if ((alignment & GLComponent.LEFT) != 0) {// HorizontalAlignment：LEFT
				x = hgap;
			} else if ((alignment & GLComponent.RIGHT) != 0) {// HorizontalAlignment：RIGHT
				x = width - Math.round(tl.getAdvance());
			} else {// HorizontalAlignment：CENTER or default：CENTER
				x = Math.round(width - tl.getAdvance()) / 2;
			}
			
			// pen tracks the top of the current line; adding the ascent gives the baseline, and
			// the descent plus leading then moves to the next line's top.
			pen += tl.getAscent();
			int tli = (int) Math.round(pen);
			if (shadow != null) {// 影描画
				g2.setColor(shadow);
				// The shadow is offset one pixel right and down and is drawn first, so the text is
				// painted over it.
				tl.draw(g2, x + 1, tli + 1);
			}
			
			g2.setColor(color);
			tl.draw(g2, x, tli);
			pen += tl.getDescent() + leading;
		}
	}
	
	private double[] calcLayout(Graphics2D g2, GLComponent component, List<TextLayout> layouts) {
		String text = textForDisplay;
		
		// フォントの組み立て
		Font font = this.font != null ? this.font : component != null ? component.getFont() : GLComponent.DEFAULT_FONT;
		
		FontRenderContext frc = g2.getFontRenderContext();
		
		AttributedString attributedString = new AttributedString(text);
		attributedString.addAttribute(TextAttribute.FONT, font);
		
		TextMeasurer measurer = new TextMeasurer(attributedString.getIterator(), frc);
		double[] size = new double[2];// x / y
		TextLayout tl = null;
		
		int cur = 0;
		int len = text.length();
		
		// 改行ごとに1行分のレイアウトを作成する
		while (cur < len) {
			// Leading is added only between lines, never before the first one.
			if (tl != null) size[1] += leading;
			int pos = text.indexOf('\n', cur);
			// lim is one past the newline, so each layout ends with its '\n'; for "ab\ncd" the
			// layouts cover 0–3 and 3–5, and a trailing newline adds no empty line.
			int lim = pos != -1 ? pos + 1 : len;
			
			tl = measurer.getLayout(cur, lim);
			
			size[0] = Math.max(tl.getAdvance(), size[0]);
			size[1] += tl.getAscent() + tl.getDescent();
			if (layouts != null) layouts.add(tl);
			
			cur = lim;
		}
		// Gaps are counted on both sides, so width = longest advance + 2 * hgap.
		size[0] += hgap * 2;
		size[1] += vgap * 2;
		
		if (comp == null) {
			width = (int) Math.round(size[0]);
			height = (int) Math.round(size[1]);
		}
		
		return size;
	}
	
	private void clearImage() {
		g2.setBackground(TRANSPARENCE);
		g2.clearRect(0, 0, image.getWidth(), image.getHeight());
	}
	
	private void prepareOffscreen(GL gl) {
		// テクスチャの大きさは2のべき乗にする
		int x = 2, y = 2;
		// Each size doubles from 2 until it reaches the target; for example width 100 gives 128,
		// and width 0 or 1 gives 2.
		for (; x < width; x *= 2);
		for (; y < height; y *= 2);
		
		// The image is reallocated only when the power-of-two size changes; otherwise it is
		// reused, and clearImage wipes the old pixels.
		if (image == null || x != image.getWidth() || y != image.getHeight()) {
			if (glImage != null) {
				glImage.dispose(gl);
				glImage = null;
			}
			if (image != null) {
				g2.dispose();
				image.flush();
			}
			image = GLImage.createBufferedImage(x, y, true);
			g2 = (Graphics2D) image.getGraphics();
		}
	}
	
	/**
	 * Releases the image, its Graphics2D and the texture if the object is collected without an
	 * explicit cleanup.
	 */
	protected void finalize() {
		try {
			if (image != null) image.flush();
			if (g2 != null) g2.dispose();
			if (glImage != null) glImage.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
