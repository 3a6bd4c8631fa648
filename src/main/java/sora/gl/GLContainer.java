/*
 * Component that keeps ordered children in a growable array, sends each mouse event to the topmost
 * suitable child under the pointer and paints children in order, each clipped to its viewport. A
 * container given GLCapabilities owns a GL context and canvas and serves as the canvas's
 * GLEventListener: init sets the clear color and the display-list texture flag, and display paints
 * the whole tree. Repaint requests climb to the parentless container, which either asks the canvas
 * to repaint or wakes an optional painter thread that calls display. Popup menus among the
 * children are tracked so a press outside them hides them.
 */
package sora.gl;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLEventListener;

import sora.gl.event.GLComponentAdapter;
import sora.gl.event.GLComponentEvent;
import sora.gl.event.GLComponentListener;
import sora.gl.event.GLContainerEvent;
import sora.gl.event.GLContainerListener;
import sora.gl.event.GLMouseEvent;

public class GLContainer extends GLComponent implements GLEventListener {

    protected GLContext context;
    protected GLCanvas canvas;
    /**
     * Only the first ncomponents slots hold children; spare slots are null. Hit tests scan from
     * the last slot down, so later children lie on top, while painting runs first to last.
     */
    protected GLComponent[] components = new GLComponent[0];
    protected int ncomponents;
    protected GLLayoutManager layoutManager;
    protected List containerListener;
    /**
     * Present only after setGLCapabilities with animator true; its monitor also guards paintCount.
     */
    private Thread painter;
    private int paintCount;
    /**
     * Both are set from the first container ever given capabilities, whose canvas getAdhocGLCanvas
     * returns.
     */
    private static GLCanvas ADHOC_GLCANVAS;
    private static GLContainer ADHOC_ROOT_CONTAINER;

    /**
     * Popup menu children currently shown, in the order they appeared; created on first show.
     */
    private List popupMenus;
    /**
     * Registered only on GLPopupMenu children in add and taken off again in remove.
     */
    private GLComponentListener popupMenuHandler = new GLComponentAdapter() {
        public void componentShown(GLComponentEvent evt) {
            if (popupMenus == null) {
                popupMenus = new ArrayList(1);
            }
            Object source = evt.getSource();
            if (!popupMenus.contains(source)) {
                popupMenus.add(source);
            }
        }

        public void componentHidden(GLComponentEvent evt) {
            if (popupMenus != null) {
                popupMenus.remove(evt.getSource());
            }
        }
    };


    public GLContainer() {
    }

    public GLContainer(GLCapabilities cap) {
        setGLCapabilities(cap);
    }

    public void setGLCapabilities(GLCapabilities cap) {
        setGLCapabilities(cap, false);
    }

    public void setGLCapabilities(GLCapabilities cap, boolean animator) {
        // The context is created once and reused, so later calls only change its capabilities and
        // reread its canvas.
        if (context == null) {
            context = GLContextFactory.getGLContextFactory().createGLContext(this);
        }
        context.setGLCapabilities(cap);
        canvas = context.getGLCanvas();

        if (ADHOC_ROOT_CONTAINER == null) {
            ADHOC_ROOT_CONTAINER = this;
        }

        if (this == ADHOC_ROOT_CONTAINER) {
            ADHOC_GLCANVAS = canvas;
        }

        if (!animator) {
            // Clearing the field under the painter's lock and waking it makes its loop see painter
            // != this and end.
            if (painter != null) {
                synchronized (painter) {
                    painter.notify();
                    painter = null;
                }
            }
            return;
        }

        // A running painter is kept rather than replaced.
        if (painter != null) {
            return;
        }

        painter = new Thread("painter") {
            public void run() {
                for (;;) {
                    try {
                        // Sleeps until repaint raises paintCount; several repaint requests while a
                        // frame is pending are coalesced into at most one. The count is checked
                        // under the lock repaint raises it in, so no wake-up falls between the
                        // check and the wait.
                        synchronized (this) {
                            // A painter dropped while it was drawing does not wait again.
                            if (painter == this && paintCount <= 0) {
                                this.wait();
                            }
                        }

                        // a replaced or stopped painter exits after being woken
                        if (painter != this) {
                            break;
                        }
                        // One request is used up before drawing, so a repaint that arrives during
                        // display queues exactly one more frame.
                        paintCount--;

                        GLCanvas c = context.getGLCanvas();
                        // A canvas that AWT does not yet count as valid is skipped for this frame.
                        if (c.isValid()) {
                            c.display();
                        }
                    } catch (Exception ex) {
                        // A failing frame is reported and the loop goes on, so one error does not
                        // stop later repaints.
                        ex.printStackTrace();
                    }
                }
            }
        };
        painter.start();
    }

