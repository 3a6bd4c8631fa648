/*
 * Wraps one GLComponent and scrolls it by moving its location when a horizontal or vertical slider
 * changes. Adding a target and resizing the pane or the target run initScrollbar. It decides which
 * sliders are needed, shrinks the viewport by their thickness, creates and places them, and sets
 * their visible amount. Slider values from 0 to 100 map linearly to an offset between 0 and the
 * viewport size minus the target size. postPaint clips each visible child to the pane's viewport,
 * and gives the target a viewport that leaves out the slider strips.
 */
package sora.gl;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;

import sora.gl.event.GLComponentAdapter;
import sora.gl.event.GLComponentEvent;
import sora.gl.event.GLComponentListener;

/**
 * OpenGL 方式的 ScrollPane 实现.
 * <p>
 * 该组件需要放置在横纵方向上超过指定宽度的其他组件。
 * 使用方法：<br>
 * 1. new 该实例<br>
 * 2. 在需要滚动的 {@code Component} 的父 {@code Component} 上，删除当前滚动实例，
 * 并加入到该 ScrollPane 中。<br>
 * 3. 将该实例加入到之前的父 {@code Component} 上即可。
 * <p>
 * 注意，一般而言 {@code GLScrollPane} 不能再放置其他的 {@code Component}.
 * <p>
 * 该类提供了默认的滚动条实现({@link GLSlider})，可以通过实现 {@link #createHorizontalSlider()}
 * 和 {@link #createVerticalSlider()} 方法提供更自由的滚动条。
 *
 *
 */
public class GLScrollPane extends GLContainer {


	/** 被包装的组件. */
	private GLComponent target;


	/** 被包装组件可视区域的 Y 坐标. */
	private int targetViewportY;

	/** 被包装组件可视区域的宽度. */
	private int targetViewportWidth;

	/** 被包装组件可视区域的高度. */
	private int targetViewportHeight;

	/** 横向有滚动条. */
	private boolean needHorizontalSlider;

	/** 纵向有滚动条. */
	private boolean needVerticalSlider;

	/** 横向滚动条的高度. */
	private int horizontalSliderHeight;

	/** 纵向滚动条的宽度. */
	private int verticalSliderWidth;

	/** 横向滚动条. */
	protected GLSlider horizontalSlider;

	/** 纵向滚动条. */
	protected GLSlider verticalSlider;



	/** 组件监听实现. */
	private GLComponentListener componentListener = new GLComponentAdapter() {

		@Override
		public void componentResized(GLComponentEvent event) {
			// A resized target can need sliders added, hidden or resized.
			initScrollbar();
		}

	};


	public GLScrollPane() {
		// Both bars default to 10 units thick.
		this(10, 10);
	}

	public GLScrollPane(int horizontalSliderHeight, int verticalSliderWidth) {
		this.horizontalSliderHeight = horizontalSliderHeight;
		this.verticalSliderWidth = verticalSliderWidth;
	}

	/**
	 * A root pane with its own canvas; its bars have the default sizes too.
	 */
	public GLScrollPane(GLCapabilities capabilities) {
		super(capabilities);
		horizontalSliderHeight = verticalSliderWidth = 10;
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		initScrollbar();
	}

	/** A root pane is resized with its canvas here, not through setSize. */
	@Override
	public void reshape(GLAutoDrawable canvas, int x, int y, int w, int h) {
		super.reshape(canvas, x, y, w, h);
		initScrollbar();
	}

