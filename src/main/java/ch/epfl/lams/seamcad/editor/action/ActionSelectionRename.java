/*
 * Renames the first selected node or edge through a prompt, with undo and redo. execute_ stores
 * the active layout, the entity and its current label in fields, asks for the new name and applies
 * it with changeProperty. getUndoParameters packs those fields into an array, so execute_ must
 * fill them before the parameters are taken. Undo and redo both pass the value being replaced and
 * then the value to set, and differ only in which name plays which role.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.Dialog;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.ISelection;

import javax.swing.JFrame;

/**
 * This action renames the first selected entity (node or edge).  It shows a prompt dialog for entering the new name.
 * If the user cancels the dialog, no change is made.
 */
public class ActionSelectionRename extends UndoableAction {

    private final IModelController modelController;
    private final ISelectionController selectionController;
    private final JFrame frame;
    private final ILocalizationController localizationController;
    /**
     * These four fields are overwritten by every execute_ call; only an array from
     * getUndoParameters keeps the values of a past rename.
     */
    private ILayout layout;
    private ISelection selection;
    private String oldName;
    private String newName;
    
    public ActionSelectionRename(IUndoController undoController, JFrame frame, IModelController modelController, ISelectionController selectionController, ILocalizationController localizationController) {
        super(undoController);
        this.frame = frame;
        this.modelController = modelController;
        this.selectionController = selectionController;
        this.localizationController = localizationController;
        this.layout = null;
        this.oldName = null;
        this.newName = null;
    }

    @Override
    public Object[] getUndoParameters() {
        // The order is layout, selection, oldName, newName, oldName. Undo reads index 2 as the
        // name to set and index 3 as the name it replaces; redo reads indexes 3 and 4.
        return new Object[] {layout, selection, oldName, newName, oldName };
    }

    @Override
    public boolean undo(Object[] parameterList) {
        ILayout l = (ILayout) parameterList[0];
        ISelection s = (ISelection) parameterList[1];
        // Here name is the label before the rename and oldName is the entered one, so the call
        // turns the new label back into the old one. For example, undoing a rename from A to B
        // calls changeProperty(s, "name", "B", "A").
        String name = (String) parameterList[2];
        String oldName = (String) parameterList[3];
        return modelController.changeProperty(s, "name", oldName, name);
    }

    @Override
    public boolean redo(Object[] parameterList) {
        ILayout l = (ILayout) parameterList[0];
        ISelection s = (ISelection) parameterList[1];
        // Redo reads newName and the trailing copy of oldName, so it repeats the original call: A
        // to B again is changeProperty(s, "name", "A", "B").
        String name = (String) parameterList[3];
        String oldName = (String) parameterList[4];
        return execute(l, s, name, oldName);
    }

    @Override
    protected boolean execute_() {
        layout = modelController.getActiveLayout();
        ISelection[] ss = selectionController.getSelection();
        if (ss.length == 0)
            return false;
        // Only the first selected entity is renamed; any other selected entities are ignored.
        selection = ss[0];
        oldName = selection.getLabel();
        newName = (String) Dialog.prompt(
                frame,
                localizationController.getString(selection.isNode()? "standardSeamEditor.prompt.renameNode.message" : "standardSeamEditor.prompt.renameEdge.message"),
                localizationController.getString(selection.isNode()? "standardSeamEditor.prompt.renameNode.title" : "standardSeamEditor.prompt.renameEdge.title"),
                null,
                oldName);
        // A null answer, or one equal to the current label, ends with false and makes no model
        // call.
        if (newName == null || newName.equals(oldName))
            return false;
        execute(layout, selection, newName, oldName); // we can call the model directly
        return true;
    }

    private boolean execute(ILayout layout, ISelection s, String name, String oldName) {
        return modelController.changeProperty(s, "name", oldName, name);
    }
}
