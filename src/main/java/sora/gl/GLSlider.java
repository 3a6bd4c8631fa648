package sora.gl;

import java.awt.AWTEventMulticaster;
import java.awt.Adjustable;
import java.awt.Cursor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import sora.gl.event.GLComponentAdapter;
import sora.gl.event.GLComponentEvent;
import sora.gl.event.GLMouseEvent;
import sora.gl.event.GLMouseWheelEvent;
import sora.gl.renderer.GLRenderer;
import sora.gl.renderer.GLRendererManager;
import sora.util.Repeatable;
import sora.util.Repeater;

/**
 * This component can handle HORIZONTAL and VERTICAL adjustment types. Component
 * is focusable by default as such of handling keyboard events by pressing
 * ARROW_UP, ARROW_LEFT, ARROW_DOWN, ARROW_RIGHT keys. LEFT and UP keys will
 * decrease the value of the component by the value equivalent to unit
 * increment. RIGHT and DOWN keys will increase the value.
 * <p>
 * Pressing the mouse outside the slider's knob moves the knob by block
 * increments towards the mouse cursor, or directly to the cursor when there is
 * no block increment. Pressing over the knob allows dragging it.
 * <p>
 * Adjustment events are fired to all adjustment listeners when the value of
 * the slider is changed by the user.
 * <p>
 * Valid adjustment events are: UNIT_DECREMENT, UNIT_INCREMENT,
 * BLOCK_DECREMENT, BLOCK_INCREMENT, TRACK. Track events are fired when user
 * drags the knob with mouse or moves the mouse wheel.
 */
@SuppressWarnings("serial")
public class GLSlider extends GLComponent implements Adjustable, Repeatable {

	private int orientation;
	private int value;
	private int min;
	private int max;
	private int unit = 1;
	private int block = 10;
	private int visibleAmount;

	private AdjustmentListener listener;
	private boolean adjusting;
	private int prevX, prevY;
	private int position;
	private Repeater repeater;
	private int limit;
	private int wheelStep = 1;
	private boolean mouseInKnob;

	private static final int DEFAULT_VISIBLE_AMOUNT = 20;
	private static final int DEFAULT_MIN_VALUE = 0;
	private static final int DEFAULT_MAX_VALUE = 100;

	/**
	 * Constructs a slider with default parameters.
	 * 
	 * @param orientation
	 *            orientation, use HORIZONTAL or VERTICAL constants
	 */
	public GLSlider(int orientation) {
		this(orientation, DEFAULT_VISIBLE_AMOUNT);
	}

	/**
	 * Constructs a slider.
	 * 
	 * @param orientation
	 *            use HORIZONTAL or VERTICAL constants
	 * @param visibleAmount
	 *            the visible amount of a slider
	 */
	public GLSlider(int orientation, int visibleAmount) {
		this(orientation, visibleAmount, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE,
				true);
	}

	/**
	 * Constructs a slider with default visible amount value.
	 * 
	 * @param orientation
	 *            use HORIZONTAL or VERTICAL constants
	 * @param min
	 * @param max
	 */
	public GLSlider(int orientation, int min, int max) {
		this(orientation, DEFAULT_VISIBLE_AMOUNT, min, max, true);
	}

	/**
	 * Constructs a slider.
	 * 
	 * @param orientation
	 *            use HORIZONTAL or VERTICAL constants
	 * @param visibleAmount
	 * @param min
	 * @param max
	 */
	public GLSlider(int orientation, int visibleAmount, int min, int max) {
		this(orientation, visibleAmount, min, max, true);
	}

