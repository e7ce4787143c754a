/*
 * Links the current SAR to each selected working object that is not yet an adopter, using new
 * exchange edges stereotyped as adopter, in one undoable action. execute_ builds the edges into
 * edgeList, and executeAction adds them to the model and sets them hidden in every layout.
 * edgeList is the single undo parameter: redo adds the same edge objects again, and undo removes
 * them.
 */
package ch.epfl.lams.seamcad.editor.plugin.action;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.plugin.BusinessPluginConstant;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.Edge;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;

import java.util.ArrayList;

public class ActionAdopterUse extends SarAction {
    
    private final ISelectionController selectionController;
    private final ILocalizationController localizationController;
    
    /**
     * Holds the edges built by the last execute_ or restored by redo; it is null before the first
     * run.
     */
    private ArrayList<IEdge> edgeList;
    
    /**
     * Class constructor.
     * 
     * @param undoController
     * @param modelController
     * @param selectionController
     * @param localizationController
     * @param messageHandler
     * @param edgeKindList
     */
    public ActionAdopterUse(IUndoController undoController,
			IModelController modelController,
			ISelectionController selectionController,
			ILocalizationController localizationController,
			IMessageHandler messageHandler, DataKindList edgeKindList) {
		super(undoController, modelController, messageHandler, edgeKindList);

	    this.selectionController = selectionController;
	    this.localizationController = localizationController;

	    this.edgeList = null;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getUndoParameters() {
        return new Object[] {edgeList};
    }

    /**
     * {@inheritDoc}
     */
	@Override
    public boolean undo(Object[] parameterList) {
        IModelController modelController = getModelController();

        edgeList = (ArrayList<IEdge>) parameterList[0];

        for (IEdge edge : edgeList) {
            modelController.removeEdge(edge);
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
	@Override
    public boolean redo(Object[] parameterList) {
        edgeList = (ArrayList<IEdge>) parameterList[0];
        return executeAction();
    }

    /** {@inheritDoc} */
    @Override
    protected boolean execute_() {
    	 IModelController modelController = getModelController();

         INode ssar = SarAction.getCurrentSar();

         // Without a current SAR an error is shown and nothing is built.
         if (ssar == null) {
             String title = "businessPlugin.message.context.useAdopter";
             String message = "businessPlugin.message.noSarSelected";
             getMessageHandler().displayError(title, message);
             return false;
         }

         edgeList = new ArrayList<IEdge>();
         // Selections that are not nodes are skipped, and a node qualifies only if isWorkingObject
         // accepts it and it lacks the adopter stereotype, so a node already marked as adopter
         // gets no new link.
         for (ISelection s : selectionController.getSelection()) {
             if (s.isNode()) {
                 INode node = (INode) s;
                 if (isWorkingObject(node) && !hasStereotype(node, BusinessPluginConstant.ADOPTER_STEREOTYPE)) {
                 	// The edge kind is looked up by the exchange key in the edge kind list, and
                 	// each edge runs from the SAR to the chosen node.
                 	IEdge edge = new Edge(getEdgeKindList().get(BusinessPluginConstant.DEFAULT_EDGE_KIND));
                 	edge.setSource(ssar);
                 	edge.setTarget(node);
                     modelController.changeProperty(edge,
                     		BusinessPluginConstant.STEREOTYPE_PROPERTY, "",
                     		BusinessPluginConstant.ADOPTER_STEREOTYPE);
                     // The stereotype is set first and then locked with lockProperty, both before
                     // the edge enters the model; because redo reuses these edge objects, the
                     // setting carries over.
                     edge.lockProperty(BusinessPluginConstant.STEREOTYPE_PROPERTY, true);
                     edgeList.add(edge);
                 }
             }
         }

         // If no selected node qualifies, the action returns false and shows no message.
         if (edgeList.size() == 0) {
             return false;
         }

         return executeAction();
    }

    /** Executes the action. */
    private boolean executeAction() {
        IModelController modelController = getModelController();

        for (IEdge edge: edgeList) {
        	// The result of addEdge is not checked, so this method returns true whatever the model
        	// reports.
        	modelController.addEdge(edge);
            // Hide goes from false to true in every layout, the active one included, whereas the
            // node actions leave the active layout out.
            for (ILayout l : modelController.getModel().getLayouts()) {
                modelController.changeLayoutProperty(edge, l, BusinessPluginConstant.HIDE_PROPERTY, false, true);
            }    
        }

        return true;
    }
}
