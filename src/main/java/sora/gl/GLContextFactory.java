/*
 * Hands out GLContext instances through one replaceable static factory; getGLContextFactory
 * creates a default factory that builds GLContextImpl when none is set, and createGLContext
 * delegates to the subclass hook.
 */
package sora.gl;

public abstract class GLContextFactory {

	private static GLContextFactory FACTORY;

	/**
	 * Passing null makes the next getGLContextFactory call reinstall the default factory.
	 */
	public static void setGLContextFactory(GLContextFactory factory) {
		FACTORY = factory;
	}

	public static GLContextFactory getGLContextFactory() {
		if (FACTORY == null) {
			FACTORY = new DefaultGLContextFactory();
		}
		return FACTORY;
	}

	public GLContext createGLContext(GLContainer baseContainer) {
		return createGLContextInternal(baseContainer);
	}

	protected abstract GLContext createGLContextInternal(GLContainer baseContainer);

	static private class DefaultGLContextFactory extends GLContextFactory {

		@Override
		protected GLContext createGLContextInternal(GLContainer baseContainer) {
			return new GLContextImpl(baseContainer);
		}
	}
}
