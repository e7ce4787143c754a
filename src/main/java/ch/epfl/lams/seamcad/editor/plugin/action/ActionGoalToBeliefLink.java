/*
 * Adds one edge of a given kind from a selected goal node to a selected belief or reduction node,
 * and hides it in every layout except the active one. execute_ validates the selection and builds
 * the edge. executeAction adds it, hides it elsewhere and selects it. undo removes the edge, and
 * redo restores the layout and edge from the undo parameters before running executeAction again.
 */
package ch.epfl.lams.seamcad.editor.plugin.action;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.Edge;
import ch.epfl.lams.seamcad.model.data.IDataKind;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;

/**
 * 
 * Links a selected goal node to a selected belief or reduction node.
 *
 */
public class ActionGoalToBeliefLink extends ReductionAction {
    private final ISelectionController selectionController;
    private final ILocalizationController localizationController;
    private final IDataKind kind;
    
    /**
     * Layout that was active when the edge was made; redo needs it to know which layout keeps the
     * edge visible.
     */
    private ILayout layout;
    private IEdge edge;
    
    public ActionGoalToBeliefLink(IUndoController undoController, IModelController modelController,
            ISelectionController selectionController, ILocalizationController localizationController,
            IMessageHandler messageHandler,
            IDataKind edgeKind) {
        // No edge kind list goes to the superclass; the edge kind comes from the edgeKind argument
        // instead.
        super(undoController, modelController, messageHandler, null);
        this.selectionController = selectionController;
        this.localizationController = localizationController;
        this.kind = edgeKind;
        this.layout = null;        
        this.edge = null;
    }

    @Override
    public Object[] getUndoParameters() {
        return new Object[] {this.layout, this.edge};
    }

    @Override
    public boolean undo(Object[] parameterList) {
        IModelController modelController = getModelController();

        // The layout is restored even though undo only removes the edge.
        this.layout = (ILayout)parameterList[0];
        this.edge = (IEdge)parameterList[1];

        modelController.removeEdge(this.edge);

        return true;
    }

    @Override
    public boolean redo(Object[] parameterList) {
        this.layout = (ILayout)parameterList[0];
        this.edge = (IEdge)parameterList[1];
        return executeAction();
    }

    @Override
    protected boolean execute_() {

        // The reduction is not used further, but without one the action stops.
        INode sreduction = getCurrentReduction();
        if (sreduction == null) {
            getMessageHandler().displayError("goalsBeliefsPlugin.message.context.linkGB", 
                "goalsBeliefsPlugin.message.noReductionSelected");
            return false;
        }

        ISelection[] s = selectionController.getSelection();
        // Exactly two selected items, both nodes, are required. Their order matters: the first is
        // the source and the second is the target.
        if (s.length != 2 || !s[0].isNode() || !s[1].isNode()) {
            getMessageHandler().displayError("goalsBeliefsPlugin.message.context.linkGB", 
                "goalsBeliefsPlugin.message.noGoalSourceOrBeliefTarget");
            return false;
        }

        INode source = (INode)s[0];
        INode target = (INode)s[1];
        // Since && binds tighter, this reads as !isGoal(source) || (!isBelief(target) &&
        // !isReduction(target)). A goal source with a belief or reduction target passes; a
        // belief-then-goal selection fails.
        if (!this.isGoal(source) || !this.isBelief(target) && !this.isReduction(target)) {
            getMessageHandler().displayError("goalsBeliefsPlugin.message.context.linkGB", 
                "goalsBeliefsPlugin.message.noGoalSourceOrBeliefTarget");
            return false;
        }

        IModelController modelController = getModelController();

        this.layout = modelController.getActiveLayout();        
        this.edge = new Edge(this.kind);
        this.edge.setSource(source);
        this.edge.setTarget(target);

        return executeAction();
    }

    private boolean executeAction() {
        IModelController modelController = getModelController();
                
        // If the edge is refused, no hide property is set and the selection is left unchanged.
        if (!modelController.addEdge(this.edge)) {
            getMessageHandler().displayError("goalsBeliefsPlugin.message.context.linkGB", 
                "standardSeamEditor.error.failedToAddEdge");
            return false;            
        }
        
        // Hide the Goal to Belief link in all layouts except active layout
        for (ILayout l : modelController.getModel().getLayouts())
            if (!l.equals(this.layout))
                modelController.changeLayoutProperty(this.edge, l, "hide", false, true);
        
        // The new edge becomes the only selection.
        selectionController.setSelection(new ISelection[] {this.edge});

        return true;
    }
}
