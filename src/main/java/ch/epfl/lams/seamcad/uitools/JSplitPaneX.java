package ch.epfl.lams.seamcad.uitools;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * A split pane that keeps a proportional divider location set before it has a size, and applies
 * it once the pane is laid out with one.
 */
public class JSplitPaneX extends JSplitPane {

	/** The proportion waiting for a size, or a negative value when none waits. */
	private double pendingProportion = -1;

	public JSplitPaneX(int orientation, Component left, Component right) {
		super(orientation, left, right);
	}

	@Override
	public void setDividerLocation(double proportionalLocation) {
		// Without a size the super call would place the divider from a zero width or height, so
		// the proportion waits for layout.
		if (getWidth() > 0 && getHeight() > 0) {
			// A proportion applied now clears any waiting one, so a later layout does not move the
			// divider back.
			pendingProportion = -1;
			super.setDividerLocation(proportionalLocation);
		} else {
			pendingProportion = proportionalLocation;
		}
	}

	@Override
	public void doLayout() {
		// The waiting proportion is applied before super.doLayout, so the first layout with a size
		// already places the divider there.
		if (pendingProportion >= 0 && getWidth() > 0 && getHeight() > 0) {
			double proportion = pendingProportion;
			pendingProportion = -1;
			super.setDividerLocation(proportion);
		}
		super.doLayout();
	}
}
