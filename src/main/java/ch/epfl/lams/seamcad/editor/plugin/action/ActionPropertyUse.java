/*
 * Links the current SAR to each selected property node that does not already carry the configured
 * stereotype, using new "exchange" edges that bear that stereotype. execute_ builds the edges from
 * the selection and passes them to executeAction, which adds them to the model and clears "hide"
 * on every layout. The edgeList field is the shared state: getUndoParameters exports it, undo
 * removes each listed edge, and redo puts the same list back and replays executeAction, so the
 * edge objects are created once and reused.
 */
package ch.epfl.lams.seamcad.editor.plugin.action;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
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

public class ActionPropertyUse extends SarAction {
    private final ISelectionController selectionController;

    private final ILocalizationController localizationController;

    /**
     * Holds the edges made by the latest execute_, or the list given back by undo or redo; it
     * stays null until one of these has run.
     */
    private ArrayList<IEdge> edgeList;

    private final String stereotype;

    public ActionPropertyUse(final IUndoController undoController,
                             final IModelController modelController,
                             final ISelectionController selectionController,
                             final ILocalizationController localizationController,
                             final IMessageHandler messageHandler,
                             final DataKindList edgeKindList,
                             final String stereotype) {
        super(undoController, modelController, messageHandler, edgeKindList);
        this.selectionController = selectionController;

        this.localizationController = localizationController;

        this.edgeList = null;

        this.stereotype = stereotype;
    }

    @Override
    public Object[] getUndoParameters() {
        return new Object[] { edgeList };
    }

    @Override
    public boolean undo(final Object[] parameterList) {
        final IModelController modelController = getModelController();
        this.edgeList = (ArrayList<IEdge>)parameterList[0];

        for (IEdge edge: this.edgeList) {
            modelController.removeEdge(edge);
        }

        return true;
    }

    @Override
    public boolean redo(final Object[] parameterList) {
        // Restoring the stored list makes executeAction re-add the same edge objects instead of
        // rebuilding them from whatever is selected now.
        this.edgeList = (ArrayList<IEdge>)parameterList[0];
        return executeAction();
    }

    @Override
    protected boolean execute_() {
        final IModelController modelController = getModelController();
        final INode ssar = getCurrentSar();

        // With no SAR there is no source for the edges, so an error is shown and the model is left
        // unchanged.
        if (ssar == null) {
            getMessageHandler().displayError(
                    "businessPlugin.message.context.useAdopter",
                    "businessPlugin.message.noSarSelected");
            return false;
        }

        this.edgeList = new ArrayList<IEdge> ();

        final ISelection[] s = this.selectionController.getSelection();
        final DataKindList edgeKindList = getEdgeKindList();

        for (final ISelection selection: s) {
            if (selection.isNode()) {
                final INode node = (INode)selection;

                // Selected edges fail isNode and are ignored. Nodes that are not properties, or
                // that already pass the stereotype check, get no edge.
                if (!isProperty(node) || hasStereotype(node, this.stereotype))
                    continue;

                final IEdge edge = new Edge(edgeKindList.get("exchange"));
                edge.setSource(ssar);
                edge.setTarget(node);

                // The stereotype is written and locked while the edge is still outside the model;
                // only executeAction adds the edge.
                modelController.changeProperty(edge,"stereotype","",this.stereotype);
                edge.lockProperty("stereotype", true);
                
                this.edgeList.add(edge);
            }
        }
        // Returns false without touching the model when nothing qualified, for example when the
        // selection holds only edges.
        if (edgeList.size() == 0) {
            return false;
        }
        
        
        return executeAction();
    }

    private boolean executeAction() {
        final IModelController modelController = getModelController();
        for (final IEdge edge : edgeList) {
            modelController.addEdge(edge);

            // Every layout gets "hide" set to false for the edge, the active one included.
            for (final ILayout l : modelController.getModel().getLayouts()) {
                modelController.changeLayoutProperty(edge, l, "hide", false, true);
            }
        }

        return true;
    }
}
