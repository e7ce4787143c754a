/*
 * Turns key presses on the tree into edits of the controller's search string and caret. While the
 * search panel is hidden, only keys whose code is above the comma key are handled, so arrows,
 * Enter and Escape keep their normal tree behaviour. The first letter or digit then calls
 * startSearch, which empties the string and resets the caret. Each edit goes through
 * setSearchString, which reruns the search and repaints.
 */
package ch.epfl.lams.jsearchabletreemaker;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Searchable tree key listener.
 */
final class JSearchableTreeKeyListener extends KeyAdapter {
	
	private final JSearchableTreeController controller;
	
	/**
	 * 
	 * @param c the controller to use
	 */
	JSearchableTreeKeyListener(final JSearchableTreeController c) {
		super();
		this.controller = c;
	}
	
	@Override
	public void keyPressed(final KeyEvent ke) {
		if (this.controller.isSearchPanelVisible() || ke.getKeyCode() > KeyEvent.VK_COMMA) {
			// Consuming the event stops the tree's own key handling from also acting on it.
			ke.consume();
			
			final int carretPosition = this.controller.getCarretPosition();
			switch (ke.getKeyCode()) {
			case KeyEvent.VK_ESCAPE:
			case KeyEvent.VK_ENTER:
				this.controller.stopSearch();
				break;
			case KeyEvent.VK_SPACE:
				this.controller.setSearchString(this.controller.getSearchString().insert(this.controller.getCarretPosition(), " "));
				this.controller.setCarretPosition(carretPosition + 1);
				break;
			case KeyEvent.VK_BACK_SPACE:
				if (carretPosition > 0) {
					this.controller.setCarretPosition(carretPosition - 1);
					// The caret moves back before the character is removed so it never points past
					// the end of the shorter string; "ab" with caret 2 becomes "a" with caret 1.
					this.deleteCharAt(carretPosition - 1);
				}
				break;
			case KeyEvent.VK_LEFT:
				if (carretPosition > 0) {
					this.controller.setCarretPosition(carretPosition - 1);
				}
				break;
			case KeyEvent.VK_RIGHT:
				if (carretPosition < this.controller.getSearchString().length()) {
					this.controller.setCarretPosition(carretPosition + 1);
				}
				break;
			case KeyEvent.VK_HOME:
				this.controller.setCarretPosition(0);
				break;
			case KeyEvent.VK_END:
				this.controller.setCarretPosition(this.controller.getSearchString().length());
				break;
			case KeyEvent.VK_DELETE:
				if (carretPosition < this.controller.getSearchString().length()) {
					this.deleteCharAt(carretPosition);
				}
				break;
			default:
				// alphanumeric
				if ((ke.getKeyCode() >= KeyEvent.VK_0 && ke.getKeyCode() <= KeyEvent.VK_9)
						|| (ke.getKeyCode() >= KeyEvent.VK_A && ke.getKeyCode() <= KeyEvent.VK_Z)) {
					if (!this.controller.isSearchPanelVisible()) {
						this.controller.startSearch();
					}
					// Read again because startSearch may have just reset the caret to 0, which
					// makes the local value read above stale.
					final int position = this.controller.getCarretPosition();
					this.insertCharAt(position, ke.getKeyChar());
					this.controller.setCarretPosition(position + 1);
				}
			}
		}
	}
	
	/**
	 * Changes the controller's own buffer in place, then hands it back so the search reruns on the
	 * new text.
	 */
	private void insertCharAt(final int position, final char character) {
		final StringBuffer buffer = this.controller.getSearchString();
		buffer.insert(position, character);
		this.controller.setSearchString(buffer);
	}
	
	private void deleteCharAt(final int position) {
		final StringBuffer buffer = this.controller.getSearchString();
		buffer.deleteCharAt(position);
		this.controller.setSearchString(buffer);
	}
}
