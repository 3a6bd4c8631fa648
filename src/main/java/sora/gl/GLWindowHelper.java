/*
 * Moves a GL component out of its GL parent into a native AWT Frame, Dialog or owned Window, and
 * back again. toWindow records the parent, position and child index, then removes the component
 * and places it in a new GLBasePanel whose canvas fills the native window. It returns the packed
 * window without showing it. Each native window captures the screen area behind it just before it
 * is shown, and the panel draws that capture as its background. backToGLContainer disposes the
 * native window and reinserts the component using the state toWindow saved.
 */
package sora.gl;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import sora.gl.renderer.GLRenderer;

/**
 * ウィンドウ移動への変更ができるように補助を行う機能を提供します。
 *
 */
final class GLWindowHelper {

    /**
     * The component being moved; it is assigned only in the constructor.
     */
    private GLComponent comp;
    /**
     * The latest screen capture behind the native window, drawn by the panel's renderer. It stays
     * null when no Robot could be created.
     */
    private GLImage image;
    /**
     * oldParent, oldX, oldY and oldIndex hold where the component was before toWindow, so it can
     * be put back. oldParent is cleared once the component has been reinserted.
     */
    private GLContainer oldParent;
    private int oldX;
    private int oldY;
    private int oldIndex;

    /**
     * Used only for screen captures; it is null if creating it failed.
     */
    private Robot robot;

    GLWindowHelper(GLComponent comp) {
        this.comp = comp;
    }

    /**
     * windowTypeが1ならオーナーなしのFrame、2ならDialog、それ以外はオーナー付きのWindowを作成します。
     */
    Window toWindow(int windowType, String title, boolean resizable, boolean undecorated, boolean modal) {
        try {
            // A failure here is tolerated, and updateBackground then skips the capture.
            robot = new Robot();
        } catch (AWTException e) {
            // Without a robot the panel draws no captured background.
        }
        Window owner = null;
        // Dialogs and owned windows need the component's root window as owner, and a Dialog's
        // owner must also be a Frame. Either failure throws before the component is touched.
        if (windowType != 1) {
            owner = comp.getRootWindow();
            if (owner == null) {
                throw new RuntimeException("Owner Window is null.");
            }
            if (windowType == 2 && !(owner instanceof Frame)) {
                throw new RuntimeException("Owner Window must be Frame.");
            }
        }

        oldParent = comp.getParent();
        oldX = comp.getX();
        oldY = comp.getY();

        // The index is taken before removal, so backToGLContainer can restore the component's
        // original position among its siblings.
        oldIndex = oldParent.indexOf(comp);
        oldParent.remove(comp);
        oldParent.repaint();

        GLBasePanel panel = new GLBasePanel();
        // The panel takes the old parent's background colour when it has one.
        Color bg = oldParent.getBackground();
        if (bg != null) {
            panel.setBackground(bg);
        }
        panel.add(comp);
        panel.setSize(comp.getWidth(), comp.getHeight());
        // The renderer stretches the captured image over the whole panel; before any capture it
        // draws nothing.
        panel.setRenderer(new GLRenderer() {
            public void doPaint(GLComponent comp, GLGraphics g) {
                if (image != null) {
                    g.drawImage(image, 0, 0, comp.getWidth(), comp.getHeight());
                }
            }
        });

        // The component moves to the panel origin, so it covers the panel that was sized to it
        // above.
        comp.setLocation(0, 0);
        comp.setVisible(true);

        Window window;
        if (windowType == 1) {
            // Type 1 gives an ownerless Frame on the default configuration of the default screen
            // device.
            GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().
                getDefaultScreenDevice().getDefaultConfiguration();

            Frame frame = new Frame(title, gc) {
                public void setVisible(boolean visible) {
                    // The display manager is notified and the background behind the window is
                    // captured before every show, so the new native window is set up with the
                    // current display state.
                    if (visible) {
                        GLDisplayManager.displayModeChanged();
                        updateBackground();
                    }
                    super.setVisible(visible);
                }
            };
            if (!resizable) {
                frame.setResizable(false);
            }
            if (undecorated) {
                frame.setUndecorated(true);
            }
            window = frame;
        } else if (windowType == 2) {
            // The cast is covered by the Frame check above, which runs whenever windowType is 2.
            Dialog dialog = new Dialog((Frame)owner, title, modal) {
                public void setVisible(boolean visible) {
                    if (visible) {
                        GLDisplayManager.displayModeChanged();
                        updateBackground();
                    }
                    super.setVisible(visible);
                }
            };
            if (!resizable) {
                dialog.setResizable(false);
            }
            if (undecorated) {
                dialog.setUndecorated(true);
            }
            window = dialog;
        } else {
            // Any other type gives a plain owned Window, which is never given the title,
            // resizable, undecorated or modal arguments.
            window = new Window(owner) {
                public void setVisible(boolean visible) {
                    if (visible) {
                        GLDisplayManager.displayModeChanged();
                        updateBackground();
                    }
                    super.setVisible(visible);
                }
            };
        }
        window.setLayout(new BorderLayout());
        // Closing through the window system hides the component and calls its backToGLContainer.
        window.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e) {
                comp.setVisible(false);
                comp.backToGLContainer();
            }
        });
        window.add(BorderLayout.CENTER, panel.getGLCanvas());
        // pack sizes the window around the panel's canvas.
        window.pack();

        return window;
    }

    public void backToGLContainer() {
        backToGLContainer(oldX, oldY);
    }

    /**
     * This does nothing unless comp.window is set. The native window is hidden and disposed first,
     * and the component is removed from the panel, moved to (x, y) and inserted at the old index.
     * The no-argument form uses the position saved by toWindow.
     */
    public void backToGLContainer(int x, int y) {
        Window window = comp.window;
        if (window != null) {
            window.setVisible(false);
            window.dispose();

            comp.getParent().remove(comp);
            comp.setLocation(x, y);
            GLDisplayManager.displayModeChanged();

            oldParent.add(comp, oldIndex);
            // Clearing oldParent and comp.window makes a repeated call do nothing.
            oldParent = null;
            comp.window = null;
        }
    }

    GLContainer getOldParent() {
        return oldParent;
    }

    /**
     * Captures the screen rectangle at the window's location, at the component's size. It is
     * called from the native windows' setVisible(true) before super.setVisible, so the image shows
     * what lies behind the window.
     */
    private void updateBackground() {
        if (robot != null) {
            Point point = comp.window.getLocation();
            image = GLUtil.createScreenCapture(robot,
                    new Rectangle(point.x, point.y, comp.getWidth(), comp.getHeight()));
        }
    }
}