	/**
	 * 基于当前组件以及被加入的组件的大小，初始化滚动条。
	 *
	 *
	 */
	private void initScrollbar() {
		// Skips layout until a target exists and the pane has a nonzero size.
		if (target == null || width == 0 || height == 0) {
			return;
		}

		// Each bar is needed only when the target exceeds the pane in that direction; one bar's
		// thickness is not counted when deciding the other.
		needHorizontalSlider = target.getWidth() > width;
		needVerticalSlider = target.getHeight() > height;

		// Example: a 200x100 pane holding a 300x80 target needs only the horizontal bar, giving a
		// 200x90 viewport.
		targetViewportWidth = (needVerticalSlider ? width - verticalSliderWidth : width);
		targetViewportHeight = (needHorizontalSlider ? height - horizontalSliderHeight : height);

		// 滚动条的操作。
		if (needHorizontalSlider) {
			// Each slider is created once and then reused, and is hidden rather than removed when
			// not needed.
			if (horizontalSlider == null) {
				horizontalSlider =  createHorizontalSlider0();
				// super.add skips this class's add, which would otherwise make the slider the
				// scrolled target.
				super.add(horizontalSlider);
			}
			// Placed right below the viewport, spanning its width.
			horizontalSlider.setBounds(0, targetViewportHeight, targetViewportWidth, horizontalSliderHeight);
			horizontalSlider.setVisibleAmount(calHorizontalSliderVisibleAmount());
		}

		if (horizontalSlider != null) {
			horizontalSlider.setVisible(needHorizontalSlider);
		}

		if (needVerticalSlider) {
			if (verticalSlider == null) {
				verticalSlider =  createVerticalSlider0();
				super.add(verticalSlider);
			}
			// Placed right of the viewport, spanning its height.
			verticalSlider.setBounds(targetViewportWidth, 0, verticalSliderWidth, targetViewportHeight);
			verticalSlider.setVisibleAmount(calcVerticalSliderVisibleAmount());
		}

		if (verticalSlider != null) {
			verticalSlider.setVisible(needVerticalSlider);
		}
	}

	/**
	 * 获得横向滚动条的 “Visible Amount”。<br>
	 *
	 * <blockquote> sliderWidth * targetViewportWidth / targetWidth </blockquote>
	 *
	 * @return 横向滚动条的 “Visible Amount”。
	 */
	protected int calHorizontalSliderVisibleAmount() {
		// Called only when the target is wider than the pane, so the divisor is positive; a
		// 200-wide slider, 200 viewport and 300 target give 133 after integer division.
		return horizontalSlider.getWidth() * targetViewportWidth / target.getWidth();
	}

	/**
	 * 获得纵断滚动条的 “Visible Amount”。<br>
	 *
	 * <blockquote> sliderHeight * targetViewportHeight / targetHeight </blockquote>
	 *
	 * @return 纵断滚动条的 “Visible Amount”。
	 */
	protected int calcVerticalSliderVisibleAmount() {
		return verticalSlider.getHeight() * targetViewportHeight / target.getHeight();
	}

	// vertical -------


	private GLSlider createVerticalSlider0() {
		GLSlider slider = createVerticalSlider();
		slider.addAdjustmentListener(new AdjustmentListener() {

			@Override
			public void adjustmentValueChanged(AdjustmentEvent event) {
				// Value 0 puts the top at 0 and 100 aligns the bottom edges; with viewport 90,
				// target 200 and value 50 the y becomes (90-200)*50/100 = -55.
				target.setLocation(target.getX(),
						(int) (
								(double) (targetViewportHeight - target.getHeight()) * event.getValue() / 100));
				target.repaint();
			}

		});
		return slider;
	}


	/**
	 * 创建纵向滚动条.
	 *
	 * @return 纵向滚动条
	 */
	protected GLSlider createVerticalSlider() {
		// Listeners divide the value by 100, so an overriding slider should report values from 0
		// to 100.
		GLSlider slider = new GLSlider(GLSlider.VERTICAL, 10, 0, 100);
		slider.setForeground(new Color(0.7f, 0.7f, 0.7f, 1.0f));
		slider.setBackground(Color.WHITE);
		return slider;
	}

	// horizontal ---------------

