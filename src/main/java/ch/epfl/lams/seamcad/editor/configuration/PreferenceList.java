/*
 * User preferences stored as string properties: the language code, the window size, a
 * most-recent-first list of files and an append-only bookmark list. Each list is kept as numbered
 * keys such as recent.file.0 plus a count key, so the count has to match the number of stored
 * entries.
 */
package ch.epfl.lams.seamcad.editor.configuration;

import java.awt.Dimension;

public class PreferenceList extends ConfigList {

	public String getLanguageCode() {
		return this.getProperty("language");
	}

	public void setLanguage(String language) {
		this.setProperty("language", language);
	}

	/**
	 * Returns -1 when unset; non-numeric text makes parseInt throw NumberFormatException.
	 */
	public int getWindowWidth() {
		String value = this.getProperty("window.width");
		if (value == null)
			return -1;

		return Integer.parseInt(value);
	}

	public int getWindowHeight() {
		String value = this.getProperty("window.height");
		if (value == null)
			return -1;

		return Integer.parseInt(value);
	}

	public void setWindowSize(Dimension size) {
		this.setWindowSize(size.width, size.height);
	}

	public void setWindowSize(int width, int height) {
		this.setProperty("window.width", String.valueOf(width));
		this.setProperty("window.height", String.valueOf(height));
	}

	public int getMaxRecentCount() {
		String value = this.getProperty("recent.max");
		if (value == null)
			return 5;

		return Integer.parseInt(value);
	}

	public int getRecentCount() {
		String value = this.getProperty("recent.count");
		if (value == null)
			return 0;

		return Integer.parseInt(value);
	}

	private void setRecentCount(int count) {
		this.setProperty("recent.count", String.valueOf(count));
	}

	public String getRecent(int index) {
		return this.getProperty("recent.file." + index);
	}

	/**
	 * Moves a listed file to the front or inserts a new one there. With [a,b,c], adding c gives
	 * found 2: b moves to slot 2, a to slot 1 and c to slot 0, giving [c,a,b] with the count still
	 * 3. Adding d instead gives [d,a,b,c] with a count of 4.
	 */
	public void addRecent(String file) {
		int count = this.getRecentCount();
		int maxCount = this.getMaxRecentCount();

		int found = -1;
		for (int i = 0; i < count; i++) {
			String pair = this.getRecent(i);
			if (pair.equals(file)) {
				found = i;
				break;
			}
		}

		int offset = found == -1 ? (count <= maxCount ? count : count) : found;
		// Copies run from the highest index down so that each entry is moved before its slot is
		// overwritten.
		for (int i = offset - 1; i >= 0; i--)
			this.setRecent(this.getRecent(i), i + 1);

		this.setRecent(file, 0);

		if (found == -1)
			this.setRecentCount(count + 1);
	}

	private void setRecent(String file, int index) {
		this.setProperty("recent.file." + index, file);
	}

	public int getBookmarkCount() {
		String value = this.getProperty("bookmark.count");
		if (value == null)
			return 0;

		return Integer.parseInt(value);
	}

	private void setBookmarkCount(int count) {
		this.setProperty("bookmark.count", String.valueOf(count));
	}

	public String getBookmark(int index) {
		return this.getProperty("bookmark.file." + index);
	}

	/**
	 * Appends at the next index; a file already listed is ignored.
	 */
	public void addBookmark(String file) {
		int count = this.getBookmarkCount();

		int found = -1;
		for (int i = 0; i < count; i++) {
			String pair = this.getBookmark(i);
			if (pair.equals(file))
				return;
		}

		this.setBookmark(file, count);
		this.setBookmarkCount(count + 1);
	}

	private void setBookmark(String file, int index) {
		this.setProperty("bookmark.file." + index, file);
	}
}
