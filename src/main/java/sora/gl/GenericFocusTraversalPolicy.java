/*
 * Chooses the next or previous focus target among the direct children of a root container. It
 * wraps around the child list and skips children that are hidden, disabled or not focusable. With
 * no current component it returns the first or last such child, and null means there is nothing to
 * move to.
 */
package sora.gl;

/**
 * コンポーネント巡回の方針です。
 *
 */
public class GenericFocusTraversalPolicy implements GLFocusTraversalPolicy {
    /** このオブジェクトを作成します。 */
    public GenericFocusTraversalPolicy() {}

    protected boolean isFocusable(GLComponent c) {
        // All three conditions must hold for a child to take focus.
        return c.isVisible() && c.isEnabled() && c.isFocusable();
    }

    /**
     * @see sora.gl.GLFocusTraversalPolicy#getComponentAfter(sora.gl.GLContainer, sora.gl.GLComponent)
     */
    public GLComponent getComponentAfter(GLContainer aRoot, GLComponent aComponent) {
        // From a current component with one child or none there is nothing else to move to.
        if (aRoot.ncomponents <= 1 && aComponent != null) {
            return null;
        } else if (aComponent != null) {
            // Walks forward from the current index, wrapping to 0 past the end, and stops when it
            // comes back to the current component. With four children and the current one at index
            // 2, indexes 3, 0 and 1 are tried in that order.
            int index = aRoot.indexOf(aComponent);
            while (true) {
                if (++index == aRoot.ncomponents) {
                    index = 0;
                }
                GLComponent c = aRoot.getGLComponent(index);
                if (c == aComponent) {
                    break;
                } else if (isFocusable(c)) {
                    return c;
                }
            }
            return null;
        } else {
            // With no current component, the first eligible child from index 0 is chosen.
            for (int i = 0; i < aRoot.ncomponents; i++) {
                GLComponent c = aRoot.getGLComponent(i);
                if (isFocusable(c)) {
                    return c;
                }
            }
            return null;
        }
    }

    /**
     * @see sora.gl.GLFocusTraversalPolicy#getComponentBefore(sora.gl.GLContainer, sora.gl.GLComponent)
     */
    public GLComponent getComponentBefore(GLContainer aRoot, GLComponent aComponent) {
        // Same rule as getComponentAfter: a current component in a root with at most one child has
        // nothing before it.
        if (aRoot.ncomponents <= 1 && aComponent != null) {
            return null;
        } else if (aComponent != null) {
            // Walks backward, wrapping from -1 to the last index. With four children and the
            // current one at index 0, indexes 3, 2 and 1 are tried.
            int index = aRoot.indexOf(aComponent);
            while (true) {
                if (--index < 0) {
                    index = aRoot.ncomponents - 1;
                }
                GLComponent c = aRoot.getGLComponent(index);
                if (c == aComponent) {
                    break;
                } else if (isFocusable(c)) {
                    return c;
                }
            }
            return null;
        } else {
            // With no current component, the search starts from the last child.
            for (int i = aRoot.ncomponents - 1; i >= 0; i--) {
                GLComponent c = aRoot.getGLComponent(i);
                if (isFocusable(c)) {
                    return c;
                }
            }
            return null;
        }
    }
}
