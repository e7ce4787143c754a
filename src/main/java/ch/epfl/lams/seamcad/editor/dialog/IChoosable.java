package ch.epfl.lams.seamcad.editor.dialog;

/**
 * This interface allows to choose one or several formats.
 */
public interface IChoosable {
	
	/**
	 * Selects a format.
	 * @param format				The format to be selected.
	 * @param selected				TRUE for enable; FALSE for disable the format.
	 */
	void			select(String format, boolean selected);
	
	/**
	 * Checks if the format is enable or not.
	 * @param format				The format.
	 * @return						Returns TRUE if the format is enable.
	 */
	boolean			isSelected(String format);

}
