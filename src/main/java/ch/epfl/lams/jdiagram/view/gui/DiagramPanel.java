package ch.epfl.lams.jdiagram.view.gui;

import ch.epfl.lams.jdiagram.controller.DiagramController;
import ch.epfl.lams.jdiagram.controller.IDiagramController;
import ch.epfl.lams.jdiagram.lib.DiagramGUIHelper;
import ch.epfl.lams.jdiagram.model.IDiagramContainerNodeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramEdge;
import ch.epfl.lams.jdiagram.model.IDiagramEdgeRepresentation;
import ch.epfl.lams.jdiagram.model.IDiagramModel;
import ch.epfl.lams.jdiagram.model.IDiagramNode;
import ch.epfl.lams.jdiagram.model.IDiagramNodeRepresentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Diagram component for editing and viewing graphs (Model View).
 * <p/>
 * A diagram contains two elementary diagram objects: the diagram nodes and edges (the lines connecting the nodes). The
 * diagram nodes are graphical representation of an IDiagramNode object and are managed by this component.
 * IDiagramNodeRepresentation is the interface implemented by such graphical representation. The edges are also managed
 * by this component but their are automatically displayed by using IDiagramEdgeRepresentation.
 * <p/>
 * The model of this component is specified thought the IDiagramModel<N, E> interface, where N represent a node and E an
 * edge. They are are generic class because this class is generically bound to a specific model representation. To
 * access the model of this component use <code>getDiagramModel()</code> method.
 * <p/>
 * To create a diagram, an implementation of this class passes a IDiagramModel object to the constructor with no nodes or
 * edges and, using the mouse, user can create the diagram or graph from scratch.
 *
 * @param <N> type of the model nodes (it must be a subclass of IDiagramNode)
 * @param <E> type of the model edges (it must be a subclass of IDiagramEdge)
 */
public class DiagramPanel<N extends IDiagramNode<?>, E extends IDiagramEdge<?>> extends JComponent {

    /**
     * The diagram controller used by this diagram.
     */
    private final IDiagramController<N, E> controller;
    /**
     * Set from the "paintingForPrint" property. While true, paint() skips the offscreen buffer and
     * selection overlay, and paintComponent skips page limits and collision markers.
     */
    private boolean printing;
    /**
     * Selection rectangle in unscaled diagram coordinates; paint() multiplies it by the scale.
     * Null means no rectangle is drawn.
     */
    private Rectangle selectionArea;

