package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.ISeamEditor;

/**
 * This action save the current model in a file
 */
public class ActionSaveModel extends Action {
    private final ISeamEditor editor;

    /**
     * Creates the action
     *
     * @param editor
     *            the stand alone editor
     */
    public ActionSaveModel(ISeamEditor editor) {
        this.editor = editor;
    }

    /**
     * The state of the editor will be saved in the file of the current model.
     */
    @Override
    public boolean execute() {
        // true saves to the current model's file. Save As passes false instead.
        return editor.save(true);
    }

}
