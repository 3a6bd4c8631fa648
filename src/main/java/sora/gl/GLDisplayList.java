package sora.gl;

/**
 * This interface defines a display list object.
 * @see sora.gl.GLDisplayManager
 */
public interface GLDisplayList {
    /**
     * Gets the display list's index.
     * @return the index
     */
    int getIndex();
    /**
     * Gets the length of the display list.
     * @return the length.
     */
    int getLength();
    /**
     * Checks whether this display list is valid.
     * @return whether there is a valid display list.
     */
    boolean isAlive();
    /**
     * Disposes this display list and frees all resources
     * associated with it.
     */
    void dispose();
}
