/*
 * Adds a new node of the configured kind, names it from a localized template and a counter, links
 * it to the current SAR with the "returncomponent" argument and, when it can, hangs it under a
 * hierarchical parent. execute_ picks the parent and creates the named node. executeAction then
 * adds the node, unhides it on the non-active layouts, links it, adds the hierarchy edge and
 * selects it. The sar, component and parent fields carry this state: getUndoParameters exports
 * them in that order, redo restores them and reruns only executeAction, and undo deletes the
 * component and its edges.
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

public class ActionReturnComponentAdd extends SarAction {
    private final ISelectionController selectionController;

    private final ILocalizationController localizationController;

    private final ICounter counter;

    private final IDataKind hierarchicalEdgeKind;

    private final IDataKind kind;

    /**
     * These are filled by execute_ or redo, in the same order as the array from getUndoParameters,
     * which undo and redo read by position.
     */
    private INode sar, component, parent;

    public ActionReturnComponentAdd(final IUndoController undoController,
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
        this.component = null;
        this.parent = null;
    }

    @Override
    public Object[] getUndoParameters() {
        return new Object[] { sar, component, parent };
    }

    @Override
    public boolean undo(final Object[] parameterList) {
        final IModelController modelController = getModelController();
        this.component = (INode)parameterList[1];
        this.parent = (INode)parameterList[2];

        // Every edge returned by getAllEdges is removed before the node itself.
        for (IEdge edge: this.component.getAllEdges()) {
            modelController.removeEdge(edge);
        }

        modelController.removeNode(this.component);
        return true;
    }

    @Override
    public boolean redo(final Object[] parameterList) {
        this.sar = (INode)parameterList[0];
        this.component = (INode)parameterList[1];
        this.parent = (INode)parameterList[2];
        return executeAction();
    }

    @Override
    protected boolean execute_() {
        this.sar = getCurrentSar();

        if (this.sar == null) {
            getMessageHandler().displayError(
                    "businessPlugin.message.context.addReturnComponent",
                    "businessPlugin.message.noSarSelected");
            return false;
        }

        final ISelection[] s = this.selectionController.getSelection();
        this.parent = null;

        // Only a single selected node can become the parent; any other selection goes straight to
        // the fallback.
        if (s.length == 1 && s[0].isNode()) {
            this.parent = (INode)s[0];


            // The node must be hierarchical and must also pass the "adopter" check. A hierarchical
            // "supplier" node, for example, is rejected here.
            if (!this.parent.getKind().isHierarchical() || !hasStereotype(this.parent, "adopter")) {
                this.parent = null;
            }
            else if (!this.parent.isVisible(this
                    .getModelController().getActiveLayout())) {
                this.parent = null;
            }
        }

        if (this.parent == null) {
            // The fallback is the SAR's own parent. If that is null, executeAction adds no
            // hierarchy edge.
            this.parent = this.sar.getParent();
        }

        final IModelController modelController = getModelController();

        this.component = new Node(this.kind);


        String nodeName = this.localizationController
        .getString("businessPlugin.node.returnComponent.defaultName");

        // Each "%0" in the template becomes the counter's next "returnComponent" value, so
        // "Component %0" with value 3 gives "Component 3". Redo skips execute_, so the counter is
        // consulted only on the first run.
        nodeName = nodeName.replace("%0", String.valueOf(this.counter
            .getNextValue("returnComponent")));
        modelController.changeProperty(this.component, "name", "", nodeName);

        return executeAction();
    }

    private boolean executeAction() {
        final IModelController modelController = getModelController();
        // Add component
        if (! modelController.addNode(this.component)) {
            getMessageHandler().displayError(
                    "businessPlugin.message.context.addReturnComponent",
                    "standardSeamEditor.error.failedToAddNode");
            return false;
        }

        // The active layout is skipped, and every other layout gets "hide" set to false for the
        // new node.
        for (final ILayout l : modelController.getModel().getLayouts()) {
            if (!l.equals(modelController.getActiveLayout())) {
                modelController.changeLayoutProperty(this.component, l, "hide", false,
                        true);
            }
        }

        linkNodeToSar(this.component, this.sar, "", "returncomponent", true);

        // The kind is checked again because neither the SAR-parent fallback nor a parent restored
        // by redo has been screened for being hierarchical.
        if (this.parent != null && this.parent.getKind().isHierarchical()) {
            final IEdge e = new Edge(this.hierarchicalEdgeKind);
            e.setSource(this.parent);
            e.setTarget(this.component);

            // Under a parent that passes the "adopter" check, the hierarchy edge is named "1";
            // otherwise its name is not set here.
            if (hasStereotype(this.parent, "adopter")) {
                modelController.changeProperty(e, "name", "", "1");
            }

            if (!modelController.addEdge(e)) {
                getMessageHandler().displayError(
                        "businessPlugin.message.context.addReturnComponent",
                        "standardSeamEditor.error.failedToAddEdge");
                return false;
            }
        }

        // The new node is selected last, after the node, the SAR link and any hierarchy edge have
        // been added.
        this.selectionController.setSelection(new ISelection[] {this.component});

        return true;
    }
}
