/*
 * Adds a new node of the configured kind, names it from a localized template and a counter, links
 * it to the current SAR with the "returnvalue" argument and, when it can, hangs it under a
 * hierarchical parent. execute_ picks the parent, using a selected supplier or else the SAR's
 * parent, and creates the named node. executeAction then adds the node, unhides it on the
 * non-active layouts, links it, adds the hierarchy edge and selects it. The sar, value and parent
 * fields are exported by getUndoParameters; redo restores them and reruns only executeAction, and
 * undo deletes the value node with its edges.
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

public class ActionReturnValueAdd extends SarAction {
    private final ISelectionController selectionController;

    private final ILocalizationController localizationController;

    private final ICounter counter;

    private final IDataKind hierarchicalEdgeKind;

    private final IDataKind kind;

    /**
     * These are filled by execute_ or redo, in the same order as the array from getUndoParameters,
     * which undo and redo read by position.
     */
    private INode sar, value, parent;

    public ActionReturnValueAdd(final IUndoController undoController,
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
        this.value = null;
        this.parent = null;
    }

    @Override
    public Object[] getUndoParameters() {
        return new Object[] { sar, value, parent };
    }

    @Override
    public boolean undo(final Object[] parameterList) {
        final IModelController modelController = getModelController();
        this.value = (INode)parameterList[1];
        this.parent = (INode)parameterList[2];

        // All edges returned by getAllEdges are removed first, then the node.
        for (IEdge edge: this.value.getAllEdges()) {
            modelController.removeEdge(edge);
        }

        modelController.removeNode(this.value);
        return true;
    }

    @Override
    public boolean redo(final Object[] parameterList) {
        this.sar = (INode)parameterList[0];
        this.value = (INode)parameterList[1];
        this.parent = (INode)parameterList[2];
        return executeAction();
    }

    @Override
    protected boolean execute_() {
        this.sar = getCurrentSar();

        if (this.sar == null) {
            getMessageHandler().displayError(
                    "businessPlugin.message.context.addReturnValue",
                    "businessPlugin.message.noSarSelected");
            return false;
        }

        final ISelection[] s = this.selectionController.getSelection();
        // If selected exactly one node which is hierarchical, which is of SUPPLIER stereotype and which is visible on active layout
        this.parent = null;

        // Any selection other than exactly one node skips straight to the SAR-parent fallback.
        if (s.length == 1 && s[0].isNode()) {
            this.parent = (INode)s[0];

            // A hierarchical node that fails the "supplier" check, such as an adopter, is rejected
            // here.
            if (!this.parent.getKind().isHierarchical() || !this.hasStereotype(this.parent, "supplier")) {
                this.parent = null;
            }
            else if (!this.parent.isVisible(this
                    .getModelController().getActiveLayout())) {
                this.parent = null;
            }
        }
        
        if (this.parent == null) {
            // If the SAR has no parent, parent stays null and executeAction adds no hierarchy
            // edge.
            this.parent = this.sar.getParent();
        }

        final IModelController modelController = getModelController();

        this.value = new Node(this.kind);


        String nodeName = this.localizationController
        .getString("businessPlugin.node.returnValue.defaultName");

        // Each "%0" in the template becomes the counter's next "returnValue" value, so "Value %0"
        // with value 2 gives "Value 2". Redo skips execute_, so the counter is read only on the
        // first run.
        nodeName = nodeName.replace("%0", String.valueOf(this.counter
            .getNextValue("returnValue")));
        modelController.changeProperty(this.value, "name", "", nodeName);

        return executeAction();
    }

    private boolean executeAction() {
        final IModelController modelController = getModelController();

        // If the node cannot be added, nothing else is attempted and the action reports failure.
        if (!modelController.addNode(this.value)) {
            getMessageHandler().displayError(
                    "businessPlugin.message.context.addReturnValue",
                    "standardSeamEditor.error.failedToAddNode");
            return false;
        }

        // The active layout is skipped, and every other layout gets "hide" set to false for the
        // new node.
        for (final ILayout l : modelController.getModel().getLayouts()) {
            if (!l.equals(modelController.getActiveLayout())) {
                modelController.changeLayoutProperty(this.value, l, "hide", false,
                        true);
            }
        }

        linkNodeToSar(this.value, this.sar, "", "returnvalue", true);

        // The kind is checked again because the SAR-parent fallback and a parent restored by redo
        // have not been screened for being hierarchical.
        if (this.parent != null && this.parent.getKind().isHierarchical()) {
            final IEdge e = new Edge(this.hierarchicalEdgeKind);
            e.setSource(this.parent);
            e.setTarget(this.value);

            // Under a parent that passes the "adopter" check the edge is named "4", where the
            // component action uses "1"; otherwise its name is not set here.
            if (this.hasStereotype(this.parent, "adopter")) {
                modelController.changeProperty(e, "name", "", "4");
            }

            if (!modelController.addEdge(e)) {
                getMessageHandler().displayError(
                        "businessPlugin.message.context.addReturnValue",
                        "standardSeamEditor.error.failedToAddEdge");
                return false;
            }
        }

        // The new node becomes the selection only after every model change has succeeded.
        this.selectionController.setSelection(new ISelection[] {this.value});

        return true;
    }
}
