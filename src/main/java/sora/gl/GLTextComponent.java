package sora.gl;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.awt.geom.Rectangle2D;
import java.awt.im.InputMethodRequests;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import sora.gl.event.GLFocusEvent;
import sora.gl.event.GLMouseEvent;
import sora.gl.renderer.GLRenderer;

/**
 * Base text component
 *
 */
public abstract class GLTextComponent extends GLComponent implements ClipboardOwner {

    private boolean isOnTheSpot = true;

    /** Text utility for committed text */
    protected TextUtil textUtil;

    /** Text utility for text in composition */
    protected TextUtil composedTextUtil;

    /** Border size */
    protected int border;

    /** Whether this text component is editable or not */
    protected boolean editable = true;

    /** Input method helper */
    protected InputMethodRequests inputMethodRequests;

    /** Committed text */
    protected StringBuffer committedText = new StringBuffer();

    /** Text layouts caching */
    protected List textLayouts;

    /** Whether text layouts caching is valid or not */
    protected boolean validTextLayout;

    /** The current cursor position of text in composition */
    protected TextHitInfo composedCaret;

    /** The current cursor rectangle of text in composition */
    protected Rectangle composedCaretRectangle;

    /** The caret color for text in composition */
    protected Color composedCaretColor = DEFAULT_COMPOSED_CARET_COLOR;

    /** Whether this composedCaretRectangle has been changed or not */
    protected boolean composedCaretRectangleChanged;

    /** Index of the insert position for committed text */
    protected int charIndex;

    /** Starting index of selection */
    protected int selectionStart;

    /** The caret color for committed text */
    protected Color caretColor = DEFAULT_CARET_COLOR;

    /** Selection color */
    protected Color selectionColor = DEFAULT_SELECTION_COLOR;

    /**
     * The maximum number of characters (Unicode code units)
     * that can be entered into the text component
     */
    protected int maxLength = -1;

    /** Whether to select all the text on mouse clicked or not */
    protected boolean clickToSelectAll;

    /** Whether this is the first time to select all with mouse click */
    protected boolean firstSelectAll = true;

    /** Used for text changing history */
    private Stack undoStack = new Stack(), redoStack = new Stack();

    /** Whether to keep text changing history or not */
    private boolean keepHistory = true;

    /** Whether a series of characters is being deleted */
    private boolean isDeleting;

    /** Used to compute caret offset in Y-axis */
    protected int textOriginY;

    /**
     * Whether multi-lines is allowed or not.
     * If true, 'Enter' key will insert a newline character to text.
     */
    protected boolean multiLine;

    /** The column offset for up and down cursor movement */
    protected int offsetForUpDown = -1;

    protected static final AttributedCharacterIterator.Attribute[] IM_ATTRIBUTES = new AttributedCharacterIterator.Attribute[] {
        TextAttribute.INPUT_METHOD_HIGHLIGHT
    };

    protected static final AttributedCharacterIterator EMPTY_TEXT = new AttributedString("").getIterator();

    static Thread BLINKER;
    static GLComponent BLINK_TARGET;
    static int BLINK_SPEED = 1000 / 2;

    static boolean BLINKING;

    private static final Color DEFAULT_CARET_COLOR = new Color(0.0F, 0.0F, 1.0F, 0.8F);
    private static final Color DEFAULT_COMPOSED_CARET_COLOR = new Color(1.0F, 1.0F, 0.0F, 0.8F);
    private static final Color DEFAULT_SELECTION_COLOR = new Color(1.0F, 0.0F, 1.0F, 0.5F);
    private static final Clipboard CLIPBOARD = Toolkit.getDefaultToolkit().getSystemClipboard();

    /**
     * There is one caret-blink thread, shared by all text components. It sleeps in wait() while
     * there is no visible target, and otherwise repaints the target and toggles BLINKING every
     * BLINK_SPEED milliseconds (500 ms). An interrupt ends the loop. BLINKER is reset to null when
     * the thread exits, so a later call can create a new one.
     */
    static private synchronized Thread createBlinker() {
        if (BLINKER == null) {
            BLINKER = new Thread ("CaretBlinker") {
                public void run() {
                    while (!isInterrupted()) {
                        try {
                            synchronized (this) {
                                GLComponent target = BLINK_TARGET;
                                if (target == null || !target.isVisible()) {
                                    // After a notify, the caret is forced into the visible phase,
                                    // so a newly focused field shows its caret immediately.
                                    wait();
                                    BLINKING = true;
                                    continue;
                                }
                                target.repaint();
                                wait(BLINK_SPEED);
                                BLINKING = !BLINKING;
                            }
                        } catch (InterruptedException ie) {
                            // The interrupt is kept, so the loop ends.
                            interrupt();
                        }
                    }
                    BLINKER = null;
                }
            };
            // A daemon, so it does not keep the program alive once its windows are closed.
            BLINKER.setDaemon(true);
            BLINKER.start();
        }

        return BLINKER;
    }

    public GLTextComponent() {
        this(true);
    }

    public GLTextComponent(String text) {
        this(text, true);
    }

    public GLTextComponent(boolean enableInputMethods) {
        this("", enableInputMethods);
    }

