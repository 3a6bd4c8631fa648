/*
 * Toggle button that draws its label through a TextUtil wrapped by a label renderer stacked on
 * this component's default renderer. Clicks and keys arrive through GLButton's
 * fireActionEventLater, overridden here to flip the state before posting. With a GLCheckboxGroup
 * it acts as a radio button: checking one member unchecks the previous selection.
 */
package sora.gl;

import sora.gl.renderer.GLLabelRenderer;
import sora.gl.renderer.GLRenderer;
import sora.gl.renderer.GLRendererManager;

public class GLCheckbox extends GLButton {

    protected boolean checked;
    protected GLCheckboxGroup checkboxGroup;
    protected TextUtil textUtil;

    public GLCheckbox() {
        this("");
    }

    public GLCheckbox(String label) {
        this(label, false);
    }

    public GLCheckbox(String label, boolean checked) {
        this(label, checked, null);
    }

    public GLCheckbox(String label, boolean checked, GLCheckboxGroup cg) {
        // Set directly because setLabel needs textUtil and renderer, which exist only after init
        // and setRenderer below.
        this.label = label;
        this.checked = checked;

        checkboxGroup = cg;
        if (cg != null && checked) {
            cg.setSelectedCheckbox(this);
        }

        // The implicit super call already ran GLButton's private init for mouse and key handling;
        // this init builds the text and must precede createRenderer, which wraps textUtil.
        init();
        setRenderer(createRenderer());
    }

    protected void init() {
        textUtil = new TextUtil();
        textUtil.setText(label);
        textUtil.setAlignment(LEFT);
        textUtil.setOffset(13, 0);
    }

    protected GLRenderer createRenderer() {
        GLRenderer renderer = new GLLabelRenderer(textUtil);
        renderer.addRenderer(GLRendererManager.getRenderer(this));
        return renderer;
    }

    public void setLabel(String label) {
        super.setLabel(label);
        textUtil.setText(label);
        // The label renderer keeps the drawn text in a display list, which must be made again.
        renderer.changed();
        if (visible) {
            repaint();
        }
    }

    public boolean getState() {
        return checked;
    }

    public void setState(boolean state) {
        if (checked == state) {
            return;
        }

        // Checked in a group, it becomes the group's selection, unchecking the previous one.
        if (state && checkboxGroup != null) {
            checkboxGroup.setSelectedCheckbox(this);
        }
        checked = state;
        if (visible) {
            repaint();
        }
    }

    protected void fireActionEventLater() {
        if (checkboxGroup != null) {
            // A checked grouped box ignores the click entirely, so clicking cannot uncheck it and
            // posts no action event.
            if (checked) {
                return;
            }
            checkboxGroup.setSelectedCheckbox(this);
        }

        // Flipped before the event is posted, so listeners read the new state.
        checked = !checked;

        super.fireActionEventLater();
    }

    public void setAntialiasEnabled(boolean antialiasEnabled) {
        textUtil.setAntialiasEnabled(antialiasEnabled);
    }

    public boolean isAntialiasEnabled() {
        return textUtil.isAntialiasEnabled();
    }
}
