/*
 * A toolbar that, once given a parent, reacts to each resize of that parent by setting its own
 * preferred height to fit its lowest child, keeping its current width.
 */
package ch.epfl.lams.seamcad.uitools;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JToolBar;

public class JToolBarX extends JToolBar {
    private final Container parent;

    public JToolBarX(final Container pParent) {
        parent = pParent;
        // With a null parent no listener is added and the toolbar acts as a plain JToolBar.
        if (parent == null) {
            return;
        }
        parent.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				final int nbOfComponents = getComponentCount();
				int height = 0;
				for (int i = 0; i < nbOfComponents; i++) {
					// Height ends one pixel past the largest bottom edge; children ending at y 23
					// and 31 give 32, and no children give 0.
					height = Math.max(height, (int) getComponent(i).getBounds().getMaxY() + 1);
				}
				setPreferredSize(new Dimension(getWidth(), height));
			}
		});
    }
}
