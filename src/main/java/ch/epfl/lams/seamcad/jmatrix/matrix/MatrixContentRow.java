/*
 * Keeps one matrix row as an ordered list of MatrixContentComponent cells. It gives index-based
 * access to each cell's component, object, visibility and movability, and finds cells by identity
 * of their object, component or panel. Cells are reordered only by swapping their contents, either
 * with the cell at the same index in another row or with another cell in this row.
 */
package ch.epfl.lams.seamcad.jmatrix.matrix;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JPanel;

public class MatrixContentRow
{
	private final ArrayList<MatrixContentComponent> mComponentArray;
	
	public MatrixContentRow()
	{
		this.mComponentArray = new ArrayList<MatrixContentComponent>();
	}
	
	public int getCount()
	{
		return this.mComponentArray.size();
	}
	
	public Component add(final JPanel p_panel, final Component p_component)
	{
		return this.add(p_panel, p_component, -1);
	}
	
	public Component add(final JPanel p_panel, final Component p_component, final Object p_object)
	{
		return this.add(p_panel, p_component, p_object, -1);
	}
	
	/**
	 * An index of -1, or one at or past the end, appends; for a row of 3 cells, index 7 puts the
	 * new cell at 3. Any other negative index makes ArrayList.add throw.
	 */
	public Component add(final JPanel p_panel, final Component p_component, final int p_index)
	{
		if ((p_index == -1) || (p_index >= this.mComponentArray.size()))
		{
			this.mComponentArray.add(new MatrixContentComponent(p_panel, p_component));
		}
		else
		{
			this.mComponentArray.add(p_index, new MatrixContentComponent(p_panel, p_component));
		}
		
		return p_component;
	}
	
	public Component add(final JPanel p_panel, final Component p_component, final Object p_object, final int p_index)
	{
		if ((p_index == -1) || (p_index >= this.mComponentArray.size()))
		{
			this.mComponentArray.add(new MatrixContentComponent(p_panel, p_component, p_object));
		}
		else
		{
			this.mComponentArray.add(p_index, new MatrixContentComponent(p_panel, p_component, p_object));
		}
		
		return p_component;
	}
	
	/**
	 * An out-of-range index is ignored and nothing happens.
	 */
	public void setComponent(final Component p_component, final int p_index)
	{
		if ((p_index >= 0) && (p_index < this.mComponentArray.size()))
		{
			this.mComponentArray.get(p_index).setComponent(p_component);
		}
	}
	
	/**
	 * Unlike the setters, this lets ArrayList.remove throw for an out-of-range index.
	 */
	public Component remove(final int p_index)
	{
		return this.mComponentArray.remove(p_index).getComponent();
	}
	
	public void setObject(final Object p_object, final int p_index)
	{
		if ((p_index >= 0) && (p_index < this.mComponentArray.size()))
		{
			this.mComponentArray.get(p_index).setObject(p_object);
		}
	}
	
	/**
	 * An out-of-range index gives null, the same result as a cell with no object.
	 */
	public Object getObject(final int p_index)
	{
		Object object = null;
		if ((p_index >= 0) && (p_index < this.mComponentArray.size()))
		{
			object = this.mComponentArray.get(p_index).getObject();
		}
		
		return object;
	}
	
	public int getCellByObject(final Object p_object)
	{
		return this.getCellByObject(p_object, 0);
	}
	
	/**
	 * Compares with ==, not equals, and begins at p_start; it returns the first matching index, or
	 * -1.
	 */
	public int getCellByObject(final Object p_object, final int p_start)
	{
		final int count = this.mComponentArray.size();
		for (int i=p_start; i<count; ++i)
		{
			if (this.mComponentArray.get(i).getObject() == p_object)
			{
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns the cell's previous visibility. ArrayList.get throws for an out-of-range index.
	 */
	public boolean setVisible(final int p_index, final boolean p_visible)
	{
		final MatrixContentComponent component = this.mComponentArray.get(p_index);
		boolean rv = false;
		if (component != null)
		{
			rv = component.setVisible(p_visible);
		}
		
		return rv;
	}
	
	public void setMovable(int p_index, MatrixContentComponent.Direction p_direction)
	{
		final MatrixContentComponent component = this.mComponentArray.get(p_index);
		if (component != null)
		{
			component.setMovableDirection(p_direction);
		}
	}
	
	public Component getComponent(final int p_index)
	{
		return this.mComponentArray.get(p_index).getComponent();
	}
	
	public JPanel getContentPanel(final int p_index)
	{
		return this.mComponentArray.get(p_index).getContentPanel();
	}
	
	/**
	 * Returns the first cell whose panel is the same instance, or null.
	 */
	public MatrixContentComponent getComponentFromPanel(final JPanel p_panel)
	{
		final int count = this.mComponentArray.size();
		MatrixContentComponent rv = null;
		for (int i=0; i<count; ++i)
		{
			if (this.mComponentArray.get(i).getContentPanel() == p_panel)
			{
				rv = this.mComponentArray.get(i);
				break;
			}
		}
		
		return rv;
	}
	
	/**
	 * Matches by reference. A null argument finds the first cell that has no component.
	 */
	public int getIndex(final Component p_component)
	{
		final int count = this.mComponentArray.size();
		int rv = -1;
		for (int i=0; i<count; ++i)
		{
			if (this.mComponentArray.get(i).getComponent() == p_component)
			{
				rv = i;
				break;
			}
		}
		
		return rv;
	}
	
	public int getIndexFromContentPanel(final JPanel p_panel)
	{
		final int count = this.mComponentArray.size();
		int rv = -1;
		for (int i=0; i<count; ++i)
		{
			if (this.mComponentArray.get(i).getContentPanel() == p_panel)
			{
				rv = i;
				break;
			}
		}
		
		return rv;
	}
	
	/**
	 * Cells at the same index in the two rows are exchanged. The end is taken from this row's
	 * size, so with 4 cells, start 1 and end -1 swap indices 1 to 3. The other row must have at
	 * least that many cells.
	 */
	public void swap(final MatrixContentRow p_row, final int p_startIndex, final int p_endIndex)
	{
		// A negative end index means up to the last cell (inclusive)
		final int endIndex = p_endIndex < 0 ? this.mComponentArray.size() - 1 : p_endIndex;
		for (int i=p_startIndex; i<=endIndex; ++i)
		{
			// Swap components
			this.mComponentArray.get(i).swapComponent(p_row.mComponentArray.get(i));
		}
	}
	
	/**
	 * Exchanges the contents of two cells in this row, not their positions in the list.
	 */
	public void swap(final int p_source, final int p_target)
	{
		this.mComponentArray.get(p_source).swapComponent(this.mComponentArray.get(p_target));
	}
}
