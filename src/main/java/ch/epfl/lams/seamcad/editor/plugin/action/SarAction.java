package ch.epfl.lams.seamcad.editor.plugin.action;

import ch.epfl.lams.seamcad.editor.action.UndoableAction;
import ch.epfl.lams.seamcad.editor.plugin.BusinessPluginConstant;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.Edge;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.INode;

import java.util.ArrayList;

/**
 * <p>
 * Superclass for all the actions creating a structure
 * <p>
 */
public abstract class SarAction extends UndoableAction {

    /**
     * Base class that links nodes to the current sar and looks them up by stereotype.
     */
    private final IModelController modelController;
    private final IMessageHandler messageHandler;
    private final DataKindList edgeKindList;

    /**
     * Static and shared by every action. The current sar is the same for all instances until
     * setCurrentSar changes it.
     */
    private static INode currentSar = null;

    protected SarAction(IUndoController undoController,
                        IModelController modelController,
                        IMessageHandler messageHandler,
                        DataKindList edgeKindList) {
        super(undoController);
        this.modelController = modelController;
        this.messageHandler = messageHandler;
        this.edgeKindList = edgeKindList;
    }

    public static void setCurrentSar(INode sar) {
        currentSar = sar;
    }

    public static INode getCurrentSar() {
        return currentSar;
    }

    /**
     * Returns false when the "composite" property is absent.
     */
    protected boolean isComposite(INode node) {
        if (node.hasProperty("composite")) {
            return (Boolean) node.getProperty("composite").getValue();
        }

        return false;
    }

    /**
     * Creates an exchange edge between the given node an sar
     * and sets the given stereotype on it.
     *
     * @param node       Node to link sar to
     * @param sar        sar to link with node
     * @param edgeName   Name of the edge
     * @param stereotype Stereotype of the edge
     * @param hide       toggle if the edge is hidden (true) or not in the active layout
     * @return Edge, The added edge
     */
    protected IEdge linkNodeToSar(INode node,
                                  INode sar,
                                  String edgeName,
                                  String stereotype,
                                  boolean hide) {
        IEdge edge = new Edge(this.edgeKindList.get("exchange"));

        edge.setSource(sar);
        edge.setTarget(node);

        this.modelController.changeProperty(edge, "name", "", edgeName);
        // The hide setting applies only to the active layout. It is set before the edge is added
        // to the model.
        this.modelController.changeLayoutProperty(edge, this.modelController.getActiveLayout(), "hide", false, hide);

        this.modelController.addEdge(edge);
        // The stereotype is set after the edge is added and then locked. The result of addEdge is
        // not checked.
        this.modelController.changeProperty(edge, "stereotype", "", stereotype);

        edge.lockProperty("stereotype", true);


        return edge;

    }

    protected IModelController getModelController() {
        return this.modelController;
    }

    protected DataKindList getEdgeKindList() {
        return edgeKindList;
    }

    /**
     * Returns the targets of the current sar's outgoing edges that carry the given stereotype.
     * Returns an empty array when no sar is current.
     */
    protected INode[] findSarAttacheNodesByStereotype(String stereotype) {
        ArrayList<INode> nodes = new ArrayList<>();
        INode sar = SarAction.currentSar;

        if (sar != null) {
            for (IEdge edge : sar.getSourceEdges()) {
                if (edge.getProperty("stereotype").getValue().equals(stereotype)) {
                    nodes.add(edge.getTarget());
                }
            }
        }

        return nodes.toArray(new INode[0]);
    }

    /** Tells whether the node is a whole supplier attached to the current SAR. */
    protected boolean isWholeSupplier(INode node) {
        for (INode n : findSarAttacheNodesByStereotype(BusinessPluginConstant.WHOLE_STEREOTYPE)) {
            if (n == node) {
                return true;
            }
        }
        return false;
    }

    protected boolean isWorkingObject(INode node) {
        // Matches any kind id that contains "working_object", not only an exact match.
        return node.getKind().getId().contains("working_object");
    }

    protected boolean isProperty(INode node) {
        return node.getKind().getId().equals("localised_property");
    }

    /**
     * Only edges between the node and the current sar count. The same stereotype on edges to other
     * nodes is ignored. Each such edge is assumed to have a "stereotype" property.
     */
    protected boolean hasStereotype(INode node, String stereotype) {
        for (IEdge edge : node.getAllEdges()) {
            if ((edge.getTarget() == SarAction.currentSar) || (edge.getSource() == SarAction.currentSar)) {
                if (edge.getProperty("stereotype").getValue().equals(stereotype)) {
                    return true;
                }
            }
        }

        return false;
    }

    protected IMessageHandler getMessageHandler() {
        return this.messageHandler;
    }
}