    public GLTextComponent(String s, boolean enableInputMethods) {
        inputMethodRequests = createInputMethodRequests();
        enableInputMethods(enableInputMethods);

        committedText.append(s);
        charIndex = s.length();
        selectionStart = charIndex;
        // The undo history is seeded with an empty string, so undo can always go back to an empty
        // field, even when the component starts with non-empty text.
        undoStack.push("");

        textUtil = new TextUtil();
        textUtil.setOffset(4, 0);
        textUtil.setText(s);
        textUtil.setAntialiasEnabled(false);

        composedTextUtil = new TextUtil();
        composedTextUtil.setAlignment(LEFT);
        composedTextUtil.setText("");
        composedTextUtil.setAntialiasEnabled(false);

        renderer = createRenderer();
        setBorder(1);
        setFont(DEFAULT_FONT);
        setFocusable(true);
        setMouseEventEnabled(true);
        setMouseMotionEventEnabled(true);
        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

        addInputMethodListener(new InputMethodListener() {
            public void inputMethodTextChanged(InputMethodEvent event) {
                int commitCount = event.getCommittedCharacterCount();
                AttributedCharacterIterator text = event.getText();
                StringBuffer composition = new StringBuffer();

                if (text != null) {
                    int remaining = commitCount;
                    // only the first committed character starts a new undo step
                    keepHistory = true;
                    // The loop counts down the committed characters instead of testing for DONE,
                    // because the iterator also holds the uncommitted composition that follows
                    // them.
                    for (char ch = text.first(); remaining > 0; ch = text.next()) {
                        remaining--;
                        if (selectionStart != charIndex)
                            deleteSelection();

                        insertCharacter(ch);
                        keepHistory = false;
                    }
                    keepHistory = true;

                    // Whatever lies past the committed prefix is the text still being composed. It
                    // is copied, keeping only the input-method highlight attribute, and shown
                    // through composedTextUtil instead of being inserted into committedText.
                    if (text.getEndIndex() - (text.getBeginIndex() + commitCount) > 0) {
                        text = new AttributedString(text,
                            text.getBeginIndex() + commitCount,
                            text.getEndIndex(),
                            IM_ATTRIBUTES
                        ).getIterator();

                        for (char ch = text.first(); ch != AttributedCharacterIterator.DONE; ch = text.next()) {
                            composition.append(ch);
                        }
                    }
                }

                // When the event carries no text, composition stays empty, so this clears any
                // previous composition.
                composedTextUtil.setText(composition.toString());
                composedCaret = event.getCaret();
                composedCaretRectangleChanged = true;
                event.consume();
                repaint();
            }

            public void caretPositionChanged(InputMethodEvent event) {
                composedCaret = event.getCaret();
                composedCaretRectangleChanged = true;
                event.consume();
                repaint();
            }
        });
    }

    /**
     * BLINK_TARGET is changed and notify() is called while holding the thread's monitor, which is
     * the same object the blinker waits on. This wakes the blinker, so it either switches to this
     * component or parks.
     */
    protected void startBlink() {
        if (BLINKER == null) {
            BLINKER = createBlinker();
        }

        // The lock is taken on the thread object itself, because that is the monitor the run loop
        // synchronizes on and waits on.
        synchronized (BLINKER) {
            BLINK_TARGET = this;
            BLINKER.notify();
        }
    }

    protected void stopBlink() {
        if (BLINKER != null) {
            synchronized (BLINKER) {
                BLINK_TARGET = null;
                BLINKER.notify();
            }
        }
    }

    public boolean blinking() {
        return BLINKING;
    }

    public void requestFocus() {
        if (!visible || !enabled) return;
        // Focus given through the API selects all text when clickToSelectAll is set. Clearing
        // firstSelectAll stops the next click from selecting all again.
        if (clickToSelectAll) {
            firstSelectAll = false;
            selectionStart = 0;
            charIndex = committedText.length();
            offsetForUpDown = -1;
        }
        super.requestFocus();
    }

    protected void focusGainedInternal(GLFocusEvent event) {
        startBlink();
        super.focusGainedInternal(event);
    }

    protected void focusLostInternal(GLFocusEvent event) {
        stopBlink();
        // Losing focus collapses the selection and throws away any unfinished composition.
        selectionStart = charIndex;
        composedTextUtil.setText("");
        super.focusLostInternal(event);
        firstSelectAll = true;
        repaint();
    }

    protected void mouseClickedInternal(GLMouseEvent event) {
        handleMouseClicked(event);
        super.mouseClickedInternal(event);
    }

    protected void handleMouseClicked(GLMouseEvent event) {
        int clickCount = event.getClickCount();
        if (clickCount == 2) {
            // A double click selects the line that contains the caret. It runs from just after the
            // previous newline, or from 0, up to the next newline, or to the end of the text, with
            // the newline itself left out. For example, with "ab\ncd" and the caret at 4, the
            // selection is 3..5.
            int startIndex = committedText.lastIndexOf("\n", charIndex - 1);
            startIndex = (startIndex != -1) ? startIndex + 1 : 0;
            int endIndex = committedText.indexOf("\n", charIndex);
            endIndex = (endIndex != -1) ? endIndex : committedText.length();
            select(startIndex, endIndex);
        } else if (clickCount == 3) {
            selectAll();
        }
    }

