package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.ISeamEditor;
import ch.epfl.lams.seamcad.editor.SeamEditor;

/**
 * This action creates a new window with a new instance of the editor.
 */
public class ActionNewModel extends Action {

    private final SeamEditor editor;

    /**
     * Crates the action
     *
     * @param editor
     *            the stand alone editor
     */
    public ActionNewModel(SeamEditor editor) {
        this.editor = editor;
    }

    /**
     * An new empty model is created
     */
    @Override
    public boolean execute() {
        // create the new editor
        ISeamEditor editor = this.editor.cloneEditor();
        // and draw the new, empty model
        editor.draw((String) null);
        // Always true. The clone draws with a null model, which gives a new editor with an empty
        // model.
        return true;
    }

    /**
     * Thread that opens a new editor with an empty model
     */
    public class NewModelThread extends Thread {
        @Override
        public void run() {
            // The qualified access reaches the outer action's editor. Each run clones it into a
            // separate editor.
            ISeamEditor editor = ActionNewModel.this.editor.cloneEditor();
            editor.draw((String) null);
        }

        public void main(String[] args) {
            // This main is an instance method, so it can only run on an existing NewModelThread.
            // It starts another one.
            new NewModelThread().start();
        }
    }
}
