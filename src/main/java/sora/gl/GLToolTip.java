/*
 * A tool tip: its text, a position hint, and show and hide calls.
 */
package sora.gl;

public interface GLToolTip{
	void setToolTipText(String text);
	String getToolTipText();
	void setToolTipLocationHint(int x, int y);
	void showToolTip();
	void hideToolTip();
}
