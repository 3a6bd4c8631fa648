/*
 * Holds one static factory; createToolTip delegates to it and returns null until setToolTipFactory
 * has installed one.
 */
package sora.gl;

public abstract class GLToolTipFactory{
	private static GLToolTipFactory TOOL_TIP_FACTORY;

	public static GLToolTip createToolTip(GLComponent component){
		return TOOL_TIP_FACTORY != null ? TOOL_TIP_FACTORY.createToolTipInternal(component) : null;
	}

	public static void setToolTipFactory(GLToolTipFactory factory){
		TOOL_TIP_FACTORY = factory;
	}

	protected abstract GLToolTip createToolTipInternal(GLComponent component);
}
