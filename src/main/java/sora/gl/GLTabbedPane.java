/*
 * Shows one of several child components at a time inside an inner container, with one button per
 * child laid out along one edge of the pane. insertTab puts the child into the inner container and
 * the button built by createTab into the pane itself, and keeps the components and tabs lists
 * index-aligned. Clicking a button calls change, which hides the current child and shows that
 * button's target. The pane's layout gives the inner container whatever area the tab strip leaves
 * and splits the strip evenly among the buttons, while the inner layout stretches every child to
 * fill the container. The button renderers and prePaint read currentVisibleComponent and
 * tabPlacement to draw selected and unselected borders.
 */
package sora.gl;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import sora.gl.renderer.GLButtonRenderer;
import sora.gl.renderer.GLLabelRenderer;
import sora.gl.renderer.GLRenderer;

// TODO cannot add or remove components outside this class
public class GLTabbedPane extends GLContainer{
	/**
	 * Children in tab order; the child at index i belongs to the button at index i in tabs.
	 */
	private List components = new ArrayList(); // GLComponent[]
	/**
	 * Tab buttons, parallel to components; createTab appends here and insertTab then moves the
	 * entry to the requested index.
	 */
	private List tabs = new ArrayList(); // GLComponent[]

	/**
	 * Holds the children and fills the area beside the tab strip; the pane itself holds only this
	 * container and the buttons.
	 */
	private GLContainer container;
	/**
	 * The shown child, or null when nothing is selected; each button renderer compares its target
	 * against it to pick the selected style.
	 */
	private GLComponent currentVisibleComponent;
	/**
	 * The constructor stores this unchecked, and the layout treats any value other than TOP,
	 * BOTTOM or LEFT as RIGHT.
	 */
	private int tabPlacement;

	/**
	 * Thickness of the tab strip: the tab height for TOP and BOTTOM, the tab width for LEFT and
	 * RIGHT.
	 */
	private static final int TAB_WIDTH = 40, TAB_HEIGHT = 20;
	/**
	 * Unselected tabs use the plain font and the selected tab the bold one; the renderer swaps
	 * them as the selection moves.
	 */
	private static final Font
		PLAIN_FONT = new Font("Dialog", Font.PLAIN, 10),
		BOLD_FONT = new Font("Dialog", Font.BOLD, 11);

	public GLTabbedPane(){
		this(TOP);
	}

