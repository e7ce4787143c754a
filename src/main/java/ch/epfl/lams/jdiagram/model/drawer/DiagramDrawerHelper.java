package ch.epfl.lams.jdiagram.model.drawer;

import ch.epfl.lams.jdiagram.lib.DiagramGUIHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramEdgeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

import javax.swing.SwingConstants;

/**
 * Helper class with all required methods to draw the {@link IDiagram} correctly.
 * 
 */
public final class DiagramDrawerHelper {

	//----------------------------------------------------------
	//----------------- GENERAL ATTRIBUTES ---------------------
	//----------------------------------------------------------

	/**
	 * Node drawer used to draw nodes;
	 */
	private static INodeDrawer NODE_DRAWER = GradientNodeDrawerSingleton
			.getInstance();

	/**
	 * Map of edge drawer used to draw edges.
	 */
	public static final HashMap<Class<? extends IEdgeDrawer>, IEdgeDrawer> EDGE_DRAWERS = new HashMap<Class<? extends IEdgeDrawer>, IEdgeDrawer>();
	static {
		// Keyed by the drawer's class, so each put replaces any earlier entry for that class and
		// the map holds one instance per drawer type.
		EDGE_DRAWERS.put(TruncatedEdgeDrawerSingleton.class, TruncatedEdgeDrawerSingleton
				.getInstance());
		EDGE_DRAWERS.put(LinearEdgeDrawerSingleton.class, LinearEdgeDrawerSingleton
				.getInstance());
		EDGE_DRAWERS.put(QuadraticEdgeDrawerSingleton.class, QuadraticEdgeDrawerSingleton
				.getInstance());
		EDGE_DRAWERS.put(CubicEdgeDrawerSingleton.class, CubicEdgeDrawerSingleton
				.getInstance());
	}

	//----------------------------------------------------------
	//-------------------- DEFINITION --------------------------
	//----------------------------------------------------------

	/**
	 * No instances. Only static methods.
	 */
	private DiagramDrawerHelper() {
	};

	//----------------------------------------------------------
	//-------------------- STATIC METHODS ----------------------
	//----------------------------------------------------------

	/**
	 * Change the node drawer used to represent all the nodes of all diagrams.
	 * 
	 * @param d
	 *            the new node drawer.
	 */
	public static void setNodeDrawer(INodeDrawer d) {
		// This is a static field shared by every diagram, so a change applies to all nodes drawn
		// after it, and it is not synchronized.
		NODE_DRAWER = d;
	}

	/**
	 * Returns the node drawer used to represent all the nodes of all diagrams.
	 * 
	 * @return the node drawer used.
	 */
	public static INodeDrawer getNodeDrawer() {
		return NODE_DRAWER;
	}

	/**
	 * The role labels sit TRUNCATE_LENGTH / 4 = 5 pixels away from the edge end.
	 */
	final static int TRUNCATE_LENGTH = 20, LABEL_OFFSET = 10;

	@SuppressWarnings("unchecked")
	public static <N extends IDiagramNode<?>> void drawLabel(
			Graphics2D g,
			IDiagramNodeRepresentation<N> node, 
			Point p) {

		Color oldColor = g.getColor();
		
		// COLOR: WHITE ON DARK BACKGROUNDS, BLACK OTHERWISE
		Color bg = node.getBackgroundColor();
		// With no background colour the text is black, the same as on a light background.
		g.setColor(bg != null ? (DiagramGUIHelper.isDarkColor(bg) ? Color.WHITE
				: Color.BLACK)
				: Color.BLACK);
		
		// GET THE NODE'S ELEMENT
		N element = node.getElement();

		// STYLE
		Font oldFont = g.getFont();
		int style = 0;
		// Adding 1 gives Font.BOLD, and adding Font.ITALIC to it gives bold-italic.
		if (element.isBold()) style++;
		if (element.isItalic()) style += Font.ITALIC;
		g.setFont(new Font(g.getFont().getName(), style, g.getFont().getSize()));
		Dimension d;

		// LABEL
		String str = element.getName();
		int alignment = element.getAlignment();
		d = DiagramGUIHelper.getMultiLineStringSize(g.getFontMetrics(), str);
		// Container nodes lay the text out in their content area, so alignment works across its
		// width; other nodes get a box that is exactly the text size.
		DiagramGUIHelper.drawMultiLineString(g, str, (node instanceof IDiagramContainerNodeRepresentation) ? new Rectangle(
				p.x, p.y, ((IDiagramContainerNodeRepresentation) node).getContentArea().width,
				((IDiagramContainerNodeRepresentation) node).getContentArea().height)
				: new Rectangle(p.x, p.y, d.width, d.height), element.isUnderline(), alignment);

		// RESTORE THE OLD STATE
		g.setFont(oldFont);
		// Font and colour are restored so that later drawing on the same Graphics2D is not
		// affected.
		g.setColor(oldColor);
	}

