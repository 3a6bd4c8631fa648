/*
 * Builds an in-canvas window as a GLContainer with two children: a title bar and an inner content
 * container. A private layout stretches the title bar across the top and offsets the content by
 * the border. The public add, remove, setLayout and setSize calls are redirected to the inner
 * container, and the window's own size is the content size plus twice the border plus the title
 * height. Dragging the title bar, or the whole window while iconified, moves it through drag. drag
 * moves the native AWT window when one is attached and otherwise keeps the window inside its
 * parent. A press near the lower-right corner starts a resize, and the shared prevX and prevY
 * fields hold the pointer position for both gestures.
 */
package sora.gl;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import sora.gl.event.GLMouseEvent;
import sora.gl.renderer.GLButtonRenderer;
import sora.gl.renderer.GLRenderer;
import sora.gl.renderer.GLRendererManager;
import sora.gl.renderer.GenericTitleBarRenderer;

/**
 * このクラスは、ウィンドウの役割を果たします。
 *
 */
public class GLWindow extends GLContainer {

    /** ウィンドウのコンテナ。 */
    protected GLContainer container;
    /** タイトルバーのコンテナ。 */
    protected GLContainer titleBar;
    /** タイトル。 */
    protected String title;
    /** タイトルバーの高さ。 */
    protected int titleHeight = DEFAULT_TITLE_HEIGHT;
    /** ウィンドウの境界。 */
    protected int border = DEFAULT_BORDER;
    /** 一つ前のマウスのX座標。 */
    protected int prevX;
    /** 一つ前のマウスのY座標。 */
    protected int prevY;
    /** マウスでドラッグされているかどうか。 */
    protected boolean isPicking;
    /** マウスでサイズを変更されているかどうか。 */
    protected boolean isResizing;
    /** 通常状態。 */
    public static final int NORMAL = 0;
    /** アイコン状態。 */
    public static final int ICONIFIED = 1;
    /** 状態。 */
    private int state = NORMAL;
    /** サイズの変更ができるかどうかのフラグ。 */
    private boolean resizable = true;
    /** シャドウのサイズ。 */
    protected int shadow = DEFAULT_SHADOW_SIZE;
    /** デフォルトのシャドウ色。 */
    public static final Color DEFAULT_SHADOW_COLOR = new Color(0.0f, 0.0f, 0.0f, 0.35f);
    /** デフォルトのシャドウのサイズ。 */
    public static final int DEFAULT_SHADOW_SIZE = 2;
    /** デフォルトの境界。 */
    public static final int DEFAULT_BORDER = 0;
    /** デフォルトのタイトルバーの高さ。 */
    public static final int DEFAULT_TITLE_HEIGHT = 10;

    /**
     * 新しいウィンドウを構築します。
     */
    public GLWindow() {
        // Takes the renderer the manager supplies for this instance and sets the translucent
        // default shadow colour, and only then runs init, which builds the title bar and content
        // container.
        setRenderer(GLRendererManager.getRenderer(this));
        this.shadowColor = DEFAULT_SHADOW_COLOR;
        init();
    }

    /**
     * Same as the no-argument constructor, except that the caller supplies the renderer instead of
     * the manager.
     */
    public GLWindow(GLRenderer renderer) {
        setRenderer(renderer);
        this.shadowColor = DEFAULT_SHADOW_COLOR;
        init();
    }

    /**
     * ウィンドウの構築処理を行います。
     */
    protected void init() {
        // A new window starts hidden; when no native window is attached, a later setVisible(true)
        // also calls toFront.
        visible = false;

        this.titleBar = createTitleBar0();
        // super.add is needed here because add is overridden to put children into the content
        // container, which does not exist yet and would be the wrong parent for the title bar.
        super.add(titleBar);

        this.container = new GLContainer();

        // The content container is added directly to this container, not to itself, for the same
        // reason as the title bar.
        super.add(container);
        // super.setLayout is required because setLayout is overridden to act on the content
        // container. This layout only positions the content; its size comes from setSize. For
        // example, with titleHeight 10 and border 3 the content sits at (3, 13).
        super.setLayout(new GLLayoutManager(){
            public void layoutContainer(GLContainer parent) {
                titleBar.setBounds(0, 0, parent.getWidth(), titleHeight);
                container.setLocation(border, titleHeight + border);
            }
        });
    }

