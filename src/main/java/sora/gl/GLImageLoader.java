/*
 * Turns a path string into a GLImage through a replaceable loader instance and caches the result
 * per path. The static methods forward to the current loader, which starts as a
 * GenericGLImageLoader. Subclasses supply createGLImage for cache misses and toGLImageInternal for
 * uncached conversion. A cached image that has been disposed counts as missing and is built again.
 */
package sora.gl;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * strからGLImageへの変換を行い、結果をキャッシュするクラス。
 */
public abstract class GLImageLoader {
    /** Synchronized on itself, the lock that getGLImageInternal and clearCacheInternal take. */
    protected Map cache = Collections.synchronizedMap(new HashMap());
    
    private static final GLImageLoader DEFAULT_GL_IMAGE_LOADER = new GenericGLImageLoader();
    private static GLImageLoader GL_IMAGE_LOADER = DEFAULT_GL_IMAGE_LOADER;
    
    public final static void setGLImageLoader(GLImageLoader loader) {
        // Later static calls use the new loader, and the old loader's cache is neither cleared nor
        // carried over.
        GL_IMAGE_LOADER = loader;
    }
    
    /** 過去すべてのキャッシュをクリアする。 */
    public static void clearCache() {
        GL_IMAGE_LOADER.clearCacheInternal();
    }
    
    /** 過去すべてのキャッシュをクリアする。 */
    protected void clearCacheInternal() {
        synchronized (cache) {
            cache.clear();
        }
    }
    
    /** strからGLImageへの変換を行う。 */
    public static GLImage getGLImage(String path) {
        return GL_IMAGE_LOADER.getGLImageInternal(path);
    }

    /** BufferedImageをGLImageに変換する。cacheは参照しない。  */
    public static GLImage toGLImage(BufferedImage image) {
        try {
            return GL_IMAGE_LOADER.toGLImageInternal(image);
        } catch (Exception ex) {
            // Any exception is rethrown unchecked, keeping only its toString text and not the
            // cause.
            throw new RuntimeException(ex.toString());
        }
    }
    
    protected GLImage getGLImageInternal(String path) {
        GLImage t = (GLImage)cache.get(path);
        // A cached entry is reused only while it is not disposed.
        if (t == null || t.disposed) {
            try {
                // Checked again under the lock so two callers never create the same path twice.
                synchronized (cache) {
                    t = (GLImage)cache.get(path);
                    if (t == null || t.disposed) {
                        t = createGLImage(path);
                        cache.put(path, t);
                    }
                }
            } catch (Exception ex) {
                throw new RuntimeException(ex.toString());
            }
        }
        return t;
    }
    
    /** strからGLImageへの変換を行う。 */
    protected abstract GLImage createGLImage(String path) throws Exception;
    /** BufferedImageをGLImageに変換する。cacheは参照しない。  */
    protected abstract GLImage toGLImageInternal(BufferedImage image) throws Exception;
}