	public GLTabbedPane(int tabPlacement){
		this.tabPlacement = tabPlacement;

		// Every child is sized to the whole inner container, so only visibility decides which one
		// is seen.
		container = new GLContainer();
		container.setLayout(new GLLayoutManager(){
			public void layoutContainer(GLContainer container){
				int width = container.getWidth();
				int height = container.getHeight();
				GLComponent components[] = container.components;
				// The inner container's own count of filled slots, not the pane's.
				for(int i = 0; i < container.ncomponents; ++i){
					GLComponent component = components[i];
					// The container's array can hold null slots, which are skipped.
					if(component != null)
						component.setSize(width, height);
				}
			}
		});
		// The overridden add throws, so the inner container is added through the superclass.
		super.add(container);

		setLayout(new GLLayoutManager(){
			public void layoutContainer(GLContainer container){
				int width = container.getWidth();
				int height = container.getHeight();

				int tabPlacement = getTabPlacement();
				if(tabPlacement == TOP){
					// Example: a 200x100 pane puts the container at (2, 21) with size 196x77,
					// leaving TAB_HEIGHT+1 rows above it and a 2-pixel border on the other sides.
					GLTabbedPane.this.container.setBounds(2, TAB_HEIGHT+1, width-4, height-TAB_HEIGHT-3);

					int tabs = GLTabbedPane.this.tabs.size();
					if(tabs == 0) return;

					// A single tab takes half the width instead of all of it. Width 200 gives one
					// 100-wide tab; with three tabs each is 66 wide, leaving 2 pixels past the
					// last tab that prePaint fills.
					width /= tabs == 1 ? 2 : tabs;
					for(int i = 0; i < tabs; ++i){
						((GLComponent)GLTabbedPane.this.tabs.get(i)).setBounds(width*i, 0, width, TAB_HEIGHT);
					}
				} else if(tabPlacement == BOTTOM){
					GLTabbedPane.this.container.setBounds(2, 2, width-4, height-TAB_HEIGHT-3);

					int tabs = GLTabbedPane.this.tabs.size();
					if(tabs == 0) return;

					// The tabs occupy the last TAB_HEIGHT rows of the pane.
					int y = height - TAB_HEIGHT;
					width /= tabs == 1 ? 2 : tabs;
					for(int i = 0; i < tabs; ++i){
						((GLComponent)GLTabbedPane.this.tabs.get(i)).setBounds(width*i, y, width, TAB_HEIGHT);
					}
				} else if(tabPlacement == LEFT){
					GLTabbedPane.this.container.setBounds(TAB_WIDTH+1, 2, width-TAB_WIDTH-3, height-4);

					int tabs = GLTabbedPane.this.tabs.size();
					if(tabs == 0) return;

					// Same rule along the height: one tab takes half of it, more tabs share it
					// evenly.
					height /= tabs == 1 ? 2 : tabs;
					for(int i = 0; i < tabs; ++i){
						((GLComponent)GLTabbedPane.this.tabs.get(i)).setBounds(0, height*i, TAB_WIDTH, height);
					}
				} else { // RIGHT
					GLTabbedPane.this.container.setBounds(2, 2, width-TAB_WIDTH-3, height-4);

					int tabs = GLTabbedPane.this.tabs.size();
					if(tabs == 0) return;

					// The tabs occupy the last TAB_WIDTH columns of the pane.
					int x = width - TAB_WIDTH;
					height /= tabs == 1 ? 2 : tabs;
					for(int i = 0; i < tabs; ++i){
						((GLComponent)GLTabbedPane.this.tabs.get(i)).setBounds(x, height*i, TAB_WIDTH, height);
					}
				}
			}
		});
	}

	/**
	 * Both add and remove throw, so children enter and leave only through insertTab, removeTab and
	 * removeAllTab, which update both lists and both containers together.
	 */
	public void add(GLComponent component){
		throw new RuntimeException();
	}

	public void remove(GLComponent component){
		throw new RuntimeException();
	}

	public void setTabPlacement(int tabPlacement){
		// Only TOP, BOTTOM, LEFT and RIGHT are accepted; any other value throws before the field
		// changes.
		switch(tabPlacement){
			default:
				throw new IllegalArgumentException("illegal tab placement: must be TOP, BOTTOM, LEFT, or RIGHT");
			case TOP:
			case BOTTOM:
			case LEFT:
			case RIGHT:
				break;
		}
		this.tabPlacement = tabPlacement;

		// Invalidating makes the layout run again under the new placement; a repaint is requested
		// only while the pane is visible and enabled.
		invalidate();
		if(visible && enabled)
			repaint();
	}

	public int getTabPlacement(){
		return tabPlacement;
	}

	public void addTab(String title, GLComponent component){
		insertTab(title, component, components.size());
	}

	public void insertTab(String title, GLComponent component, int index){
		// Every child after the first starts hidden; the first one stays visible and becomes the
		// selection below.
		if(components.size() > 0)
			component.setVisible(false);
		// The index must lie in 0..getTabCount(), otherwise List.add throws.
		components.add(index, component);
		container.add(component);
		// The tab button goes to this pane itself, not to the inner container, so the outer layout
		// can place it; createTab appends it to tabs, so it is moved to the index.
		super.add(createTab(title, component));
		// createTab appended the button at the end, so it is taken off the end and reinserted at
		// the same index as its child.
		tabs.add(index, tabs.remove(tabs.size()-1));

		// Only a tab added while nothing is selected becomes current; later inserts keep the
		// existing selection.
		if(currentVisibleComponent == null)
			currentVisibleComponent = component;
	}

