package ch.epfl.lams.seamcad.editor.action;

import ch.epfl.lams.seamcad.editor.StandardSeamEditor;
import ch.epfl.lams.seamcad.editor.selection.ISelectionController;
import ch.epfl.lams.seamcad.editor.undo.IUndoController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;

import com.l2fprod.common.propertysheet.Property;

import java.awt.Point;
import java.util.ArrayList;

/**
 * This action aligns the selected nodes in the active layout. The old node
 * positions are kept for undo.
 */
public class ActionNodeAlign extends UndoableAction {
    private final IModelController modelController;
    private final ISelectionController selectionController;
    private final StandardSeamEditor editor;
    private final int alignment;
    private ILayout layout;
    private ArrayList<INode> nodeList;
    private ArrayList<Point> oldPositionList;

    /**
     * Creates the action
     *
     * @param undoController
     *            the controller for undo/redo support
     * @param modelController
     *            the model controller
     * @param selectionController
     *            the selection controller
     * @param editor
     *            the stand alone editor
     * @param alignment
     *            the alignment of the nodes
     */
    public ActionNodeAlign(IUndoController undoController,
            IModelController modelController,
            ISelectionController selectionController, StandardSeamEditor editor, int alignment) {
        super(undoController);
        this.modelController = modelController;
        this.selectionController = selectionController;
        this.editor = editor;
        this.alignment = alignment;
        this.layout = null;
        this.nodeList = null;
        this.oldPositionList = null;
    }

    public Object[] getUndoParameters() {
        // nodeList and oldPositionList are parallel: the position at index i belongs to the node
        // at index i.
        return new Object[] { layout, nodeList, oldPositionList };
    }

    public boolean undo(Object[] parameterList) {
        ILayout l = (ILayout) parameterList[0];
        // These casts match the list types stored by getUndoParameters.
        ArrayList<INode> n = (ArrayList<INode>) parameterList[1];
        ArrayList<Point> p = (ArrayList<Point>) parameterList[2];

        // select the layout
        selectionController.selectLayout(l);
        // restore the old positions
        for (int i=0,count=n.size(); i<count; i++) {
            // Each node's recorded position is written back in the given layout. The old value is
            // passed as null.
            modelController.changeLayoutProperty(n.get(i), l, "position", null, p.get(i));
        }
        return true;

    }

    public boolean redo(Object[] parameterList) {
        // Redo aligns the same nodes again with this action's alignment. It does not replay stored
        // positions.
        return this.execute((ILayout) parameterList[0],
                (ArrayList<INode>) parameterList[1]);
    }

    /**
     * Aligns the selected nodes and remembers their old positions
     */
    protected boolean execute_() {

        // get the selection in the current model view
        final ISelection[] selection = selectionController.getSelection();

        layout = modelController.getActiveLayout();

        // contains the list of nodes
        Point p = null;
        // New lists are made on every run because getUndoParameters hands out these list objects
        // themselves.
        nodeList = new ArrayList<INode>();
        oldPositionList = new ArrayList<Point>();
        for (ISelection s : selection) {
            // Only nodes are aligned and recorded. Edges in the selection are skipped.
            if (!s.isNode())
                continue;

            Property property = s.getLayoutProperty(layout, "position");
            // A node with no position property is recorded at (0,0), so undo places it at (0,0).
            if (property == null) {
                p = new Point(0, 0);
            } else {
                p = (Point) property.getValue();
            }
            nodeList.add((INode) s);
            oldPositionList.add(p);
        }

        return this.execute(layout, nodeList);
    }

    /**
     * Aligns the given nodes in the given layout
     *
     * @param l
     *            the layout in which the nodes are aligned
     * @param nodes
     *            the nodes to move
     * @return true if everything went well
     */
    protected boolean execute(ILayout l, ArrayList<INode> nodes) {

        // select the layout to update
        selectionController.selectLayout(l);

        // update the node position
        editor.alignNode(nodes.toArray(new INode[0]), alignment);
        // This always returns true, whatever alignNode does.
        return true;
    }
}
