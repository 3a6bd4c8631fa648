package sora.gl;

/**
 * Holds one public, mutable static boolean switch that starts true.
 */
public final class GLDefs {

	public static boolean DISPLAY_LIST_TEXTURE_ENABLED = true;
}
