/*
 * Holds constants shared by the node representations: spacing, metrics for a 10-point plain
 * SansSerif font, and the collapse and expand toggle images.
 */
package ch.epfl.lams.jdiagram.model.diagram.node;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

import sun.swing.SwingUtilities2;

final class DiagramNodeHelper {

	static final int MARGIN = 5;

	static final FontMetrics FONT_METRICS;

	static final int TOGGLE_SIZE = 11;

	static final BufferedImage COLLAPSED_IMG;

	static final BufferedImage EXPANDED_IMG;

	static final int RESIZE_INDICATOR_SIZE = 7;

	static {
		FONT_METRICS = SwingUtilities2.getFontMetrics(null, new Font("SansSerif", Font.PLAIN, 10));

		// Both toggle images are TOGGLE_SIZE-square ARGB images and are fully transparent when
		// created here.
		COLLAPSED_IMG = new BufferedImage(TOGGLE_SIZE, TOGGLE_SIZE, BufferedImage.TYPE_INT_ARGB);

		EXPANDED_IMG = new BufferedImage(TOGGLE_SIZE, TOGGLE_SIZE, BufferedImage.TYPE_INT_ARGB);
	}

	private DiagramNodeHelper() {
	}

}
