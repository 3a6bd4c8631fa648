package sora.gl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import sora.gl.event.GLComponentAdapter;
import sora.gl.event.GLComponentEvent;
import sora.gl.event.GLComponentListener;

/**
 * マウスの動きによって表示非表示を行うスライドパネルです。
 */
public class SlipPanel extends GLContainer {
	/**
	 * Kept as given; this class never reads it, so its meaning is left to the caller.
	 */
	private int constraint;
	private int step, signedStep;
	private int delay = DEFAULT_DELAY;
	private boolean slip = true, mouseSwitch;
	private Thread thread;
	
	/**
	 * デフォルトのステップ数。
	 */
	public final static int DEFAULT_STEP = 8;
	/**
	 * デフォルトのスライドの間隔(ms)。
	 */
	public final static int DEFAULT_DELAY = 100;
	
	/**
	 * スライドパネルを作成します。
	 */
	public SlipPanel() {
		this(TOP);
	}
	
	/**
	 * スライドパネルを作成します。
	 * @param constraint
	 */
	public SlipPanel(int constraint) {
		this(constraint, DEFAULT_STEP);
	}
	
	/**
	 * 動くステップ数を指定してスライドパネルを作成します。
	 * @param constraint
	 * @param step
	 */
	public SlipPanel(int constraint, int step) {
		this.constraint = constraint;
		// The panel starts hidden; slip(true) makes it visible before the slide begins.
		visible = false;
		this.step = step;
	}
	
	/**
	 * スライドの間隔(ms)を設定します。
	 * @param delay
	 */
	public void setDelay(int delay) {
		if (delay <= 0) throw new IllegalArgumentException();
		this.delay = delay;
	}
	
	protected void setParent(GLContainer parent) {
		if (parent != null) {
			parent.addGLComponentListener(componentListener);
			parent.addMouseListener(mouseListener);
			parent.addMouseMotionListener(mouseMotionListener);
		} else {
			if (this.parent != null) {
				this.parent.removeGLComponentListener(componentListener);
				this.parent.removeMouseListener(mouseListener);
				this.parent.removeMouseMotionListener(mouseMotionListener);
			}
		}
		super.setParent(parent);
	}
	
	public void setSize(int width, int height) {
		super.setSize(width, height);
		// Any resize moves the panel fully above its parent's top edge, so a resize mid-slide
		// restarts the slide from the hidden position.
		y = -height;
	}
	
	/**
	 * マウスの動きによって表示非表示の切り替えを許可します。
	 * @param slip
	 */
	public void setSlip(boolean slip) {
		this.slip = slip;
	}
	
	/**
	 * スライドパネルのスライドを開始します。
	 * @param open true：スライドイン / false：スライドアウト
	 */
	public synchronized void slip(boolean open) {
		// Setting the direction while a thread is running reverses it in place; only signedStep
		// changes, and the running loop picks it up on its next pass.
		this.mouseSwitch = open;
		if (!isVisible()) setVisible(true);
		signedStep = open ? step : -step;
		// At most one slide thread runs at a time; a finished or never-started thread is replaced.
		if (thread == null || !thread.isAlive()) {
			thread = createThread();
			thread.start();
		}
	}
	
	private Thread createThread() {
		return new Thread() {
			public void run() {
				try {
					while (!isInterrupted()) {
						// Each step holds the lock slip takes, so a slip call either turns this
						// thread or comes after it has ended and starts another.
						synchronized (SlipPanel.this) {
							int ny = y + signedStep;
							// Sliding in stops at y = 0 so the panel never overshoots the parent's
							// top edge.
							if (ny > 0) {
								setLocation(x, 0);
								repaint();
								thread = null;
								break;
							}
							// Sliding out clamps at -height and hides the panel, so mouse checks
							// using isVisible() ignore it until the next slip(true).
							if (ny < -height) {
								ny = -height;
								setLocation(x, ny);
								setVisible(false);
								thread = null;
								break;
							}
							setLocation(x, ny);
						}
						repaint();
						synchronized (this) {
							// With step 8 and delay 100, a 40-pixel panel takes about 5 passes,
							// roughly half a second, to slide fully in or out.
							wait(delay);
						}
					}
				} catch (InterruptedException e) {	
				}
			}
		};
	}
	
	private GLComponentListener componentListener = new GLComponentAdapter() {
		public void componentResized(GLComponentEvent e) {
			GLComponent c = (GLComponent) e.getSource();
			// Only the width follows the parent; the height stays as this panel's own.
			SlipPanel.this.setSize(c.getWidth(), getHeight());
		}
	};
	
	private MouseListener mouseListener = new MouseAdapter() {
		public void mouseExited(MouseEvent e) {
			// Leaving the parent through its top edge opens the panel even if no move event
			// reached y <= 0.
			if (!mouseSwitch && e.getY() < 0) slip(true);
		}
	};
	
	private MouseMotionListener mouseMotionListener = new MouseMotionAdapter() {
		public void mouseMoved(MouseEvent e) {
			int ey = e.getY();
			if (!mouseSwitch && ey <= 0) {
				slip(true);
			} else {
				// Closing needs setSlip(true) and the pointer at or below the panel's bottom edge,
				// so the panel stays open while the pointer is over it.
				if (slip && isVisible() && mouseSwitch && ey >= height) slip(false);
			}
		}
	};
}
