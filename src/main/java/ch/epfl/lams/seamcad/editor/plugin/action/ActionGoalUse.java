/*
 * Turns selected property nodes into goals of the current reduction. execute_ collects, for each
 * qualifying node, a new goal link to add and any belief link of that node to remove.
 * executeAction then applies both lists. The lists double as undo parameters, so undo adds back
 * the removed belief links after removing the goal links, and redo replays the same edge objects.
 */
package ch.epfl.lams.seamcad.editor.plugin.action;

import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;

import java.util.ArrayList;

/**
 * 
 * Links the selected localized property nodes to the current reduction as goals.
 *
 */
public class ActionGoalUse extends ReductionAction {

    private final ISelectionController selectionController;
    private ArrayList<IEdge> edgeList;
    /**
     * Existing belief edges to take away; edgeList holds the new goal edges. Both lists are the
     * undo parameters.
     */
    private ArrayList<IEdge> removedEdgeList;

    public ActionGoalUse(IUndoController undoController, IModelController modelController, 
            ISelectionController selectionController, IMessageHandler messageHandler,
            DataKindList edgeKindList) {
        super(undoController, modelController, messageHandler, edgeKindList);
        this.selectionController = selectionController;
        this.edgeList = null;
        this.removedEdgeList = null;
    }

    @Override
    public Object[] getUndoParameters() {
        return new Object[] {edgeList, removedEdgeList};
    }

    @Override
    public boolean undo(Object[] parameterList) {
        IModelController modelController = getModelController();
        
        this.edgeList = (ArrayList<IEdge>)parameterList[0];
        this.removedEdgeList = (ArrayList<IEdge>)parameterList[1];

        // Added goal edges come out first, then the dropped belief edges return.
        for (IEdge edge : this.edgeList)
            modelController.removeEdge(edge);

        for (IEdge edge : this.removedEdgeList)
            modelController.addEdge(edge);

        return true;
    }

    @Override
    public boolean redo(Object[] parameterList) {
        this.edgeList = (ArrayList<IEdge>)parameterList[0];
        this.removedEdgeList = (ArrayList<IEdge>)parameterList[1];        
        return executeAction();
    }

    @Override
    protected boolean execute_() {

        INode reduction = getCurrentReduction();
        if (reduction == null) {
            getMessageHandler().displayError("goalsBeliefsPlugin.message.context.useGoal", 
                "goalsBeliefsPlugin.message.noReductionSelected");
            return false;
        }
        this.edgeList = new ArrayList<IEdge>();        
        this.removedEdgeList = new ArrayList<IEdge>();
            
        // Non-node selections and nodes that fail isLocalizedProperty are ignored silently.
        for (ISelection s : this.selectionController.getSelection()) {
            if (s.isNode()) {
                INode node = (INode)s;
                if (this.isLocalizedProperty(node)) {                    
                    //If node is Belief, remove its Belief edge
                    IEdge e = getStereotypedEdge(node, "belief");
                    // Queued even if the node already has the goal stereotype; the edge is removed
                    // only when some new goal edge is created.
                    if (e != null) {                               
                        this.removedEdgeList.add(e);
                    }                                                      
                    //Create the Goal edge
                    if (!hasStereotype(node, "goal")) {
                       // The edge is collected rather than added now; executeAction adds it.
                       this.edgeList.add(linkNodeToReduction(node, reduction, "sequence", "", "goal", false, false, false));
                    }
                }
            }
        }
        
        // If nothing new is linked, the action returns false with no message and removes nothing.
        if (this.edgeList.size() == 0)
            return false;
        else
            return executeAction();
    }
    
    private boolean executeAction() {
        IModelController modelController = getModelController();
        
        // Goal edges are added first, then belief edges are removed.
        for (IEdge edge : this.edgeList)
            modelController.addEdge(edge);
        
        for (IEdge edge : this.removedEdgeList)
            modelController.removeEdge(edge);

        return true;
    }

}
