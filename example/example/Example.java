/*
 * Builds a demo in which a GLWindow holding a label, a button, two grouped checkboxes, a slider
 * and a text field sits on a GLBasePanel, with a two-item popup menu that a right press on the
 * panel opens. Every listener calls report, so each action prints a line and also becomes the
 * label's text. The panel's GL canvas then goes into an AWT Frame, and closing that frame ends the
 * program.
 */
package example;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import sora.gl.GLBasePanel;
import sora.gl.GLCheckbox;
import sora.gl.GLCheckboxGroup;
import sora.gl.GLLabel;
import sora.gl.GLMenuItem;
import sora.gl.GLPopupMenu;
import sora.gl.GLSlider;
import sora.gl.GLTextField;
import sora.gl.GLWindow;
import sora.gl.GenericButton;

/**
 * Opens a Frame with a GLWindow of widgets; a right press on the panel shows a popup menu. Each
 * action prints one line, and the label shows the last one.
 */
public class Example {

	public static void main(String[] args) {
		GLBasePanel panel = new GLBasePanel();
		GLLabel label = new GLLabel("sora.gl example");
		label.setBounds(10, 10, 280, 20);

		GenericButton button = new GenericButton("Press");
		button.setBounds(10, 40, 80, 24);
		button.addActionListener(e -> report(label, "button: pressed"));

		GLCheckboxGroup group = new GLCheckboxGroup();
		GLCheckbox red = new GLCheckbox("Red", true, group);
		red.setBounds(10, 78, 80, 12);
		red.addActionListener(e -> report(label, "checkbox: Red"));
		GLCheckbox blue = new GLCheckbox("Blue", false, group);
		blue.setBounds(100, 78, 80, 12);
		blue.addActionListener(e -> report(label, "checkbox: Blue"));

		GLSlider slider = new GLSlider(GLSlider.HORIZONTAL, 20, 0, 100);
		slider.setBounds(10, 105, 280, 20);
		slider.addAdjustmentListener(e -> report(label, "slider: " + e.getValue()));

		GLTextField field = new GLTextField("type here");
		field.setBounds(10, 135, 280, 22);
		field.addActionListener(e -> report(label, "text: " + field.getText()));

		GLWindow window = new GLWindow();
		window.setTitle("sora.gl");
		window.setTitleHeight(16);
		window.setLocation(40, 30);
		window.setSize(300, 170);
		window.add(label);
		window.add(button);
		window.add(red);
		window.add(blue);
		window.add(slider);
		window.add(field);
		panel.add(window);
		window.setVisible(true);

		GLPopupMenu menu = new GLPopupMenu();
		// Each pass makes its own lambda that captures that pass's name, so Copy and Paste each
		// report their own item.
		for (String name : new String[] {"Copy", "Paste"}) {
			GLMenuItem item = new GLMenuItem(name);
			item.addActionListener(e -> report(label, "menu: " + name));
			menu.add(item);
		}
		panel.add(menu);
		panel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// BUTTON3 is the right button, and the menu opens at the press point in the
				// panel's coordinates.
				if (e.getButton() == MouseEvent.BUTTON3) {
					menu.setLocation(e.getX(), e.getY());
					menu.setVisible(true);
				}
			}
		});

		Frame frame = new Frame("sora.gl example");
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		// The canvas is sized before pack, so pack fits the frame around a 480 by 320 canvas.
		panel.getGLCanvas().setSize(480, 320);
		frame.add(panel.getGLCanvas());
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Prints first and then sets the label, so the console and the label show the same latest
	 * line.
	 */
	static void report(GLLabel label, String line) {
		System.out.println(line);
		label.setText(line);
	}
}
