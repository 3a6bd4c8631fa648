/*
 * Tracks one selected checkbox; selecting another unchecks the previous one, while the caller
 * checks the new one itself.
 */
package sora.gl;

public class GLCheckboxGroup {

    private GLCheckbox selectedCheckbox;

    public void setSelectedCheckbox(GLCheckbox checkbox) {
        if (selectedCheckbox != null) {
            selectedCheckbox.setState(false);
        }
        selectedCheckbox = checkbox;
    }

    public GLCheckbox getSelectedCheckbox() {
        return selectedCheckbox;
    }
}
