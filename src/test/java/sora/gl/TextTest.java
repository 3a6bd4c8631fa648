/*
 * Drives GLTextField and GLTextArea with synthetic keys, clicks, drags and input method events.
 * The checks cover text, selection, clipboard, undo, focus, drawing and caret blinking. Every test
 * starts with text, which adds the component, paints it once and focuses it with a click. ctrl and
 * keys send key codes with no character, and clipboard and setClipboard use the system clipboard
 * directly.
 */
package sora.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.font.TextHitInfo;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** J16 text field and text area. */
public class TextTest extends GLTestBase {
	static final int CTRL = KeyEvent.CTRL_DOWN_MASK, SHIFT = KeyEvent.SHIFT_DOWN_MASK;

	<T extends GLTextComponent> T text(T t, int height) throws Exception {
		t.setBounds(10, 10, 300, height);
		add(root, t);
		// painted once, as a user sees it before clicking
		pixel(0, 0);
		// (300, 15) is inside any component placed by this method, near its right end, so the
		// click focuses it.
		click(300, 15);
		assertSame(t, root.getGLContext().getFocusedComponent());
		return t;
	}

	void ctrl(int code) throws Exception {
		key(code, KeyEvent.CHAR_UNDEFINED, CTRL);
	}

	void keys(int code, int times, int modifiers) throws Exception {
		for (int i = 0; i < times; i++) {
			key(code, KeyEvent.CHAR_UNDEFINED, modifiers);
		}
	}

