/*
 * Clickable component that answers the mouse and the Space or Enter keys by repainting, switching
 * between hand and default cursors, playing optional sounds and posting an action event to the AWT
 * event queue. Each mouse hook does its own work first and then passes the event to the superclass
 * handler. The enclosing container calls these hooks and keeps the inherited pressed and entered
 * flags up to date.
 */
package sora.gl;

import java.applet.AudioClip;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import sora.gl.event.GLMouseEvent;

public class GLButton extends GLComponent {

    protected String label;
    /**
     * Each clip is optional; a null clip is simply not played.
     */
    protected AudioClip enteredSound, pressedSound, releasedSound;
    private boolean prevDragEntered;

    public GLButton() {
        init();
    }

    public GLButton(String label) {
        setLabel(label);
        init();
    }

    private void init() {
        setMouseEventEnabled(true);
        setMouseMotionEventEnabled(visible);
        setFocusable(true);

        // Space or Enter act as a keyboard click: the release clears pressed, plays the release
        // sound and fires the action, whatever the pointer position.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                int keyCode = evt.getKeyCode();
                if (keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_ENTER) {
                    pressed = true;
                    repaint();
                }
            }

            public void keyReleased(KeyEvent evt) {
                int keyCode = evt.getKeyCode();
                if (keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_ENTER) {
                    pressed = false;
                    repaint();

                    if (releasedSound != null) {
                        releasedSound.play();
                    }
                    fireActionEventLater();
                }
            }
        });
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setEnteredSound(AudioClip sound) {
        enteredSound = sound;
    }

    public void setPressedSound(AudioClip sound) {
        pressedSound = sound;
    }

    public void setReleasedSound(AudioClip sound) {
        releasedSound = sound;
    }

    protected void mouseEnteredInternal(GLMouseEvent event) {
        if (enteredSound != null) {
            enteredSound.play();
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        repaint();
        super.mouseEnteredInternal(event);
    }

    protected void mouseExitedInternal(GLMouseEvent event) {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        repaint();

        super.mouseExitedInternal(event);
    }

    protected void mousePressedInternal(GLMouseEvent event) {
        // A press always lands inside the button, so the first drag compares against an inside
        // state and changes nothing until the pointer leaves.
        prevDragEntered = true;
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        if (pressedSound != null) {
            pressedSound.play();
        }
        repaint();

        super.mousePressedInternal(event);
    }

    /**
     * Posts fireActionEvent to the AWT event queue, so listeners run after the current mouse or
     * key handler returns; GLCheckbox overrides this to update its state first.
     */
    protected void fireActionEventLater() {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                fireActionEvent();
            }
        });
    }

    protected void mouseReleasedInternal(GLMouseEvent event) {
        repaint();

        // The container sends the release to the pressed button even after the pointer left it, so
        // only a release inside 0..width-1 by 0..height-1 counts; on a 100 by 20 button a release
        // at x = 100 fires nothing.
        int x = event.getX();
        int y = event.getY();
        if (x >= 0 && x < width && y >= 0 && y < height) {
            if (releasedSound != null) {
                releasedSound.play();
            }
            fireActionEventLater();

            if (!visible) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }

        super.mouseReleasedInternal(event);
    }

    protected void mouseDraggedInternal(GLMouseEvent event) {
        // The container sets entered just before this call, so the cursor and repaint change only
        // when the pointer crosses the edge during a drag.
        if (prevDragEntered != entered) {
            setCursor(Cursor.getPredefinedCursor(
                    entered ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
            repaint();
        }

        prevDragEntered = entered;

        super.mouseDraggedInternal(event);
    }
}