    /**
     * Creates a new diagrams panel with an existing diagram modeled by the passed model.
     *
     * @param model the model of the diagram to draw
     */
    public DiagramPanel(IDiagramModel<N, E> model) {
        this.printing = false;
        this.controller = new DiagramController<N, E>(this, model);
        // listeners
        DiagramMouseListener l = new DiagramMouseListener(this);
        addMouseListener(l);
        addMouseMotionListener(l);
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // JComponent fires this property when painting for print starts and ends. The cast
                // assumes the new value is a non-null Boolean.
                if (evt.getPropertyName().equals("paintingForPrint")) {
                    DiagramPanel.this.printing = (Boolean) evt.getNewValue();
                }
            }
        });
        addKeyListener(new DiagramKeyListener(this));
        setFont(new Font("SansSerif", Font.PLAIN, 10));
        // The key listener only receives events while this component holds focus.
        setFocusable(true);
        requestFocusInWindow();
        setDoubleBuffered(true);
    }

    void setSelectedArea(Rectangle r) {
        selectionArea = r;
    }

    /**
     * Returns the minimal rectangle area (in screen, e.g pixel, unit) that has to fit a page to enclose the whole
     * diagram.
     *
     * @return Rectangle condaining the diagram area.
     */
    public Rectangle getMinimalRectangle() {
        return new Rectangle(controller.getDiagramArea());
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setFont(getFont());
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Clears only the clip area. This relies on a clip being set, which paint() does on the
        // screen path.
        g.setColor(Color.WHITE);
        g.fillRect(g.getClipBounds().x, g.getClipBounds().y, g.getClipBounds().width, g.getClipBounds().height);
        // draw the page limits
        if (!printing) {
            // Page limits are drawn every imageable width/height in screen pixels. For example,
            // width 450 on a 1000 px wide panel draws lines at x = 450 and 900.
            int width = (int) controller.getPageFormat().getImageableWidth();
            int height = (int) controller.getPageFormat().getImageableHeight();
            g.setColor(Color.GRAY);
            ((Graphics2D) g).setStroke(DiagramGUIHelper.PRINT_LIMIT_STROKE);
            int w = getWidth();
            int h = getHeight();
            for (int i = width; i < w; i += width) {
                g.drawLine(i, 0, i, h);
            }
            for (int i = height; i < h; i += height) {
                g.drawLine(0, i, w, i);
            }
        }
        // scale content based on scale factor
        double scale = controller.getScale();
        ((Graphics2D) g).scale(scale, scale);

        // draw the supported elementary diagram objects
        paintNodes((Graphics2D) g);
        // Edges are painted after nodes so they stay on top of node bodies.
        paintEdges((Graphics2D) g);
    }

    @Override
    public void paint(Graphics g){
        if (!printing) {
            g.setClip(getVisibleRect());
            // The buffer covers only the visible rectangle. For example, a view at (200,300) of
            // size 800x600 gives an 800x600 image, translated by (-200,-300) and drawn back at
            // (200,300).
            BufferedImage offScreenImage = DiagramPanelHelper.GRAPH_CONF.createCompatibleImage(g.getClipBounds().width, g.getClipBounds().height, Transparency.OPAQUE);
            Graphics2D offScreenGraphics = offScreenImage.createGraphics();
            offScreenGraphics.translate(-g.getClipBounds().x, -g.getClipBounds().y);
            offScreenGraphics.setClip(g.getClip());
            super.paint(offScreenGraphics);
            // Drawn after the content so it overlays it. For example, selection (10,20,100,50) at
            // scale 1.5 becomes (15,30,150,75). Alpha 100 of 255 leaves nodes visible through the
            // fill.
            if (selectionArea != null && !printing) {
                double scale = getDiagramController().getScale();
                Rectangle area = new Rectangle((int) (selectionArea.x * scale), (int) (selectionArea.y * scale), (int) (selectionArea.width * scale),
                        (int) (selectionArea.height * scale));
                Color c = Color.lightGray;
                int alpha = 100;
                offScreenGraphics.setColor(c);
                offScreenGraphics.drawRect(area.x, area.y, area.width, area.height);
                offScreenGraphics.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha));
                offScreenGraphics.fillRect(area.x, area.y, area.width, area.height);
            }
            offScreenGraphics.dispose();
            g.drawImage(offScreenImage, g.getClipBounds().x, g.getClipBounds().y, this);
            g.dispose();
        } else {
            // Print output goes straight to the printer graphics, with no buffer and no selection
            // rectangle.
            super.paint(g);
        }
    }

    @Override
    public Dimension getSize() {
        // Width and height are never smaller than the viewport, so the background and page limits
        // fill it even for a small diagram.
        return new Dimension(getWidth(), getHeight());

    }

    @Override
    public int getHeight() {
        return Math.max(controller.getDiagramArea().height, getVisibleRect().height);
    }

    @Override
    public int getWidth() {
        return Math.max(controller.getDiagramArea().width, getVisibleRect().width);
    }

    /**
     * Paint the diagram nodes visible nodes (including its children)
     *
     * @param g graphics to use for drawing against
     */
    @SuppressWarnings("unchecked")
    private void paintNodes(Graphics2D g) {
        // Only root nodes start here; children are reached through paintNode, so each node is
        // painted once.
        for (IDiagramNodeRepresentation n : controller.getDiagramModel().getDiagramNodes()) {
            if (n.getParentNodeRepresentation() == null) {
                paintNode(g, n);
            }
        }
        // Recomputes the component size on every paint, so the scroll extent follows moved or
        // resized nodes.
        this.revalidate();

    }

    /**
     * Paints the passed node.
     *
     * @param g graphics to use for drawing against
     * @param n node to paint
     */
    private void paintNode(Graphics2D g, IDiagramNodeRepresentation<?> n) {
        // An invisible node hides its whole subtree.
        if (!n.getElement().isVisible()) {
            return;
        }
        // verify if this container node represent or is in a collision position
        if (!controller.isAllowCollision() && !printing && DiagramPanelHelper.isColliding(n, controller.getDiagramModel().getDiagramNodes()) && (n.getParentNodeRepresentation() == null || !DiagramPanelHelper.isColliding(n.getParentNodeRepresentation(),
                controller.getDiagramModel().getDiagramNodes()))) {
            Rectangle r = new Rectangle(n.getRectangle());
            r.setLocation(n.getAbsPosition());
            // Marker box sits at the absolute position, widened by the margin on every side. The
            // icon is placed 2 px inside its top-right corner.
            r.grow(DiagramGUIHelper.getCollisionBackgroundMargin(), DiagramGUIHelper.getCollisionBackgroundMargin());
            g.setColor(DiagramGUIHelper.getCollisionBackgroundColor());
            g.fillRect(r.x, r.y, r.width, r.height);
            g.setColor(Color.WHITE);
            g.drawImage(DiagramGUIHelper.COLLISION_BACKGROUND_IMAGE, r.x + (r.width - DiagramGUIHelper.COLLISION_BACKGROUND_IMAGE.getWidth()) - 2, r.y + 2, null);
        }
        // paint rectangle using the node representation object
        n.paintGraphicalObject(g, printing);
        // A collapsed container's children are not painted.
        if (n instanceof IDiagramContainerNodeRepresentation && !((IDiagramContainerNodeRepresentation) n).isCollapsed()) {
            for (IDiagramNodeRepresentation<?> child : ((IDiagramContainerNodeRepresentation) n).getChildNodes()) {
                paintNode(g, child);
            }
        }
    }

    /**
     * Paint the edges.
     *
     * @param g graphics to use for drawing against
     */
    @SuppressWarnings("unchecked")
    private void paintEdges(Graphics2D g) {
        E element = null;
        // Counts only drawn TRUNCATED edges; other edges get -1. For example, drawn edges
        // truncated, straight, truncated receive 0, -1, 1.
        int index = 0;
        // cycle on edges and draw them
        for (IDiagramEdgeRepresentation e : controller.getDiagramModel().getDiagramEdges()) {
            element = (E) e.getElement();
            // draw edge if it is not hierarchical (parent/child relation)
            // and it is visible and its end points (source and target) are visibles
            if (!element.isHierarchical() && element.isVisible() && DiagramPanelHelper.isNodeVisible(e.getSource()) && DiagramPanelHelper.isNodeVisible(e.getTarget())) {
                if (element.getCurveStyle().equals(IDiagramEdge.CurveStyle.TRUNCATED)) {
                    e.paintGraphicalObject(g, index++, printing);
                } else {
                    e.paintGraphicalObject(g, -1, printing);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void revalidate() {
        // The controller is null only before the constructor assigns it.
        if (controller != null) {
            int width = 0;
            int height = 0;
            for (IDiagramNodeRepresentation<?> n : controller.getDiagramModel().getDiagramNodes()) {
                if (n.getParentNodeRepresentation() == null && n.getElement().isVisible()) {
                    // Extent in screen pixels with a 5 px margin. For example, node maxX 200 at
                    // scale 1.5 gives width 305.
                    width = Math.max(width, (int) (n.getRectangle().getMaxX() * controller.getScale()) + 5);
                    height = Math.max(height, (int) (n.getRectangle().getMaxY() * controller.getScale()) + 5);
                }
            }
            // The component is sized to at least the viewport.
            Dimension actualSize = new Dimension(Math.max(width, getVisibleRect().width), Math.max(height, getVisibleRect().height));
            this.setSize(actualSize);
            this.setPreferredSize(actualSize);
            // The diagram area keeps the raw node extent without the viewport; getMinimalRectangle
            // returns this extent.
            controller.setDiagramArea(width, height);
        }
        super.revalidate();
    }

    /**
     * Returns the model of this diagram.
     *
     * @return the model of this diagram.
     */
    public final IDiagramModel<N, E> getDiagramModel() {
        return controller.getDiagramModel();
    }

    /**
     * Returns the diagram controller used by this diagram panel.
     *
     * @return the diagram controller.
     */
    public IDiagramController<N, E> getDiagramController() {
        return controller;
    }
}
