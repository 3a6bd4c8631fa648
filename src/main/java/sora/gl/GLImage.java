/*
 * Holds pixel bytes for an OpenGL texture and uploads them lazily, once for each GL object the
 * image is bound with. The first bind with a given GL makes a texture name, stores it in loadedMap
 * and uploads through bindInternal. Later binds only rebind, set wrap and filter parameters, and
 * upload any data queued by update(byte[]). dispose just queues the image in the shared TRASH
 * list; disposeImages later deletes the queued textures for a GL. unbindGLImages makes every image
 * in the weakly held IMAGES set forget its names, so each is uploaded again on its next bind.
 */
package sora.gl;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.media.opengl.GL;

/**
 * テクスチャをあらわすクラス。
 */
public class GLImage {
    /** データ。void*の代わり。 */
    private ByteBuffer data;
    /** GL_RGBAかGL_RGB */
    private int format;
    
    /**
     * The visible size. The texture size may be larger, and rows in data are always textureWidth
     * pixels apart.
     */
    private int imageWidth;
    private int imageHeight;

    private int textureWidth;
    private int textureHeight;

    /**
     * Sets the bytes per pixel, 4 with alpha and 3 without, which every offset in this class uses.
     */
    private boolean hasAlpha;
    
    /** このGLImageを読み込んでいるGLごとにglGenTexturesを呼んだときの値を入れておく。 */
    private Map loadedMap = new HashMap();
    
    /** バイリニアフィルタするかどうか。 */
    private boolean isBilinear;
    /** 画像データを変更する場合、bindのタイミングでこの画像に変更される。 */
    private ByteBuffer newData;
    
    /**
     * Set once by dispose. GLImageLoader treats a cached image with this flag as missing.
     */
    boolean disposed;
    
    // あとで解放するときのゴミ箱
    private static List TRASH = new ArrayList();
    
    // 上下ひっくりかえって表示されたりする場合にtrue
    boolean reverseUpAndDown;

    /** GL_RGBA用のColorModel */
    private static ColorModel GL_ALPHA_COLOR_MODEL = new ComponentColorModel(
            ColorSpace.getInstance(ColorSpace.CS_sRGB),
            new int[] { 8, 8, 8, 8 }, true, false, // alpha
            ComponentColorModel.TRANSLUCENT, DataBuffer.TYPE_BYTE);

    /** GL_RGB用のColorModel */
    private static ColorModel GL_COLOR_MODEL = new ComponentColorModel(
            ColorSpace.getInstance(ColorSpace.CS_sRGB),
            new int[] { 8, 8, 8, 0 }, false, false, // no alpha
            ComponentColorModel.OPAQUE, DataBuffer.TYPE_BYTE);
    
    /** Held weakly, so an image dropped without dispose is still finalized. */
    private static Set IMAGES = Collections.newSetFromMap(new WeakHashMap());

    /** 新しくGLImageを作成する。
     @PARAM width 画像の幅
     @PARAM height 画像の高さ
     @PARAM hasAlpha アルファ値を保持するかどうか。    
     */
    public GLImage(int width, int height, boolean hasAlpha) {
        // 2の乗数にする
        int tw = 2, th = 2;
        while (tw < width) tw *= 2;
        while (th < height) th *= 2;

        // Each side starts at 2 and doubles until it reaches the request, so 100x3 becomes 128x4
        // and 0 or 1 still gives 2. The new direct buffer starts zero-filled.
        init(ByteBuffer.allocateDirect(tw * th * (hasAlpha ? 4 : 3)),
                tw, th, width, height, hasAlpha);
    }
    
    /** 新しくGLImageを作成する。
     @PARAM image 画像
     @PARAM hasAlpha アルファ値を保持するかどうか。
     */
    public GLImage(BufferedImage image, boolean hasAlpha) {
        this(image, image.getWidth(), image.getHeight(), hasAlpha);
    }
        
    public GLImage(BufferedImage image, int textureWidth, int textureHeight, boolean hasAlpha) {
        // Wraps the raster's byte array without copying, so the raster must be byte-backed. The
        // image's own size becomes the texture size, and the two int arguments become the image
        // size.
        init(ByteBuffer.wrap(((DataBufferByte)image.getRaster().getDataBuffer()).getData()),
                image.getWidth(), image.getHeight(), textureWidth, textureHeight, hasAlpha);
    }

    public GLImage(byte[] data, int textureWidth, int textureHeight, int imageWidth, int imageHeight, boolean hasAlpha) {
        // bindInternal uploads textureWidth * textureHeight pixels from this array, which is
        // wrapped, not copied.
        init(ByteBuffer.wrap(data), textureWidth, textureHeight, imageWidth, imageHeight, hasAlpha);
    }
    
