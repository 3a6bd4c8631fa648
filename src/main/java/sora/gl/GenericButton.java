/*
 * A plain text button. A static block registers a renderer factory for this class, and each
 * instance's TextUtil is shared with the renderer built for it, so label changes reach the
 * drawing.
 */
package sora.gl;

import sora.gl.renderer.GLRenderer;
import sora.gl.renderer.GLRendererFactory;
import sora.gl.renderer.GLRendererManager;
import sora.gl.renderer.GenericButtonRenderer;

/**
 * このクラスは、普通のボタンの役割を果たします。
 *
 */
public class GenericButton extends GLButton {

    protected TextUtil textUtil = new TextUtil();

    static {
        GLRendererManager.setFactory(
            GenericButton.class,
            new GLRendererFactory() {
                public GLRenderer createRenderer(GLComponent comp) {
                    // The cast is safe for this factory's registered class, and the renderer
                    // receives that instance's own textUtil.
                    return new GenericButtonRenderer(((GenericButton)comp).textUtil);
                }
            });
    }

    public GenericButton(String label) {
        setRenderer(GLRendererManager.getRenderer(this));
        setLabel(label);
    }

    public void setLabel(String label) {
        super.setLabel(label);
        // Keeps the button's label and the renderer's text in step.
        this.textUtil.setText(label);
    }
}