	/**
	 * Constructs a slider.
	 * 
	 * @param orientation
	 * @param visibleAmount
	 * @param min
	 * @param max
	 * @param focusEnabled
	 */
	public GLSlider(int orientation, int visibleAmount, int min, int max,
			boolean focusEnabled) {
		this.orientation = orientation;
		this.visibleAmount = visibleAmount;
		this.min = min;
		this.max = max;

		setMouseEventEnabled(true);
		setMouseMotionEventEnabled(true);
		setMouseWheelEventEnabled(true);

		repeater = new Repeater(this);

		setRenderer ( createRenderer() );

		if (focusEnabled) {
			setFocusable(true);
			addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// Keys are ignored while a mouse drag or no-block press is in progress, so the
					// two inputs do not fight over the value.
					if (adjusting) {
						return;
					}

					int code = e.getKeyCode();

					// For vertical sliders, DOWN increases the value, matching positions that grow
					// downward.
					if (GLSlider.this.orientation == HORIZONTAL) {
						if (code == KeyEvent.VK_LEFT) {
							adjust(-unit, AdjustmentEvent.UNIT_DECREMENT);
						} else if (code == KeyEvent.VK_RIGHT) {
							adjust(unit, AdjustmentEvent.UNIT_INCREMENT);
						}
					} else {
						if (code == KeyEvent.VK_DOWN) {
							adjust(unit, AdjustmentEvent.UNIT_INCREMENT);
						} else if (code == KeyEvent.VK_UP) {
							adjust(-unit, AdjustmentEvent.UNIT_DECREMENT);
						}
					}
				}
			});
		}

		addGLComponentListener(new GLComponentAdapter() {
			@Override
			public void componentResized(GLComponentEvent e) {
				// The position depends on the component size, so it must be recomputed after a
				// resize.
				setPositionByValue();
			}

		});
	}

	protected GLRenderer createRenderer() {
		return GLRendererManager.getRenderer (this);
	}

	protected void mousePressedInternal(GLMouseEvent e) {
		if (focusable) {
			requestFocus();
		}

		int x = e.getX();
		int y = e.getY();

		if (orientation == HORIZONTAL) {
			prevX = x;

			// A press inside the knob only starts dragging; the value changes on a later drag.
			if (x >= position && x < position + visibleAmount) {
				mouseInKnob = true;
				adjusting = true;
				repaint();
			} else {
				// Target places the knob's centre under the cursor.
				int target = x - visibleAmount / 2;
				// With no block increment, a press behaves like a drag: the knob jumps to the
				// cursor and adjusting stays on until release.
				if (block <= 0) { // there is no block increment, use mapping
									// for every position
					adjusting = true;
					setPositionAndFire(target);
				} else if (x < position) { // block decrement for left mouse
											// button pressed
					if (valueToPosition(Math.max(value - block, min)) < target) {
						setPositionAndFire(target);
					} else {
						// Repetition may not go below 0, so the knob stops at the left or top
						// edge.
						adjust(-block, AdjustmentEvent.BLOCK_DECREMENT, Math.max(target, 0));
					}
				} else { // block increment for left mouse button pressed
					if (valueToPosition(Math.min(value + block, max)) > target) {
						setPositionAndFire(target);
					} else {
						// The repeat limit is kept within the track so that it stays reachable.
						adjust(block, AdjustmentEvent.BLOCK_INCREMENT, Math.min(target,
								width - visibleAmount / 2));
					}
				}
			}
		} else {
			prevY = y;

			if (y >= position && y < position + visibleAmount) {
				mouseInKnob = true;
				adjusting = true;
				repaint();
			} else {
				int target = y - visibleAmount / 2;
				if (block <= 0) { // there is no block increment, use mapping
									// for every position
					adjusting = true;
					setPositionAndFire(target);
				} else if (y < position) { // block decrement for left mouse
											// button pressed
					if (valueToPosition(Math.max(value - block, min)) < target) {
						setPositionAndFire(target);
					} else {
						adjust(-block, AdjustmentEvent.BLOCK_DECREMENT, Math.max(target, 0));
					}
				} else { // block increment for left mouse button pressed
					if (valueToPosition(Math.min(value + block, max)) > target) {
						setPositionAndFire(target);
					} else {
						adjust(block, AdjustmentEvent.BLOCK_INCREMENT, Math.min(target,
								height - visibleAmount / 2));
					}
				}
			}
		}
	}

	protected void mouseReleasedInternal(GLMouseEvent e) {
		if (entered) {
			// After a release, the hover state is re-evaluated because the knob may have moved
			// under or away from the cursor.
			int coord = orientation == HORIZONTAL ? e.getX() : e.getY();
			mouseInKnob = coord >= position && coord < position + visibleAmount;
		} else {
			mouseInKnob = false;
		}

		adjusting = false;

		repaint();

		// Releasing always ends any block repetition started by the press.
		repeater.stop();
	}

	protected void mouseEnteredInternal(GLMouseEvent e) {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	protected void mouseExitedInternal(GLMouseEvent e) {
		mouseInKnob = false;

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	protected void mouseDraggedInternal(GLMouseEvent e) {
		int x = e.getX();
		int y = e.getY();

		// While block repetition runs, dragging only moves the stop point, clamped to the track.
		// The knob itself is not dragged.
		if (repeater.isAlive()) {
			// As on the press, the stop point puts the knob's centre under the cursor.
			x -= visibleAmount / 2;
			y -= visibleAmount / 2;
			if (orientation == HORIZONTAL) {
				if (x < 0) {
					x = 0;
				} else {
					int maxx = width - visibleAmount / 2;
					if (x > maxx) {
						x = maxx;
					}
				}
				limit = x;
			} else {
				if (y < 0) {
					y = 0;
				} else {
					int maxy = height - visibleAmount / 2;
					if (y > maxy) {
						y = maxy;
					}
				}
				limit = y;
			}

			return; // repeat operation is active
		}

		if (!adjusting) {
			return;
		}

		boolean moved;
		if (orientation == HORIZONTAL) {
			// The coordinate is clamped to the component so that dragging outside cannot
			// accumulate extra movement. Movement is applied relative to the previous mouse
			// coordinate, not as an absolute mapping.
			if (x < 0) {
				x = 0;
			} else if (x > width) {
				x = width;
			}
			if (x == prevX) {
				return;
			}
			// The knob moves by the mouse delta. If the drag started off-centre on the knob, that
			// offset is kept.
			moved = setPosition(position + x - prevX);
			prevX = x;
		} else {
			if (y < 0) {
				y = 0;
			} else if (y > height) {
				y = height;
			}
			if (y == prevY) {
				return;
			}
			moved = setPosition(position + y - prevY);
			prevY = y;
		}

		if (moved) {
			repaint();

			fireValueChanged(AdjustmentEvent.TRACK);
		}
	}

	protected void mouseMovedInternal(GLMouseEvent e) {
		int coord = orientation == HORIZONTAL ? e.getX() : e.getY();
		mouseInKnob = coord >= position && coord < position + visibleAmount;

		super.mouseMovedInternal(e);
	}

	protected void mouseWheelMovedInternal(GLMouseWheelEvent e) {
		// Wheel rotation moves the knob in pixels, wheelStep per notch, and fires TRACK when it
		// actually moves.
		setPositionAndFire(position + e.getWheelRotation() * wheelStep);
	}

	public void startBlockIncrement() {
		// Ignored when there is no block increment or a repetition is already running, so two
		// repeats never overlap.
		if (block <= 0 || repeater.isAlive()) {
			return;
		}

		if (orientation == HORIZONTAL) {
			// Repeats up to the far end of the track.
			adjust(block, AdjustmentEvent.BLOCK_INCREMENT, width - visibleAmount / 2);
		} else {
			adjust(block, AdjustmentEvent.BLOCK_INCREMENT, height - visibleAmount / 2);
		}
	}

	public void startBlockDecrement() {
		if (block <= 0 || repeater.isAlive()) {
			return;
		}

		adjust(-block, AdjustmentEvent.BLOCK_DECREMENT, 0);
	}

	public void stopIncrementOrDecrement() {
		repeater.stop();
	}

	/**
	 * Performs the first step at once, then hands repetition to the repeater; limit is the knob
	 * position in pixels at which repetition stops.
	 */
	private void adjust(int delta, int adjustmentType, int limit) {
		adjust(delta, adjustmentType);

		this.limit = limit;

		repeater.start(delta, adjustmentType);
	}

	private boolean adjust(int delta, int adjustmentType) {
		// A zero delta still fires, so a caller gets an event even when the value cannot change.
		if (setValueInternal(value + delta) || delta == 0) {
			fireValueChanged(adjustmentType);

			return true;
		}

		return false;
	}

	/**
	 * Sets all slider properties in one operation. No adjustment event is
	 * fired.
	 */
	public void setValues(int newValue, int visibleAmount, int min, int max) {
		this.visibleAmount = visibleAmount;
		this.min = min;
		this.max = max;

		setValue(newValue);
		setPositionByValue();
	}

	/**
	 * Returns {@code true} if operation with scrollbar's value is in progress
	 * due mouse dragging the knob, otherwise it returns {@code false}.
	 */
	public boolean getValueIsAdjusting() {
		return adjusting;
	}

	/**
	 * The listener may be an AWTEventMulticaster chain, so one call reaches every registered
	 * listener. The event carries the value after the change.
	 */
	private void fireValueChanged(int adjustmentType) {
		if (listener == null) {
			return;
		}

		listener.adjustmentValueChanged(new AdjustmentEvent(this,
				AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, adjustmentType, this.value));
	}

	public int getOrientation() {
		return orientation;
	}

	public void setMinimum(int min) {
		if (this.min == min) {
			return;
		}

		this.min = min;
		// Narrowing the range clamps the current value without firing an event.
		if (this.value < min) {
			this.value = min;
		}

		setPositionByValue();

		repaint();
	}

	public int getMinimum() {
		return min;
	}

	public void setMaximum(int max) {
		if (this.max == max) {
			return;
		}

		this.max = max;
		if (this.value > max) {
			this.value = max;
		}

		setPositionByValue();

		if (valid) {
			invalidate();
		}
	}

	public int getMaximum() {
		return max;
	}

	public void setUnitIncrement(int unit) {
		this.unit = unit;
	}

	public int getUnitIncrement() {
		return unit;
	}

	public void setBlockIncrement(int block) {
		this.block = block;
	}

	public int getBlockIncrement() {
		return block;
	}

	public void setVisibleAmount(int visibleAmount) {
		this.visibleAmount = visibleAmount;

		setPositionByValue();

		if (valid) {
			invalidate();
		}
	}

	public int getVisibleAmount() {
		return visibleAmount;
	}

	public void setValue(int value) {
		setValueInternal(value);
	}

	private boolean setValueInternal(int value) {
		// Clamps to [min, max]. Returns true only when the stored value actually changed, which
		// callers use to decide whether to fire.
		if (value < min) {
			value = min;
		} else if (value > max) {
			value = max;
		}

		if (this.value == value) {
			return false;
		}

		this.value = value;

		setPositionByValue();

		if (visible) {
			repaint();
		}

		return true;
	}

	public int getValue() {
		return value;
	}

	public void addAdjustmentListener(AdjustmentListener listener) {
		this.listener = AWTEventMulticaster.add(this.listener, listener);
	}

	public void removeAdjustmentListener(AdjustmentListener listener) {
		this.listener = AWTEventMulticaster.remove(this.listener, listener);
	}

	/**
	 * Updates position of the slider's knob according to internal value.
	 */
	public void setPositionByValue() {
		this.position = valueToPosition(value);
	}

	private int valueToPosition(int val) {
		if (orientation == HORIZONTAL) {
			// Maps a value to the knob's leading edge over the free track length. For example,
			// with width 200, visibleAmount 20, min 0, max 100 and val 50: 180 * 50 / 100 = 90.
			return (int) Math.round((double) (width - visibleAmount) * (val - min) / (max - min));
		} else {
			return (int) Math.round((double) (height - visibleAmount) * (val - min) / (max - min));
		}
	}

	private void setPositionAndFire(int position) {
		if (setPosition(position)) {
			repaint();

			fireValueChanged(AdjustmentEvent.TRACK);
		}
	}

	/**
	 * Clamps the knob to [0, track length - visibleAmount]. Returns false when the clamped
	 * position equals the current one, so no repaint or event follows.
	 */
	private boolean setPosition(int position) {
		if (position < 0) {
			position = 0;
		}

		if (orientation == HORIZONTAL) {
			int i = width - visibleAmount;
			if (position > i) {
				position = i;
			}

			if (position == this.position) {
				return false;
			}

			this.position = position;
			// Inverse mapping over max - min + 1 slots, capped at max. For example, with i 180,
			// position 90 gives 0 + 101 * 90 / 180 = 50, and position 180 gives 101, capped to
			// 100. The position is stored as given, not re-derived from the value, so the knob
			// follows the mouse pixel for pixel.
			this.value = Math.min(max, min + (max - min + 1) * position / i);
		} else {
			int i = height - visibleAmount;
			if (position > i) {
				position = i;
			}

			if (position == this.position) {
				return false;
			}

			this.position = position;
			this.value = Math.min(max, min + (max - min + 1) * position / i);
		}

		return true;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Called by the repeater for each step after the first. Returning false ends the repetition:
	 * once the next step would reach or pass the limit, the knob snaps to the limit itself, so it
	 * stops under the cursor instead of overshooting.
	 */
	public boolean repeat(int delta, int adjustmentType) {
		boolean asc = adjustmentType == AdjustmentEvent.BLOCK_INCREMENT;

		int position = valueToPosition(value + delta);
		if (asc && position >= limit || !asc && position <= limit) {
			setPositionAndFire(limit);

			return false;
		}

		return adjust(delta, adjustmentType);
	}

	public void setWheelStep(int wheelStep) {
		this.wheelStep = wheelStep;
	}

	public int getWheelStep() {
		return wheelStep;
	}

	public boolean isMouseInKnob() {
		return mouseInKnob;
	}

}
