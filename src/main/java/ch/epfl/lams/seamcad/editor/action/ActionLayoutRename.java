package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.Dialog;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.ILayout;

import javax.swing.JFrame;

/**
 * This action will rename a layout
 */
public class ActionLayoutRename extends UndoableAction {
    private final IModelController modelController;
    private final JFrame frame;
    private final ILocalizationController localizationController;
    private ILayout layout;
    private String oldName;
    private String newName;

    /**
     * Creates the action
     *
     * @param undoController
     *            the undo controller
     * @param frame
     *            the frame in which the action shall be carried
     * @param modelController
     *            the model controller
     * @param localizationController
     *            the localization controller
     */
    public ActionLayoutRename(IUndoController undoController, JFrame frame,
            IModelController modelController,
            ILocalizationController localizationController) {

        super(undoController);
        this.frame = frame;
        this.modelController = modelController;
        this.localizationController = localizationController;
        this.layout = null;
        this.oldName = null;
        this.newName = null;
    }

    public Object[] getUndoParameters() {
        // Undo reads index 1 (the old name) and redo reads index 2 (the new name), so this order
        // must stay as it is.
        return new Object[] { layout, oldName, newName };
    }

    public boolean undo(Object[] parameterList) {
        ILayout l = (ILayout) parameterList[0];
        String name = (String) parameterList[1];
        // Undo returns renameLayout's result directly. Redo goes through execute, which always
        // reports true.
        return modelController.renameLayout(l, name);
    }

    public boolean redo(Object[] parameterList) {
        ILayout l = (ILayout) parameterList[0];
        String name = (String) parameterList[2];
        return execute(l, name);
    }

    /**
     * This action prompts for a new name for a layout
     */
    protected boolean execute_() {
        layout = modelController.getActiveLayout();
        // The result of getActiveLayout is used without a null check, so an active layout must
        // exist.
        oldName = layout.getName();
        // The dialog is pre-filled with the current name. A null result means the user cancelled.
        newName = (String) Dialog
                .prompt(frame, localizationController
                        .getString("standardSeamEditor.prompt.renameLayout.message"),
                        localizationController
                                .getString("standardSeamEditor.prompt.renameLayout.title"),
                        null, oldName);
        // if user canceled, or if name is unchanged
        if (newName == null || newName.equals(oldName)) {
            // A cancel or an unchanged name leaves the model untouched and returns false.
            return false;
        }
        execute(layout, newName);
        return true;
    }

    /**
     * Renames the given layout
     *
     * @param playout
     *            the layout to rename
     * @param name
     *            the new name for the layout
     * @return true if it worked correctly
     */
    private boolean execute(ILayout playout, String name) {
        // This always returns true, whatever renameLayout does.
        modelController.renameLayout(playout, name);
        return true;
    }

}
