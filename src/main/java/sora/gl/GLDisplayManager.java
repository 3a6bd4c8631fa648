package sora.gl;

import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL;

/**
 * This class keeps track of display lists.
 * <b>Disposes all display lists if the display mode changes.</b>
 * @see sora.gl.GLGraphics
 */
public final class GLDisplayManager {
	
	/**
     * Notifies display manager that the display mode has changed.
     * <br><br>
     * This method disposes all display lists.
     */
    public static synchronized void displayModeChanged() {
        // Every list is disposed, which also empties the registry, so after a mode change any held
        // GLDisplayList reports isAlive() false and must be regenerated.
        GLImage.unbindGLImages();
        
        // Backwards, since each list removes itself from the registry as it is disposed.
        for (int i = DISPLAY_LISTS.size(); --i >= 0;) {
            ((GLDisplayList)DISPLAY_LISTS.get(i)).dispose();
        }
    }
	
	/**
	 * These statics are read and written without synchronization, unlike the display-list methods.
	 */
	static double SCALE = 1;
	static boolean VIEWPORT_SCALE_ENABLED = false;
	
	public static void setViewportScale(double d) {
	    SCALE = d;
	}
	
	public static double getViewportScale() {
	    return SCALE;
	}
	
	public static void resetViewportScale() {
	    SCALE = 1;
	}
	
	public static void setViewportScaleEnabled(boolean b) {
	    VIEWPORT_SCALE_ENABLED = b;
	}
	
	public static boolean isViewportScaleEnabled() {
	    return VIEWPORT_SCALE_ENABLED;
	}
	
    private static final List DISPLAY_LISTS = new ArrayList();

    public static synchronized GLDisplayList createDisplayList(final GL gl) {
        return createDisplayList(gl, 1);
    }
    
    /**
     * The list stays registered until it is disposed, directly or by displayModeChanged.
     */
    public static synchronized GLDisplayList createDisplayList(final GL gl, final int length) {
        // The length consecutive list indices start at index; glGenLists returns 0 on failure, and
        // the list is still registered as alive.
        final int index = gl.glGenLists(length);
        final GLDisplayList displayList = new GLDisplayList() {
            boolean alive = true;
            
            public int getIndex() {
                return index;
            }
            public int getLength() {
                return length;
            }
            public boolean isAlive() {
                return alive;
            }
            public void dispose() {
                synchronized (GLDisplayManager.class) {
                    DISPLAY_LISTS.remove(this);
                }
                alive = false;
                gl.glDeleteLists(index, length);
            }
        };
        
        DISPLAY_LISTS.add(displayList);
        return displayList;
    }
}
