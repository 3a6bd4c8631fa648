/*
 * Base class for GL-drawn GUI parts that sit in a tree of GLContainer parents and share one
 * GLCanvas through a GLContext. Each part keeps a parent-relative position and size plus a
 * per-axis scale that is applied about the part's centre. paintInternal, setOrtho, getViewport and
 * contains all reapply that same scale. Context, canvas, font and foreground are found by walking
 * up the parents, and the context is cached until setParent clears it. Input comes in through
 * dispatchEvent and the package-level *Internal0 hooks, which track the entered part in the static
 * LAST_ENTERED_COMP and pass events on to listeners. A part can be lifted into its own OS window
 * through GLWindowHelper and dropped back into its old container.
 */
package sora.gl;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCanvas;

import sora.gl.event.GLComponentEvent;
import sora.gl.event.GLComponentListener;
import sora.gl.event.GLFocusEvent;
import sora.gl.event.GLFocusListener;
import sora.gl.event.GLMouseEvent;
import sora.gl.event.GLMouseWheelEvent;
import sora.gl.renderer.GLRenderer;

/**
 * GUIコンポーネントの抽象クラスです。
 */
public abstract class GLComponent {
	/**
	 * この部品のコンテナを参照します。
	 */
	protected GLContainer parent;

	/**
	 * この部品の名前を保持します。
	 */
	protected String     name;

	/**
	 * Position relative to the parent container; getLocationOnGLCanvas adds these up the parent
	 * chain, so a part at (5, 7) inside a root container at (100, 20) sits at (105, 27) on the
	 * canvas.
	 */
	protected int        x, y;
	/**
	 * Unscaled size; setSize rejects negative values, and contains and getViewport shrink or grow
	 * it by scale about the part's centre.
	 */
	protected int        width, height;
	protected double     depth = 0;
	protected boolean    visible = true;
	protected boolean    enabled = true;
	/**
	 * Starts false, so the first paintInternal calls validate; invalidate clears it and passes the
	 * change upward.
	 */
	protected boolean    valid;
	/**
	 * Defaults to false; mousePressedInternal only requests focus for parts where this is true.
	 */
	protected boolean    focusable;
	/**
	 * When false, keyPressedInternal0 treats Tab like any other key instead of moving focus.
	 */
	protected boolean    focusTraversalKeysEnabled = true;
	/**
	 * Null means keyPressedInternal0 falls back to DEFAULT_FOCUS_TRAVERSAL_POLICY.
	 */
	protected GLFocusTraversalPolicy focusTraversalPolicy;
	/**
	 * Set to the key code on key press and reset to 0 on release, so after overlapping presses it
	 * holds only the most recent key.
	 */
	protected int        keyCode;
	protected Color      foreground, background, shadowColor, borderColor;
	/**
	 * Multiplied into the graphics alpha during paintInternal, so a part at 0.5 inside a parent
	 * already drawn at 0.5 paints at 0.25.
	 */
	protected float      alpha = 1;
	protected Font       font;
	protected Cursor     cursor;
	protected GLRenderer renderer;
	/**
	 * True while the cursor is inside this part; mouseEnteredInternal1 sets it and clears it on
	 * the previously entered part, and hideInternal also clears it.
	 */
	protected boolean    entered;
	protected boolean    pressed;
	/**
	 * Each add*Listener call turns its flag on, and the remove methods leave the flags as they
	 * are.
	 */
	protected boolean    mouseEventEnabled, mouseMotionEventEnabled, mouseWheelEventEnabled;
	protected boolean    inputMethodsEnabled;

	/**
	 * Created on the first addGLComponentListener; holds GLComponentListener objects that are told
	 * about show, hide, move and resize.
	 */
	protected List componentListener;
	/**
	 * AWTEventMulticaster chain, so each add or remove returns a new head and the field is null
	 * when no listeners are left.
	 */
	protected ActionListener actionListener;
	protected KeyListener keyListener;
	/**
	 * Created on the first addFocusListener; holds GLFocusListener objects.
	 */
	protected List focusListener;
	protected MouseListener mouseListener;
	protected MouseMotionListener mouseMotionListener;
	protected MouseWheelListener mouseWheelListener;
	protected InputMethodListener inputMethodListener;
	protected GLToolTip toolTip;

	/**
	 * Canvas-pixel rectangle with a bottom-left origin, filled by getViewport or setViewport and
	 * read by setOrtho.
	 */
	protected Rectangle viewport = new Rectangle();
	/**
	 * Extra offset applied inside the part's projection before prePaint and paint.
	 */
	protected int translateX, translateY;
	/**
	 * Per-axis factors applied about the part's centre; getScale hands out this same array.
	 */
	protected double[] scale = new double[] {1.0, 1.0, 1.0};

	/**
	 * Distinct bit values, so they can be OR'd together, e.g. LEFT | TOP gives 5.
	 */
	public static final int LEFT = 1, RIGHT = 2, TOP = 4, BOTTOM = 8;

	/**
	 * このコンポーネントのデフォルトのフォント({ new Font("Dialog", Font.PLAIN, 12) })を参照します。
	 */
	public static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

	/**
	 * Filled lazily by getGLContext and emptied by setParent or clearContextCache.
	 */
	private GLContext contextCache;
	/**
	 * One policy instance shared by every part that has not set its own.
	 */
	private static final GLFocusTraversalPolicy DEFAULT_FOCUS_TRAVERSAL_POLICY = new GenericFocusTraversalPolicy();
	/**
	 * Shared by all instances: the part the cursor entered last, which is sent the exit event when
	 * another part is entered.
	 */
	static GLComponent LAST_ENTERED_COMP;

	/**
	 * この部品のGLCanvasを参照します。
	 *
	 * @return GLCanvasです。
	 */
	public GLCanvas getGLCanvas() {
		// Null when the part is not yet attached to anything that resolves a context.
		GLContext context = getGLContext();
		return context != null ? context.getGLCanvas() : null;
	}

	/**
	 * この部品にあるGLContextを参照します。
	 *
	 * @return GLContextです。
	 */
	public GLContext getGLContext() {

		// 先に見つけてあればそれを返し、なければ親コンテナから検索します。親コンテナがnullの
		// 場合はnullをcontextCacheに代入したまま、nullを返します。

		if (contextCache != null) {
			return contextCache;
		}
		// A null result leaves the cache empty, so a part added to a container later resolves its
		// context on the next call.
		contextCache = parent != null ? parent.getGLContext() : null;
		return contextCache;
	}

	/**
	 *　この部品の最上位のGLContainerを参照します。
	 *
	 * @return GLContainerです。コンテナが無い場合はnullを返します。
	 */
	public GLContainer getRootContainer() {

		// 親コンテナをさかのぼって最上位のGLContainerを検索し、見つかればそれを返します。
		// 見つからなかった場合はnullを返します。

		if (parent != null) {
			// Recurses to the topmost part, which returns itself only if it is a GLContainer.
			return parent.getRootContainer();
		}
		return this instanceof GLContainer ? (GLContainer)this : null;
	}