	public static <N extends IDiagramNode<?>, E extends IDiagramEdge<?>> 
	void drawLabels(
			Graphics2D g, 
			IDiagramEdgeRepresentation<N, E> edge,
			Point srcPoint,	Point tgtPoint, 
			AffineTransform midTransform, 
			AffineTransform srcTransform, 
			AffineTransform tgtTransform) {
		
		// The transforms below are added to this saved transform, and it is put back after each
		// label group so the groups do not pile up.
		AffineTransform oldAT = g.getTransform();
		Color oldColor = g.getColor();

		// COLOR
		g.setColor(Color.BLACK);

		// INVERTED?
		boolean inverted = tgtPoint.x < srcPoint.x;

		// GET THE EDGE'S ELEMENT
		E element = edge.getElement();

		/**************************************************************************************
		 * DRAWS THE MIDDLE LABEL
		 **************************************************************************************/
		// ROTATE
		g.transform(midTransform);

		// LABEL
		String str = element.getName();
		int alignment = element.getAlignment();

		// The size is measured before the style font is set, so bold or italic text is laid out
		// with the plain font's size.
		Dimension d = DiagramGUIHelper.getMultiLineStringSize(g
				.getFontMetrics(), str);
		if (str != null) {
			// STYLE
			Font oldFont = g.getFont();
			int style = 0;
			if (element.isBold()) style++;
			if (element.isItalic()) style += Font.ITALIC;
			g.setFont(new Font(g.getFont().getName(), style, g.getFont()
					.getSize()));
			// The box is centred horizontally on the transform's origin, which is the middle point
			// of the edge.
			DiagramGUIHelper.drawMultiLineString(g, str,
					new Rectangle(-d.width / 2, 0, d.width, d.height),
					element.isUnderline(), alignment);
			// RESTORE THE OLD STATE
			g.setFont(oldFont);
		}

		// Restoring here means srcTransform is applied to the original transform and not on top of
		// midTransform.
		g.setTransform(oldAT);
		g.setColor(oldColor);

		/**************************************************************************************
		 * DRAW THE SOURCE ROLE
		 **************************************************************************************/
		// POSITION THE LABEL

		g.transform(srcTransform);
	
		// NAVIGABILITY
		edge.paintSourceEnd(g);
		
		//	LABEL ROLE
		g.setColor(Color.BLACK);
		
		str = element.getSourceRole();
		d = DiagramGUIHelper.getMultiLineStringSize(g.getFontMetrics(), str);
		if (str != null) {
			// The source role goes just below the edge end, on the side where the edge runs off:
			// to the right unless inverted.
			DiagramGUIHelper.drawMultiLineString(g, str, new Rectangle(
					inverted ? -d.width - TRUNCATE_LENGTH / 4 : TRUNCATE_LENGTH / 4, 0,
					d.width, d.height), false, SwingConstants.LEFT);
		}
		
		//	LABEL CARDINALITY
		str = element.getSourceCardinality();
		d = DiagramGUIHelper.getMultiLineStringSize(g.getFontMetrics(), str);
		if (str != null) {
			// The cardinality sits above the role, moved up by its own height plus 5 pixels.
			DiagramGUIHelper.drawMultiLineString(g, str, new Rectangle(
					inverted ? -d.width - TRUNCATE_LENGTH / 4 : TRUNCATE_LENGTH / 4, -d.height
							- TRUNCATE_LENGTH / 4, d.width, d.height), false, SwingConstants.LEFT);
		}
		
		// RESTORE THE OLD STATE
		g.setTransform(oldAT);
		// The next group starts from the saved transform and colour, and the target end is painted
		// under tgtTransform alone.
		g.setColor(oldColor);

		/**************************************************************************************
		 * DRAW THE TARGET ROLE
		 **************************************************************************************/
		// POSITION THE LABEL
		g.transform(tgtTransform);

		// NAVIGABILITY
		edge.paintTargetEnd(g);

		//	LABEL ROLE
		g.setColor(Color.BLACK);
		
		str = element.getTargetRole();
		d = DiagramGUIHelper.getMultiLineStringSize(g.getFontMetrics(), str);
		if (str != null) {
			// The target labels use the opposite sides from the source labels, so they lie along
			// the edge toward the source.
			DiagramGUIHelper.drawMultiLineString(g, str, new Rectangle(
					inverted ? TRUNCATE_LENGTH / 4 : -d.width - TRUNCATE_LENGTH / 4, 0, d.width,
					d.height), false, SwingConstants.LEFT);
		}

		//	LABEL CARDINALITY
		str = element.getTargetCardinality();
		d = DiagramGUIHelper.getMultiLineStringSize(g.getFontMetrics(), str);
		if (str != null) {
			DiagramGUIHelper.drawMultiLineString(g, str, new Rectangle(
					inverted ? TRUNCATE_LENGTH / 4 : -d.width - TRUNCATE_LENGTH / 4, -d.height
							- TRUNCATE_LENGTH / 4, d.width, d.height), false, SwingConstants.LEFT);
		}
		
		// RESTORE THE OLD STATE
		g.setTransform(oldAT);
		// The caller gets back the transform and colour it passed in.
		g.setColor(oldColor);

	}

}