    public GLImage(ByteBuffer data, int textureWidth, int textureHeight, int imageWidth, int imageHeight, boolean hasAlpha) {
        init(data, textureWidth, textureHeight, imageWidth, imageHeight, hasAlpha);
    }
    
    /** コンストラクタから呼ばれるだけ。 */
    private void init(ByteBuffer data, int textureWidth, int textureHeight, int imageWidth, int imageHeight, boolean hasAlpha) {
        this.data = data;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;

        this.hasAlpha = hasAlpha;
        format = hasAlpha ? GL.GL_RGBA : GL.GL_RGB;
        
        // Registering every image here lets unbindGLImages reach it.
        IMAGES.add(this);
    }
 
    /** すべてのGLImageの各Mapをクリアする。 */
    static void unbindGLImages() {
        for (Iterator i = IMAGES.iterator(); i.hasNext(); ) {
            ((GLImage)i.next()).unbind();
        }
    }
    
    /** テクスチャをバインドする。 繰り返しで描画する場合はbind(gl, true)とすること。 */
    public void bind(GL gl) {
        bind(gl, false);
    }

    /** テクスチャをバインドする。 */
    public void bind(GL gl, boolean repeat) {
        // GLごとにテクスチャ名を発行し、まだ読み込んでいなければ読み込む。
    	Integer tn = (Integer)loadedMap.get(gl);
        // The unsynchronized get is a fast path. The second get under the lock keeps two threads
        // from making two names for the same GL.
        if (tn == null) {
            synchronized (this) {
                tn = (Integer)loadedMap.get(gl);
                if (tn == null) {
                    // The name must be in loadedMap before bindInternal, which looks it up there.
                    tn = new Integer(generateTextureName(gl));
                    loadedMap.put(gl, tn);
                    bindInternal(gl);
                }
            }
        }
        gl.glBindTexture(GL.GL_TEXTURE_2D, tn.intValue());

        // Parameters belong to the bound texture and are set on every bind, because repeat and
        // isBilinear can differ from call to call.
        setParameter(gl, repeat);
        // newData is taken into a local and cleared before the upload. Data queued by
        // update(byte[]) during this bind therefore waits for the next one.
        ByteBuffer b = newData;
        if (b != null) {
            newData = null;
            data = b;
            gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 1);
            // Replaces the pixels of the existing texture without reallocating it. The queued
            // buffer must hold a full textureWidth * textureHeight image in this format.
            gl.glTexSubImage2D(GL.GL_TEXTURE_2D, 0, 0, 0, textureWidth, textureHeight, format, GL.GL_UNSIGNED_BYTE, data);
        }
    }
    
    public void setBilinear(boolean bilinear) {
        this.isBilinear = bilinear;
    }
    public boolean isBilinear() {
    	return isBilinear;
    }
    
    protected void setParameter(GL gl, boolean repeat) {
        if (repeat) {
            gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_REPEAT);
            gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_REPEAT);
        } else {
            gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_CLAMP);
            gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_CLAMP);
        }
        
        if (isBilinear) {
            gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
            gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
        } else {
            gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_NEAREST);
            gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_NEAREST);
        }
    }
    
    /** すべてのglTextureNameをクリアする。 */
    public synchronized void unbind() {
        // Only forgets the names; the GL textures are not deleted here.
        loadedMap.clear();
    }
    
    /**
     * A second call does nothing. The GL texture is deleted only later, when disposeImages is
     * called with a GL.
     */
    public void dispose() {
        if (!disposed) {
            disposed = true;
            synchronized (TRASH) {
                TRASH.add(this);
            }
        }
    }
    
    /**
     * An image collected without dispose still lands in TRASH through this.
     */
    protected void finalize() {
        dispose();
    }
    
    /** 現在のコンテキストでdisposeする。 */
    void dispose(GL gl) {
        // Deletes only the texture made for this GL. Names made for other GL objects stay in
        // loadedMap, while data is dropped in every case.
        IMAGES.remove(this);
        // LOAD済みのGLに対してのみ、dispose。
        Integer tn = (Integer)loadedMap.get(gl);
        if (tn != null) {
            gl.glDeleteTextures(1, new int[]{ tn.intValue() }, 0);
            loadedMap.remove(gl);
        }
        data = null;
    }
    
    /** ゴミ箱にあるTextureをすべてdispose */
    static void disposeImages(GL gl) {
        // Under the lock dispose() takes, so no entry is added between the loop and the clear.
        synchronized (TRASH) {
            if (TRASH.size() > 0) {
                // The whole loop runs under the TRASH lock, so dispose calls from other threads
                // wait until it is cleared.
                for (int i = 0; i < TRASH.size(); i++) {
                    GLImage image = (GLImage)TRASH.get(i);
                    image.dispose(gl);
                }
                TRASH.clear();
            }
        }
    }

    protected void bindInternal(GL gl) {
        gl.glBindTexture(GL.GL_TEXTURE_2D, ((Integer)loadedMap.get(gl)).intValue());
        // GLImage's rows are tightly packed, so each upload reads them with no row padding.
        gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 1);
        // The internal format is GL_RGBA even for RGB data. The full texture size is uploaded,
        // padding included.
        gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, GL.GL_RGBA, textureWidth, textureHeight, 0, format, GL.GL_UNSIGNED_BYTE, data);
    }
    
    public Buffer getData() {
        return data;
    }

    /** この画像の幅。 */
    public int getWidth() {
        return imageWidth;
    }
    
    /** この画像の高さ。 */
    public int getHeight() {
        return imageHeight;
    }
    
    /** この画像の幅。getWidthと同じ */
    public int getImageWidth() {
        return imageWidth;
    }
    
    /** この画像の高さ。getHeightと同じ */
    public int getImageHeight() {
        return imageHeight;
    }
    
    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    /** アルファ値を保持しているかどうかを返す。 */
    public boolean hasAlpha() {
        return hasAlpha;
    }
    
    /**
     * Unlike update(byte[]), this uploads at once and needs a current GL. bind first makes sure
     * the texture exists and is bound.
     */
    public void update(GL gl, BufferedImage image) {
        bind(gl);
        data = ByteBuffer.wrap(((DataBufferByte)image.getRaster().getDataBuffer()).getData());
        gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 1);
        gl.glTexSubImage2D(GL.GL_TEXTURE_2D, 0, 0, 0, textureWidth, textureHeight, format, GL.GL_UNSIGNED_BYTE, data);
    }

    /** 中のデータを変更する。次のbindで反映される。 */
    public void update(byte[] data) {
        // Only queued: getRGB and getData keep returning the old bytes until the next bind swaps
        // this in.
        newData = ByteBuffer.wrap(data);
    }
   
    /** この座標でのARGBを返す。 アルファ値がない場合は不透明として返す。*/
    public int getRGB(int x, int y) {
        // Rows are textureWidth pixels apart, so (2, 1) in an RGBA texture 128 wide starts at (2 +
        // 128) * 4 = 520. Bytes are stored R, G, B, A and repacked as ARGB; without alpha the top
        // byte is 0xFF.
        int p = (x + y * textureWidth) * (hasAlpha ? 4 : 3);
        return hasAlpha ? 
                (((0xFF & data.get(p++))<<16 | (0xFF & data.get(p++))<<8 | (0xFF & data.get(p++))) | (0xFF & data.get(p)) << 24)
                : (0xFF000000 | (0xFF & data.get(p++))<<16 | (0xFF & data.get(p++))<<8 | (0xFF & data.get(p++)));
    }
    
    /** テクスチャから画像部分だけを切り出したBufferedImageを返す。 */
    public BufferedImage getBufferedImage() {
        BufferedImage image = createBufferedImage(imageWidth, imageHeight, hasAlpha);
        byte[] newData = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
        // Needs a heap-backed buffer, as array() is unsupported on the direct buffer that the
        // width/height constructor allocates.
        byte[] d = data.array();
        
        int pixsize = hasAlpha ? 4 : 3;
        int copySize = imageWidth * pixsize;
        // Copies row by row because source rows are textureWidth long and target rows imageWidth.
        // For example, a 100-wide RGB image in a 128-wide texture copies 300 bytes per row, from
        // 384 * i to 300 * i.
        for (int i = 0; i < imageHeight; i++) {
            System.arraycopy(d, textureWidth * i * pixsize, newData, imageWidth * i * pixsize, copySize);
        }
        
        return image;
    }
    
    
    // Utilities
    
    /** 現在のGLContext用のテクスチャ名を発行する。 */
    public static int generateTextureName(GL gl) {
        int[] name = new int[1];
        gl.glGenTextures(1, name, 0);
        
        return name[0];
    }

    public static BufferedImage createBufferedImage(int width, int height, boolean hasAlpha) {
        if (hasAlpha) {
            // Interleaved byte bands, 4 or 3, match the RGBA or RGB layout used here, so pixels
            // move between the two byte for byte.
            WritableRaster newRaster = Raster.createInterleavedRaster(
                    DataBuffer.TYPE_BYTE, width, height, 4, null);
            return new BufferedImage(GL_ALPHA_COLOR_MODEL, newRaster, false, new Hashtable());
        } else {
            WritableRaster newRaster = Raster.createInterleavedRaster(
                    DataBuffer.TYPE_BYTE, width, height, 3, null);
            return new BufferedImage(GL_COLOR_MODEL, newRaster, false, new Hashtable());
        }
    }
}