    protected void mousePressedInternal(GLMouseEvent event) {
        // super.requestFocus is called directly so that the select-all override does not run. The
        // click handler decides the selection instead.
        if (focusable && getGLContext().getFocusedComponent() != this) {
            super.requestFocus();
        }
        handleMousePressed(event);
        if (mouseListener != null) mouseListener.mousePressed(event);
    }

    protected void handleMousePressed(GLMouseEvent event) {
        if (event.getClickCount() == 1) {
            // With clickToSelectAll, only the first click after gaining focus selects everything.
            // Later clicks place the caret normally until focus is lost, which resets
            // firstSelectAll.
            if (clickToSelectAll && firstSelectAll) {
                selectAll();
            } else {
                int index = getIndexAt(event.getX(), event.getY());
                if (index != -1) {
                    // Moving the caret to a new spot ends the current typing or deletion run, so
                    // the next edit starts its own undo step.
                    if (charIndex != index) {
                        keepHistory = true;
                        isDeleting = false;
                    }
                    charIndex = index;
                    if (!event.isShiftDown()) selectionStart = charIndex;
                    BLINKING = true;
                    repaint();
                }
            }
        }
    }

    protected void mouseDraggedInternal(GLMouseEvent event) {
        handleMouseDragged(event);
        super.mouseDraggedInternal(event);
    }

    protected void handleMouseDragged(GLMouseEvent event) {
        int index = getIndexAt(event.getX(), event.getY());
        if (index != -1 && index != charIndex) {
            charIndex = index;
            BLINKING = true;
            repaint();
        }
    }

    /**
     * This maps a point to a caret index in committedText, or returns -1 when there are no layouts
     * or no line is hit. Lines are stacked by ascent plus descent and leading. A y below the
     * current line advances to the next line's character range. On the last line, when the text
     * ends in a newline, the index is the end of the text.
     */
    private int getIndexAt(int x, int y) {
        List textLayouts = getTextLayouts();
        if (textLayouts != null) {
            x -= textUtil.getOffsetX();
            float ypos = 0f;
            int index = 0, count;
            int size = textLayouts.size();

            for (int i = 0; i < size; i++) {
                TextLayout t = (TextLayout)((Object[])textLayouts.get(i))[0];
                count = t.getCharacterCount();
                ypos += t.getAscent() + t.getDescent() + textUtil.getLeading();
                TextHitInfo hit = t.hitTestChar(x, y);
                if (hit != null) {
                    if (y >= ypos) {
                        if (i < (size - 1)) {
                            index += count;
                            continue;
                        }
                        // Here committedText is non-empty, because layouts exist only for
                        // non-empty display text. This assumes the display text matches
                        // committedText.
                        if (committedText.charAt(committedText.length() - 1) == '\n') {
                            return committedText.length();
                        }
                    }
                    int trailing = hit.getCharIndex();
                    trailing = (trailing < 0) ? 0 : trailing;
                    index += trailing;
                    // A hit on a line's trailing newline keeps the caret before the newline, so the
                    // caret stays on that line.
                    if (index < committedText.length() && committedText.charAt(index) != '\n') {
                        // The caret snaps to the nearer edge of the character: a click on the
                        // right half of a glyph lands after it.
                        Rectangle2D rect = t.getLogicalHighlightShape(trailing, trailing + 1).getBounds2D();
                        if ((x - rect.getX()) > rect.getWidth()/2) index++;
                    }
                    return index;
                }
                index += count;
            }
        }
        return -1;
    }

    protected abstract GLRenderer createRenderer();

    boolean onMetaKey(KeyEvent event) {
        // On macOS the Command key counts the same as Control for shortcuts.
        return event.isControlDown() || (GLRuntimeEnvironment.isMacOS() && event.isMetaDown());
    }

    boolean keyTypedInternal0(KeyEvent event) {
        if (editable) handleKeyTyped(event);
        return true;
    }

    boolean keyPressedInternal0(KeyEvent event) {
        if (super.keyPressedInternal0(event)) {
            handleKeyPressed(event);
            return true;
        }
        return false;
    }

    protected void handleKeyTyped(KeyEvent event) {
        // Characters typed with Control or Command are ignored here, so shortcuts handled in
        // keyPressed insert nothing.
        if (!onMetaKey(event)) {
            char ch = event.getKeyChar();
            boolean enable = !Character.isISOControl(ch);
            // ISO control characters are dropped. Enter (the '\n' key character) is allowed only
            // in multi-line mode, and it always closes the current undo step.
            boolean enter = (ch == KeyEvent.VK_ENTER);
            if (multiLine) enable |= enter;
            if (enable) {
                if (selectionStart != charIndex)
                    deleteSelection();
                insertCharacter(ch);
                repaint();
            }
            if (enter) keepHistory = true;
        }
    }

