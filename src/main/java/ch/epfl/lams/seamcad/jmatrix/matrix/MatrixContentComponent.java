/*
 * Wraps one matrix cell: a fixed JPanel, an optional Component placed inside it, a visibility
 * flag, an attached Object and the directions it may be moved. The panel is final and stays with
 * its grid slot, while the component, flag, object and direction can be changed or swapped with
 * another cell. The component is a child of the panel only while the cell is visible.
 */
package ch.epfl.lams.seamcad.jmatrix.matrix;

import java.awt.Component;

import javax.swing.JPanel;

public class MatrixContentComponent
{
	/**
	 * Each direction is a bit flag, and the combined values are unions: VERTICAL is 1|2 = 3 and
	 * HORIZONTAL is 4|8 = 12.
	 */
	public static enum Direction
	{
		NONE       (0),
		UP         (1),
		DOWN       (2),
		LEFT       (4),
		RIGHT      (8),
		VERTICAL   (UP.getDirection() | DOWN.getDirection()),
		HORIZONTAL (LEFT.getDirection() | RIGHT.getDirection());
		
		int direction;
		
		private Direction(final int p_direction)
		{
			this.direction = p_direction;
		}
		
		public int getDirection()
		{
			return this.direction;
		}
		
		/**
		 * This is true when the UP bit is set, so VERTICAL (3) answers true for both up() and
		 * down().
		 */
		public boolean up()
		{
			if ((this.direction & Direction.UP.getDirection()) != 0)
			{
				return true;
			}
			
			return false;
		}
		
		public boolean down()
		{
			if ((this.direction & Direction.DOWN.getDirection()) != 0)
			{
				return true;
			}
			
			return false;
		}
		
		public boolean left()
		{
			if ((this.direction & Direction.LEFT.getDirection()) != 0)
			{
				return true;
			}
			
			return false;
		}
		
		public boolean right()
		{
			if ((this.direction & Direction.RIGHT.getDirection()) != 0)
			{
				return true;
			}
			
			return false;
		}
	}
	
	private final JPanel panel;
	private Component component;
	private boolean visible;
	private Object object;
	private Direction movableDirection;
	
	/**
	 * A non-null component is added to the panel at once, and every new cell starts visible with
	 * movableDirection NONE.
	 */
	public MatrixContentComponent(final JPanel p_panel, final Component p_component)
	{
		if (p_component != null)
		{
			p_panel.add(p_component);
		}
		
		this.panel      = p_panel;
		this.component  = p_component;
		this.visible    = true;
		this.object     = null;
		this.movableDirection = Direction.NONE;
	}
	
	public MatrixContentComponent(final JPanel p_panel, final Component p_component, final Object p_object)
	{
		if (p_component != null)
		{
			p_panel.add(p_component);
		}
		
		this.panel      = p_panel;
		this.component  = p_component;
		this.visible    = true;
		this.object     = p_object;
		this.movableDirection = Direction.NONE;
	}
	
	/**
	 * The old component always leaves the panel, but the new one is added only when the cell is
	 * visible, so a hidden cell keeps its component without showing it.
	 */
	public void setComponent(final Component p_component)
	{
		if (this.component != null)
		{
			this.panel.remove(this.component);
		}
		
		this.component = p_component;
		
		if (this.component != null && this.visible)
		{
			this.panel.add(this.component);
		}
	}
	
	public Component getComponent()
	{
		return this.component;
	}
	
	public void setObject(final Object p_object)
	{
		this.object = p_object;
	}
	
	public Object getObject()
	{
		return this.object;
	}
	
	public JPanel getContentPanel()
	{
		return this.panel;
	}
	
	/**
	 * Returns the previous visibility. The component is added to or removed from the panel to
	 * match the new flag.
	 */
	public boolean setVisible(final boolean p_visible)
	{
		final boolean rv = visible;
		
		visible = p_visible;
		if (this.component != null)
		{
			if (p_visible)
			{
				this.panel.add(this.component);
			}
			else
			{
				this.panel.remove(this.component);
			}
		}
		
		return rv;
	}
	
	/**
	 * Null is stored as NONE, so the isMovable checks never see a null direction.
	 */
	public void setMovableDirection(final Direction p_direction)
	{
		if (p_direction == null)
		{
			this.movableDirection = Direction.NONE;
		}
		else
		{
			this.movableDirection = p_direction;
		}
	}
	
	public Direction getMovableDirection()
	{
		return this.movableDirection;
	}
	
	/**
	 * Masks the UP bit and compares it with UP; for example VERTICAL gives 3 & 1 = 1, so the
	 * result is true.
	 */
	public boolean isMovableUp()
	{
		if ((this.movableDirection.getDirection() & Direction.UP.getDirection()) == Direction.UP.getDirection())
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isMovableDown()
	{
		if ((this.movableDirection.getDirection() & Direction.DOWN.getDirection()) == Direction.DOWN.getDirection())
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isMovableLeft()
	{
		if ((this.movableDirection.getDirection() & Direction.LEFT.getDirection()) == Direction.LEFT.getDirection())
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isMovableRight()
	{
		if ((this.movableDirection.getDirection() & Direction.RIGHT.getDirection()) == Direction.RIGHT.getDirection())
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Components are swapped first, and each side uses its current visibility flag when it re-adds
	 * them. The visibility flags are swapped afterwards, and setVisible then adds or removes each
	 * moved component so its panel matches the new flag. The object and the direction are swapped
	 * last. The panels are not exchanged.
	 */
	public void swapComponent(final MatrixContentComponent p_component)
	{
		Component     tempComponent = this.component;
		
		this.setComponent(p_component.getComponent());
		p_component.setComponent(tempComponent);
		
		if (tempComponent != null)
		{
			tempComponent.repaint();
		}
		if (p_component.getComponent() != null)
		{
			p_component.getComponent().repaint();
		}
		
		boolean       tempVisible   = this.visible;   // Swap visible states
		
		this.setVisible(p_component.visible);
		p_component.setVisible(tempVisible);
		
		Object        tempObject    = this.object;    // Swap object reference
		
		this.setObject(p_component.object);
		p_component.setObject(tempObject);
		
		Direction     tempDirection = this.movableDirection;
		
		this.setMovableDirection(p_component.movableDirection);
		p_component.setMovableDirection(tempDirection);
	}
}
