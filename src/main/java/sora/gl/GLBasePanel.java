/*
 * Creates a root container whose canvas uses default OpenGL capabilities.
 */
package sora.gl;

import javax.media.opengl.GLCapabilities;

public class GLBasePanel extends GLContainer {

    public GLBasePanel() {
        super(new GLCapabilities());
    }
}
