/*
 * Adds a new adopter node beside the current SAR as one undoable action. execute_ picks up the
 * current SAR and the active layout, then builds and names the node. executeAction adds the node
 * to the model, places it 100 to the right of the SAR, sets it hidden in every other layout, links
 * it to the SAR and, when the SAR has a parent, hangs it under that parent with a hierarchical
 * edge. The sar, layout and adopter fields carry state between these steps and are what
 * getUndoParameters returns; redo reloads them and reruns executeAction, while undo strips the
 * node's edges and then removes the node.
 */
package ch.epfl.lams.seamcad.editor.plugin.action;

import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.plugin.BusinessPluginConstant;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.Edge;
import ch.epfl.lams.seamcad.model.data.IDataKind;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.Node;

import com.l2fprod.common.propertysheet.Property;

import java.awt.Point;

public class ActionAdopterAdd extends SarAction {    
    private final ISelectionController selectionController;
    private final ILocalizationController localizationController;
    private final ICounter counter;

    /**
     * hierarchicalEdgeKind is the kind of the edge that ties the adopter to the SAR's parent, and
     * kind is the data kind given to each new adopter node.
     */
    private final IDataKind hierarchicalEdgeKind;
    private final IDataKind kind;

    /**
     * These three fields start as null and are filled by execute_ or redo before executeAction
     * reads them.
     */
    private INode sar;
    private ILayout layout;
    private INode adopter;

    /**
     * Class constructor.
     * 
     * @param undoController
     * @param modelController
     * @param selectionController
     * @param localizationController
     * @param messageHandler
     * @param edgeKindList
     * @param hierarchicalEdgeKind
     * @param counter
     * @param kind
     */
    public ActionAdopterAdd(IUndoController undoController,
			IModelController modelController,
			ISelectionController selectionController,
			ILocalizationController localizationController,
			IMessageHandler messageHandler, DataKindList edgeKindList,
			IDataKind hierarchicalEdgeKind, ICounter counter, IDataKind kind) {
		super(undoController, modelController, messageHandler, edgeKindList);

	    this.selectionController = selectionController;
	    this.localizationController = localizationController;

	    this.hierarchicalEdgeKind = hierarchicalEdgeKind;
	    this.counter = counter;
	    this.kind = kind;
        
	    this.sar = null;
	    this.layout = null;
	    this.adopter = null;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getUndoParameters() {
        // The order here is the index contract that undo and redo read back: 0 is the SAR, 1 the
        // layout, 2 the adopter.
        return new Object[]{sar, layout, adopter};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean undo(Object[] parameterList) {
        IModelController modelController = getModelController();

        layout = (ILayout) parameterList[1];
        
        adopter = (INode) parameterList[2];

        // Every edge touching the adopter, which covers the SAR link and the hierarchy edge, is
        // removed before the node itself.
        for (IEdge edge : adopter.getAllEdges()) {
            modelController.removeEdge(edge);
        }
        modelController.removeNode(adopter);

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean redo(Object[] parameterList) {
        // Redo reuses the node object built by the first run, so the counter is not advanced again
        // and the node keeps its first name.
        sar = (INode) parameterList[0];
        layout = (ILayout) parameterList[1];
        adopter = (INode) parameterList[2];
        
        return executeAction();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean execute_() {        
        sar = SarAction.getCurrentSar();

        // With no current SAR the action returns false without a message and without touching the
        // model, unlike the component and feature actions, which report an error here.
        if (sar == null) {
            return false;
        }

        IModelController modelController = getModelController();
        
        layout = modelController.getActiveLayout();
                
        adopter = new Node(kind);
        String nodeName = localizationController.getString("businessPlugin.node.adopter.defaultName");
        // Each %0 in the localized default name becomes the counter's next value under the adopter
        // key; with a next value of 3, a text ending in %0 ends in 3, and a text without %0 is
        // used as it is.
        nodeName = nodeName.replace("%0", String.valueOf(counter.getNextValue(BusinessPluginConstant.ADOPTER_STEREOTYPE)));
        modelController.changeProperty(adopter, BusinessPluginConstant.NAME_PROPERTY, "", nodeName);

        return executeAction();
    }

    /** Executes the action. */
    private boolean executeAction() {
        IModelController modelController = getModelController();

        // If the model refuses the node, nothing else is done and false is returned.
        if (!modelController.addNode(adopter)) {
            return false;
        }

        Property property = sar.getLayoutProperty(layout, BusinessPluginConstant.POSITION_PROPERTY);
        // The adopter gets a new point; the SAR's own position object is left as it is.
        Point point = (Point) property.getValue();
        // Example: a SAR stored at (40, 60) puts the adopter at (140, 60), and a SAR with no
        // stored position puts it at (100, 0).
        if (point == null) {
            point = new Point(100, 0);
        } else {
            point = new Point(point.x + 100, point.y);
        }
        modelController.changeLayoutProperty(adopter, layout, BusinessPluginConstant.POSITION_PROPERTY, 0.0, point);

        // Hide goes from false to true in every layout except the one saved in the layout field,
        // so the adopter appears only there.
        for (ILayout l : modelController.getModel().getLayouts()) {
            if (!l.equals(layout)) {
                modelController.changeLayoutProperty(adopter, l, BusinessPluginConstant.HIDE_PROPERTY, false, true);
            }
        }

        // The link is made with the adopter stereotype and false as its last argument, where the
        // component and feature actions pass true.
        linkNodeToSar(adopter, sar, "", BusinessPluginConstant.ADOPTER_STEREOTYPE, false);

        // All the adopters of an SAR are on the same tree level so we can
        // attach it to the same composite node that the SAR has
        INode parent = sar.getParent();
        if (parent != null) {
            IEdge e = new Edge(hierarchicalEdgeKind);
            e.setSource(parent);
            e.setTarget(adopter);

            // When this edge is refused the method returns false, and the node and SAR link added
            // above stay in the model.
            if (!modelController.addEdge(e)) {
                return false;
            }
        }

        // The new adopter becomes the only selected item.
        selectionController.setSelection(new ISelection[] {adopter});

        return true;
    }
}
