/*
 * Exposes the library's fixed version string; the class cannot be instantiated.
 */
package sora.gl;

/**
 * ライブラリのバージョン情報を提供するクラスです。
 */
public final class Version {
	final static private String VERSION = "0.1.20071204";
	
	private Version() {}
	
	public static String getVersion() {
		return VERSION;
	}
}
