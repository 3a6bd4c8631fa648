package sora.gl.renderer;

import java.awt.Color;

import sora.gl.GLComponent;
import sora.gl.GLGraphics;
import sora.gl.GLImage;

/**
 * This is the generic image button renderer.
 * It use 1 image or 4 images for the renderer.
 * <br /><br />
 * これは、一般的な画像ボタンのレンダラです。
 * 1つまたは4つの画像をレンダラに使用します。
 * 
 * @see GLButtonRenderer
 * @see sora.gl.GLButton
 * @see sora.gl.GLImage
 */
public class GenericImageButtonRenderer extends GLButtonRenderer {
	protected GLImage releasedImage;
	protected GLImage pointedImage;
	protected GLImage pressedImage;
	protected GLImage disabledImage;
	
	/**
	 * Creates a renderer with an image.
	 * This renderer uses the image when rendering whatever state the button is.
	 * 
	 * @param image The image to use.<br />ボタンの状態にかかわらず使用される画像。
	 */
	public GenericImageButtonRenderer(GLImage image) {
		// One image for all four states makes the buttons look the same in every state.
		this(image, image, image, image);
	}
	
	/**
	 * Creates a renderer with 4 images.
	 * This renderer uses the specified image when rendering the corresponding state of the button is.
	 * 
	 * @param releasedImage The image for releasing.<br />ボタンが離されているときに使用される画像。
	 * @param pointedImage The image for pointing.<br />ポインティングされたボタンの状態を描画するのに使用される画像。
	 * @param pressedImage The image for pressing.<br />ボタンが押されているときに使用される画像。
	 * @param disabledImage The image for disabling.<br />無効化された時のボタンを描画するのに使用される画像。
	 */
	public GenericImageButtonRenderer(GLImage releasedImage,
									  GLImage pointedImage,
									  GLImage pressedImage,
									  GLImage disabledImage) {
		this.releasedImage = releasedImage;
		this.pointedImage = pointedImage;
		this.pressedImage = pressedImage;
		this.disabledImage = disabledImage;
	}
	
	protected void drawReleased(GLComponent c, GLGraphics g) {
		drawButton(c, g, releasedImage);
	}
	
	protected void drawPointed(GLComponent c, GLGraphics g) {
		drawButton(c, g, pointedImage);
	}
	
	protected void drawPressed(GLComponent c, GLGraphics g) {
		drawButton(c, g, pressedImage);
	}
	
	protected void drawDisabled(GLComponent c, GLGraphics g) {
		drawButton(c, g, disabledImage);
	}
	
	protected void drawButton(GLComponent c, GLGraphics g, GLImage image) {
		// White is set so the image is drawn without a tint from the previous color.
		g.setColor(Color.WHITE);
		g.drawImage(image, 0, 0, c.getWidth(), c.getHeight());
	}
}