	/**
	 * この部品の親コンテナを参照します。
	 *
	 * @return GLContainerです。親コンテナが無い場合はnullを返します。
	 */
	public GLContainer getParent() {
		return parent;
	}

	protected void setParent(GLContainer parent) {

		// 親コンテナをセットして、コンテキストのキャッシュを消去します。

		this.parent = parent;
		// Clearing here makes a re-parented part look up the new parent's context instead of
		// keeping the old one.
		clearContextCache();
	}

	void clearContextCache() {

		// この部品が持っているコンテキストのキャッシュをnullにクリアします。これで次にgetGLContext()
		// が呼ばれたときに最新の親コンテナのコンテキストを取得できます。

		contextCache = null;
	}

	/**
	 * この部品のレンダラをセットします。
	 *
	 * @param renderer GLRenderer
	 */
	public void setRenderer(GLRenderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * この部品のレンダラを参照します。
	 *
	 * @return GLRenderer
	 */
	public GLRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Called from setVisible on both showing and hiding, so a part that changes visibility is no
	 * longer treated as entered.
	 */
	void hideInternal() {

		// マウスがこの部品に入っている状態を解除します。

		if (entered) {
			entered = false;
			if (LAST_ENTERED_COMP == this) {
				LAST_ENTERED_COMP = null;
			}
		}
	}

	/**
	 * この部品の visible 値をセットします。値が変わった場合は再描画を依頼し、コンポーネント
	 * リスナーに通知します。
	 *
	 * @param visible_ visible値です。
	 */
	public void setVisible(boolean visible_) {
		// Returning early on an unchanged value means no repaint and no duplicate shown or hidden
		// events.
		if (visible == visible_) {
			return;
		}

		hideInternal();
		visible = visible_;
		repaint();

		if (componentListener != null) {

			// このコンポーネントにコンポーネントリスナーがあれば componentShown() あるいは
			// componentHidden() イベントを通知します。

			GLComponentEvent e = null;
			// The event object is built at most once and shared by every listener, and it is not
			// built at all when the list is empty.
			for (int i = 0; i < componentListener.size(); i++) {
				if (e == null) {
					e = new GLComponentEvent(this);
				}

				GLComponentListener l = (GLComponentListener)componentListener.get(i);
				if (visible_) {
					l.componentShown(e);
				} else {
					l.componentHidden(e);
				}
			}
		}
	}

	/**
	 * この部品のvisible値を参照します。
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * この部品のenabled値をセットします。
	 *
	 * @param value enabled値です。
	 */
	public void setEnabled(boolean value) {
		// Only stores the flag; requestFocus, mouseEnteredInternal1 and isCursorActive read it,
		// and no repaint or event follows.
		enabled = value;
	}

	/**
	 * この部品のenabled値を参照します。
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * この部品のフォーカスを取得可能にセットします。
	 *
	 * @param focusable フォーカスを取得できるかどうかを表すbooleanです。
	 */
	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	/**
	 * この部品がフォーカスを取得可能か否かを参照します。
	 *
	 * @return フォーカスを取得できる場合はtrue、できない場合はfalse。
	 */
	public boolean isFocusable() {
		return focusable;
	}

	/**
	 * この部品がフォーカスを保持しているかどうかを参照します。
	 *
	 * @return フォーカスを保持しているかどうかを表すbooleanです。
	 */
	public boolean isFocusOwner() {
		GLContext context = getGLContext();
		// False when no context can be found.
		return context != null && context.getFocusedComponent() == this;
	}

	/**
	 * フォーカス移動キー(Tab)を使うかどうかを設定します。
	 * デフォルトはtrueです。
	 *
	 * @param focusTraversalKeysEnabled focus traversal を使うかどうかを表すbooleanです。
	 */
	public void setFocusTraversalKeysEnabled(boolean focusTraversalKeysEnabled) {
		this.focusTraversalKeysEnabled = focusTraversalKeysEnabled;
	}

	/**
	 * フォーカス移動キーを使うかどうかを参照します。
	 *
	 * @return フォーカス移動キーを使う場合はtrue、使わない場合はfalse。
	 */
	public boolean getFocusTraversalKeysEnabled() {
		return focusTraversalKeysEnabled;
	}

	/**
	 * この部品に付与したフォーカス順のポリシーを取得します。
	 * 付与していない場合はnullを返します。
	 */
	public GLFocusTraversalPolicy getFocusTraversalPolicy() {
		return focusTraversalPolicy;
	}

	/**
	 * この部品にフォーカス順のポリシーを付与します。
	 *
	 * @param focusTraversalPolicy 設定したいフォーカス順のポリシーを表すGLFocusTraversalPolicyです。
	 */
	public void setFocusTraversalPolicy(GLFocusTraversalPolicy focusTraversalPolicy) {
		this.focusTraversalPolicy = focusTraversalPolicy;
	}

	/**
	 * 現在押されているキーのキーコードを取得します。キーが押されていない場合は0が返ります。
	 * このキーコードはKeyEventで発生するキーコードです。
	 */
	public int getPressingKeyCode() {
		return keyCode;
	}

	/**
	 * この部品が正しいかどうかを参照します。trueの場合は正しく、falseの場合は
	 * 無効です。まだレイアウトされていない場合や、まだ描画されていない場合はfalseになります。
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * 無効な部品を有効にします。主にレイアウトし直したいときに呼びます。
	 */
	public void validate() {

		// 部品が無効になっている場合は有効にします。

		if (!valid) {
			// The base version only sets the flag.
			valid = true;
		}
	}

	/**
	 * この部品を無効にします。主にサイズが変更されたときに呼ばれます。
	 */
	public void invalidate() {
		// Climbing stops at the first parent that is already invalid, so its already-invalid
		// ancestors are not walked again.
		valid = false;

		// 親コンテナが有効な場合は親コンテナも無効にします。

		if (parent != null && parent.isValid()) {
			parent.invalidate();
		}
	}

	/**
	 * この部品を親コンテナの中で最前面に移動します。
	 */
	public void toFront() {
		if (parent != null) {

			// 親の部品配列に対してこの部品の位置を探し、最後ではない場合は後ろの部品を詰めて
			// この部品を最後に移動します。次にフォーカスを解除して、最後に再描画を依頼します。

			int pos = parent.indexOf(this);
			// With ncomponents 4 and this part at index 1, indices 2 and 3 shift down to 1 and 2
			// and this part goes to 3; a part already last causes no change, focus loss or
			// repaint.
			if (pos != parent.ncomponents - 1) {
				// Shifts the later siblings down one slot and puts this component last; the last
				// slot is treated as frontmost.
				System.arraycopy(parent.components, pos + 1, parent.components, pos, parent.ncomponents - pos - 1);
				parent.components[parent.ncomponents - 1] = this;
				// Raising a part clears focus from whichever part held it.
				getGLContext().setFocusedComponent(null);
				if (visible) {
					repaint();
				}
			}
		}
	}

	/**
	 * マウスカーソルが部品に入っているかどうかを参照します。
	 */
	public boolean isMouseEntered() {
		return entered;
	}

	/**
	 * マウスが押されているかどうかを参照します。
	 */
	public boolean isMousePressed() {
		return pressed;
	}

	/**
	 * この部品のmouseEventEnabledをセットします。これは、リスナーを付けたときかこのメソッド
	 * を直接呼んだときにtrueになるようにできています。
	 */
	public void setMouseEventEnabled(boolean mouseEventEnabled) {
		this.mouseEventEnabled = mouseEventEnabled;
	}

	/**
	 * mouseEventEnabledを参照します。
	 */
	public boolean getMouseEventEnabled() {
		return mouseEventEnabled;
	}

	/**
	 * この部品のmouseMotionEventEnabledをセットします。これは、リスナーを付けたときかこのメソッド
	 * を直接呼んだときにtrueになるようにできています。
	 */
	public void setMouseMotionEventEnabled(boolean mouseMotionEventEnabled) {
		this.mouseMotionEventEnabled = mouseMotionEventEnabled;
	}

	/**
	 * mouseMotionEventEnabledを参照します。
	 */
	public boolean getMouseMotionEventEnabled() {
		return mouseMotionEventEnabled;
	}

	/**
	 * この部品のmouseWheelEventEnabledをセットします。これは、リスナーを付けたときかこのメソッド
	 * を直接呼んだときにtrueになるようにできています。
	 */
	public void setMouseWheelEventEnabled(boolean mouseWheelEventEnabled) {
		this.mouseWheelEventEnabled = mouseWheelEventEnabled;
	}

	/**
	 * mouseWheelEventEnabledを参照します。
	 */
	public boolean getMouseWheelEventEnabled() {
		return mouseWheelEventEnabled;
	}

	/**
	 * この部品の名前をセットします。
	 *
	 * @param name コンポーネントの名前です。
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * この部品の名前が返ります。名前が決まっていなければnullが返ります。
	 *
	 * @return 部品の名前です。
	 */
	public String getName() {
		return name;
	}

	/**
	 * この部品のX座標を返します。
	 *
	 * @return 部品のX座標です。
	 */
	public int getX() {
		return x;
	}

	/**
	 * この部品のY座標を返します。
	 *
	 * @return 部品のY座標です。
	 */
	public int getY() {
		return y;
	}

	/**
	 * この部品の幅を返します。
	 *
	 * @return 部品の幅です。
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * この部品の高さを返します。
	 *
	 * @return 部品の高さです。
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * この部品の位置を変更します。
	 *
	 * @param x_ 部品のx座標です。
	 * @param y_ 部品のy座標です。
	 */
	public void setLocation(int x_, int y_) {
		// An unchanged position returns early with no listener calls; a move neither invalidates
		// nor repaints.
		if (x == x_ && y == y_) {
			return;
		}

		GLContainer parent_ = getParent();

		// 部品が表示されているときには座標代入処理を親コンテナのロックでガードします。

		if (visible && parent_ != null) {
			// While visible and attached, both coordinates are written within one hold of the
			// parent's monitor, so any code that also locks the parent sees them change together.
			synchronized (parent_) {
				x = x_;
				y = y_;
			}
		} else {
			x = x_;
			y = y_;
		}

		// componentMoved fires after the coordinates are stored, using one event shared by all
		// listeners.
		if (componentListener != null) {
			GLComponentEvent e = null;
			for (int i = 0; i < componentListener.size(); i++) {
				if (e == null) {
					e = new GLComponentEvent(this);
				}
				((GLComponentListener)componentListener.get(i)).componentMoved(e);
			}
		}
	}

	/**
	 * この部品の位置を返します。
	 *
	 * @return 部品の位置です。Pointで表されます。
	 */
	public Point getLocation() {
		return new Point(x, y);
	}

	/**
	 * この部品の位置をスクリーン座標で返します。
	 *
	 * @return 部品の位置をスクリーン座標に直したものです。Pointで表されます。
	 */
	public Point getLocationOnScreen() {
		// Adds this part's offset and every ancestor's offset, then the canvas's screen origin; a
		// part at (5, 7) in a root at (100, 20) on a canvas at screen (300, 200) gives (405, 227).
		Point p = new Point();
		GLComponent comp = this;
		while (comp != null) {
			p.x += comp.x;
			p.y += comp.y;
			comp = comp.getParent();
		}

		GLCanvas canvas = getGLCanvas();
		if (canvas != null) {
			Point loc = canvas.getLocationOnScreen();
			p.x += loc.x;
			p.y += loc.y;
		}
		return p;
	}

	/**
	 * この部品の位置をGLCanvas上において返します。
	 */
	public Point getLocationOnGLCanvas() {
		// Like getLocationOnScreen but stops at the canvas; scale is not applied.
		Point p = new Point();
		GLComponent comp = this;
		while (comp != null) {
			p.x += comp.x;
			p.y += comp.y;
			comp = comp.getParent();
		}
		return p;
	}

	/**
	 * 現在のマウスの位置をこの部品上の座標で取得します。マウスがこの部品の領域上に無い
	 * 場合はnullを返します。
	 *
	 * @return マウスの位置を表すPointです。領域上に無い場合はnullを返します。
	 */
	public Point getMousePosition() {
		// The context reports the mouse in canvas coordinates, which the overload below converts.
		Point point = getGLContext().getMousePosition();
		return getMousePosition(point.x, point.y);
	}

	/**
	 * GLCanvas上の位置で与えたマウスの位置をこの部品上の座標に変換します。この部品の領域上に
	 * 無い場合はnullを返します。
	 *
	 * @return マウスの位置を表すPointです。領域上に無い場合はnullを返します。
	 */
	public Point getMousePosition(int mouseX, int mouseY) {
		// Subtracts only the ancestors' offsets, which gives parent-local coordinates for
		// contains; with a root at (100, 20), the part at (5, 7) and the mouse at (110, 30), the
		// local point is (10, 10), which lies inside the part, and the result is (5, 3).
		int px = 0, py = 0;
		GLContainer parent = this.parent;
		while (parent != null) {
			px += parent.x;
			py += parent.y;
			parent = parent.getParent();
		}
		mouseX -= px;
		mouseY -= py;

		return contains(mouseX, mouseY) ? new Point(mouseX - x, mouseY - y) : null;
	}

	/**
	 * この部品の深度を設定します。
	 */
	public void setDepth(double depth) {
		this.depth = depth;
	}

	/**
	 * この部品の深度を参照します。
	 */
	public double getDepth() {
		return depth;
	}

	/**
	 * この部品のサイズを変更します。
	 *
	 * @param width_ コンポーネントの新しい幅です。
	 * @param height_ コンポーネントの新しい高さです。
	 */
	public void setSize(int width_, int height_) {
		// Negative sizes are ignored without error, and an unchanged size returns before
		// invalidating.
		if (width_ < 0 || height_ < 0) {
			return;
		}
		if (width == width_ && height == height_) {
			return;
		}

		width = width_;
		height = height_;
		// Invalidation happens before the listeners run, so they see the part and its ancestors
		// marked invalid.
		invalidate();

		if (componentListener != null) {
			GLComponentEvent e = null;
			for (int i = 0; i < componentListener.size(); i++) {
				if (e == null) {
					e = new GLComponentEvent(this);
				}
				((GLComponentListener)componentListener.get(i)).componentResized(e);
			}
		}
	}

	/**
	 * この部品のサイズを変更します。
	 *
	 * @param d 変更したいコンポーネントサイズを表すDimensionです。
	 */
	public void setSize(Dimension d) {
		setSize(d.width, d.height);
	}

	/**
	 * One Dimension is reused by every getSize call, so a caller that keeps it sees later sizes.
	 */
	private Dimension size = new Dimension();

	/**
	 * この部品のサイズを取得します。
	 *
	 * @return 部品の幅と高さをDimensionに設定したものです。
	 */
	public Dimension getSize() {
		size.width  = width;
		size.height = height;
		return size;
	}

	/**
	 * この部品の位置・サイズを変更します。パラメータの意味はそれぞれsetLocationとsetSizeと
	 * 同じです。
	 *
	 * @param x_ 部品のx座標です。
	 * @param y_ 部品のy座標です。
	 * @param width_ コンポーネントの新しい幅です。
	 * @param height_ コンポーネントの新しい高さです。
	 */
	public void setBounds(int x_, int y_, int width_, int height_) {
		setLocation(x_, y_);
		setSize(width_, height_);
	}

	/**
	 * この部品の位置・サイズを変更します。
	 *
	 * @param r 変更したいコンポーネントの領域を表すRectangleです。
	 */
	public void setBounds(Rectangle r) {
		setBounds(r.x, r.y, r.width, r.height);
	}

	/**
	 * Reused by every getBounds call, like size above.
	 */
	private Rectangle bounds = new Rectangle();

	/**
	 * この部品の領域を取得します。
	 *
	 * @return 部品の領域をRectangleに設定したものです。
	 */
	public Rectangle getBounds() {
		bounds.x      = x;
		bounds.y      = y;
		bounds.width  = width;
		bounds.height = height;
		return bounds;
	}

	public void setForeground(int color) {
		// The int carries alpha in its top byte, e.g. 0x80FF0000 gives red with alpha 128.
		setForeground(new Color(color, true));
	}

	public void setForeground(float r, float g, float b, float a) {
		// Components are in the range 0 to 1; java.awt.Color throws IllegalArgumentException
		// outside it.
		setForeground(new Color(r, g, b, a));
	}

	/**
	 * この部品の前景色を変更します。
	 *
	 * @param color 前景色です。
	 */
	public void setForeground(Color color) {
		foreground = color;
	}

	/**
	 * この部品の前景色を参照します。
	 */
	public Color getForeground() {
		// Inherited: an unset foreground comes from the nearest ancestor that has one, or black at
		// the root.
		if (foreground != null) {
			return foreground;
		}
		GLContainer comp = parent;
		return comp != null ? comp.getForeground() : Color.BLACK;
	}

	public void setBackground(int color) {
		setBackground(new Color(color, true));
	}

	public void setBackground(float r, float g, float b, float a) {
		setBackground(new Color(r, g, b, a));
	}

	/**
	 * この部品の背景色を変更します。このメソッドを使って背景色を変更すると次回の描画で色
	 * が変わります。
	 *
	 * @param background_ 背景色です。
	 */
	public void setBackground(Color background_) {
		background = background_;
	}

	/**
	 * この部品の背景色を参照します。
	 */
	public Color getBackground() {
		// Not inherited, unlike the foreground, so it may be null.
		return background;
	}

	public void setShadowColor(int color) {
		setShadowColor(new Color(color, true));
	}

	public void setShadowColor(float r, float g, float b, float a) {
		setShadowColor(new Color(r, g, b, a));
	}

	public void setShadowColor(Color shadowColor) {
		this.shadowColor = shadowColor;
	}

	public Color getShadowColor() {
		return shadowColor;
	}

	/**
	 * この部品の境界線の色を変更します。
	 *
	 * @param borderColor_ 境界線の色です。
	 */
	public void setBorderColor(Color borderColor_) {
		borderColor = borderColor_;
	}

	/**
	 * この部品の境界線の色を返します。
	 *
	 * @return 境界線の色です。
	 */
	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * この部品のアルファ値を設定します。この値は最大値が1.0で最小値が0です。0を設定し
	 * た場合はこのコンポーネントは完全に透明になります。
	 *
	 * @param a アルファ値です。
	 */
	public void setAlpha(float a) {
		// The value is stored without clamping.
		alpha = a;
	}

	/**
	 * この部品のアルファ値を参照します。この値が1.0の場合、このコンポーネントは完全に
	 * 不透明です。
	 *
	 * @return この部品のアルファ値です。
	 */
	public float getAlpha() {
		return alpha;
	}

	/**
	 * この部品のフォントをセットします。このフォントはレンダラーによって使われる可能性
	 * があり、使われない可能性もあります。レンダラが使っていない場合はこのフォントは無意
	 * 味です。
	 *
	 * @param font_ フォントです。
	 */
	public void setFont(Font font_) {
		font = font_;
	}

	/**
	 * この部品のフォントを参照します。もし設定されていない場合は親コンテナのフォントか
	 * デフォルトフォントが返ります。
	 *
	 * @return フォントです。
	 */
	public Font getFont() {
		if (font != null) {

			// この部品にフォントが設定されていればそれを返します。

			return font;
		}

		// フォントが設定されていなければ親コンテナのフォントを参照します。親コンテナが
		// なければデフォルトフォントを返します。

		GLContainer comp = parent;
		return comp != null ? comp.getFont() : DEFAULT_FONT;
	}

	/**
	 * この部品の再描画を依頼します。
	 */
	public void repaint() {

		// 再描画は常に親コンポーネントを通して行われます。なければ何もしません。

		if (parent != null) {
			// Requests bubble up the parent chain, so a part without a parent does nothing here.
			parent.repaint();
		}
	}

	/**
	 * Painting order is validate, alpha, scale, push matrix, ortho and translate, prePaint, paint,
	 * pop matrix, postPaint, and then alpha and scale are restored.
	 */
	protected void paintInternal(GLGraphics g) {

		// この部品が無効になっていたら有効にします。

		if (!valid) {
			validate();
		}

		// Alpha is touched only when it differs from 1, and the saved graphics alpha is put back
		// afterwards.
		boolean disposeAlpha = alpha != 1.0f;
		float saveAlpha = 0;
		if (disposeAlpha) {
			saveAlpha = g.getAlpha();
			g.setAlpha(alpha * saveAlpha);
		}

		// この部品のスケールと親部品のスケールをあわせて適用させます。

		double[] scale = g.getScale();
		// The parent's scale is multiplied by this part's scale, e.g. 2 × 0.5 = 1, and restored
		// after painting so siblings get the parent's value.
		double sx = scale[0];
		double sy = scale[1];
		double sz = scale[2];
		g.setScale(sx * this.scale[0], sy * this.scale[1], sz * this.scale[2]);

		// マトリックスを退避して、この部品の座標系をセットし、原点を平行移動してから描画します。

		g.pushMatrix();
		// The matrix is pushed before setOrtho, so popMatrix brings back the parent's projection;
		// postPaint therefore draws in the parent's matrix while still using this part's scale and
		// alpha.
		setOrtho(g);
		g.translate(translateX, translateY);

		prePaint(g);
		paint(g);
		g.popMatrix();
		postPaint(g);

		g.setScale(sx, sy, sz);
		if (disposeAlpha) {
			g.setAlpha(saveAlpha);
		}

		// プリント用のキャプチャを行います。

		GLPrintHelper.capture(this);
	}

	protected void setOrtho(GLGraphics g) {

		// 現在の描画領域とこの部品のビューポートから正射影を設定します。

		Rectangle r = g.getViewport();
		int left = r.x - viewport.x;
		int top  = -r.y + viewport.y + viewport.height;
		// With the graphics viewport at (0, 0, 800, 600) and this viewport at (100, 400, 200,
		// 100), left is -100 and top is 500; the part's (0, 0) then lands at the top-left of its
		// viewport, and y grows downward.
		g.getGLU().gluOrtho2D(left, left + r.width, top, top - r.height);
	}

	/**
	 * Stored only; paintInternal applies it after setOrtho.
	 */
	protected void setTranslate(int x, int y) {

		// 平行移動量をセットします。

		translateX = x;
		translateY = y;
	}

	protected void setViewport(int x, int y, int width, int height) {
		viewport.setBounds(x, y, width, height);
	}

	/**
	 * Builds this part's rectangle in canvas pixels with a bottom-left origin, overwriting and
	 * returning the shared viewport field; sc scales this part's x, y, width and height.
	 */
	protected Rectangle getViewport(double[] sc) {
		double dx = x * sc[0];
		// Flips y: the bottom edge y + height is measured from the canvas bottom.
		double dy = -(y + height) * sc[1] + getGLCanvas().getHeight();

		GLContainer parent = this.parent;
		if (parent != null) {

			// 親コンテナを上位へたどってx, y, width, height, scaleを取得します。

			while (parent != null) {
				double px = parent.getX();
				double py = parent.getY();
				double w  = parent.getWidth();
				double h  = parent.getHeight();
				if (parent.getParent() != null) {

					// さらに上の親コンテナがあれば、そのスケールを位置とサイズに掛けます。

					px *= parent.getParent().scale[0];
					py *= parent.getParent().scale[1];
					w  *= parent.getParent().scale[0];
					h  *= parent.getParent().scale[1];
				}
				// Each ancestor adds its own position, scaled by its parent's scale, plus half the
				// space its own scale removes, which keeps content centred inside a shrunken
				// ancestor.
				dx += px + (w - w * parent.scale[0]) / 2.0;
				dy -= py + (h - h * parent.scale[1]) / 2.0;

				parent = parent.getParent();
			}
		}
		double width  = this.width  * sc[0];
		double height = this.height * sc[1];

		// 最後にscaleを考慮してx, y, width, heightを算出します。

		double vw = width  * scale[0];
		double vh = height * scale[1];
		// Centres the scaled size inside the full size, e.g. width 100 at scale 0.5 gives width 50
		// shifted right by 25.
		viewport.setBounds((int)Math.round(dx + (width - vw) / 2.0),
						   (int)Math.round(dy + (height - vh) / 2.0),
						   (int)Math.round(vw), (int)Math.round(vh));
		return viewport;
	}

	/**
	 * Writes into the existing array in place; no repaint or invalidate follows.
	 */
	public void setScale(double sx, double sy, double sz) {

		// この部品のスケール値をセットします。

		scale[0] = sx;
		scale[1] = sy;
		scale[2] = sz;
	}

	/**
	 * Returns the live array, so writing into it changes the part directly.
	 */
	public double[] getScale() {

		// この部品のスケール値を参照します。

		return scale;
	}

	/**
	 * Hook that runs inside this part's matrix just before paint.
	 */
	protected void prePaint(GLGraphics g) {
	}

	/**
	 * Without a renderer nothing is drawn.
	 */
	public void paint(GLGraphics g) {

		// この部品のレンダラが登録されていれば描画を依頼します。

		if (renderer != null) {
			renderer.paint(this, g);
		}
	}

	protected void postPaint(GLGraphics g) {
	}

	/**
	 * Tests in parent coordinates against the rectangle scaled about its centre and half-open on
	 * the right and bottom: x = 10, width 100, scale 0.5 covers 35 up to but not including 85.
	 */
	public boolean contains(int x, int y) {

		// スケール値を考慮して幅と高さをスケーリング後の値で計算します。

		double w = width * scale[0];
		double h = height * scale[1];
		double dx = this.x + (width - w) / 2.0;
		double dy = this.y + (height - h) / 2.0;

		return x >= dx && x < dx + w && y >= dy && y < dy + h;
	}

	/**
	 * Calls the plain *Internal handlers directly, not the enter/move *Internal0 paths; key events
	 * with other IDs are ignored, and any other event class throws RuntimeException.
	 */
	public void dispatchEvent(AWTEvent e) {

		// イベントを適切なメソッドに分配します。

		int id = e.getID();
		if (e instanceof GLMouseEvent) {
			GLMouseEvent event = (GLMouseEvent)e;

			switch (id) {
			case MouseEvent.MOUSE_CLICKED:
				mouseClickedInternal(event);
				break;
			case MouseEvent.MOUSE_PRESSED:
				mousePressedInternal(event);
				break;
			case MouseEvent.MOUSE_RELEASED:
				mouseReleasedInternal(event);
				break;
			case MouseEvent.MOUSE_MOVED:
				mouseMovedInternal(event);
				break;
			case MouseEvent.MOUSE_ENTERED:
				mouseEnteredInternal(event);
				break;
			case MouseEvent.MOUSE_EXITED:
				mouseExitedInternal(event);
				break;
			case MouseEvent.MOUSE_DRAGGED:
				mouseDraggedInternal(event);
				break;
			default:
				// Reached for GLMouseEvent IDs outside the seven listed above.
				throw new RuntimeException("still not implemented");
			}
		} else if (e instanceof GLMouseWheelEvent) {
			mouseWheelMovedInternal((GLMouseWheelEvent)e);
		} else if (e instanceof KeyEvent) {
			KeyEvent event = (KeyEvent)e;

			switch (id) {
			case KeyEvent.KEY_TYPED:
				keyTypedInternal(event);
				break;
			case KeyEvent.KEY_PRESSED:
				keyPressedInternal(event);
				break;
			case KeyEvent.KEY_RELEASED:
				keyReleasedInternal(event);
				break;
			}
		} else {
			throw new RuntimeException("still not implemented");
		}
	}

	/************************************** イベント ***************************************/

	public void addActionListener(ActionListener l) {

		// このコンポーネントにアクションリスナーを追加します。

		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public void removeActionListener(ActionListener l) {

		// このコンポーネントからアクションリスナーを削除します。

		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	protected void fireActionEvent() {

		// 自分自身をソースとし、コンポーネント名をアクションコマンドにセットしてイベントを発生させます。

		if (actionListener != null) {
			// The action command is the part's name, which may be null.
			actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name));
		}
	}

	protected void fireActionEvent(ActionEvent event) {

		// アクションイベントは独自に作って渡せるようにしておきます。

		if (actionListener != null) {
			actionListener.actionPerformed(event);
		}
	}

	/**
	 * この部品にフォーカスをリクエストします。自分自身をフォーカスされたコンポーネントとして設定します。
	 */
	public void requestFocus() {

		// コンポーネントが見えないか無効の場合はフォーカスすることはできません。

		if (!visible || !enabled) {
			// The focusable flag is not checked here, only visibility and enabled.
			return;
		}

		getGLContext().setFocusedComponent(this);
		repaint();
	}

	/**
	 * この部品でインプットメソッドを使うかどうかを設定します。
	 */
	public void enableInputMethods(boolean enable) {

		// すでにフォーカスを保持している場合はGLCanvasにも反映します。

		inputMethodsEnabled = enable;

		// The canvas is changed only when this part holds focus now.
		if (isFocusOwner()) {
			getGLCanvas().enableInputMethods(enable);
		}
	}

	/**
	 * この部品でインプットメソッドを使うかどうかを参照します。
	 */
	boolean areInputMethodsEnabled() {
		return inputMethodsEnabled;
	}

	/**
	 * この部品の動きを監視するリスナーを追加します。
	 */
	public void addGLComponentListener(GLComponentListener l) {
		if (componentListener == null) {
			componentListener = new ArrayList(1);
		}
		// The same listener may be added twice and is then notified twice; remove drops one
		// occurrence.
		componentListener.add(l);
	}

	public void removeGLComponentListener(GLComponentListener l) {
		if (componentListener != null) {
			componentListener.remove(l);
		}
	}

	public void addKeyListener(KeyListener l) {
		keyListener = AWTEventMulticaster.add(keyListener, l);
	}

	public void removeKeyListener(KeyListener l) {
		keyListener = AWTEventMulticaster.remove(keyListener, l);
	}

	/**
	 * Returns true for every key; among the three *Internal0 key methods, only the pressed variant
	 * ever returns false.
	 */
	boolean keyTypedInternal0(KeyEvent e) {
		return true;
	}

	boolean keyPressedInternal0(KeyEvent e) {
		// Returns true for every key except Tab while traversal keys are on.
		if (!focusTraversalKeysEnabled || e.getKeyCode() != KeyEvent.VK_TAB) {
			return true;
		}

		GLContainer p = parent;
		if (p != null) {
			GLFocusTraversalPolicy policy = focusTraversalPolicy != null ? focusTraversalPolicy : DEFAULT_FOCUS_TRAVERSAL_POLICY;
			// Shift+Tab asks the policy for the part before this one, and plain Tab for the part
			// after it, both within the parent.
			GLComponent comp = e.isShiftDown() ? policy.getComponentBefore(p, this) : policy.getComponentAfter(p, this);
			if (comp != null) {
				comp.requestFocus();
			}
		}
		// Tab returns false even when there is no parent or no next part, so nothing moves in that
		// case.
		return false;
	}

	boolean keyReleasedInternal0(KeyEvent e) {
		return true;
	}

	protected void keyTypedInternal(KeyEvent e) {
		if (keyListener != null) {
			keyListener.keyTyped(e);
		}
	}

	protected void keyPressedInternal(KeyEvent e) {
		// Recorded before the listeners run, so they can already read it through
		// getPressingKeyCode.
		keyCode = e.getKeyCode();
		if (keyListener != null) {
			keyListener.keyPressed(e);
		}
	}

	protected void keyReleasedInternal(KeyEvent e) {
		keyCode = 0;
		if (keyListener != null) {
			keyListener.keyReleased(e);
		}
	}

	public void addFocusListener(GLFocusListener l) {
		if (focusListener == null) {
			focusListener = new ArrayList(1);
		}
		focusListener.add(l);
	}

	public void removeFocusListener(GLFocusListener l) {
		focusListener.remove(l);
	}

	protected void focusGainedInternal(GLFocusEvent e) {
		if (focusListener != null) {
			for (int i = 0; i < focusListener.size(); i++) {
				((GLFocusListener)focusListener.get(i)).focusGained(e);
			}
		}
	}

	protected void focusLostInternal(GLFocusEvent e) {
		if (focusListener != null) {
			for (int i = 0; i < focusListener.size(); i++) {
				((GLFocusListener)focusListener.get(i)).focusLost(e);
			}
		}
	}

	public void addMouseListener(MouseListener l) {

		// このコンポーネントにマウスリスナーを追加します。

		mouseEventEnabled = true;
		mouseListener = AWTEventMulticaster.add(mouseListener, l);
	}

	public void removeMouseListener(MouseListener l) {

		// このコンポーネントからマウスリスナーを削除します。

		mouseListener = AWTEventMulticaster.remove(mouseListener, l);
	}

	public void addMouseMotionListener(MouseMotionListener l) {

		// このコンポーネントにマウスモーションリスナーを追加します。

		mouseMotionEventEnabled = true;
		mouseMotionListener = AWTEventMulticaster.add(mouseMotionListener, l);
	}

	public void removeMouseMotionListener(MouseMotionListener l) {

		// このコンポーネントからマウスモーションリスナーを削除します。

		mouseMotionListener = AWTEventMulticaster.remove(mouseMotionListener, l);
	}

	public void addMouseWheelListener(MouseWheelListener l) {

		// このコンポーネントにマウスホイールリスナーを追加します。

		mouseWheelEventEnabled = true;
		mouseWheelListener = AWTEventMulticaster.add(mouseWheelListener, l);
	}

	public void removeMouseWheelListener(MouseWheelListener l) {

		// このコンポーネントからマウスホイールリスナーを削除します。

		mouseWheelListener = AWTEventMulticaster.remove(mouseWheelListener, l);
	}

	protected void mouseClickedInternal(GLMouseEvent e) {

		// マウスリスナーの参照が無ければ何もしません。

		if (mouseListener != null) {
			mouseListener.mouseClicked(e);
		}
	}

	protected void mouseEnteredInternal(GLMouseEvent e) {

		// マウスリスナーの参照が無ければ何もしません。

		if (mouseListener != null) {
			mouseListener.mouseEntered(e);
		}
	}

	protected void mouseExitedInternal(GLMouseEvent e) {

		// マウスリスナーの参照が無ければ何もしません。

		if (mouseListener != null) {
			mouseListener.mouseExited(e);
		}
	}

	protected void mousePressedInternal(GLMouseEvent e) {

		// フォーカス可能でまだフォーカスを持っていなければフォーカスをリクエストし、マウスリスナーが
		// 登録されていれば mousePressed() を呼びます。

		if (focusable && getGLContext().getFocusedComponent() != this) {
			requestFocus();
		}
		if (mouseListener != null) {
			mouseListener.mousePressed(e);
		}
	}

	/**
	 * Package-level entry for enter events; all the work is in mouseEnteredInternal1.
	 */
	protected void mouseEnteredInternal0(GLMouseEvent e) {
		mouseEnteredInternal1(e);
	}

	/**
	 * The same event object is rewritten for the previous part's exit, so this part's own x and y
	 * are read first and restored afterwards.
	 */
	private void mouseEnteredInternal1(GLMouseEvent e) {

		// マウスカーソルがこの部品に入ったときの処理を行います。

		int x = e.getX(), y = e.getY();

		// 前回入っていたコンポーネントと異なるものにカーソルが入った場合はメッセージを送っておきます。

		GLComponent last = LAST_ENTERED_COMP;
		// The previous part loses its entered state and tool tip in every case, but it gets an
		// exit event only if enabled, with the point converted from original canvas coordinates to
		// its own.
		if (last != null && last != this) {
			last.entered = false;
			last.hideToolTip();
			if (last.isEnabled()) {
				e.setSource(last);
				Point point = last.getLocationOnGLCanvas();
				e.setID(MouseEvent.MOUSE_EXITED);
				e.setPoint(e.getOriginalX() - point.x, e.getOriginalY() - point.y);
				last.mouseExitedInternal(e);
			}
		}
		entered = true;

		// カーソルの変更を依頼します。

		if (isCursorActive()) {
			// The cast requires the context to be a GLContextImpl.
			GLContextImpl glContext = (GLContextImpl)getGLContext();
			getGLContext().setCursor(getCursorAt(x, y));
			glContext.cursorChanged = glContext.prevCursorChanged = false;
		}

		// このコンポーネントにイベントを通知します。

		if (enabled) {
			e.setSource(this);
			e.setPoint(x, y);
			e.setID(MouseEvent.MOUSE_ENTERED);
			mouseEnteredInternal(e);
		}
		// Recorded even when this part is disabled, so the next enter still sends it the exit.
		LAST_ENTERED_COMP = this;

		// ツールチップを表示します。

		showToolTip(x, y);
	}

	/**
	 * The first move over a part that is not yet entered is handled only as an enter; no moved
	 * event is sent for it.
	 */
	protected void mouseMovedInternal0(GLMouseEvent e) {

		// まだエンターしていない状態でmouseMovedイベントが来た場合はエンターとして処理します。

		if (entered) {

			// 無効な場合は何もしません。

			if (enabled) {

				// エンターしているコンポーネントのカーソルを変更します。

				getGLContext().setCursor(getCursorAt(e.getX(), e.getY()));

				mouseMovedInternal(e);
			}
		} else {
			mouseEnteredInternal1(e);
		}
	}

	protected void mouseReleasedInternal(GLMouseEvent e) {

		// マウスリスナーの参照が無ければ何もしません。

		if (mouseListener != null) {
			mouseListener.mouseReleased(e);
		}
	}

	protected void mouseDraggedInternal(GLMouseEvent e) {

		// マウスモーションリスナーの参照が無ければ何もしません。

		if (mouseMotionListener != null) {
			mouseMotionListener.mouseDragged(e);
		}
	}

	protected void mouseMovedInternal(GLMouseEvent e) {

		// マウスモーションリスナーがあれば mouseMoved() を呼びます。

		if (mouseMotionListener != null) {
			mouseMotionListener.mouseMoved(e);
		}
	}

	protected void mouseWheelMovedInternal(GLMouseWheelEvent e) {

		// マウスホイールリスナーの参照が無ければ何もしません。

		if (mouseWheelListener != null) {
			mouseWheelListener.mouseWheelMoved(e);
		}
	}

	public void addInputMethodListener(InputMethodListener l) {
		inputMethodListener = AWTEventMulticaster.add(inputMethodListener, l);
	}

	public void removeInputMethodListener(InputMethodListener l) {
		inputMethodListener = AWTEventMulticaster.remove(inputMethodListener, l);
	}

	protected void inputMethodTextChangedInternal(InputMethodEvent e) {
		if (inputMethodListener != null) {
			inputMethodListener.inputMethodTextChanged(e);
		}
	}

	protected void caretPositionChangedInternal(InputMethodEvent e) {
		if (inputMethodListener != null) {
			inputMethodListener.caretPositionChanged(e);
		}
	}

	/**
	 * Hook for subclasses; the base version builds a GLGraphicsImpl on the drawable.
	 */
	protected GLGraphics createGLGraphics(GLAutoDrawable glad) {

		// 描画グラフィックを返します。派生クラスでこのメソッドをオーバーライドすればデフォルトの描画
		// グラフィックを変更できます。

		return new GLGraphicsImpl(glad);
	}

	/************************************** カーソル処理 ***************************************/

	public void setCursor(Cursor cursor_) {

		// この部品にカーソルをセットします。カーソルがこの部品上にある場合は即座に変更されます。

		cursor = cursor_;

		// The canvas cursor changes at once only while the cursor is inside this part; null falls
		// back to the context's default, and the canvas is set only when the cursor object differs
		// by identity.
		if (entered) {
			GLCanvas canvas = getGLCanvas();
			if (canvas != null) {
				if (cursor_ == null) {
					cursor_ = getGLContext().getDefaultCursor();
				}
				if (canvas.getCursor() != cursor_) {
					canvas.setCursor(cursor_);
				}
			}
		}
	}

	/**
	 * Hook for position-dependent cursors; the base ignores x and y.
	 */
	protected Cursor getCursorAt(int x, int y) {
		return getCursor();
	}

	public Cursor getCursor() {

		// この部品のカーソルを返します。親コンポーネントのカーソルを照会しません。

		return cursor;
	}

	/**
	 * mouseEnteredInternal1 changes the cursor only when this returns true.
	 */
	protected boolean isCursorActive() {
		return enabled;
	}

	/**
	 * Hook returning no cursor in the base class.
	 */
	protected Cursor getMousePressedCursorAt(int x, int y) {
		return null;
	}

	protected Cursor getMouseReleasedCursorAt(int x, int y) {
		return null;
	}

	/************************************** 画像処理 ***************************************/

	public GLImage getGLImage(String path) {

		// 部品を構築するのに必要な画像のイメージを提供します。

		return GLImageLoader.getGLImage(path);
	}

	public boolean grabPixels(int x, int y, int width, int height, byte[] bytes) {
		GLCanvas canvas = getGLCanvas();
		if (canvas == null) {
			return false;
		}

		GL gl = canvas.getGL();
		// Turns a top-left y into GL's bottom-left origin: canvas height 600, y = 10, height 50
		// reads from row 540; bytes must hold width × height × 4 RGBA bytes.
		gl.glReadPixels(x, canvas.getHeight() - y - height, width, height, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, ByteBuffer.wrap(bytes));
		return true;
	}

	public boolean grabPixels(int x, int y, int width, int height, GLImage image) {
		GLCanvas canvas = getGLCanvas();
		if (canvas == null) {
			return false;
		}

		GL gl = canvas.getGL();
		image.bind(gl);
		image.reverseUpAndDown = true;
		// Copies into the lower part of the bound texture at y offset textureHeight - height,
		// using the same y flip as the byte version, and marks the image with reverseUpAndDown.
		gl.glCopyTexSubImage2D(GL.GL_TEXTURE_2D, 0, 0, image.getTextureHeight() - height, x, canvas.getHeight() - y - height, width, height);
		return true;
	}

	/************************************** その他 ***************************************/

	/**
	 * このコンポーネント全体をラスタライズします。
	 */
	public void print() {
		print(0, 0, width, height);
	}

	/**
	 * 指定された領域内にあるコンポーネントをラスタライズします。
	 * @param px ラスタライズ領域の左上 x 座標です。
	 * @param py ラスタライズ領域の左上 y 座標です。
	 * @param w ラスタライズ領域の幅です。
	 * @param h ラスタライズ領域の高さです。
	 */
	public void print(int px, int py, int w, int h) {
		// Hidden parts are skipped.
		if (visible) {
			GLPrintHelper.print(this, px, py, w, h, true);
		}
	}

	public void setToolTipText(String text) {
		// Null text is ignored and leaves any existing tool tip as it is; the factory may return
		// null, in which case no text is set.
		if (text != null) {
			if (toolTip == null) {
				toolTip = GLToolTipFactory.createToolTip(this);
			}
			if (toolTip != null) {
				toolTip.setToolTipText(text);
			}
		}
	}

	public GLToolTip getToolTip() {
		return toolTip;
	}

	void showToolTip(int x, int y) {
		if (toolTip != null) {
			// The location hint is given before showing, using the coordinates passed in by the
			// enter handler.
			toolTip.setToolTipLocationHint(x, y);
			toolTip.showToolTip();
		}
	}

	void hideToolTip() {
		if (toolTip != null) {
			toolTip.hideToolTip();
		}
	}

	/************************************** ユーティリティ ***************************************/

	protected String paramString() {
		String s = getName();
		// For name "ok" at (10, 20) with size 80x24 that is not yet valid, this gives
		// "ok,10,20,80x24,invalid"; a null name becomes an empty string.
		s = (s != null ? s : "") + "," + x + "," + y + "," + width + "x" + height;
		if (!valid) {
			s += ",invalid";
		}
		if (!visible) {
			s += ",hidden";
		}
		if (!enabled) {
			s += ",disabled";
		}
		return s;
	}

	public String toString() {
		return getClass().getName() + '[' + paramString() + ']';
	}

	/************************************** OS ウィンドウ関連処理 ***************************************/

	private boolean autoWindowable;
	/**
	 * Set by toWindowInternal and read by getWindow, getRootWindow and backToGLContainer2.
	 */
	Window window;
	GLWindowHelper windowHelper;

	public void setAutoWindowable(boolean autoWindowable_) {
		autoWindowable = autoWindowable_;
	}

	public boolean isAutoWindowable() {
		return autoWindowable;
	}

	void processAutoWindowable() {

		// 部品がGLCanvasの外にはみ出した場合、別ウィンドウに切り出します。

		final Point mousePosition = getMousePosition();
		if (mousePosition == null) {
			return;
		}
		Point p = getLocationOnGLCanvas();
		GLCanvas canvas = getGLCanvas();
		// Stops if a window already exists or the part lies fully inside the canvas; on an 800x600
		// canvas, a part at (-10, 50) passes on because its left edge is off the canvas.
		if (window != null || p.x >= 0 && p.y >= 0 && p.x + width <= canvas.getWidth() && p.y + height <= canvas.getHeight()) {
			return;
		}

		final Point location = getLocationOnScreen();
		final GLContext oldContext = getGLContext();
		// Deferred to the AWT event thread, which builds and shows the window, links the old
		// context to the new one and sends a button-1 press at the saved point to the new canvas.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				Window separate = createSeparateWindow();
				separate.setLocation(location);
				separate.setVisible(true);
				((GLContextImpl)oldContext).draggingSeparateWindow = getGLContext();

				GLCanvas canvas = getGLCanvas();
				MouseEvent me = new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_MASK, mousePosition.x, mousePosition.y, 1, false);
				canvas.dispatchEvent(me);
			}
		});
	}

	/**
	 * Hook for choosing the window kind; the base version uses a plain Window.
	 */
	protected Window createSeparateWindow() {
		return toWindow();
	}

	public Window getWindow() {
		return window;
	}

	/**
	 * A separated part returns its own window; otherwise the canvas's AWT ancestors are searched
	 * for a Window, and null results when the canvas has no Window above it or there is no canvas.
	 */
	public Window getRootWindow() {

		// 切り出したウィンドウがあればそれを返し、なければGLCanvasの親をたどってWindowを探します。

		if (window != null) {
			return window;
		}

		GLCanvas canvas = getGLCanvas();
		if (canvas == null) {
			return null;
		}

		Container comp = canvas.getParent();
		while (comp != null) {
			if (comp instanceof Window) {
				return (Window)comp;
			}
			comp = comp.getParent();
		}
		return null;
	}

	/**
	 * Synchronized with the other window methods, so the helper is used and cleared by one thread
	 * at a time.
	 */
	synchronized public void backToGLContainer() {
		if (windowHelper != null) {

			// ウィンドウを閉じてこの部品を元のコンテナに戻します。

			windowHelper.backToGLContainer();
			windowHelper = null;
		}
	}

	/**
	 * Returns true when the window lies fully inside the old parent's screen rectangle; with the
	 * old parent at screen (200, 100) and this part at (260, 150), it goes back at (60, 50).
	 */
	synchronized boolean backToGLContainer2() {
		if (windowHelper != null) {

			// ウィンドウが切り離し前のコンテナの領域内にドロップされたとき、そのコンテナに帰属させます。

			GLContainer oldParent = windowHelper.getOldParent();
			Point point = oldParent.getLocationOnScreen();
			if (new Rectangle(point.x, point.y, oldParent.getWidth(), oldParent.getHeight()).contains(window.getBounds())) {
				Point location = getLocationOnScreen();
				final int x = location.x - point.x;
				final int y = location.y - point.y;
				// The actual return runs later on the event thread and checks windowHelper again
				// under the lock, because backToGLContainer may have cleared it first.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						// Under the lock, and only while no other drop or backToGLContainer has
						// already put the component back.
						synchronized (GLComponent.this) {
							if (windowHelper != null) {
								windowHelper.backToGLContainer(x, y);
								windowHelper = null;
							}
						}
					}
				});
				return true;
			}
		}
		return false;
	}

	/**
	 * Passes type 1; toDialog passes 2 and toWindow passes 0.
	 */
	synchronized public Window toFrame(String title, boolean resizable, boolean undecorated) {
		return toWindowInternal(1, title, resizable, undecorated, false);
	}

	synchronized public Window toDialog(String title, boolean resizable, boolean undecorated, boolean modal) {
		return toWindowInternal(2, title, resizable, undecorated, modal);
	}

	synchronized public Window toWindow() {

		// この部品をウィンドウに切りだす機能を提供します。

		return toWindowInternal(0, null, true, true, false);
	}

	/**
	 * Builds a window only once and only while attached to a parent; otherwise it returns the
	 * existing window, which may be null.
	 */
	protected synchronized Window toWindowInternal(int type, String title_, boolean resizable, boolean undecorated, boolean modal) {
		if (windowHelper == null && parent != null) {

			// parent が設定されていないとウィンドウを構築できません。

			windowHelper = new GLWindowHelper(this);
			window = windowHelper.toWindow(type, title_, resizable, undecorated, modal);
			return window;
		}
		return window;
	}
}
