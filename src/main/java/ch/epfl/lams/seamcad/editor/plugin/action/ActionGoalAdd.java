/*
 * Creates a goal node for the current reduction. It names the node from a localized template and a
 * counter, places it below the reduction, hides it in all other layouts, links it to the
 * reduction, and adds an edge from the reduction's parent when there is one. execute_ captures the
 * reduction, active layout and new node, then delegates every model change to executeAction. redo
 * restores the captured objects and replays executeAction on the same node; undo removes the
 * node's edges and then the node.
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
 * Adds a new goal node to the current reduction.
 *
 */
public class ActionGoalAdd extends ReductionAction {
    
    private final ISelectionController selectionController;
    private final ILocalizationController localizationController;
    private final ICounter counter;
    /**
     * Kind of the edge from the reduction's parent to the goal; the node itself gets kind.
     */
    private final IDataKind hierarchicalEdgeKind;
    private final IDataKind kind;
    
    /**
     * Captured by execute_ or restored by redo; exposed as undo parameters at indexes 0, 1 and 2
     * in this order.
     */
    private INode reduction;
    private ILayout layout;
    private INode goal;
    
    public ActionGoalAdd(IUndoController undoController, IModelController modelController,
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
        this.goal = null;
    }

    @Override
    public Object[] getUndoParameters() {
        return new Object[] {this.reduction, this.layout, this.goal};
    }

    /**
     * The reduction at index 0 is not needed here; all edges of the goal are removed before the
     * goal node.
     */
    @Override
    public boolean undo(Object[] parameterList) {
        IModelController modelController = getModelController();
        this.layout = (ILayout)parameterList[1];
        this.goal = (INode)parameterList[2];
        
        for (IEdge edge : this.goal.getAllEdges()) {
            modelController.removeEdge(edge);
        }
        modelController.removeNode(this.goal);

        return true;
    }

    /**
     * execute_ is skipped, so the name and counter value from the first run are not regenerated.
     */
    @Override
    public boolean redo(Object[] parameterList) {
        this.reduction = (INode)parameterList[0];
        this.layout = (ILayout)parameterList[1];
        this.goal = (INode)parameterList[2];
        return executeAction();
    }

    @Override
    protected boolean execute_() {

        this.reduction = getCurrentReduction();
        if (this.reduction == null) {
            getMessageHandler().displayError("goalsBeliefsPlugin.message.context.addGoal", 
                "goalsBeliefsPlugin.message.noReductionSelected");
            return false;
        }

        IModelController modelController = getModelController();

        this.layout = modelController.getActiveLayout();
        this.goal = new Node(this.kind);

        // %0 in the localized name becomes the counter's next value for "goal": with next value 5,
        // "Goal %0" becomes "Goal 5". Each execution uses up one value.
        String nodeName = localizationController.getString("goalsBeliefsPlugin.node.goal.defaultName");
        nodeName = nodeName.replace("%0", String.valueOf(counter.getNextValue("goal")));        
        modelController.changeProperty(this.goal,  "name", "", nodeName);

        return executeAction();
    }

    private boolean executeAction() {
        IModelController modelController = getModelController();
                
        // A refused node ends the action before layout or links are touched.
        if (!modelController.addNode(this.goal)) {
            getMessageHandler().displayError("goalsBeliefsPlugin.message.context.addGoal", 
                "standardSeamEditor.error.failedToAddNode");
            return false;            
        }

        //Place the goal node below the reduction node
        Property property = this.reduction.getLayoutProperty(this.layout, "position");
        // Read from the remembered layout so redo lands in the same place. For example, a
        // reduction at (200, 250) puts the goal at (200, 350). Unlike beliefs, no clamp is applied
        // here, and no stored position gives (0, 100).
        Point position = (Point)property.getValue();
        
        Point point = null;
        if (position == null) {
            point = new Point(0, 100);
        } else {
            point = new Point(position);
            point.y = point.y + 100;                
        }
        
        modelController.changeLayoutProperty(this.goal, this.layout, "position", 0.0, point);
               
        // Hide the Goal node in all layouts except active layout
        for (ILayout l : modelController.getModel().getLayouts())
            if (!l.equals(this.layout)) {
                // Other layouts get hide set from false to true, so the goal shows only in its own
                // layout.
                modelController.changeLayoutProperty(this.goal, l, "hide", false, true);
            }
                
        // The second flag is false here and true for beliefs; the returned edge is not kept.
        linkNodeToReduction(this.goal, this.reduction, "sequence", "", "goal", false, false, true);
        
        //Add a hierarchical edge from reduction node's parent to the new goal node
        INode parent = this.reduction.getParent();
        // No hierarchical edge is made when the reduction has no parent.
        if (parent != null) {
            IEdge e = new Edge(this.hierarchicalEdgeKind);
            e.setSource(parent);
            e.setTarget(this.goal);

            if (!modelController.addEdge(e)) {
                getMessageHandler().displayError("goalsBeliefsPlugin.message.context.addGoal", 
                    "standardSeamEditor.error.failedToAddEdge");
                return false;            
            }
        }        
        // Reached only when every step above succeeded.
        selectionController.setSelection(new ISelection[] {this.goal});
        
        return true;
    }
}