    protected void handleKeyPressed(KeyEvent event) {
        if (!editable) {
            if (onMetaKey(event)) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.VK_C) {
                    copy();
                }
            }
            return;
        }
        int lastCharIndex = charIndex;
        int keyCode = event.getKeyCode();
        boolean needRepaint = false;

        if (onMetaKey(event)) {
            if (keyCode == KeyEvent.VK_X) {
                cut();
                needRepaint = true;
            } else if (keyCode == KeyEvent.VK_C) {
                copy();
            } else if (keyCode == KeyEvent.VK_V) {
                // A paste replaces any selection, so the selection is deleted first. paste()
                // inserts at charIndex.
                if (selectionStart != charIndex)
                    deleteSelection();
                paste();
                needRepaint = true;
            } else if (keyCode == KeyEvent.VK_A) {
                selectAll();
            } else if (keyCode == KeyEvent.VK_Y) {
                // Ctrl+Y and Ctrl+Shift+Z both redo, while Alt+Shift+Backspace also redoes and
                // Alt+Backspace undoes.
                if (!event.isShiftDown() && redo()) needRepaint = true;
            } else if (keyCode == KeyEvent.VK_Z) {
                if (event.isShiftDown()) {
                    if (redo()) needRepaint = true;
                } else {
                    if (undo()) needRepaint = true;
                }
            }
        } else if (event.isAltDown()) {
            if (keyCode == KeyEvent.VK_BACK_SPACE) {
                if (event.isShiftDown()) {
                    if (redo()) needRepaint = true;
                } else {
                    if (undo()) needRepaint = true;
                }
            }
        } else if (keyCode == KeyEvent.VK_BACK_SPACE) {
            if (selectionStart != charIndex) {
                deleteSelection();
                needRepaint = true;
            } else if (charIndex > 0) {
                charIndex--;
                offsetForUpDown = -1;
                selectionStart = charIndex;
                deleteCharAt(charIndex);
                needRepaint = true;
            }
        } else if (keyCode == KeyEvent.VK_DELETE) {
            if (selectionStart != charIndex) {
                deleteSelection();
                needRepaint = true;
            } else if (charIndex < committedText.length()) {
                deleteCharAt(charIndex);
                needRepaint = true;
            }
        } else if (!multiLine && keyCode == KeyEvent.VK_ENTER) {
            fireActionEvent();
        } else if (keyCode == KeyEvent.VK_ESCAPE) {
            selectionStart = charIndex;
            needRepaint = true;
        } else if (keyCode == KeyEvent.VK_UP) {
            if (charIndex > 0) {
                int prevLineLastCharIndex = committedText.lastIndexOf("\n", charIndex - 1);
                if (prevLineLastCharIndex != -1) {
                    int prevPrevLineLastCharIndex = committedText.lastIndexOf("\n", prevLineLastCharIndex-1);
                    int index = (prevPrevLineLastCharIndex != -1) ? prevPrevLineLastCharIndex + 1 : 0;
                    // The column is remembered on the first vertical move and kept across further
                    // Up or Down presses. Shorter lines clamp the caret without losing the column.
                    // Horizontal moves and edits reset it to -1.
                    if (offsetForUpDown == -1) offsetForUpDown = charIndex - prevLineLastCharIndex - 1;
                    // Clamping to the previous line's newline index puts the caret at the end of
                    // that line when the line is shorter than the column.
                    charIndex = Math.min(index + offsetForUpDown, prevLineLastCharIndex);
                    needRepaint = true;
                    if (!event.isShiftDown()) selectionStart = charIndex;
                }
            }
        } else if (keyCode == KeyEvent.VK_DOWN) {
            int textLen = committedText.length();
            if (charIndex < textLen) {
                int nextLineEndChar = committedText.indexOf("\n", charIndex);
                if (nextLineEndChar != -1) {
                    int nextNextLineEndChar = committedText.indexOf("\n", nextLineEndChar + 1);
                    int index = nextLineEndChar + 1;
                    int endChar = (nextNextLineEndChar != -1) ? nextNextLineEndChar : textLen;
                    // The column is measured from the start of the current line. On the first line
                    // there is no earlier newline, so it equals charIndex.
                    if (offsetForUpDown == -1) {
                        offsetForUpDown = charIndex;
                        int prevLineLastCharIndex = committedText.lastIndexOf("\n", charIndex - 1);
                        if (prevLineLastCharIndex != -1) offsetForUpDown -= prevLineLastCharIndex + 1;
                    }
                    charIndex = Math.min(index + offsetForUpDown, endChar);
                    needRepaint = true;
                    if (!event.isShiftDown()) selectionStart = charIndex;
                }
            }
        } else if (keyCode == KeyEvent.VK_LEFT) {
            if (charIndex > 0) {
                charIndex--;
                offsetForUpDown = -1;
                needRepaint = true;
            }
            if (!event.isShiftDown()) selectionStart = charIndex;
        } else if (keyCode == KeyEvent.VK_RIGHT) {
            if (charIndex < committedText.length()) {
                charIndex++;
                offsetForUpDown = -1;
                needRepaint = true;
            }
            if (!event.isShiftDown()) selectionStart = charIndex;
        }

        if (needRepaint) {
            // Any caret move restarts the caret in its visible phase.
            if (lastCharIndex != charIndex) BLINKING = true;
            repaint();
        }
    }

    protected boolean isCursorActive() {
       return enabled && editable;
    }

    /**
     * Sets whether this text component is editable or not.
     * Editable by default.
     *
     * @param   editable    true, text component is editable; false, uneditable.
     */
    public void setEditable(boolean editable) {
        if (this.editable == editable) return;
        this.editable = editable;
    }

    /**
     * Gets whether this text component is editable or not.
     *
     * @return  true if text component is editable; otherwise false.
     */
    public boolean isEditable() {
        return editable;
    }

    public int getCurrentLineNumber() {
        return getLineNumberAt(charIndex);
    }

    /**
     * The line number is zero-based and counts the newlines before offset. Out-of-range offsets
     * give -1, while offset equal to the length is valid. For "a\nb\nc" at offset 4 the result is
     * 2.
     */
    public int getLineNumberAt(int offset) {
        if (offset < 0 || offset > committedText.length())
            return -1;

        int lineNumber = 0, startIndex = offset;
        if (startIndex != 0) {
            while ((startIndex = committedText.lastIndexOf("\n", startIndex - 1)) != -1) {
                lineNumber++;
            }
        }

        return lineNumber;
    }

    /**
     * Sets whether multi-lines is allowed or not.
     *
     * @param   multiLine   true to allow multi-lines; otherwise single line.
     */
    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }

    /**
     * Gets whether multi-lines is allowed or not
     *
     * @return  true if multi-lines is allowed; otherwise false.
     */
    public boolean isMultiLine() {
        return multiLine;
    }

    /**
     * Sets whether to select all text on mouse clicked or not.
     *
     * @param   clickToSelectAll    true to select all the text when the component gained mouse click.
     */
    public void setClickToSelectAll(boolean clickToSelectAll) {
        this.clickToSelectAll = clickToSelectAll;
    }

    /**
     * Gets if the receiver has input method enabled
     *
     * @return  true if enable input method; otherwise false.
     */
    boolean areInputMethodsEnabled() {
        return editable && inputMethodsEnabled;
    }

    /**
     * Sets the margin for the text is drawn around the edges of the text component.
     */
    public void setBorder(int border) {
        this.border = border;
    }

    /**
     * Gets the margin for the text is drawn around the edges of the text component.
     *
     * @return  the border
     */
    public int getBorder() {
        return border;
    }

    /**
     * Sets the amount of space between lines of text
     *
     * @param   leading The amount of space between the lines of text
     */
    public void setLeading(int leading) {
        textUtil.setLeading(leading);
    }

    /**
     * Gets the amount of space between lines of text
     *
     * @return  The leading between lines of text
     */
    public int getLeading() {
        return textUtil.getLeading();
    }

    /**
     * Sets the text font.
     *
     * @param   font    the new font
     */
    public void setFont(Font font) {
        // Changing the font invalidates cached layouts and moves the caret baseline origin, which
        // is offset Y plus the font size.
        if (!font.equals(this.font)) {
            super.setFont(font);
            textOriginY = textUtil.getOffsetY() + font.getSize();
            invalidateTextLayout();
            textUtil.changed();
            renderer.changed();
        }
    }

    /**
     * Sets the foreground color
     */
    public void setForeground(Color c) {
        if (!c.equals(foreground)) {
            super.setForeground(c);
            textUtil.changed();
            renderer.changed();
        }
    }

    /**
     * Sets the maximum number of characters (Unicode code units) that can be entered into text component
     *
     * @param   maxLength   the maximum number of characters of text
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Gets the maximum number of characters (Unicode code units) that can be entered into text component
     *
     * @return  the maximum number of characters of text
     */
    public int getMaxLength() {
        return maxLength;
    }

    public void selectAll() {
        select(0, committedText.length());
    }

    private void select(int selectionStart, int charIndex) {
        firstSelectAll = false;
        this.selectionStart = selectionStart;
        this.charIndex = charIndex;
        offsetForUpDown = -1;
        repaint();
    }

    public int getSelectionStart() {
        return selectionStart;
    }

    public int getSelectionEnd() {
        return charIndex;
    }

    public void setSelectionColor(Color selectionColor) {
        this.selectionColor = selectionColor;
    }

    public Color getSelectionColor() {
        return selectionColor;
    }

    public void setCaretColor(Color caretColor) {
        this.caretColor = caretColor;
    }

    public Color getCaretColor() {
        return caretColor;
    }

    public void setComposedCaretColor(Color composedCaretColor) {
        this.composedCaretColor = composedCaretColor;
    }

    public Color getComposedCaretColor() {
        return composedCaretColor;
    }

    /**
     * Layouts are rebuilt lazily after invalidateTextLayout. Each entry is an Object[] of
     * {TextLayout, Boolean}, where the Boolean tells whether the line ends with a newline. The
     * result is null for empty text. Callers must check for null.
     */
    private synchronized List getTextLayouts() {
        if (!validTextLayout) {
            textLayouts = null;

            String str = textUtil.getTextForDisplay();
            if (str.length() > 0) {
                AttributedString attrStr = new AttributedString(str);
                attrStr.addAttribute(TextAttribute.FONT, getFont());
                AttributedCharacterIterator aci = attrStr.getIterator();
                FontRenderContext frc = textUtil.getGraphics2D().getFontRenderContext();
                textLayouts = new ArrayList(1);
                TextMeasurer measurer = new TextMeasurer(aci, frc);

                // one layout per line, each line including its trailing newline
                int endIndex = str.length();
                int nextIndex;
                // Each layout covers one line together with its trailing '\n'. For "ab\ncd" the
                // ranges are [0,3) with TRUE and [3,5) with FALSE. A text ending in '\n' gets no
                // layout for the empty last line.
                for (int startIndex = 0; startIndex < endIndex; startIndex = nextIndex) {
                    int newLineIndex = str.indexOf('\n', startIndex);
                    nextIndex = (newLineIndex != -1) ? newLineIndex + 1 : endIndex;

                    textLayouts.add(new Object[] {
                        measurer.getLayout(startIndex, nextIndex),
                        (newLineIndex != -1) ? Boolean.TRUE : Boolean.FALSE
                    });
                }
            }
        }

        validTextLayout = true;
        return textLayouts;
    }

    public synchronized void invalidateTextLayout() {
        validTextLayout = false;
    }

    public Rectangle getCaretRectangle() {
        return getCaretRectangle(charIndex);
    }

    public Rectangle getCaretRectangle(int insertPosition) {
        LineMetrics lineMetrics = font.getLineMetrics(textUtil.getTextForDisplay(), textUtil.getGraphics2D().getFontRenderContext());
        int lineHeight = Math.round(lineMetrics.getAscent() + lineMetrics.getDescent());

        List textLayouts = getTextLayouts();
        int x = 0, y = 0;
        if (textLayouts != null) {
            int size = textLayouts.size();
            for (int i = 0; i < size; i++) {
                Object[] results = (Object[])textLayouts.get(i);
                TextLayout t = (TextLayout)results[0];
                boolean lineBreak = ((Boolean)results[1]).booleanValue();
                int count = t.getCharacterCount();
                // The position is walked line by line. An index equal to a line's count, when that
                // line ends in a newline, puts the caret at x 0 on the next line. Otherwise the x
                // comes from the trailing edge of the preceding character. Position 0 gives
                // trailing(-1), which is the leading edge of the line.
                if (insertPosition > count) {
                    insertPosition -= count;
                    y += lineHeight + textUtil.getLeading();
                } else if (insertPosition == count && lineBreak) {
                    x = 0;
                    y += lineHeight + textUtil.getLeading();
                    break;
                } else {
                    x = Math.round(
                        t.getCaretInfo(TextHitInfo.trailing(insertPosition - 1))[0]);
                    break;
                }
            }
        }

        // In single-line mode the caret is centered vertically in the component, and the
        // line-based y is ignored.
        return new Rectangle(x, (multiLine) ? y : (height - lineHeight) / 2 , 0, lineHeight);
    }

    public List getSelectiveArea() {
        if (selectionStart == charIndex)
            return null;

        int startIndex, endIndex;
        if (selectionStart < charIndex) {
            startIndex = selectionStart;
            endIndex = charIndex;
        } else {
            startIndex = charIndex;
            endIndex = selectionStart;
        }

        List selectiveArea = new ArrayList(1);
        // One rectangle is built per line segment of the selection. A selection that starts
        // exactly on a newline is drawn as a 2-pixel mark, so selected line breaks stay visible.
        while (startIndex < endIndex) {
            int ln = committedText.indexOf("\n", startIndex);
            Rectangle start = getCaretRectangle(startIndex), end;
            if (startIndex == ln) {
                startIndex = ln + 1;
                selectiveArea.add(
                    new Rectangle(start.x + textUtil.getOffsetX(), start.y, 2, start.height - 1));
            } else if (ln != -1 && ln < endIndex) {
                end = getCaretRectangle(ln);
                selectiveArea.add(
                    new Rectangle(start.x + textUtil.getOffsetX(), start.y, end.x - start.x, start.height - 1));
                startIndex = ln + 1;
            } else {
                end = getCaretRectangle(endIndex);
                selectiveArea.add(
                    new Rectangle(start.x + textUtil.getOffsetX(), start.y, end.x - start.x, start.height - 1));
                startIndex = endIndex;
            }
        }

        return selectiveArea;
    }

    private void updateComposedCaretRectangle() {
        String str = composedTextUtil.getText();
        TextLayout t = null;
        AttributedString attrStr = new AttributedString(str);
        if (str.length() > 0) {
            attrStr.addAttribute(TextAttribute.FONT, getFont());
        }

        AttributedCharacterIterator aci = attrStr.getIterator();
        if (aci.getEndIndex() > aci.getBeginIndex()) {
            FontRenderContext frc = composedTextUtil.getGraphics2D().getFontRenderContext();
            t = new TextLayout(aci, frc);
        }

        // An empty composition has no layout, so its caret sits at x 0.
        int x = (t != null) ? Math.round(t.getCaretInfo(composedCaret)[0]) : 0;

        LineMetrics lineMetrics = font.getLineMetrics(str, composedTextUtil.getGraphics2D().getFontRenderContext());
        int lineHeight = Math.round(lineMetrics.getAscent() + lineMetrics.getDescent());
        composedCaretRectangle = new Rectangle(x, (height - lineHeight) / 2, 0, lineHeight);
        composedCaretRectangleChanged = false;
    }

    public Rectangle getComposedCaretRectangle() {
        // The composed caret rectangle is recomputed only after an input-method event marks it
        // stale, and only when a caret hit exists. Otherwise the previous rectangle, possibly
        // null, is returned.
        if (composedCaretRectangleChanged && composedCaret != null) {
            updateComposedCaretRectangle();
        }
        return composedCaretRectangle;
    }

    /**
     * Sets the text of this component
     *
     * @param   text    the new text to be set
     */
    public void setText(String text) {
        if (!redoStack.empty()) {
            redoStack.clear();
        }
        keepHistory = true;
        setTextInternal(text);
    }

    private void setTextInternal(String text) {
        // Text longer than a non-negative maxLength is cut, so undo, redo and setText can never
        // exceed the limit. For example, with maxLength 3, "abcdef" becomes "abc".
        if (maxLength >= 0 && text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        // The current text is pushed only when it really changes. undo and redo clear keepHistory
        // first, because they have already saved the current text onto the opposite stack and a
        // push here would duplicate it.
        if (keepHistory && !textUtil.getText().equals(text))
            undoStack.push(textUtil.getText());
        keepHistory = true;
        isDeleting = false;
        committedText.setLength(0);
        committedText.append(text);
        charIndex = text.length();
        selectionStart = charIndex;
        offsetForUpDown = -1;
        invalidateTextLayout();
        textUtil.setText(text);
        renderer.changed();
    }

    /**
     * Gets the text contained in this text component
     *
     * @return  the text
     */
    public String getText() {
        return committedText.toString();
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {}

    protected void cut() {
        if (selectionStart != charIndex) {
            int startPos, endPos;
            if (selectionStart < charIndex) {
                startPos = selectionStart;
                endPos = charIndex;
                // The caret and the selection anchor both collapse to the start of the range
                // before the text is removed, so they stay valid after the deletion.
                charIndex = selectionStart;
                offsetForUpDown = -1;
            } else {
                startPos = charIndex;
                endPos = selectionStart;
                selectionStart = charIndex;
            }

            if (canClipboard()) CLIPBOARD.setContents(new StringSelection(committedText.substring(startPos, endPos)), this);

            delete(startPos, endPos);
        }
    }

    protected void copy() {
        if (canClipboard()) {
            if (selectionStart < charIndex) {
                CLIPBOARD.setContents(new StringSelection(committedText.substring(selectionStart, charIndex)), this);
            } else if (selectionStart > charIndex) {
                CLIPBOARD.setContents(new StringSelection(committedText.substring(charIndex, selectionStart)), this);
            }
        }
    }

    boolean canClipboard() {
        return true;
    }

    protected void paste() {
        try {
            Transferable contents = CLIPBOARD.getContents(this);
            if (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                String text = (String)contents.getTransferData(DataFlavor.stringFlavor);
                // The whole pasted string becomes one undo step, because only the first
                // insertCharacter pushes a snapshot. Characters past maxLength are dropped one by
                // one.
                keepHistory = true;
                for (int i = 0; i < text.length(); i++) {
                    // The characters typing drops are dropped here too.
                    char ch = text.charAt(i);
                    if (!Character.isISOControl(ch) || multiLine && ch == '\n') {
                        insertCharacter(ch);
                    }
                }
                keepHistory = true;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all history
     */
    public void clearHistory() {
        undoStack.clear();
        redoStack.clear();
    }

    private boolean undo() {
        if (!undoStack.empty()) {
            // The current text goes onto the redo stack before the popped snapshot replaces it, so
            // a redo can return to it.
            redoStack.push(textUtil.getText());
            keepHistory = false;
            setTextInternal((String)undoStack.pop());
            return true;
        }

        return false;
    }

    private boolean redo() {
        if (!redoStack.empty()) {
            undoStack.push(textUtil.getText());
            keepHistory = false;
            setTextInternal((String)redoStack.pop());
            return true;
        }

        return false;
    }

    /**
     * Deletes the character at the specified position
     *
     * @param   index   The index of char to be deleted
     */
    protected void deleteCharAt(int index) {
        // Consecutive single-character deletions share one undo snapshot: only the first deletion
        // after a non-delete action pushes the prior text, so a run of Backspace or Delete presses
        // undoes as a single step. insertCharacter and setTextInternal reset isDeleting to end the
        // run.
        if (!redoStack.empty()) redoStack.clear();
        if (!isDeleting) {
            undoStack.push(textUtil.getText());
            isDeleting = true;
        }
        keepHistory = true;
        committedText.deleteCharAt(index);
        invalidateTextLayout();
        textUtil.setText(committedText.toString());
        renderer.changed();
    }

    /**
     * Deletes characters from the specified <code>start</code> (inclusive)
     * to the specified <code>end</code> (exclusive).
     *
     * @param start The beginning index, inclusive.
     * @param end The ending index, exclusive.
     */
    protected void delete(int start, int end) {
        if (!redoStack.empty()) {
            redoStack.clear();
        }
        // Every range deletion is its own undo step, regardless of isDeleting.
        undoStack.push(textUtil.getText());
        keepHistory = true;
        committedText.delete(start, end);
        invalidateTextLayout();
        textUtil.setText(committedText.toString());
        renderer.changed();
    }

    void deleteSelection() {
        // After the deletion, both ends collapse onto the lower bound, whichever direction the
        // selection was made in.
        if (selectionStart < charIndex) {
            delete(selectionStart, charIndex);
            charIndex = selectionStart;
            offsetForUpDown = -1;
        } else if (selectionStart > charIndex) {
            delete(charIndex, selectionStart);
            selectionStart = charIndex;
        }
    }

    /**
     * Inserts an <code>char</code> to component.
     *
     * @param   ch  char to be inserted
     */
    public void insertCharacter(char ch) {
        // Typing always ends a deletion run, so a later deletion starts a new undo step. The redo
        // stack is cleared before the maxLength check, so a rejected character at the limit still
        // discards redo history.
        isDeleting = false;
        if (!redoStack.empty()) {
            redoStack.clear();
        }
        // A negative maxLength means no limit. At the limit the character is dropped silently, and
        // charIndex and the selection stay unchanged.
        if (maxLength >= 0 && committedText.length() >= maxLength) {
            return;
        }
        committedText.insert(charIndex, ch);
        charIndex++;
        selectionStart = charIndex;
        offsetForUpDown = -1;
        invalidateTextLayout();
        // The pre-insert text is pushed only when keepHistory is set, and keepHistory is then
        // cleared. A run of typed characters therefore forms one undo step until something sets
        // keepHistory again, such as Enter, a caret move by mouse, a paste or a delete. textUtil
        // still holds the old text here because setText runs after this block.
        if (keepHistory) {
            undoStack.push(textUtil.getText());
            keepHistory = false;
        }
        textUtil.setText(committedText.toString());
        renderer.changed();
    }

    /**
     * Sets the text input style.
     *
     * @param   onTheSpot   <code>true</code> if on-the-spot text input style;
     *                      <code>false</code> otherwise
     */
    public void setInputMethodOnTheSpot(boolean onTheSpot) {
        isOnTheSpot = onTheSpot;
    }

    /**
     * Is on-the-spot or below-the-spot text input style.
     *
     * @return  <code>true</code> if on-the-spot text input style;
     *          <code>false</code> otherwise
     */
    public boolean isInputMethodOnTheSpot() {
        return isOnTheSpot;
    }

    /**
     * Gets the <code>InputMethodRequests</code> this component
     * provides access to the text.
     *
     * @see java.awt.im.InputMethodRequests
     */
    public InputMethodRequests getInputMethodRequests() {
        // A non-editable component offers no input-method support, which keeps composition from
        // starting.
        return (editable) ? inputMethodRequests : null;
    }

    /**
     * Returns the location of the text input position.
     */
    protected Rectangle getTextLocation(TextHitInfo offset) {
        // The hit argument is ignored. The input method always gets the committed caret rectangle,
        // in screen coordinates.
        Rectangle rect = getCaretRectangle();
        Point p = getLocationOnScreen();
        rect.translate(p.x, p.y);
        return rect;
    }

    /**
     * Creates an <code>InputMethodRequests</code> for the input method
     *
     * @see java.awt.im.InputMethodRequests
     */
    protected InputMethodRequests createInputMethodRequests() {
        return new InputMethodRequests() {
            /*
             * Always returns the current input point.
             */
            public Rectangle getTextLocation (TextHitInfo offset) {
                return GLTextComponent.this.getTextLocation(offset);
            }

            // Client coordinates are computed, but no hit is resolved, and the method always
            // returns null.
            public TextHitInfo getLocationOffset(int x, int y) {
                Point p = getLocationOnScreen();
                x -= p.x + textUtil.getOffsetX();
                y -= p.y + textOriginY;

                List textLayouts = getTextLayouts();

                return null;
            }

            public int getCommittedTextLength() {
                return committedText.length();
            }

            // The insert position is reported as the end of the committed text, not charIndex.
            public int getInsertPositionOffset() {
                return getCommittedTextLength();
            }

            public AttributedCharacterIterator getCommittedText(int beginIndex, int endIndex, AttributedCharacterIterator.Attribute[] attributes) {
                return getCommittedText(beginIndex, endIndex);
            }

            private AttributedCharacterIterator getCommittedText(int beginIndex, int endIndex) {
                // A null attribute set gives a plain-text iterator over the requested range. The
                // begin and end indices must lie within the committed text.
                return new AttributedString(committedText.toString()).getIterator(null, beginIndex, endIndex);
            }

            public AttributedCharacterIterator cancelLatestCommittedText(AttributedCharacterIterator.Attribute[] attributes) {
                return null;
            }

            public AttributedCharacterIterator getSelectedText(AttributedCharacterIterator.Attribute[] attributes) {
                return EMPTY_TEXT;
            }
        };
    }

}
