/*
 * Creates a belief node for the current reduction, names it from a localized template and a
 * counter, places it above the reduction, hides it in all other layouts, links it to the reduction
 * and, if the reduction has a parent, adds an edge from that parent. execute_ fills the reduction,
 * layout and node fields and then calls executeAction, which makes every model change. redo
 * restores those three fields from the undo parameters and runs executeAction again on the same
 * node object. undo strips the node's edges and removes the node.
 */
package ch.epfl.lams.seamcad.editor.plugin.action;

import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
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

/**
 * 
 * Adds a new belief node to the current reduction.
 *
 */
public class ActionBeliefAdd extends ReductionAction {
    
    private final ISelectionController selectionController;
    private final ILocalizationController localizationController;
    private final ICounter counter;
    /**
     * Kind of the parent-to-belief edge; the field kind below is the kind given to the new node
     * itself.
     */
    private final IDataKind hierarchicalEdgeKind;
    private final IDataKind kind;
    
    /**
     * Set by execute_ or redo before executeAction runs; getUndoParameters returns them as
     * reduction, layout, belief, which are the indexes 0, 1 and 2 that undo and redo read.
     */
    private INode reduction;
    private ILayout layout;
    private INode belief;
    
    public ActionBeliefAdd(IUndoController undoController, IModelController modelController,
            ISelectionController selectionController, ILocalizationController localizationController,
            IMessageHandler messageHandler, DataKindList edgeKindList, IDataKind hierarchicalEdgeKind,
            ICounter counter, IDataKind kind) {
        super(undoController, modelController, messageHandler, edgeKindList);
        this.selectionController = selectionController;
        this.localizationController = localizationController;
        this.hierarchicalEdgeKind = hierarchicalEdgeKind;
        this.counter = counter;
        this.kind = kind;
        this.reduction = null;
        this.layout = null;                
        this.belief = null;
    }

    @Override
    public Object[] getUndoParameters() {
        return new Object[] {reduction, layout, belief};
    }

    /**
     * Only indexes 1 and 2 are read. Every edge of the node goes before the node itself, including
     * the reduction link and any hierarchical edge.
     */
    @Override
    public boolean undo(Object[] parameterList) {
        IModelController modelController = getModelController();
        this.layout = (ILayout)parameterList[1];
        this.belief = (INode)parameterList[2];
        
        for (IEdge edge : this.belief.getAllEdges()) {
            modelController.removeEdge(edge);
        }
        modelController.removeNode(this.belief);

        return true;
    }

    /**
     * Redo bypasses execute_, so no new node is built and the counter is not advanced again.
     */
    @Override
    public boolean redo(Object[] parameterList) {
        this.reduction = (INode)parameterList[0];
        this.layout = (ILayout)parameterList[1];
        this.belief = (INode)parameterList[2];
        return executeAction();
    }

    @Override
    protected boolean execute_() {

        this.reduction = getCurrentReduction();
        if (this.reduction == null) {
            getMessageHandler().displayError("goalsBeliefsPlugin.message.context.addBelief", 
                "goalsBeliefsPlugin.message.noReductionSelected");
            return false;
        }

        IModelController modelController = getModelController();

        this.layout = modelController.getActiveLayout();
        this.belief = new Node(this.kind);

        // The template's %0 is replaced by the counter's next value under the key "belief": a
        // template "Belief %0" with next value 3 gives "Belief 3".
        String nodeName = localizationController.getString("goalsBeliefsPlugin.node.belief.defaultName");
        nodeName = nodeName.replace("%0", String.valueOf(counter.getNextValue("belief")));        
        modelController.changeProperty(this.belief,  "name", "", nodeName);

        return executeAction();
    }

    private boolean executeAction() {
        IModelController modelController = getModelController();
                
        // If the model refuses the node, the action stops before any layout or edge change.
        if (!modelController.addNode(this.belief)) {
            getMessageHandler().displayError("goalsBeliefsPlugin.message.context.addBelief", 
                "standardSeamEditor.error.failedToAddNode");
            return false;            
        }

        //Place the belief node above the reduction node
        Property property = this.reduction.getLayoutProperty(this.layout, "position");
        // Position is read in the remembered layout, so redo places the node as before. For
        // example, a reduction at (200, 250) gives (200, 150); at (200, 60) y is clamped to 0,
        // giving (200, 0). With no stored position the node goes to (100, 0).
        Point position = (Point)property.getValue();
        
        Point point = null;
        if (position == null) {
            point = new Point(100, 0);
        } else {
            point = new Point(position);
            point.y = (point.y >= 100 ? point.y - 100 : 0);
        }
        
        modelController.changeLayoutProperty(this.belief, this.layout, "position", 0.0, point);
               
        // Hide the Belief node in all layouts except active layout
        for (ILayout l : modelController.getModel().getLayouts())
            if (!l.equals(this.layout)) {
                // Every layout except the remembered one gets hide switched from false to true.
                modelController.changeLayoutProperty(this.belief, l, "hide", false, true);
            }
                
        // The returned edge is not kept here. The last flag is true in both Add actions and false
        // in the Use actions, which add the returned edge themselves; the second flag is true for
        // beliefs and false for goals.
        linkNodeToReduction(this.belief, this.reduction, "sequence", "", "belief", false, true, true);
        
        //Add a hierarchical edge from reduction node's parent to the new belief node
        INode parent = this.reduction.getParent();
        // A reduction without a parent gets no hierarchical edge.
        if (parent != null) {
            IEdge e = new Edge(this.hierarchicalEdgeKind);
            e.setSource(parent);
            e.setTarget(this.belief);

            if (!modelController.addEdge(e)) {
                getMessageHandler().displayError("goalsBeliefsPlugin.message.context.addBelief", 
                    "standardSeamEditor.error.failedToAddEdge");
                return false;            
            }
        }        
        // Selection moves to the new node only after every step has succeeded.
        selectionController.setSelection(new ISelection[] {this.belief});
        
        return true;
    }
}
