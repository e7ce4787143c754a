/*
 * Attaches one selected property node to the current reduction as its main goal through a
 * "linkage" edge. The request is refused when the node is already a main goal or the reduction
 * already has one. execute_ checks these preconditions and builds the edge, executeAction adds it,
 * undo removes it, and redo adds the same edge again. No existing edge is taken away, so only one
 * list is kept.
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
 * Links the single selected localized property node to the current reduction as its main goal.
 *
 */
public class ActionMainGoalUse extends ReductionAction {

    private final ISelectionController selectionController;
    private ArrayList<IEdge> edgeList;

    public ActionMainGoalUse(IUndoController undoController, IModelController modelController, 
            ISelectionController selectionController, IMessageHandler messageHandler,
            DataKindList edgeKindList) {
        super(undoController, modelController, messageHandler, edgeKindList);
        this.selectionController = selectionController;
        this.edgeList = null;
    }

    @Override
    public Object[] getUndoParameters() {
        return new Object[] {edgeList};
    }

    @Override
    public boolean undo(Object[] parameterList) {
        IModelController modelController = getModelController();
        
        this.edgeList = (ArrayList<IEdge>)parameterList[0];

        for (IEdge edge : this.edgeList)
            modelController.removeEdge(edge);

        return true;
    }

    @Override
    public boolean redo(Object[] parameterList) {
        this.edgeList = (ArrayList<IEdge>)parameterList[0];        
        return executeAction();
    }

    @Override
    protected boolean execute_() {

        INode reduction = getCurrentReduction();
        if (reduction == null) {
            getMessageHandler().displayError("goalsBeliefsPlugin.message.context.useMainGoal", 
                "goalsBeliefsPlugin.message.noReductionSelected");
            return false;
        }
        // Reset before the selection checks, so a rejected attempt leaves an empty list in the
        // field.
        this.edgeList = new ArrayList<IEdge>();

        ISelection[] ss = selectionController.getSelection();
        // No selection, several selected items, or a single non-node item end the action without a
        // message.
        if (ss.length != 1)
            return false;
        
        if (!ss[0].isNode())
            return false;
    
        INode node = (INode)ss[0];
        if (!this.isLocalizedProperty(node)) {
            getMessageHandler().displayError("goalsBeliefsPlugin.message.context.useMainGoal", 
                "goalsBeliefsPlugin.error.notALocalizedPropertyNode");
            return false;
        }            
        
        // A node already carrying "maingoal" is rejected with the same message key as a
        // non-property node.
        if (hasStereotype(node, "maingoal")) {
            getMessageHandler().displayError("goalsBeliefsPlugin.message.context.useMainGoal", 
                "goalsBeliefsPlugin.error.notALocalizedPropertyNode");
            return false;
        }            
   
        // If findReductionAttachedNodesByStereotype finds any "maingoal" node, a second main goal
        // is refused.
        if (findReductionAttachedNodesByStereotype("maingoal").length > 0) {
            getMessageHandler().displayError("goalsBeliefsPlugin.message.context.useMainGoal", 
                "goalsBeliefsPlugin.error.reductionAlreadyHasMainGoal");
            return false;
        }            

        // Uses "linkage" where the other use actions pass "sequence"; the last flag is false, so
        // executeAction adds the edge.
        this.edgeList.add(linkNodeToReduction(node, reduction, "linkage", "", "maingoal", false, false, false));

        if (this.edgeList.size() == 0)
            return false;
        else
            return executeAction();
    }
    
    private boolean executeAction() {
        IModelController modelController = getModelController();
        
        // Only additions happen here, and undo removes exactly these edges.
        for (IEdge edge : this.edgeList)
            modelController.addEdge(edge);

        return true;
    }

}