	/**
	 * An index out of range throws from List.get, and a null entry is skipped.
	 */
	public void removeTab(int index){
		GLComponent component = (GLComponent)components.get(index);
		if(component != null) removeTab(component);
	}

	/**
	 * The component must be one of this pane's tabs: otherwise indexOf gives -1 and
	 * components.remove(-1) throws.
	 */
	public void removeTab(GLComponent component){
		// Clearing the selection here is what triggers the reselection at the end.
		if(currentVisibleComponent == component)
			currentVisibleComponent = null;
		int index = components.indexOf(component);
		components.remove(index);
		container.remove(component);

		// The variable is reused for the button at the same index, which the parallel lists
		// guarantee is this child's button.
		component = (GLComponent)tabs.get(index);
		tabs.remove(index);
		super.remove(component);

		int ncomponents = components.size();
		// When the selected tab is removed, the neighbour to the left is selected after the last
		// tab; otherwise the tab that moved into the freed index is.
		if(currentVisibleComponent != null) return;
		// Example: removing the selected tab 2 of three leaves two tabs, so index 2 equals the
		// count and tab 1 is selected. Removing the selected tab 0 selects the former tab 1, now
		// at index 0. Removing the only tab gives index -1 and no selection.
		if(index == ncomponents) --index;
		if(index >= 0 && index < ncomponents)
			change((GLComponent)components.get(index));
	}

	/**
	 * Both lists are walked with the same index before they are cleared; afterwards nothing is
	 * selected.
	 */
	public void removeAllTab(){
		currentVisibleComponent = null;
		for(int i = 0; i < tabs.size(); ++i){
			container.remove((GLComponent)components.get(i));
			super.remove((GLComponent)tabs.get(i));
		}
		components.clear();
		tabs.clear();
	}

	public int getSelectedIndex(){
		return currentVisibleComponent != null ? components.indexOf(currentVisibleComponent) : -1;
	}

	public int getTabCount(){
		return components.size();
	}

	/**
	 * An index out of range throws from List.get. The new child is shown even when it is already
	 * selected.
	 */
	public void setSelectedIndex(int index){
		change((GLComponent)components.get(index));
	}

