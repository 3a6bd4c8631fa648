package sora.gl;

/**
 * This interface defines a focus traversal policy
 * for a container.
 * 
 */
public interface GLFocusTraversalPolicy {
    /**
     * Returns the component that gains focus after current inside container.
     */
    GLComponent getComponentAfter(GLContainer container, GLComponent current);
    GLComponent getComponentBefore(GLContainer container, GLComponent current);
}
