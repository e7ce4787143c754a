package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.messagehandler.IMessageHandler;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.Layout;

/**
 * This action creates a duplicate of a layout
 */
public class ActionLayoutDuplicate extends UndoableAction {
    private final IModelController modelController;
    private final ILocalizationController localizationController;
    private final IMessageHandler messageHandler;
    private ILayout layout;
    private ILayout originalLayout;

    /**
     * Creates the action
     *
     * @param undoController
     * @param modelController
     * @param localizationController
     * @param messageHandler
     */
    public ActionLayoutDuplicate(IUndoController undoController,
            IModelController modelController, ILocalizationController localizationController,
            IMessageHandler messageHandler) {
        super(undoController);
        this.modelController = modelController;
        this.localizationController = localizationController;
        this.messageHandler = messageHandler;
        this.layout = null;
    }

    public Object[] getUndoParameters() {
        // Undo reads index 1 (the created layout) and redo reads both, so this order must match
        // undo and redo.
        return new Object[] { originalLayout, layout };
    }

    public boolean undo(Object[] parameterList) {
        ILayout createdLayout = (ILayout) parameterList[1];
        return modelController.removeLayout(createdLayout);
    }

    public boolean redo(Object[] parameterList) {
        ILayout original = (ILayout) parameterList[0];
        ILayout newLayout = (ILayout) parameterList[1];
        // Redo passes back the same layout object made in execute_, so the localized copy name is
        // kept and no second name is built.
        return execute(original, newLayout);
    }

    /**
     * The action will duplicate the active layout
     */
    protected boolean execute_() {
        originalLayout = modelController.getActiveLayout();
        if (originalLayout == null)
            return false;

        // create a new layout
        layout = new Layout();
        String layoutName = localizationController
                .getString("standardSeamEditor.layout.copyName");
        // The localized template has "%0" replaced by the original's name. For example, a template
        // "Copy of %0" and an original named "Main" give "Copy of Main".
        layoutName = layoutName.replace("%0", originalLayout.getName());
        layout.setName(layoutName);

        // copy the layout properties of each node and edge
        execute(originalLayout, layout);
        return true;
    }

    /**
     * Copy all original layout properties to the new layout and add the layout
     * to the model
     *
     * @param originalLayout
     * @param newLayout
     * @return true if no errors occured
     */
    private boolean execute(ILayout originalLayout, ILayout newLayout) {
        // copy node properties
        for (INode node : modelController.getModel().getNodes()) {
            // The node gets an entry for the new layout before its properties are copied into it.
            // Edges below follow the same order.
            node.addLayout(newLayout);
            node.copyLayoutProperties(originalLayout, newLayout);
        }
        // copy edge properties
        for (IEdge edge : modelController.getModel().getEdges()) {
            edge.addLayout(newLayout);
            edge.copyLayoutProperties(originalLayout, newLayout);
        }

        // The layout is added to the model only after every node and edge has its entry. If adding
        // fails, an error is shown and false is returned.
        if (!modelController.addLayout(newLayout)) {
            messageHandler.displayError(
                    "standardSeamEditor.message.context.duplicateLayout",
                    "standardSeamEditor.error.failedToDuplicateLayout");
            return false;
        }
        return true;
    }

}
