package ch.epfl.lams.seamcad.editor.dialog;

import java.util.ArrayList;

/**
 * The class Choosable implements the interface IChoosable.
 */
public class Choosable implements IChoosable {
	private ArrayList<String> selection = new ArrayList<String>();

	/**
	 * Selects a format.
	 * @param format				The format to be selected.
	 * @param selected				TRUE for enable; FALSE for disable the format.
	 */
	public void select(String format, boolean selected) {
		// The list holds each format at most once, because a selected format is added only when
		// not already present.
		int len = selection.size();
		for (int i = 0; i < len; i++) {
			if (selection.get(i).equals(format)) {
				// Selecting a format already present does nothing, which keeps the list free of
				// duplicates.
				if (selected) return;
				if (!selected) {
					// Returning right after the removal keeps the loop from running past the
					// shortened list.
					selection.remove(i); return;
				}
			}
		}
		if (selected) selection.add(format);
	}

	/**
	 * Checks if the format is enable or not.
	 * @param format				The format.
	 * @return						Returns TRUE if the format is enable.
	 */
	public boolean isSelected(String format) {
		int len = selection.size();
		for (int i = 0; i < len; i++) {
			if (selection.get(i).equals(format)) return true;
		}
		return false;
	}
	
}
