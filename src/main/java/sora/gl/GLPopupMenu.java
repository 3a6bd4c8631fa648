/*
 * A container, hidden at first, that accepts only GLMenuItems. It stacks them vertically in fixed
 * 120 by 18 pixel rows with 2-pixel margins and resizes itself to fit. Each item added gets a
 * listener that hides the menu when the item fires. Showing the menu brings it to the front.
 */
package sora.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ポップアップメニュー。
 * MenuItemが追加される。
 */
public class GLPopupMenu extends GLContainer {

    public GLPopupMenu() {
        setVisible(false);
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            toFront();
        }
    }

    /**
     * A single shared listener, so remove can detach exactly what add attached.
     */
    private ActionListener closer = new ActionListener(){
        public void actionPerformed(ActionEvent e) {
            setVisible(false);
        }
    };

    public void add(GLComponent c) {
        if (!(c instanceof GLMenuItem)) {
            throw new IllegalArgumentException();
        }
        super.add(c);
        
        int w = 120, h = 18, m = 2;
        // super.add has already counted c, so it takes row ncomponents - 1. The third item sits at
        // y = 2 + 20 * 2 = 42, and three items make the menu 124 by 20 * 3 + 2 = 62.
        c.setBounds(m, m + (h + m) * (ncomponents - 1), w, h);
        c.addActionListener(closer);

        setSize(w + m * 2, (h + m) * ncomponents + m);
    }
    
    public void remove(GLComponent c) {
        super.remove(c);
        c.removeActionListener(closer);

        // The items below the removed one move up, and the height shrinks, as add laid them out.
        int w = 120, h = 18, m = 2;
        for (int i = 0; i < ncomponents; i++) {
            components[i].setBounds(m, m + (h + m) * i, w, h);
        }
        setSize(w + m * 2, (h + m) * ncomponents + m);
    }
}