	private GLSlider createHorizontalSlider0() {
		GLSlider slider = createHorizontalSlider();
		slider.addAdjustmentListener(new AdjustmentListener() {

			@Override
			public void adjustmentValueChanged(AdjustmentEvent event) {
				// Same mapping as the vertical listener, applied to x; viewport 200, target 300
				// and value 100 give x = -100.
				target.setLocation(
						(int) ((double) (targetViewportWidth - target.getWidth()) * event.getValue() / 100),
						target.getY());
				target.repaint();
			}

		});
		return slider;
	}


	/**
	 * 创建横向滚动条.
	 *
	 * @return 横向滚动条
	 */
	protected GLSlider createHorizontalSlider() {
		GLSlider slider = new GLSlider(GLSlider.HORIZONTAL, 10, 0, 100);
		slider.setForeground(new Color(0.7f, 0.7f, 0.7f, 1.0f));
		slider.setBackground(Color.WHITE);
		return slider;
	}


	// ----------------


	/**
	 * 重置横方向的绘图.
	 *
	 *
	 */
	public void resetHorizontalSlider() {
		// The target is moved here too, because the slider may not exist yet.
		if (horizontalSlider != null) {
			horizontalSlider.setValue(0);
		}
		target.setLocation(0, target.getY());
	}

	/**
	 * 重置纵方向的绘图.
	 *
	 *
	 */
	public void resetVerticalSlider() {
		if (verticalSlider != null) {
			verticalSlider.setValue(0);
		}
		target.setLocation(target.getX(), 0);
	}


	// component -------------


	@Override
	public void add(GLComponent target) {
		// Detaches the previous target's listener so its resizes no longer re-layout this pane.
		if (this.target != null) {
			this.target.removeGLComponentListener(componentListener);
			remove(this.target);
		}

		super.add(target);
		this.target = target;
		this.target.addGLComponentListener(componentListener);
		// Lays out the sliders at once for the new target's size.
		initScrollbar();
	}


	// -------------------------


	/**
	 * 该 Component 绘图的实现，这里包括对滚动面板的绘制及处理。
	 * <p>
	 * 绘图将被限制在面板可视区域。<br>
	 * 每个可见的子组件只在与面板可视区域的交集内绘制。
	 *
	 *
	 * @param g
	 *
	 */
	protected void postPaint(GLGraphics g) {
		// Holds this pane's lock while it reads the child list and the layout fields.
		synchronized (this) {
			Rectangle viewport = new Rectangle(g.getViewport());
			Rectangle compViewport = new Rectangle();
			double[] scale = g.getScale();
			// Walks every child, the sliders as well as the target.
			for (int i = 0; i < ncomponents; i++) {
				GLComponent component = components[i];

				if (component == null || !component.isVisible()) {
					continue;
				}

				// 获得组件可视范围.
				Rectangle componentViewport;
				// The target's viewport is built from the layout, not its own bounds: it is
				// translated to its scrolled location and sized to the scaled viewport; with scale
				// 2 and a 10-unit horizontal bar, y is offset by 20.
				if (component == target) {
					component.setTranslate(component.getX(), component.getY());
					component.viewport.setBounds(
							// 纵向坐标需计入横向滚动条的高度。
							this.viewport.x,
							this.viewport.y	+ (needHorizontalSlider ? (int)Math.round(horizontalSliderHeight * scale[1]) : 0),
							(int) Math.round(targetViewportWidth * scale[0]),
							(int) Math.round(targetViewportHeight * scale[1]));
					componentViewport = component.viewport;
				} else {
					componentViewport = component.getViewport(scale);
				}

				// 求得组件绘图范围和父组件可视范围的交集，去除溢出部分。
				GLUtil.intersection(viewport, componentViewport, compViewport);

				// 如果没有交集，则该组件实际上会处于父组件的可视范围之外，不需要绘图。
				if ((compViewport.width <= 0 || compViewport.height <= 0) || (compViewport.x
						+ compViewport.width <= 0) || (compViewport.y + compViewport.height <= 0)) {
					continue;
				}

				// 继续绘图。
				g.setViewport(compViewport);
				component.paintInternal(g);
			}
		}
	}


}
