package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.ISeamEditor;

/**
 * This action loads a model
 */
public class ActionLoadModel extends Action {
    private final ISeamEditor editor;
    private final String file;

    /**
     * Creates the action
     *
     * @param editor
     *            The stand alone editor
     */
    public ActionLoadModel(ISeamEditor editor) {
        this.editor = editor;
        // With this constructor, file stays null and is passed as is to editor.load.
        this.file = null;
    }

    /**
     * Creates the action with an existing file.
     *
     * @param editor
     *            The stand alone editor
     * @param file
     *            The file of the model to load
     */
    public ActionLoadModel(ISeamEditor editor, String file) {
        this.editor = editor;
        this.file = file;
    }

    /**
     * Loads a model into the editor
     *
     * @return the result of loading the model
     */
    @Override
    public boolean execute() {
        // The editor's load result is the action's result.
        return editor.load(file);
        
    }
}