    public static GLCanvas getAdhocGLCanvas() {
        return ADHOC_GLCANVAS;
    }

    public int getGLComponentCount() {
        return ncomponents;
    }

    public GLComponent findGLComponentAt(Point pos) {
        return findGLComponentAt(pos.x, pos.y);
    }

    public GLComponent findGLComponentAt(int x, int y) {
        // Coordinates are relative to this container; a hit child container is searched with the
        // point moved into its space, e.g. a child at (10, 20) gets (5, 5) for (15, 25), and is
        // returned itself when none of its children match.
        for (int i = ncomponents; --i >= 0;) {
            GLComponent comp = components[i];
            if (comp != null && comp.isVisible() && comp.contains(x, y)) {
                if (comp instanceof GLContainer) {
                    GLContainer container = (GLContainer) comp;
                    comp = container.findGLComponentAt(x - comp.getX(), y - comp.getY());
                    return comp != null ? comp : container;
                } else {
                    return comp;
                }
            }
        }
        return null;
    }

    public GLComponent getGLComponent(int i) {
        // Checked against ncomponents rather than the array length, because the spare slots are
        // null.
        if (i < 0 || i >= ncomponents) {
            throw new ArrayIndexOutOfBoundsException("No such child: " + i);
        }
        return components[i];
    }

    public GLContext getGLContext() {
        // Children without their own context use the one found through the parent.
        return context != null ? context : super.getGLContext();
    }

    void clearContextCache() {
        super.clearContextCache();
        for (int i = 0; i < ncomponents; i++) {
            GLComponent comp = components[i];
            if (comp != null) {
                comp.clearContextCache();
            }
        }
    }

    void hideInternal() {
        // Children are hidden before the container itself.
        for (int i = 0; i < ncomponents; i++) {
            GLComponent comp = components[i];
            if (comp != null) {
                comp.hideInternal();
            }
        }
        super.hideInternal();
    }

    public void setVisible(boolean flag) {
        // Laying out before showing means the first paint uses final child bounds.
        if (!valid) {
            validate();
        }
        super.setVisible(flag);
    }

    public void setEnabled(boolean enabling) {
        super.setEnabled(enabling);
        for (int i = 0; i < ncomponents; i++) {
            GLComponent comp = components[i];
            if (comp != null) {
                comp.setEnabled(enabling);
            }
        }
    }

    public void validate() {
        if (!valid) {
            // validateTree does the work; the valid flag stops repeats until invalidate clears it.
            validateTree();
            valid = true;
        }
    }

