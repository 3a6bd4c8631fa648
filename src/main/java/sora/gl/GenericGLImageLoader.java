/*
 * Loads images as classpath resources with ImageIO and hands them to toGLImage. toGLImageInternal
 * copies an image into the top-left of a transparent canvas whose sides are powers of two, and
 * records the original size in the GLImage.
 */
package sora.gl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

/**
 * この実装は一般的な実装です。ImageI/Oを使います。特殊な画像フォーマットを読み込む
 * ために、このクラスを拡張して処理を実装することもできます。
 *
 */
public class GenericGLImageLoader extends GLImageLoader {
    /** デフォルトの背景色 */
    private static final Color BACKGROUND = new Color(0, 0, 0, 0);

    protected GLImage createGLImage(final String path) throws Exception {
        // The leading '/' makes the path absolute, so it resolves from the classpath root rather
        // than from GLImageLoader's package.
        BufferedImage img = ImageIO.read(
                GLImageLoader.class.getResource('/'+path));
        return toGLImage(img);
    }

    /**
     * ロードした画像に任意の処理をした後のGLImageを取得する時に使います。
     * @param img ロード済の画像
     * @return 作成したGLImage
     * @throws Exception 読み込み中に発生した例外の情報
     */
    protected GLImage toGLImageInternal(BufferedImage img) throws Exception {
        int w = img.getWidth();
        int h = img.getHeight();
        // Each side starts at 2 and doubles until it reaches the image size, so no side is smaller
        // than 2. A 100x33 image gets a 128x64 canvas, and a 1x1 image gets 2x2.
        int rw = 2;
        int rh = 2;
        while (rw < w) {
            rw *= 2;
        }
        while (rh < h) {
            rh *= 2;
        }

        boolean isAlpha = img.getColorModel().hasAlpha();
        // 画像を2のべき乗にあわせる
        BufferedImage img2 = GLImage.createBufferedImage(rw, rh, isAlpha);
        Graphics2D g = (Graphics2D)img2.getGraphics();
        // Clearing with the fully transparent colour fills the padding before the image is drawn
        // at the origin.
        g.setBackground(BACKGROUND);
        g.clearRect(0, 0, rw, rh);
        g.drawImage(img, 0, 0, null);
        g.dispose();
        img.flush();

        // The GLImage receives the padded image together with the original width and height, so
        // the padding can be told apart from the picture.
        GLImage glImg = new GLImage(img2, w, h, isAlpha);
        img2.flush();
        return glImg;
    }
}