	static String clipboard() throws Exception {
		return (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	static void setClipboard(String s) {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(s), null);
	}

	@Test
	public void typeMoveSelectDeleteCopyAndPaste() throws Exception {
		GLTextField field = text(new GLTextField(), 22);
		type("hello");
		keys(KeyEvent.VK_LEFT, 2, 0);
		keys(KeyEvent.VK_LEFT, 2, SHIFT);
		// After "hello" the caret is at 5. Two plain lefts move it to 3, and two shifted lefts
		// extend the selection to 1. So the start is the anchor 3 and the end is the caret 1,
		// covering "el".
		assertEquals(3, field.getSelectionStart());
		assertEquals(1, field.getSelectionEnd());
		ctrl(KeyEvent.VK_C);
		assertEquals("el", clipboard());
		key(KeyEvent.VK_DELETE);
		assertEquals("hlo", field.getText());
		// Pasting "el" at 1 gives "hello" with the caret at 3, and the backspace removes the "l"
		// before it. With the caret then at 2, one shifted left selects "e" for the cut.
		ctrl(KeyEvent.VK_V);
		key(KeyEvent.VK_BACK_SPACE);
		assertEquals("helo", field.getText());
		keys(KeyEvent.VK_LEFT, 1, SHIFT);
		ctrl(KeyEvent.VK_X);
		assertEquals("e", clipboard());
		assertEquals("hlo", field.getText());
	}

	@Test
	public void selectionByDragClicksAndSelectAll() throws Exception {
		GLTextArea area = text(new GLTextArea("one\ntwo"), 100);
		// The press is at the start of the first line, and the drag to x 300 ends past "one".
		press(12, 15);
		drag(300, 15);
		assertEquals(0, area.getSelectionStart());
		assertEquals(3, area.getSelectionEnd());
		click(12, 30, 1);
		// A second click at the same point selects the word "two", 4 to 7. A third selects all 7
		// characters.
		click(12, 30, 2);
		assertEquals(4, area.getSelectionStart());
		assertEquals(7, area.getSelectionEnd());
		click(12, 30, 3);
		assertEquals(0, area.getSelectionStart());
		assertEquals(7, area.getSelectionEnd());
		// The click clears the triple-click selection, so it is Ctrl+A that selects everything
		// again.
		click(300, 15);
		ctrl(KeyEvent.VK_A);
		assertEquals(0, area.getSelectionStart());
		assertEquals(7, area.getSelectionEnd());
	}

	@Test
	public void undoAndRedo() throws Exception {
		GLTextField field = text(new GLTextField(), 22);
		type("abc");
		key(KeyEvent.VK_BACK_SPACE);
		key(KeyEvent.VK_BACK_SPACE);
		ctrl(KeyEvent.VK_Z);
		assertEquals("a run of deletions undoes at once", "abc", field.getText());
		ctrl(KeyEvent.VK_Z);
		assertEquals("", field.getText());
		// Ctrl+Y redoes the typing, giving "abc", and Ctrl+Shift+Z redoes the deletions, giving
		// "a". Alt+Backspace then undoes them again.
		ctrl(KeyEvent.VK_Y);
		key(KeyEvent.VK_Z, KeyEvent.CHAR_UNDEFINED, CTRL | SHIFT);
		assertEquals("a", field.getText());
		key(KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED, KeyEvent.ALT_DOWN_MASK);
		assertEquals("abc", field.getText());
	}

	@Test
	public void maxLengthReadOnlyAndEchoCharacter() throws Exception {
		GLTextField field = text(new GLTextField(), 22);
		field.setMaxLength(3);
		// With a limit of 3, only "abc" of the six typed characters is kept. Pasting three
		// characters over a full selection still fits.
		type("abcdef");
		assertEquals("abc", field.getText());
		setClipboard("xyz");
		ctrl(KeyEvent.VK_A);
		ctrl(KeyEvent.VK_V);
		assertEquals("xyz", field.getText());

		field.setEditable(false);
		// The triple click selects the text, but cut, typing and backspace all leave it unchanged.
		click(20, 15, 3);
		ctrl(KeyEvent.VK_X);
		type("q");
		key(KeyEvent.VK_BACK_SPACE);
		assertEquals("xyz", field.getText());
		setClipboard("");
		ctrl(KeyEvent.VK_C);
		assertEquals("read-only text still copies", "xyz", clipboard());

		field.setEditable(true);
		field.setEchoChar('*');
		// With an echo character, the emptied clipboard stays empty after both copy and cut,
		// although the cut still removes the text.
		setClipboard("");
		ctrl(KeyEvent.VK_A);
		ctrl(KeyEvent.VK_C);
		ctrl(KeyEvent.VK_X);
		assertEquals("", clipboard());
		assertEquals("", field.getText());

		// a shown field draws its text again when the echo character changes
		type("iii");
		// Caret x while "iii" shows as stars. A paint follows, so the stars are on screen before
		// the echo character is removed.
		int masked = field.getCaretRectangle().x;
		pixel(0, 0);
		field.setEchoChar('\0');
		int x = field.getCaretRectangle().x;
		assertTrue(x < masked);
		assertEquals("the stars are gone", 0, ink(10 + x + 6, 12, masked - x - 4, 18));
	}

	@Test
	public void enterActsTabMovesFocusAndUpDownKeepTheColumn() throws Exception {
		List<String> actions = new ArrayList<>();
		GLTextField field = new GLTextField();
		field.setBounds(10, 200, 100, 22);
		field.addActionListener(e -> actions.add("enter"));
		add(root, field);
		// field is added first and the area is then made and focused, so Tab moves focus from the
		// area to the field.
		GLTextArea area = text(new GLTextArea(), 100);
		type("abcd");
		key(KeyEvent.VK_ENTER, '\n', 0);
		type("x");
		key(KeyEvent.VK_ENTER, '\n', 0);
		type("yzw");
		assertEquals("abcd\nx\nyzw", area.getText());
		// The caret moves to column 2 of "yzw". Two ups pass the one-character line "x" and land
		// at column 2 of "abcd", so "!" goes between "b" and "c". The caret is then at column 3,
		// and two downs reach the end of "yzw", where "?" is added.
		keys(KeyEvent.VK_LEFT, 1, 0);
		keys(KeyEvent.VK_UP, 2, 0);
		type("!");
		assertEquals("ab!cd\nx\nyzw", area.getText());
		keys(KeyEvent.VK_DOWN, 2, 0);
		type("?");
		assertEquals("ab!cd\nx\nyzw?", area.getText());

		key(KeyEvent.VK_TAB, '\t', 0);
		assertSame(field, root.getGLContext().getFocusedComponent());
		assertEquals("ab!cd\nx\nyzw?", area.getText());
		// Enter in the field fires its action listener and adds no text.
		key(KeyEvent.VK_ENTER, '\n', 0);
		flush();
		assertEquals(List.of("enter"), actions);
		assertEquals("", field.getText());
	}

	@Test
	public void clickRightOfALineOrOnAnEmptyLineStaysOnThatLine() throws Exception {
		GLTextArea area = text(new GLTextArea("ab\n\ncd"), 100);
		// The caret height gives the line height, so line / 2 aims at the middle of a line. A
		// click far right of a line puts the caret at that line's end.
		int line = area.getCaretRectangle().height;
		click(290, 10 + line / 2);
		type("X");
		assertEquals("abX\n\ncd", area.getText());
		click(290, 10 + line + line / 2);
		type("Y");
		assertEquals("abX\nY\ncd", area.getText());
		// A leading of 20 adds space between lines, so the empty line's middle moves down by 20.
		area.setLeading(20);
		click(290, 10 + line + 20 + line / 2);
		type("Z");
		assertEquals("with leading too", "abX\nYZ\ncd", area.getText());
	}

	@Test
	public void inputMethodCompositionShowsThenCommitsOnce() throws Exception {
		GLTextField field = text(new GLTextField(), 22);
		int blank = ink(15, 12, 200, 18);
		// The first event shows "kana" as composed text, with no characters committed and the
		// caret after it.
		dispatch(new InputMethodEvent(canvas, InputMethodEvent.INPUT_METHOD_TEXT_CHANGED,
				new AttributedString("kana").getIterator(), 0, TextHitInfo.leading(4), null));
		assertEquals("", field.getText());
		assertTrue("the composition is drawn", ink(15, 12, 200, 18) > blank);
		// This event commits all four characters, and the following null-text event ends the
		// composition, so the text holds "kana" once.
		dispatch(new InputMethodEvent(canvas, InputMethodEvent.INPUT_METHOD_TEXT_CHANGED,
				new AttributedString("kana").getIterator(), 4, null, null));
		dispatch(new InputMethodEvent(canvas, InputMethodEvent.INPUT_METHOD_TEXT_CHANGED, null, 0, null, null));
		assertEquals("kana", field.getText());
	}

	@Test
	public void caretBlinksWhileFocused() throws Exception {
		GLTextField field = text(new GLTextField(), 22);
		boolean first = field.blinking();
		long end = System.currentTimeMillis() + 3000;
		// Polls for up to 3 seconds for the blink state to flip.
		while (field.blinking() == first && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertFalse(field.blinking() == first);
		assertTrue("it does not keep the program alive", GLTextComponent.BLINKER.isDaemon());
	}
}
