package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.ISeamEditor;

/**
 * This action will save the current model in a new or previously existing file
 */
public class ActionSaveModelAs extends Action {
    private final ISeamEditor editor;

    /**
     * Creates the action
     *
     * @param editor
     *            the stand alone editor
     */
    public ActionSaveModelAs(ISeamEditor editor) {
        this.editor = editor;
    }

    /**
     * The state of the model will be saved by chosing a file by the user.
     */
    @Override
    public boolean execute() {
        // false lets the user choose the file, unlike save(true) in ActionSaveModel.
        return editor.save(false);
    }
}
