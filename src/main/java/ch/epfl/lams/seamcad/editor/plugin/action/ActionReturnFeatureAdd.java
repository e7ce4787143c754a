/*
 * Adds a new node of the configured kind, names it from a localized template and a counter, links
 * it to the current SAR with the "returnfeature" argument and places it under a whole-supplier
 * parent. execute_ takes the parent from the selection or, failing that, from nodes found by a
 * "supplier-w" stereotype search. It then creates the named node, and executeAction adds it,
 * unhides it on the non-active layouts, links it, adds an unnamed hierarchy edge and selects it.
 * The sar, feature and parent fields are saved through getUndoParameters; redo restores them and
 * reruns only executeAction, while undo removes the feature and its edges.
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

public class ActionReturnFeatureAdd extends SarAction {
    private final ISelectionController selectionController;

    private final ILocalizationController localizationController;

    private final ICounter counter;

    private final IDataKind hierarchicalEdgeKind;

    private final IDataKind kind;

    /**
     * These are filled by execute_ or redo, in the same order as the array from getUndoParameters,
     * which undo and redo read by position.
     */
    private INode sar, feature, parent;

    public ActionReturnFeatureAdd(final IUndoController undoController,
                                 final IModelController modelController,
                                 final ISelectionController selectionController,
                                 final ILocalizationController localizationController,
                                 final IMessageHandler messageHandler,
                                 final DataKindList edgeKindList,
                                 final IDataKind hierarchicalEdgeKind,
                                 final ICounter counter,
                                 final IDataKind kind) {
        super(undoController, modelController, messageHandler, edgeKindList);
        this.selectionController = selectionController;
        this.localizationController = localizationController;
        this.hierarchicalEdgeKind = hierarchicalEdgeKind;
        this.counter = counter;
        this.kind = kind;
        this.sar = null;
        this.feature = null;
        this.parent = null;
    }

    @Override
    public Object[] getUndoParameters() {
        return new Object[] { sar, feature, parent };
    }

    @Override
    public boolean undo(final Object[] parameterList) {
        final IModelController modelController = getModelController();
        this.feature = (INode)parameterList[1];
        this.parent = (INode)parameterList[2];

        // All edges returned by getAllEdges are removed before the node itself.
        for (IEdge edge: this.feature.getAllEdges()) {
            modelController.removeEdge(edge);
        }

        modelController.removeNode(this.feature);
        return true;
    }

    @Override
    public boolean redo(final Object[] parameterList) {
        this.sar = (INode)parameterList[0];
        this.feature = (INode)parameterList[1];
        this.parent = (INode)parameterList[2];
        return executeAction();
    }

    @Override
    protected boolean execute_() {
        this.sar = getCurrentSar();

        if (this.sar == null) {
            getMessageHandler().displayError(
                    "businessPlugin.message.context.addReturnFeature",
                    "businessPlugin.message.noSarSelected");
            return false;
        }

        final ISelection[] s = this.selectionController.getSelection();
        INode[] possibleParents = null;
        this.parent = null;

        // A single selected node is accepted as the parent only if it is hierarchical, a whole
        // supplier, shares the SAR's parent and is visible on the active layout.
        if (s.length == 1 && s[0].isNode()) {
            this.parent = (INode)s[0];

            // The parent test uses reference comparison, so both nodes must share the very same
            // parent object or both have none. A whole supplier inside a different container than
            // the SAR is therefore dropped.
            if (!this.parent.getKind().isHierarchical()
                    || !this.isWholeSupplier(this.parent)
                    || this.sar.getParent() != this.parent.getParent()) {
                this.parent = null;
            }
            else if (!this.parent
                    .isVisible(getModelController().getActiveLayout())) {
                this.parent = null;
            }
        }

        if (this.parent == null) {
            // The fallback takes candidates from findSarAttacheNodesByStereotype with
            // "supplier-w", instead of using the SAR's parent as the sibling actions do.
            possibleParents = this.findSarAttacheNodesByStereotype("supplier-w");

            // With no candidate the action fails before any node is created or the counter is
            // read, so neither the model nor the counter changes.
            if (possibleParents.length == 0) {
                getMessageHandler().displayError(
                        "businessPlugin.message.context.addReturnFeature",
                        "businessPlugin.message.noPossibleParent");
                return false;
            }

            // Both branches take index 0, so when there are several candidates the first one in
            // the returned array becomes the parent.
            if (possibleParents.length == 1) {
                this.parent = possibleParents[0];
            }
            else {
                this.parent = possibleParents[0];
            }
        }

        final IModelController modelController = getModelController();

        this.feature = new Node(this.kind);


        String nodeName = this.localizationController
        .getString("businessPlugin.node.returnFeature.defaultName");

        // Each "%0" in the template becomes the counter's next "returnFeature" value, so "Feature
        // %0" with value 5 gives "Feature 5". Redo skips execute_ and never consults the counter.
        nodeName = nodeName.replace("%0", String.valueOf(this.counter
            .getNextValue("returnFeature")));
        modelController.changeProperty(this.feature, "name", "", nodeName);

        return executeAction();
    }

    private boolean executeAction() {
        final IModelController modelController = getModelController();

        // If the node cannot be added, nothing else is attempted and false is returned.
        if (!modelController.addNode(this.feature)) {
            getMessageHandler().displayError(
                    "businessPlugin.message.context.addReturnFeature",
                    "standardSeamEditor.error.failedToAddNode");
            return false;
        }

        // Only the non-active layouts get "hide" set to false; the active layout is not changed.
        for (final ILayout l : modelController.getModel().getLayouts()) {
            if (!l.equals(modelController.getActiveLayout())) {
                modelController.changeLayoutProperty(this.feature, l, "hide", false,
                        true);
            }
        }

        linkNodeToSar(this.feature, this.sar, "", "returnfeature", true);

        // Candidates from the stereotype search are not checked for being hierarchical, so this
        // test decides whether any hierarchy edge is made.
        if (this.parent != null && this.parent.getKind().isHierarchical()) {
            final IEdge e = new Edge(this.hierarchicalEdgeKind);
            e.setSource(this.parent);
            e.setTarget(this.feature);

            // Unlike the component and value actions, this edge is never given a name.
            if (!modelController.addEdge(e)) {
                getMessageHandler().displayError(
                        "businessPlugin.message.context.addReturnFeature",
                        "standardSeamEditor.error.failedToAddEdge");
                return false;
            }
        }

        // The new node is selected last, after all model changes have succeeded.
        this.selectionController.setSelection(new ISelection[] {this.feature});

        return true;
    }
}