    protected void validateTree() {
        if (!valid) {
            // This container's own layout runs before the children validate, so each child lays
            // out its contents at its new size.
            doLayout();

            for (int i = 0; i < ncomponents; i++) {
                GLComponent c = components[i];
                if (c != null) {
                    c.validate();
                }
            }
            valid = true;
        }
    }

    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Keeps the owned canvas the same size as the container.
        if (canvas != null) {
            canvas.setSize(width, height);
        }
    }

    public void setLayout(GLLayoutManager mgr) {
        layoutManager = mgr;
        // An already invalid container needs no second invalidate.
        if (valid) {
            invalidate();
        }
    }

    public GLLayoutManager getLayout() {
        return layoutManager;
    }

    public void doLayout() {
        GLLayoutManager mgr = layoutManager;
        if (mgr != null) {
            mgr.layoutContainer(this);
        }
    }

    public void add(GLComponent comp) {
        add(comp, -1);
    }

    public void add(GLComponent comp, int index) {
        // An index past the end, like -1, appends.
        if (index > ncomponents) {
            index = -1;
        }

        synchronized (this) {
            // The array grows to twice the count plus one: 0, 1, 3, 7, 15 slots.
            if (ncomponents == components.length) {
                GLComponent[] newComponents = new GLComponent[ncomponents * 2 + 1];
                System.arraycopy(components, 0, newComponents, 0, ncomponents);
                components = newComponents;
            }
            if (index == -1 || index == ncomponents) {
                components[ncomponents++] = comp;
            } else {
                System.arraycopy(components, index, components, index + 1, ncomponents - index);
                components[index] = comp;
                ncomponents++;
            }
            comp.setParent(this);

            // Lets popup menus report show and hide so mousePressedInternal can close them.
            if (comp instanceof GLPopupMenu) {
                comp.addGLComponentListener(popupMenuHandler);
            }
        }

        // Marks the layout stale so the next validate places the new child.
        if (valid) {
            invalidate();
        }

        if (containerListener != null) {
            GLContainerEvent evt = null;
            for (int i = 0; i < containerListener.size(); i++) {
                // One event is built only when at least one listener exists and is shared by all
                // of them.
                if (evt == null) {
                    evt = new GLContainerEvent(this, comp);
                }
                ((GLContainerListener) containerListener.get(i)).componentAdded(evt);
            }
        }
    }

    public void remove(GLComponent comp) {
        synchronized (this) {
            GLComponent[] components = this.components;
            // Scanning downward means each removal shifts only entries already checked, so every
            // occurrence of comp is removed.
            for (int i = ncomponents; --i >= 0;) {
                if (components[i] == comp) {
                    remove(i);
                }
            }
        }
    }

    public void remove(int index) {
        GLComponent comp;
        synchronized (this) {
            // Listeners are told only after the lock is released.
            comp = components[index];

            if (comp instanceof GLPopupMenu) {
                comp.removeGLComponentListener(popupMenuHandler);
            }
            comp.setParent(null);

            System.arraycopy(components, index + 1, components, index, ncomponents - index - 1);
            components[--ncomponents] = null;
        }

        if (valid) {
            invalidate();
        }

        if (containerListener != null) {
            GLContainerEvent evt = null;
            for (int i = 0; i < containerListener.size(); i++) {
                if (evt == null) {
                    evt = new GLContainerEvent(this, comp);
                }
                ((GLContainerListener) containerListener.get(i)).componentRemoved(evt);
            }
        }
    }

    public void removeAll() {
        synchronized (this) {
            // Removing from the end fires one componentRemoved per child.
            for (int i = ncomponents; --i >= 0;) {
                remove(i);
            }
        }
    }

    public int indexOf(GLComponent comp) {
        for (int i = ncomponents; --i >= 0;) {
            if (components[i] == comp) {
                return i;
            }
        }
        return -1;
    }

    public synchronized void sort(Comparator comparator) {
        // Reorders children in place, which changes both paint order and which child wins a hit
        // test.
        Arrays.sort(components, 0, ncomponents, comparator);
    }

    public void repaint() {
        // Children hold no canvas of their own, so requests climb to the container that has one.
        if (parent != null) {
            parent.repaint();
        } else if (canvas != null) {
            Thread painter = this.painter;
            if (painter != null) {
                synchronized (painter) {
                    // Only a zero count is raised, so a burst of repaints before the painter runs
                    // becomes a single frame.
                    if (paintCount <= 0) {
                        paintCount++;
                        painter.notify();
                    }
                }
            } else {
                // Without a painter AWT schedules the repaint, which ends in display.
                canvas.repaint();
            }
        }
    }

    protected void prePaint(GLGraphics g) {
        // A container that owns a canvas skips the fill, since display clears the canvas with the
        // color set in init.
        if (canvas == null && background != null) {
            g.setColor(background);
            g.fillRect(0, 0, width, height);
        }
    }

    protected void postPaint(GLGraphics g) {
        // The incoming viewport limits every child, so a child drawn partly outside its parent is
        // cut at the parent's edge.
        Rectangle vpClip = new Rectangle(g.getViewport());
        Rectangle dst = new Rectangle();

        for (int i = 0; i < ncomponents; i++) {
            GLComponent c = components[i];
            if (c != null && c.isVisible()) {
                GLUtil.intersection(vpClip, c.getViewport(g.getScale()), dst);
                // A child is drawn only when its clipped area is non-empty and not wholly to the
                // left of or above the origin.
                if (dst.width > 0 && dst.height > 0
                        && dst.x + dst.width > 0 && dst.y + dst.height > 0) {
                    g.setViewport(dst);
                    c.paintInternal(g);
                }
            }
        }
    }

    protected void mouseClickedInternal(GLMouseEvent evt) {
        int x = evt.getX();
        int y = evt.getY();
        // Only containers and mouse-enabled children compete; a disabled child under the pointer
        // swallows the click. Source and point are restored afterwards, so the caller sees the
        // event unchanged.
        for (int i = ncomponents; --i >= 0;) {
            GLComponent c = components[i];
            if (c != null && ((c instanceof GLContainer) || c.mouseEventEnabled)) {
                if (c.isVisible() && c.contains(x, y)) {
                    if (!c.isEnabled()) {
                        return;
                    }
                    evt.setSource(c);
                    evt.setPoint(x - c.getX(), y - c.getY());
                    c.mouseClickedInternal(evt);
                    evt.setSource(this);
                    evt.setPoint(x, y);
                    return;
                }
            }
        }

        evt.setSource(this);
        evt.setPoint(x, y);
        super.mouseClickedInternal(evt);
    }

    protected void mousePressedInternal(GLMouseEvent evt) {
        int x = evt.getX();
        int y = evt.getY();

        // Popup menus not containing the press are hidden first, newest first, before the press
        // reaches any child.
        if (popupMenus != null && popupMenus.size() > 0) {
            for (int i = popupMenus.size() - 1; i >= 0; i--) {
                GLPopupMenu menu = (GLPopupMenu) popupMenus.get(i);
                if (menu.contains(x, y) == false) {
                    menu.setVisible(false);
                }
            }
        }

        for (int i = ncomponents; --i >= 0;) {
            GLComponent c = components[i];
            if (c != null && ((c instanceof GLContainer) || c.mouseEventEnabled)) {
                if (c.isVisible() && c.contains(x, y)) {
                    c.hideToolTip();
                    if (!c.isEnabled()) {
                        return;
                    }
                    // The pressed flag lets later release and drag events reach this child even
                    // after the pointer leaves it.
                    c.pressed = true;
                    evt.setSource(c);

                    int cx = x - c.getX();
                    int cy = y - c.getY();
                    evt.setPoint(cx, cy);

                    // A cursor-active child may pick a cursor for the press; null leaves the
                    // cursor as it is.
                    if (c.isCursorActive()) {
                        Cursor cursor = c.getMousePressedCursorAt(cx, cy);
                        if (cursor != null) {
                            getGLContext().setCursor(cursor);
                        }
                    }

                    c.mousePressedInternal(evt);
                    evt.setSource(this);
                    evt.setPoint(x, y);
                    return;
                }
            }
        }

        evt.setSource(this);
        evt.setPoint(x, y);
        super.mousePressedInternal(evt);
    }

    protected void mouseReleasedInternal(GLMouseEvent evt) {
        int x = evt.getX();
        int y = evt.getY();
        for (int i = ncomponents; --i >= 0;) {
            GLComponent c = components[i];
            if (c != null && ((c instanceof GLContainer) || c.mouseEventEnabled)) {
                // The release goes to the first pressed child found, wherever the pointer is; the
                // child checks its own bounds.
                if (c.isEnabled() && c.isVisible() && c.pressed) {
                    c.pressed = false;

                    evt.setSource(c);

                    int cx = x - c.getX();
                    int cy = y - c.getY();
                    evt.setPoint(cx, cy);

                    if (c.isCursorActive()) {
                        Cursor cursor = c.getMouseReleasedCursorAt(cx, cy);
                        if (cursor != null) {
                            getGLContext().setCursor(cursor);
                        }
                    }

                    c.mouseReleasedInternal(evt);

                    evt.setSource(this);
                    evt.setPoint(x, y);
                    return;
                }
            }
        }
        evt.setSource(this);
        evt.setPoint(x, y);
        super.mouseReleasedInternal(evt);
    }

    protected void mouseDraggedInternal(GLMouseEvent evt) {
        int x = evt.getX();
        int y = evt.getY();
        for (int i = ncomponents; --i >= 0;) {
            GLComponent c = components[i];
            if (c != null && ((c instanceof GLContainer) || c.mouseMotionEventEnabled)) {
                if (c.isVisible() && c.pressed) {
                    if (!c.isEnabled()) {
                        return;
                    }
                    // Entered flags and the shared last-entered component are updated here so the
                    // child sees whether the pointer is inside while held.
                    GLComponent prevEntered = LAST_ENTERED_COMP;
                    if (c.contains(x, y)) {
                        if (prevEntered != null) {
                            prevEntered.entered = false;
                        }
                        c.entered = true;
                        LAST_ENTERED_COMP = c;
                    } else if (c == prevEntered) {
                        prevEntered.entered = false;
                        prevEntered = LAST_ENTERED_COMP = null;
                    }

                    evt.setSource(c);
                    evt.setPoint(x - c.getX(), y - c.getY());
                    c.mouseDraggedInternal(evt);
                    // Auto-windowable handling runs after the child has handled the drag.
                    if (c.isAutoWindowable()) {
                        c.processAutoWindowable();
                    }

                    evt.setSource(this);
                    evt.setPoint(x, y);
                    return;
                }
            }
        }
        evt.setSource(this);
        evt.setPoint(x, y);
        super.mouseDraggedInternal(evt);
    }

    protected void mouseEnteredInternal0(GLMouseEvent evt) {
        int x = evt.getX();
        int y = evt.getY();
        for (int i = ncomponents; --i >= 0;) {
            GLComponent c = components[i];
            // Unlike clicks, enter and move events reach children whether or not mouse events are
            // enabled for them.
            if (c != null) {
                if (c.isVisible() && c.contains(x, y)) {
                    evt.setSource(c);
                    evt.setPoint(x - c.getX(), y - c.getY());
                    c.mouseEnteredInternal0(evt);
                    evt.setSource(this);
                    evt.setPoint(x, y);
                    return;
                }
            }
        }
        evt.setSource(this);
        evt.setPoint(x, y);
        super.mouseEnteredInternal0(evt);
    }

    protected Cursor getHardCursorAt(int x, int y) {
        // No hard cursor by default; subclasses may return one for a point.
        return null;
    }

    protected void mouseMovedInternal0(GLMouseEvent evt) {
        int x = evt.getX();
        int y = evt.getY();

        if (isCursorActive()) {
            Cursor cursor = getHardCursorAt(x, y);
            if (cursor != null) {
                getGLContext().setCursor(cursor);
            }
        }

        for (int i = ncomponents; --i >= 0;) {
            GLComponent c = components[i];
            if (c != null) {
                if (c.isVisible() && c.contains(x, y)) {
                    int cx = x - c.getX();
                    int cy = y - c.getY();

                    evt.setSource(c);
                    // The ID is forced to MOUSE_MOVED at each hand-off, so every level handles it
                    // as a move.
                    evt.setID(MouseEvent.MOUSE_MOVED);
                    evt.setPoint(cx, cy);
                    c.mouseMovedInternal0(evt);
                    evt.setSource(this);
                    evt.setID(MouseEvent.MOUSE_MOVED);
                    evt.setPoint(x, y);
                    return;
                }
            }
        }
        evt.setSource(this);
        evt.setID(MouseEvent.MOUSE_MOVED);
        evt.setPoint(x, y);
        super.mouseMovedInternal0(evt);
    }

    public void addGLContainerListener(GLContainerListener l) {
        if (containerListener == null) {
            // Created on first use; the same listener added twice is called twice.
            containerListener = new ArrayList(1);
        }
        containerListener.add(l);
    }

    public void removeGLContainerListener(GLContainerListener l) {
        if (containerListener != null) {
            containerListener.remove(l);
        }
    }

    /*
     * for the GLEventListener interface
     */
    public void init(GLAutoDrawable canvas) {
        // Runs when the GL context is created. The display-list texture setting is a static flag
        // shared by every container, so the last init decides it.
        GL gl = canvas.getGL();

        // display-list textures are turned off for some Radeon renderers
        boolean noDisplayList = false;
        String renderer = gl.glGetString(GL.GL_RENDERER);
        if (renderer != null
                && renderer.indexOf("RADEON") != -1
                && (renderer.indexOf("340M") != -1
                || renderer.indexOf("320M") != -1
                || renderer.indexOf("7000") != -1)) {
            noDisplayList = true;
        }

        if (noDisplayList == false) {
            // Boolean.getBoolean is true only when that system property equals "true", ignoring
            // case.
            noDisplayList = Boolean.getBoolean("display_list_tex_off");
        }

        GLDefs.DISPLAY_LIST_TEXTURE_ENABLED = !noDisplayList;

        // The clear color comes from the background, white when none is set, always opaque.
        Color color = this.getBackground();
        if (color == null) {
            color = Color.WHITE;
        }
        gl.glClearColor(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, 1f);
        gl.glClearDepth(1.0);
    }

    public void reshape(GLAutoDrawable canvas, int x, int y, int w, int h) {
        // Calls the superclass setSize directly, because this class's setSize would resize the
        // canvas that is already being reshaped.
        super.setSize(w, h);
    }

    public void displayChanged(GLAutoDrawable canvas, boolean mode, boolean devices) {
    }

    public void display(GLAutoDrawable canvas) {
        // A hidden container leaves the canvas untouched.
        if (visible) {
            GLGraphics g = createGLGraphics(canvas);
            g.clear();
            g.init();

            // The root viewport covers the whole container at the graphics scale, and postPaint
            // narrows it for each child.
            g.setViewport(getViewport(g.getScale()));

            paintInternal(g);
            g.flush();
        }
    }
}
