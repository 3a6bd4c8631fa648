package sora.gl.renderer;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import sora.gl.GLCheckbox;
import sora.gl.GLComponent;
import sora.gl.GLSlider;
import sora.gl.GLWindow;

/**
 * A GLRendererManager instance manages all of component classes and renderer factories.
 * Changes in renderer affect all of component instances that are inherited from the component class.
 * <br /><br />
 * GLRendererManagerインスタンスはすべてのコンポーネントクラスとrendererのファクトリを管理します。
 * ファクトリの変更はコンポーネントクラスとそのクラスを継承するすべてのコンポーネントインスタンスに適応されます。
 */
public class GLRendererManager {
	/**
	 * Keyed by component class; lookup also walks superclasses, so a factory for a base class
	 * covers its subclasses.
	 */
	private static Map factories = new HashMap();
	/**
	 * Keyed weakly by component instance, so each component asks its factory once and a dropped
	 * component takes its entry with it.
	 */
	private static Map cache = new WeakHashMap();
	/**
	 * Marks components with no factory, so a cached null lookup is told apart from an uncached
	 * one.
	 */
	private static final Object NO_RENDERER = new Object();
	
	private GLRendererManager() {
	}
	
	/**
	 * Returns the corresponding GLRenderer instance with the specified component.
	 * 
	 * @param c The component which a GLRenderer instance will be get.<br />GLRendererを取得するコンポーネント。
	 * @return The corresponding GLRenderer instance of the specified component.<br />指定したコンポーネントに対して対応するGLRendererインスタンス。
	 */
	public static GLRenderer getRenderer(GLComponent c) {
		// For caching
		Object renderer = cache.get(c);
		if(renderer != null) {
			if(renderer instanceof GLRenderer) {
				return (GLRenderer)renderer;
			} else {
				return null;
			}
		}
		
		// For every component
		Class componentClass = c.getClass();
		while(true) {
			// Stops at Object, so a factory registered for Object is never found.
			if(componentClass.equals(Object.class)) break;
			GLRendererFactory factory = (GLRendererFactory)factories.get(componentClass);
			if(factory != null) {
				GLRenderer newRenderer = factory.createRenderer(c);
				// Later setFactory calls do not affect components already cached.
				cache.put(c, newRenderer);
				return newRenderer;
			}
			componentClass = componentClass.getSuperclass();
		}
		cache.put(c, NO_RENDERER);
		return null;
	}
	
	/**
	 * Sets a renderer factory to the corresponding component class.
	 * If there is already the setting for the component class, the factory will be overridden.
	 * 
	 * @param component The component class which is corresponding with the factory.<br />ファクトリに対応するコンポーネントクラス。
	 * @param factory The GLRendererFactory corresponding with the component class.<br />コンポーネントクラスに対応するGLRendererFactory。
	 */
	public static void setFactory(Class component, GLRendererFactory factory) {
		factories.put(component, factory);
	}
	
	static {
		// GLWindow
		setFactory(GLWindow.class, new GLRendererFactory() {
			public GLRenderer createRenderer(GLComponent c) {
				return new GenericWindowRenderer();
			}
		});
		
		// GLSlider
		setFactory(GLSlider.class, new GLRendererFactory() {
			public GLRenderer createRenderer(GLComponent c) {
				return new GenericSliderRenderer();
			}
		});
		
		// GLCheckbox
		final GenericCheckboxRenderer checkboxRenderer = new GenericCheckboxRenderer();
		setFactory(GLCheckbox.class, new GLRendererFactory() {
			public GLRenderer createRenderer(GLComponent c) {
				// All checkboxes share this one renderer instance, so it must keep no
				// per-component state.
				return checkboxRenderer;
			}
		});
	}
}
