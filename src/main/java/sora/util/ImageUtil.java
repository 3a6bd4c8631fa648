package sora.util;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Utility class for image operations
 */
public class ImageUtil {
    /**
     * Red, green, blue and alpha masks in that order, matching the DirectColorModel argument order
     * and the raster band order.
     */
    private static final int[] BIT_MASKS = {0xff0000, 0xff00, 0xff, 0xff000000};


    /**
     * Create BufferedImage using supplied data
     *
     * @param width image width
     * @param height image height
     * @param data packed ARGB pixels
     */
    public static BufferedImage createImage(int width, int height, int[] data) {
        // Alpha is marked premultiplied (true below), so the supplied pixels must already have
        // colour scaled by alpha.
        DirectColorModel colorModel = new DirectColorModel(32, BIT_MASKS[0], BIT_MASKS[1], BIT_MASKS[2], BIT_MASKS[3]);
        // The pixel array is wrapped, not copied: later writes to data show up in the image. It
        // must hold at least width*height ints.
        DataBufferInt dbInt = new DataBufferInt(data, data.length);
        WritableRaster raster = Raster.createPackedRaster(dbInt, width, height, width, BIT_MASKS, null);
        return new BufferedImage(colorModel, raster, true, null);
    }

    /**
     * Get BufferedImage from supplied path
     *
     * @param path relative resource path
     * @return the loaded image
     */
    public static BufferedImage getImage(String path) throws IOException {
        // A leading slash makes the path absolute from the classpath root rather than relative to
        // the sora.util package.
        return getImage(getResource("/" + path));
    }

    /**
     * Get BufferedImage from supplied url
     *
     * @param url source url
     * @return the loaded image
     */
    public static BufferedImage getImage(URL url) throws IOException {
        // ImageIO.read returns null when no registered reader accepts the data, so callers may
        // receive null here.
        return ImageIO.read(url);
    }

    /**
     * Encode rendered image as JPEG into supplied file.
     */
    public static void encodeJPEG(RenderedImage image, File file) throws IOException {
        // Quality 1.0 asks for the least lossy output the JPEG writer offers.
        encodeJPEG(image, file, 1.0f);
    }

    /**
     * Encode rendered image as JPEG into supplied file.
     */
    public static void encodeJPEG(RenderedImage image, File file, float compression) throws IOException {
        // The JPEG writer takes no alpha, so an image with alpha is drawn onto an opaque one first.
        if (image.getColorModel().hasAlpha()) {
            BufferedImage opaque = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = opaque.createGraphics();
            g.drawRenderedImage(image, new AffineTransform());
            g.dispose();
            image = opaque;
        }
        // next() throws NoSuchElementException if no JPEG writer is registered.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();

        // The image stream is closed, which deletes its cache file, and the writer disposed, even
        // when writing fails.
        try (FileOutputStream fos = new FileOutputStream(file);
                ImageOutputStream ios = ImageIO.createImageOutputStream(fos)) {
            writer.setOutput(ios);
            ImageWriteParam iwParam = writer.getDefaultWriteParam();

            iwParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // Quality runs from 0.0 (smallest file) to 1.0 (best quality); explicit mode is needed
            // before this call takes effect.
            iwParam.setCompressionQuality(compression);

            writer.write(null, new IIOImage(image, null, null), iwParam);

            ios.flush();
        } finally {
            writer.dispose();
        }
    }

    private static URL getResource(String resource) {
        return ImageUtil.class.getResource(resource);
    }
}
