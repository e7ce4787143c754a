package ch.epfl.lams.seamcad.model.data;

import java.io.IOException;

/**
 * Dictionary: a simple set of words that
 * can be browsed and presented back to the user.
 * 
 * 
 *
 */
public interface IDictionary {

	/**
     * Add a word to the dictionary.
     * 
     * @param word
     *            Word to add
     */
	public void addWord(final String word);
	
	/**
	 * Return the dictionary word that matches the pattern
	 * @param pattern
	 * 			  Sequence of character to find in the dictionary
	 * @return    Word of dictionary
	 */
	public String getWord(String pattern);
	
	/**
	 * Read the file contents and fill the dictionary
	 * @param file Path to the file
	 * @throws IOException Exception raised if the file cannot be read
	 */
	public void load(String file) throws IOException;
}
