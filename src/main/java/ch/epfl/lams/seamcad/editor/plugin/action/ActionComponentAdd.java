/*
 * Adds a new component node under the current SAR as one undoable action. execute_ checks for a
 * SAR, picks a parent and builds and names the node. The parent is either the single selected
 * node, if it passes the composite checks, or else the first node found with the composite
 * supplier stereotype. executeAction adds the node, sets it hidden in the layouts other than the
 * active one, links it to the SAR and adds a hierarchical edge from the parent. The sar, component
 * and parent fields are the undo parameters: redo reloads them and reruns executeAction, and undo
 * removes the component with all its edges.
 */
package ch.epfl.lams.seamcad.editor.plugin.action;

import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.plugin.BusinessPluginConstant;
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

public class ActionComponentAdd extends SarAction {
    private final ISelectionController selectionController;
    private final ILocalizationController localizationController;
    private final ICounter counter;

    /**
     * hierarchicalEdgeKind is used for the parent-to-component edge, and kind for each new
     * component node.
     */
    private final IDataKind hierarchicalEdgeKind;
    private final IDataKind kind;

    /**
     * These fields are null until execute_ or redo sets them, and getUndoParameters returns them
     * as 0 sar, 1 component, 2 parent.
     */
    private INode sar;
    private INode component;
    private INode parent;
    
    /**
     * Class constructor.
     * 
     * @param undoController
     * @param modelController
     * @param selectionController
     * @param localizationController
     * @param messageHandler
     * @param edgeKindList
     * @param hierarchicalEdgeKind
     * @param counter
     * @param kind
     */
    public ActionComponentAdd(IUndoController undoController,
			IModelController modelController,
			ISelectionController selectionController,
			ILocalizationController localizationController,
			IMessageHandler messageHandler, DataKindList edgeKindList,
			IDataKind hierarchicalEdgeKind, ICounter counter, IDataKind kind) {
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

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getUndoParameters() {
        return new Object[]{sar, component, parent};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean undo(Object[] parameterList) {
        IModelController modelController = getModelController();

        component = (INode) parameterList[1];
        parent = (INode) parameterList[2];

        // All edges of the component, including the SAR link and the parent edge, go before the
        // node, and the model is then back to its state before the add.
        for (IEdge edge : component.getAllEdges()) {
        	modelController.removeEdge(edge);
        }

        modelController.removeNode(component);

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean redo(Object[] parameterList) {
        // Redo works with the stored node and parent, so no new name is drawn from the counter and
        // the parent choice is not made again.
        sar = (INode) parameterList[0];
        component = (INode) parameterList[1];
        parent = (INode) parameterList[2];

        return executeAction();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean execute_() {
        sar = SarAction.getCurrentSar();

        // An error is shown and the action stops before any selection is inspected.
        if (sar == null) {
            String title = "businessPlugin.message.context.addComponent";
            String message = "businessPlugin.message.noSarSelected";
            getMessageHandler().displayError(title, message);
            return false;
        }

        ISelection[] s = selectionController.getSelection();
        INode[] possibleParents = null;

        // Determine the parent of the node
        parent = null;
        // Only one selected node is tried as parent; an empty or multiple selection goes straight
        // to the search below. The sibling test compares parents by reference, so a SAR and a
        // candidate that both have no parent also pass.
        if (s.length == 1 && s[0].isNode()) {
            parent = (INode) s[0];
            if (!parent.getKind().isHierarchical() || !isComposite(parent) || sar.getParent() != parent.getParent()) {
                // parent is not a composite supplier
                parent = null;
            } else if (!parent.isVisible(getModelController().getActiveLayout())) {
                // parent is hidden
                parent = null;
            }
        }

        if (parent == null) {
            // The fallback takes the nodes returned by findSarAttacheNodesByStereotype for the
            // composite supplier stereotype.
            possibleParents = findSarAttacheNodesByStereotype(BusinessPluginConstant.COMPOSITE_STEREOTYPE);
            // With no candidate, an error is shown and false is returned before any node is
            // created.
            if (possibleParents.length == 0) {
                String title = "businessPlugin.message.context.addComponent";
                String message = "businessPlugin.message.noPossibleParent";
                getMessageHandler().displayError(title, message);
                return false;
            } else if (possibleParents.length == 1) {
                parent = possibleParents[0];
            } else {
                parent = possibleParents[0];
            }
        }

        IModelController modelController = getModelController();
        
        component = new Node(kind);
        String nodeName = localizationController.getString("businessPlugin.node.component.defaultName");
        // Each %0 in the localized default name is replaced by the counter's next value under the
        // component key; a next value of 7 turns every %0 into 7.
        nodeName = nodeName.replace("%0", String.valueOf(counter.getNextValue(BusinessPluginConstant.COMPONENT_STEREOTYPE)));
        modelController.changeProperty(component, BusinessPluginConstant.NAME_PROPERTY, "", nodeName);

        return executeAction();
    }

    /** Executes the action. */
    private boolean executeAction() {
        IModelController modelController = getModelController();

        // When the model refuses the node, an error is shown and the SAR link and parent edge are
        // never made.
        if (!modelController.addNode(component)) {
            String title = "businessPlugin.message.context.addComponent";
            String message = "standardSeamEditor.error.failedToAddNode";
            getMessageHandler().displayError(title, message);
            return false;
        }

        // Hide goes from false to true in each layout other than the active one, so the component
        // shows only where it was added.
        for (ILayout l : modelController.getModel().getLayouts()) {
            if (!l.equals(modelController.getActiveLayout())) {
                modelController.changeLayoutProperty(component, l, BusinessPluginConstant.HIDE_PROPERTY, false, true);
            }
        }

        // Unlike the adopter action, the link to the SAR is made with true as its last argument.
        linkNodeToSar(component, sar, "", BusinessPluginConstant.COMPONENT_STEREOTYPE, true);

        // The kind check is repeated here because a parent from the fallback search, or one
        // restored by redo, has not passed the hierarchical test; such a non-hierarchical parent
        // gets no edge, and the action still returns true.
        if (parent != null && parent.getKind().isHierarchical()) {
            IEdge e = new Edge(hierarchicalEdgeKind);
            e.setSource(parent);
            e.setTarget(component);

            // When the parent edge is refused, an error is shown and false is returned, while the
            // node and its SAR link added above remain.
            if (!modelController.addEdge(e)) {
                String title = "businessPlugin.message.context.addComponent";
                String message = "standardSeamEditor.error.failedToAddEdge";
                getMessageHandler().displayError(title, message);
                return false;
            }
        }

        // The new component is left as the only selection.
        selectionController.setSelection(new ISelection[] {component});

        return true;
    }
}