	/**
	 * Builds the button for target, appends it to tabs and returns it; insertTab moves it to the
	 * right position.
	 */
	protected GLComponent createTab(String title, final GLComponent target){
		GLButton button = new GLButton();
		// This text is shared by the label renderer and the border-drawing methods, so a font
		// change made while drawing the border also changes the label.
		final TextUtil textUtil = new TextUtil();
		textUtil.setText(title);
		final GLRenderer labelRenderer = new GLLabelRenderer(textUtil);
		button.setRenderer(new GLButtonRenderer(){
			// Every drawing state checks the selection first, so the selected tab looks the same
			// whether released, pointed or pressed. Only unselected tabs change their highlight
			// colour: light gray, white or dark gray.
			protected void drawReleased(GLComponent component, GLGraphics g){
				if(target == currentVisibleComponent)
					drawSelected(component, g);
				else
					drawUnselected(component, g, Color.LIGHT_GRAY);
			}

			protected void drawPointed(GLComponent component, GLGraphics g){
				if(target == currentVisibleComponent)
					drawSelected(component, g);
				else
					drawUnselected(component, g, Color.WHITE);
			}

			protected void drawPressed(GLComponent component, GLGraphics g){
				if(target == currentVisibleComponent)
					drawSelected(component, g);
				else
					drawUnselected(component, g, Color.DARK_GRAY);
			}

			// Disabled buttons get no border.
			protected void drawDisabled(GLComponent component, GLGraphics g){}

			// unselected tab
			private void drawUnselected(GLComponent component, GLGraphics g, Color color){
				// changed() is called only when the font really differs, so the label is rebuilt
				// once per selection switch and not on every paint.
				if(!PLAIN_FONT.equals(textUtil.getFont())){
					labelRenderer.changed();
					textUtil.setFont(PLAIN_FONT);
				}

				// The tab's position decides two things: the first tab's left edge reaches
				// further, and the right edge is skipped next to the selected tab.
				int index = components.indexOf(target);
				int width = component.getWidth();
				int height = component.getHeight();
				if(tabPlacement == TOP){
					g.setColor(color);
					g.drawLine(0, 5, 0, height-(index==0? 1 : 4));
					g.drawLine(0, 4, 2, 2);
					// Unselected tabs start their top line at y 2, while the selected tab starts
					// at y 0, so the selected tab stands 2 pixels higher.
					g.drawLine(3, 2, width-1, 2);

					g.setColor(Color.LIGHT_GRAY);
					g.drawLine(0, height-3, width-1, height-3);

					++index;
					// When the next tab is the selected one, the black right edge is not drawn.
					if(index < components.size() && components.get(index) == currentVisibleComponent) return;

					g.setColor(Color.BLACK);
					g.drawLine(width-1, 2, width-1, height-4);
				} else if(tabPlacement == BOTTOM){
					g.setColor(color);
					g.drawLine(0, index==0? 0 : 3, 0, height-6);
					g.drawLine(0, height-5, 2, height-3);

					g.setColor(Color.DARK_GRAY);
					g.drawLine(3, height-3, width-1, height-3);
					g.drawLine(0, 2, width-1, 2);

					++index;
					if(index < components.size() && components.get(index) == currentVisibleComponent) return;

					g.setColor(Color.BLACK);
					g.drawLine(width-1, 3, width-1, height-3);
				} else if(tabPlacement == LEFT){
					g.setColor(color);
					g.drawLine(2, 0, width-1, 0);
					g.drawLine(2, 1, 2, height-1);

					g.setColor(Color.DARK_GRAY);
					g.drawLine(3, height-1, width-1, height-1);
				} else { // RIGHT
					g.setColor(color);
					g.drawLine(0, 0, width-4, 0);

					g.setColor(Color.BLACK);
					g.drawLine(width-3, 0, width-3, height-1);

					g.setColor(Color.DARK_GRAY);
					g.drawLine(0, height-1, width-4, height-1);
				}
			}

			// selected tab
			private void drawSelected(GLComponent component, GLGraphics g){
				// Same one-time font swap as above, this time to the bold font.
				if(!BOLD_FONT.equals(textUtil.getFont())){
					labelRenderer.changed();
					textUtil.setFont(BOLD_FONT);
				}

				int index = components.indexOf(target);
				int width = component.getWidth();
				int height = component.getHeight();
				if(tabPlacement == TOP){
					g.setColor(Color.LIGHT_GRAY);
					g.drawLine(0, 3, 0, height-(index==0? 1 : 2));
					g.drawLine(0, 2, 2, 0);
					g.drawLine(3, 0, width-2, 0);

					g.setColor(Color.BLACK);
					g.drawLine(width-1, 0, width-1, height-2);
				} else if(tabPlacement == BOTTOM){
					g.setColor(Color.LIGHT_GRAY);
					g.drawLine(0, index==0? 0 : 1, 0, height-4);
					g.drawLine(0, height-3, 2, height-1);

					g.setColor(Color.DARK_GRAY);
					g.drawLine(3, height-1, width-2, height-1);

					g.setColor(Color.BLACK);
					g.drawLine(width-1, 1, width-1, height-1);
				} else if(tabPlacement == LEFT){
					g.setColor(Color.LIGHT_GRAY);
					g.drawLine(0, 0, width-1, 0);
					g.drawLine(0, 1, 0, height-1);

					g.setColor(Color.DARK_GRAY);
					g.drawLine(1, height-1, width-1, height-1);
				} else { // RIGHT
					g.setColor(Color.LIGHT_GRAY);
					g.drawLine(0, 0, width-2, 0);

					g.setColor(Color.BLACK);
					g.drawLine(width-1, 0, width-1, height-1);

					g.setColor(Color.DARK_GRAY);
					g.drawLine(0, height-1, width-1, height-1);
				}
			}
		}.addRenderer(labelRenderer));
		// A click selects this button's target.
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				change(target);
			}
		});
		tabs.add(button);
		return button;
	}

	/**
	 * Synchronized on the pane. It hides the old child before showing the new one; a null target
	 * leaves nothing shown.
	 */
	protected synchronized void change(GLComponent target){
		if(currentVisibleComponent != null)
			currentVisibleComponent.setVisible(false);
		currentVisibleComponent = target;
		if(currentVisibleComponent != null)
			currentVisibleComponent.setVisible(true);
	}

	protected void prePaint(GLGraphics g){
		super.prePaint(g);

		// The frame sits 2 pixels outside the container. For TOP in a 200x100 pane, left 0, top
		// 19, right 199 and bottom 99 land on the pane's outer pixels.
		int left = container.getX()-2, top = container.getY()-2;
		int right = left+container.getWidth()+3, bottom = top+container.getHeight()+3;

		if(tabPlacement == TOP){
			g.setColor(Color.LIGHT_GRAY);
			g.drawLine(left, top+1, left, bottom);

			g.setColor(Color.DARK_GRAY);
			g.drawLine(left+1, bottom, right-1, bottom);

			g.setColor(Color.BLACK);
			g.drawLine(right, top-2, right, bottom);

			// draw upper side
			int size = tabs.size();
			if(size == 0) return;
			// last is the x just past the final tab, computed with the same division as the
			// layout. For width 200 with three tabs it is 198, so the line covers the 2-pixel gap.
			// With one tab it is 100, so the line covers the empty half of the strip.
			int last = (size == 1 ? width/2 : width/size)*size;
			if(last <= right-1){
				g.setColor(Color.LIGHT_GRAY);
				g.drawLine(last, top-2, right-1, top-2);
			}
		} else if(tabPlacement == BOTTOM){
			g.setColor(Color.LIGHT_GRAY);
			g.drawLine(left, top, left, bottom-1);

			g.setColor(Color.LIGHT_GRAY);
			g.drawLine(left+1, top, right-1, top);

			g.setColor(Color.BLACK);
			g.drawLine(right, top, right, bottom+2);

			// draw lower side
			int size = tabs.size();
			if(size == 0) return;
			int last = (size == 1 ? width/2 : width/size)*size;
			if(last <= right-1){
				g.setColor(Color.DARK_GRAY);
				g.drawLine(last, bottom+2, right-1, bottom+2);
			}
		} else if(tabPlacement == LEFT){
			g.setColor(Color.BLACK);
			g.drawLine(right, top, right, bottom);

			g.setColor(Color.DARK_GRAY);
			g.drawLine(left+1, bottom, right-1, bottom);

			g.setColor(Color.LIGHT_GRAY);
			g.drawLine(left+1, top, right-1, top);

			// draw left side
			int size = tabs.size();
			if(size == 0) return;
			// Same idea along the height: the line continues the frame edge below the final tab.
			int last = (size == 1 ? height/2 : height/size)*size;
			if(last <= bottom-1)
				g.drawLine(left-2, last, left-2, bottom-1);
		} else { // RIGHT
			g.setColor(Color.DARK_GRAY);
			g.drawLine(left+1, bottom, right-1, bottom);

			g.setColor(Color.LIGHT_GRAY);
			g.drawLine(left, top, left, bottom);
			g.drawLine(left+1, top, right-1, top);

			// draw right side
			int size = tabs.size();
			if(size == 0) return;
			int last = (size == 1 ? height/2 : height/size)*size;
			if(last <= bottom-1)
				g.drawLine(right+2, last, right+2, bottom-1);
		}
	}
}
