/*
 * Shows or hides every selected node or edge in one layout by changing its "hide" layout property,
 * with undo and redo. The direction is fixed at construction by show: showing asks the user to
 * choose a layout, while hiding uses the active one. execute_ fills the layout and selection
 * fields, and getUndoParameters copies them into an array. Undo and redo first select that layout
 * in the editor, then apply the change or its reverse.
 */
package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.dialog.LayoutChooser;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.ISelection;

import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * This action shows or hides the selected entities (nodes or edges).  When showing, it shows a prompt dialog for
 * choosing the layout. If the user cancels the dialog, no change is made.
 */
public class ActionSelectionShow extends UndoableAction {

    private final IModelController modelController;
    private final JFrame frame;
    private final ISelectionController selectionController;
    private final ILocalizationController localizationController;
    private ILayout layout;
    /**
     * Holds the entities acted on. execute_ fills it, and getUndoParameters hands out a copy of it.
     */
    private final ArrayList<ISelection> selection;
    private Boolean show;

    public ActionSelectionShow(IUndoController undoController, JFrame frame, IModelController modelController, ISelectionController selectionController, ILocalizationController localizationController, boolean show) {
        super(undoController);
        this.frame = frame;
        this.modelController = modelController;
        this.selectionController = selectionController;
        this.localizationController = localizationController;
        this.layout = null;
        this.selection = new ArrayList<ISelection>();
        this.show = show;
    }

    @Override
    public Object[] getUndoParameters() {
        // The list is copied so that a later execute_ on this action, which clears and refills the
        // field, cannot alter a list already handed out for undo.
        return new Object[] {layout, new ArrayList<ISelection>(this.selection), this.show };
    }

    @Override
    public boolean undo(Object[] parameterList) {
        ILayout l = (ILayout) parameterList[0];
        @SuppressWarnings("unchecked")
		ArrayList<ISelection> selection = (ArrayList<ISelection>) parameterList[1];
        Boolean flag = (Boolean) parameterList[2];
        // The layout is selected before the loop. Undo swaps the two values that execute passes
        // for "hide", reversing each change, and unlike execute it leaves the selection as it is.
        selectionController.selectLayout(l);
        for (ISelection s : selection)
            modelController.changeLayoutProperty(s, l, "hide", !flag, flag);
        return true;
    }

    @SuppressWarnings("unchecked")
	@Override
    public boolean redo(Object[] parameterList) {
        ILayout l = (ILayout) parameterList[0];
        ArrayList<ISelection> s = (ArrayList<ISelection>) parameterList[1];
        Boolean flag = (Boolean) parameterList[2];
        selectionController.selectLayout(l);
        return execute(l, s, flag);
    }

    @Override
    protected boolean execute_() {
        // retrieve the selected entity
        ISelection[] ss = selectionController.getSelection();
        if (ss.length == 0)
            return false;
        // prompt layout if needed
        if (show) {
            // The chooser lists every layout of the model. A null result means no layout was
            // picked, and the action stops with false before the selection list is touched.
            layout = LayoutChooser.choose(
                    frame,
                    localizationController.getString("standardSeamEditor.prompt.chooseLayout.message"),
                    localizationController.getString("standardSeamEditor.prompt.chooseLayout.title"),
                    modelController.getModel().getLayouts());
            if (layout == null)
                return false;
        } else {
            layout = modelController.getActiveLayout();
        }
        // The field is cleared before being refilled, so entities from an earlier run of this
        // action are not applied again.
        selection.clear();
        for (ISelection s : ss) {
            selection.add(s);
        }
        execute(layout, selection, show); // we can call the model directly
        return true;
    }

    private boolean execute(ILayout layout, ArrayList<ISelection> selection, boolean show) {
        for (ISelection s : selection)
            modelController.changeLayoutProperty(s, layout, "hide", show, !show);
        if (show) {
            // After showing, only the first entity is selected; the size check guards get(0)
            // against an empty list.
            if (selection.size() > 0)
                selectionController.setSelection(new ISelection[] { selection.get(0) });
        } else {
            // After hiding, nothing stays selected.
            selectionController.setSelection(new ISelection[0]);
        }
        return true;
    }
}
