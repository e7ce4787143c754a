/*
 * Turns selected property nodes into beliefs of the current reduction. For each qualifying node,
 * execute_ queues a new belief link to the reduction and queues any goal link of that node for
 * removal. executeAction then adds the queued links and removes the queued ones. The two lists
 * serve as the undo parameters: undo reverses both steps, and redo replays executeAction on the
 * same edge objects.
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
 * Links the selected localized property nodes to the current reduction as beliefs.
 *
 */
public class ActionBeliefUse extends ReductionAction {

    private final ISelectionController selectionController;
    /**
     * Edges built by execute_ that are to be added; removedEdgeList holds existing goal edges to
     * drop. getUndoParameters puts these list objects themselves into its array.
     */
    private ArrayList<IEdge> edgeList;
    private ArrayList<IEdge> removedEdgeList;

    public ActionBeliefUse(IUndoController undoController, IModelController modelController, 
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

        // Reverse of executeAction: added edges come out first, then the removed goal edges are
        // put back.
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
        
        IModelController modelController = getModelController();
                
        INode reduction = getCurrentReduction();
        if (reduction == null) {
            getMessageHandler().displayError("goalsBeliefsPlugin.message.context.useBelief", 
                "goalsBeliefsPlugin.message.noReductionSelected");
            return false;
        }
        this.edgeList = new ArrayList<IEdge>();
        this.removedEdgeList = new ArrayList<IEdge>();
        
        // Selections that are not nodes, and nodes that fail isLocalizedProperty, are skipped
        // without a message.
        for (ISelection s : this.selectionController.getSelection()) {
            if (s.isNode()) {
                INode node = (INode)s;
                if (this.isLocalizedProperty(node)) {
                    //If node is Goal, remove its Goal edge
                    IEdge e = getStereotypedEdge(node, "goal");
                    // A goal edge is queued even when the node already has the belief stereotype;
                    // it is removed only if at least one new edge is created.
                    if (e != null) {                               
                        this.removedEdgeList.add(e);
                    }                                               
                    //Create the Belief edge
                    if (!hasStereotype(node, "belief")) {
                       // The last flag is false, so the returned edge is kept and added later by
                       // executeAction.
                       this.edgeList.add(linkNodeToReduction(node, reduction, "sequence", "", "belief", false, true, false));
                    }
                }
            }
        }
        
        // With no new edge, false is returned with no message and no queued goal edge is removed.
        // For example, selecting only nodes that are already beliefs changes nothing.
        if (this.edgeList.size() == 0)
            return false;
        else
            return executeAction();
    }
    
    private boolean executeAction() {
        IModelController modelController = getModelController();
        
        // New belief edges are added before the old goal edges are removed.
        for (IEdge edge : this.edgeList)
            modelController.addEdge(edge);
        
        for (IEdge edge : this.removedEdgeList)
            modelController.removeEdge(edge);

        return true;
    }
}
