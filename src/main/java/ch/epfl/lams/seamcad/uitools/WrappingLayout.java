package ch.epfl.lams.seamcad.uitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A flow layout whose preferred size counts the rows its components wrap onto, so that the
 * container grows to show every row.
 */
public class WrappingLayout extends FlowLayout {

	public WrappingLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return wrappedSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return wrappedSize(target, false);
	}

	/**
	 * The rows are filled up to the width the container gets from its parent, or its own width
	 * before it has a parent with a size.
	 */
	private Dimension wrappedSize(Container target, boolean preferred) {
		// Holds the tree lock like FlowLayout, so the component list stays fixed while it is
		// measured.
		synchronized (target.getTreeLock()) {
			Container parent = target.getParent();
			int width = parent != null && parent.getWidth() > 0 ? parent.getWidth()
					: target.getWidth();
			// With no width known, every component fits on one row.
			if (width <= 0)
				width = Integer.MAX_VALUE;
			Insets insets = target.getInsets();
			// FlowLayout leaves one hgap at each side as well as the insets.
			int border = insets.left + insets.right + 2 * getHgap();
			int available = width - border;

			int maxRowWidth = 0, height = 0, rowWidth = 0, rowHeight = 0;
			for (Component c : target.getComponents()) {
				if (!c.isVisible())
					continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				// rowWidth > 0 puts a component wider than the space on a row of its own instead
				// of leaving an empty row before it.
				if (rowWidth > 0 && rowWidth + getHgap() + d.width > available) {
					maxRowWidth = Math.max(maxRowWidth, rowWidth);
					height += rowHeight + getVgap();
					rowWidth = 0;
					rowHeight = 0;
				}
				rowWidth += (rowWidth > 0 ? getHgap() : 0) + d.width;
				rowHeight = Math.max(rowHeight, d.height);
			}
			maxRowWidth = Math.max(maxRowWidth, rowWidth);
			height += rowHeight;
			// E.g. no insets, gaps 5, parent width 120, so 110 available: 60x20 and 50x30 wrap
			// (115 > 110), giving (60+10, 20+5+30+10) = (70, 65).
			return new Dimension(maxRowWidth + border,
					height + insets.top + insets.bottom + 2 * getVgap());
		}
	}
}
