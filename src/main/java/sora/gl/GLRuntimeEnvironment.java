/*
 * Reads the os.name system property once at class load and exposes whether it names Windows or Mac
 * OS.
 */
package sora.gl;

/**
 * 提供了其他工具需要参考的一些环境变量.
 *
 *
 */
public final class GLRuntimeEnvironment {

	private static final boolean isWindows;

	private static final boolean isMacOS;

	static {
		String osName = System.getProperty("os.name");
		isWindows = osName.startsWith("Windows");
		isMacOS = osName.startsWith("Mac OS");
	}

	public static boolean isWindows() {
		return isWindows;
	}

	public static boolean isMacOS() {
		return isMacOS;
	}

}