    /** タイトルバーを作成し、ドラッグ用のリスナを設定します。 */
    private GLContainer createTitleBar0() {
        // Wraps whatever createTitleBar returns with the drag listeners, so a subclass that
        // overrides createTitleBar still gets dragging.
        GLContainer titleBar = createTitleBar();
        titleBar.addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent e) {
                int x = e.getX();
                int y = e.getY();
                // isPickingArea lets subclasses exclude parts of the bar from starting a drag; the
                // default accepts every point.
                if (!isPickingArea(x, y)) return;
                // These are title-bar coordinates. Because the bar moves with the window, the grab
                // point ends up under the pointer again after each move, so prevX and prevY stay
                // fixed for the whole drag. For example, grabbed at x 20 and dragged to x 25, the
                // window moves 5 right.
                prevX = x;
                prevY = y;
                isPicking = true;
            }

            public void mouseReleased(MouseEvent e) {
                if (isPicking) {
                    isPicking = false;
                    // The drag ends with a repaint unless the window is auto-windowable, a native
                    // window is attached and backToGLContainer2 returns true. The short-circuit
                    // means backToGLContainer2 is called only when the first two conditions hold.
                    if (!isAutoWindowable() || window == null || !backToGLContainer2()) {
                        // 通常ウィンドウの場合だけ位置が更新されているはず
                        repaint();
                    }
                }
            }
        });

        titleBar.addMouseMotionListener(new MouseMotionAdapter(){
           public void mouseDragged(MouseEvent e) {
               if (isPicking) {
                   // Passes the offset from the grab point, not from the previous event.
                   drag(e.getX() - prevX, e.getY() - prevY);
               }
           }
        });

        return titleBar;
    }

    /**
     * Builds the default title bar. It always has a close button, and it has an iconify button
     * when createIconifyButton returns non-null; the buttons are laid out from the right edge.
     */
    protected GLContainer createTitleBar() {
        final GLButton closeButton = createCloseButton();
        final GLButton iconifyButton = createIconifyButton();

        GLContainer titleBar = new GLContainer();
        titleBar.setRenderer(new GenericTitleBarRenderer());
        titleBar.setLayout(new GLLayoutManager(){
            public void layoutContainer(GLContainer parent) {
                int width = parent.getWidth();
                int height = parent.getHeight();

                // Buttons are square, with a 1-pixel margin at top and bottom. With a 10-pixel bar
                // on a 200-pixel window, buttonSize is 8, the close button is at x 191 and the
                // iconify button is at 191 - 8 - 1 = 182.
                int buttonSize = height - 2;

                closeButton.setBounds(width - height + 1, 1, buttonSize, buttonSize);
                if (iconifyButton != null) {
                    iconifyButton.setBounds(closeButton.getX() - buttonSize - 1, 1, buttonSize, buttonSize);
                }
            }
        });
        titleBar.add(closeButton);
        if (iconifyButton != null) {
            titleBar.add(iconifyButton);
        }
        return titleBar;
    }

    /**
     * タイトルバーのコンテナ領域かどうかを返します。
     * ボタンなどがタイトルバーに配置され、それらのクリックによってコンテナが
     * ドラッグされないようにする場合に使われます。
     * @param x コンテナ内のX座標
     * @param y コンテナ内のY座標
     * @return コンテナ領域なら<code>true</code>
     */
    protected boolean isPickingArea(int x, int y) {
        return true;
    }

    /**
     * タイトルバーのレンダラを設定します。
     * @param renderer ウィンドウのタイトルバーに設定するレンダラ
     */
    public void setTitleBarRenderer(GLRenderer renderer) {
        titleBar.setRenderer(renderer);
    }

    /**
     * ウィンドウを閉じるためのボタンを作成します。
     * @return 作成されたボタン
     */
    protected GLButton createCloseButton() {
        GLButton closeButton = new GLButton();
        // Being non-focusable also keeps the button out of GenericFocusTraversalPolicy, which
        // skips components that are not focusable.
        closeButton.setFocusable(false);
        closeButton.setForeground(Color.BLACK);
        closeButton.setBackground(Color.LIGHT_GRAY);
        closeButton.setRenderer(createCloseButtonRenderer());
        closeButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Close hides the window first, and only when a native window is attached does it
                // also call backToGLContainer.
                setVisible(false);
                if (window != null) {
                    backToGLContainer();
                }
            }
        });
        return closeButton;
    }

    protected GLRenderer createCloseButtonRenderer() {
        return new GLButtonRenderer() {
            protected void drawReleased(GLComponent comp, GLGraphics g) {
                drawButton(comp, g);
            }
            protected void drawPointed(GLComponent comp, GLGraphics g) {
                drawButton(comp, g);
            }
            protected void drawPressed(GLComponent comp, GLGraphics g) {
                drawButton(comp, g);
            }
            protected void drawDisabled(GLComponent comp, GLGraphics g) {
                drawButton(comp, g);
            }

            // All four button states share one drawing. A 3D frame appears only while the pointer
            // is over the button, raised unless it is pressed, and then an X runs between (2, 2)
            // and (height-3, height-3). On an 8-pixel button the X spans 2 to 5.
            private void drawButton(GLComponent comp, GLGraphics g) {
                if (comp.isMouseEntered()) {
                    g.setColor(comp.getBackground());
                    g.draw3DRect(0, 0, comp.getWidth(), comp.getHeight(), !comp.isMousePressed());
                }
                int max = comp.getHeight() - 3;
                g.setColor(comp.getForeground());
                g.drawLine(2, 2, max, max);
                g.drawLine(max, 2, 2, max);
            }
        };
    }

    /**
     * アイコン化ボタンを作成します。
     * @return 作成されたボタン
     */
    protected GLButton createIconifyButton() {
        GLButton iconifyButton = new GLButton();
        iconifyButton.setFocusable(false);
        iconifyButton.setForeground(Color.BLACK);
        iconifyButton.setBackground(Color.LIGHT_GRAY);
        iconifyButton.setRenderer(createIconifyButtonRenderer());
        iconifyButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // The button does nothing while a native window is attached.
                if (window == null) setState(ICONIFIED);
            }
        });
        return iconifyButton;
    }

    protected GLRenderer createIconifyButtonRenderer() {
        return new GLButtonRenderer() {
            protected void drawReleased(GLComponent comp, GLGraphics g) {
                drawButton(comp, g);
            }
            protected void drawPointed(GLComponent comp, GLGraphics g) {
                drawButton(comp, g);
            }
            protected void drawPressed(GLComponent comp, GLGraphics g) {
                drawButton(comp, g);
            }
            protected void drawDisabled(GLComponent comp, GLGraphics g) {
                drawButton(comp, g);
            }

            // Draws the same hover frame as the close button, then one horizontal line along the
            // bottom from x 2 to height-3.
            private void drawButton(GLComponent comp, GLGraphics g) {
                if (comp.isMouseEntered()) {
                    g.setColor(comp.getBackground());
                    g.draw3DRect(0, 0, comp.getWidth(), comp.getHeight(), !comp.isMousePressed());
                }
                int max = comp.getHeight() - 3;
                g.setColor(comp.getForeground());
                g.drawLine(2, max, max, max);
            }
        };
    }

    /**
     * タイトルを設定します。
     * @param title ウィンドウに設定するタイトル
     */
    public void setTitle(String title) {
        // The title is only stored; no repaint is requested here.
        this.title = title;
    }

    /**
     * タイトルを返します。
     * @return ウィンドウに設定されているタイトル
     */
    public String getTitle() {
        return title;
    }

    /**
     * ウィンドウのタイトルバーの高さを設定します。
     * @param titleHeight ウィンドウのタイトルバーの高さ
     */
    public void setTitleHeight(int titleHeight) {
        // Keeps the content size and recomputes the outer size through super.setSize. For content
        // 100x50, border 2 and title height 12, the window becomes 100 + 4 = 104 wide and 12 + 50
        // + 4 = 66 high.
        this.titleHeight = titleHeight;
        super.setSize(
            container.getWidth() + border * 2,
            titleHeight + container.getHeight() + border * 2);
    }

    /**
     * ウィンドウのタイトルバーの高さを返します。
     * @return ウィンドウのタイトルバーの高さ
     */
    public int getTitleHeight() {
        return titleHeight;
    }

    /**
     * ウィンドウのフレームの幅を設定します。
     * @param border ウィンドウのフレームの幅
     */
    public void setBorder(int border) {
        // As in setTitleHeight, the content size is kept and only the outer size changes by twice
        // the new border.
        this.border = border;
        super.setSize(
                container.getWidth() + border * 2,
                titleHeight + container.getHeight() + border * 2);
    }

    /**
     * ウィンドウのフレームの幅を返します。
     * @return ウィンドウのフレームの幅
     */
    public int getBorder() {
        return border;
    }

    public void setShadow(int shadow) {
        // No other code in this class reads the shadow size.
        this.shadow = shadow;
    }
    public int getShadow() {
        return shadow;
    }

    /**
     * ドラッグされてるかどうかを取得します。
     * @return ドラッグされているなら<code>true</code>
     */
    public boolean isPicking() {
        return isPicking;
    }

    /**
     * ウィンドウの状態を設定します。
     * @param state ウィンドウの状態
     */
    public synchronized void setState(int state) {
        // Only NORMAL and ICONIFIED change anything. Any other value leaves the state as it is but
        // still repaints, and so does the early return for an unchanged state.
        if (this.state == state) return;
        if (state == ICONIFIED) {
            // Iconifying passes 0.4 for x and y to setScale, and returning to NORMAL restores 1.
            setScale(0.4, 0.4, 1);
            this.state = state;
        } else if (state == NORMAL) {
            setScale(1, 1, 1);
            this.state = state;
        }
        repaint();
    }

    /**
     * ウィンドウの状態を取得します。
     * @return ウィンドウの状態
     */
    public int getState() {
        return state;
    }

    /**
     * ウィンドウのサイズを変更可能にするかどうかを設定します。
     * @param resizable ウィンドウのサイズを変更可能にするかどうか
     */
    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    /**
     * ウィンドウがサイズの変更が可能かどうかを取得します。
     * @return サイズの変更が可能なら<code>true</code>
     */
    public boolean isResizable() {
        return resizable;
    }

    /**
     * @see sora.gl.GLComponent#setVisible(boolean)
     */
    public void setVisible(boolean visible) {
        // With a native window attached, that window's visibility follows the call. Either way the
        // GL visible flag is updated through super.
        Window window = getWindow();
        // When the window is shown as a native window, that window is shown or hidden with it.
        if (window != null) {
            window.setVisible(visible);
        } else if (visible) {
            toFront();
        }
        super.setVisible(visible);
    }

    /**
     * @see sora.gl.GLComponent#isVisible()
     */
    public boolean isVisible() {
        Window window = getWindow();
        // While a native window is attached its visibility is the answer, and the GL flag is not
        // consulted.
        return window != null ? window.isVisible() : super.isVisible();
    }

    /**
     * コンテナのサイズを設定します。
     * ウィンドウ全体のサイズはこれにウィンドウの境界とタイトルバーの
     * 高さを加えたものになります。
     *
     * @param width コンテナの幅
     * @param height コンテナの高さ
     */
    public void setSize(int width, int height) {
        // The arguments are the content size, not the outer size. With border 2 and title height
        // 10, setSize(100, 50) makes the window 104x64 and the content 100x50.
        super.setSize(
            width + border * 2,
            titleHeight + height + border * 2);
        container.setSize(width, height);
    }

    /**
     * コンテナに設定するレイアウト。
     * @param layout コンテナに設定するレイアウト
     */
    public void setLayout(GLLayoutManager layout) {
        // Only the content container's layout changes; the private layout of title bar and content
        // set in init stays in place.
        container.setLayout(layout);
    }

    /**
     * このコンテナに設定されているレイアウトを返します。
     * @return このコンテナに設定されているレイアウト
     */
    public GLLayoutManager getLayout() {
        return container.getLayout();
    }

    /**
     * @see sora.gl.GLContainer#add(sora.gl.GLComponent)
     */
    public void add(GLComponent c) {
        // Children go into the content container, so they are placed below the title bar and
        // inside the border.
        container.add(c);
    }

    /**
     * @see sora.gl.GLContainer#remove(sora.gl.GLComponent)
     */
    public void remove(GLComponent comp) {
        container.remove(comp);
    }

    /**
     * @see sora.gl.GLComponent#mouseClickedInternal(sora.gl.event.GLMouseEvent)
     */
    protected void mouseClickedInternal(GLMouseEvent e) {
        // While iconified, a double-click restores the window and is not passed on; every other
        // click goes to the normal handling.
        if (state == ICONIFIED && e.getClickCount() == 2) {
            setState(NORMAL);
        } else {
            super.mouseClickedInternal(e);
        }
    }

    /**
     * @see sora.gl.GLComponent#mouseEnteredInternal(sora.gl.event.GLMouseEvent)
     */
    protected void mouseEnteredInternal(GLMouseEvent e) {
        // Enter, exit and move events are dropped while iconified.
        if (state == ICONIFIED) {
        } else {
            super.mouseEnteredInternal(e);
        }
    }

    /**
     * @see sora.gl.GLComponent#mouseExitedInternal(sora.gl.event.GLMouseEvent)
     */
    protected void mouseExitedInternal(GLMouseEvent e) {
        if (state == ICONIFIED) {
        } else {
            super.mouseExitedInternal(e);
        }
    }

    /**
     * @see sora.gl.GLComponent#mousePressedInternal(sora.gl.event.GLMouseEvent)
     */
    protected void mousePressedInternal(GLMouseEvent e) {
        int x = e.getX();
        int y = e.getY();

        // In both states the window is raised first. When iconified, a press anywhere on it starts
        // a drag, whereas in the normal state only the title-bar listener starts one.
        if (state == ICONIFIED) {
            toFront();
            this.prevX = x;
            this.prevY = y;
            isPicking = true;
        } else {
            toFront();
            super.mousePressedInternal(e);

            // マウスでのリサイズ中のみtrue
            if (resizable && border > 0 &&
                x >= width - border * 2 && y >= height - border * 2) {
                this.prevX = x;
                this.prevY = y;
                isResizing = true;
            }
        }
    }

    /**
     * @see sora.gl.GLComponent#mouseReleasedInternal(sora.gl.event.GLMouseEvent)
     */
    protected void mouseReleasedInternal(GLMouseEvent e) {
        // Releasing ends an iconified drag with a repaint. In the normal state, releasing ends any
        // resize; title-bar drags are ended by the title bar's own listener.
        if (state == ICONIFIED) {
            if (isPicking) {
                isPicking = false;
                repaint();
            }
        } else {
            super.mouseReleasedInternal(e);
            // マウスでのリサイズ中のみ使用
            if (isResizing) {
                isResizing = false;
            }
        }
    }

    /**
     * @see sora.gl.GLComponent#mouseDraggedInternal(sora.gl.event.GLMouseEvent)
     */
    protected void mouseDraggedInternal(GLMouseEvent e) {
        int x = e.getX();
        int y = e.getY();

        if (state == ICONIFIED) {
            // As with the title-bar drag, prevX and prevY stay fixed because the window moves
            // under the pointer.
            if (isPicking) {
                drag(x - prevX, y - prevY);
            }
        } else {
            super.mouseDraggedInternal(e);
            if (isResizing) {
                // Adds the pointer movement since the last event to the content size, then
                // advances prevX and prevY, because a resize does not bring the grab point back
                // under the pointer. For content 100x50, a move from (100, 60) to (110, 65) gives
                // 110x55.
                int width = container.getWidth() + x - prevX;
                int height = container.getHeight() + y - prevY;
                prevX = x;
                prevY = y;
                setSize(width, height);
                repaint();
            }
        }
    }

    /**
     * @see sora.gl.GLComponent#mouseMovedInternal(sora.gl.event.GLMouseEvent)
     */
    protected void mouseMovedInternal(GLMouseEvent e) {
        if (state == ICONIFIED) {
        } else {
            super.mouseMovedInternal(e);
        }
    }

    /**
     * ウィンドウを移動します。
     * @param x x方向の移動量
     * @param y y方向の移動量
     */
    protected void drag(int x, int y) {
        Window window = getWindow();
        // A native window is moved on screen by the deltas, with no clamping.
        if (window != null) {
            Point location = window.getLocation();
            window.setLocation(location.x + x, location.y + y);
        } else {
            // For example, a 200-wide window in a 640x480 parent with title height 10 has x kept
            // within -100..540 and y within 0..470.
            int x2 = x + this.x;
            int y2 = y + this.y;
            GLContainer parent = getParent();

            // In the parent, at least half the window stays inside horizontally, and the title
            // bar stays inside vertically.
            if (x2 < -(width / 2)) {
                x2 = -(width / 2);
            } else if (x2 + (width / 2) > parent.getWidth()) {
                x2 = parent.getWidth() - (width / 2);
            }
            if (y2 < 0) {
                y2 = 0;
            } else if (y2 + titleHeight > parent.getHeight()) {
                y2 = parent.getHeight() - titleHeight;
            }
            setLocation(x2, y2);
            repaint();
        }
    }
}
