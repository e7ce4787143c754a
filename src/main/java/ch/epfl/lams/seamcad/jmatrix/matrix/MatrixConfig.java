/*
 * Holds four mutable labels for moving a cell up, down, left or right, each starting at a fixed
 * English default; the setters do no checks, so any string, null included, is stored as given.
 */
package ch.epfl.lams.seamcad.jmatrix.matrix;

public class MatrixConfig
{
	private String moveUpString     = "move up";
	private String moveDownString   = "move down";
	private String moveLeftString   = "move left";
	private String moveRightString  = "move right";
	
	/**
	 * The constructor does nothing, so every field keeps its initialiser value.
	 */
	public MatrixConfig()
	{
		
	}
	
	public void setMoveUpString(final String string)
	{
		this.moveUpString = string;
	}
	public String getMoveUpString()
	{
		return this.moveUpString;
	}
	
	public void setMoveDownString(final String string)
	{
		this.moveDownString = string;
	}
	public String getMoveDownString()
	{
		return this.moveDownString;
	}
	
	public void setMoveLeftString(final String string)
	{
		this.moveLeftString = string;
	}
	public String getMoveLeftString()
	{
		return this.moveLeftString;
	}
	
	public void setMoveRightString(final String string)
	{
		this.moveRightString = string;
	}
	public String getMoveRightString()
	{
		return this.moveRightString;
	}
}
