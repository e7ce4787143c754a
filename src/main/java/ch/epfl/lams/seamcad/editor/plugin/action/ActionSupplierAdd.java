/*
 * Adds a supplier node of a kind fixed at construction to the current SAR and places it under a
 * composite parent. execute_ first requires a current SAR. It takes the parent from a suitable
 * single selection, or else from the nodes linked to the SAR as "supplier-c", and names the new
 * supplier. executeAction adds the node, hides it outside the active layout, links it to the SAR
 * with role "supplier", and adds a hierarchical edge from the parent. undo removes the supplier
 * and all its edges; redo restores the fields and reruns executeAction with the same node.
 */
package ch.epfl.lams.seamcad.editor.plugin.action;

import ch.epfl.lams.seamcad.editor.counter.ICounter;
import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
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

public class ActionSupplierAdd extends SarAction
{

    private final ISelectionController selectionController;
    private final ILocalizationController localizationController;
    private final ICounter counter;
    private final IDataKind hierarchicalEdgeKind;
    /**
     * The node kind used for each new supplier.
     */
    private final IDataKind kind;

    private INode sar;
    private INode supplier;
    private INode parent;

    /**
     * Constructor using a IUndoController, a IModelController, a
     * ISelectionController, a ILocalizationController, a IMessageHandler and a
     * IDataKinds
     */
    public ActionSupplierAdd(IUndoController undoController, IModelController modelController,
            ISelectionController selectionController, ILocalizationController localizationController,
            IMessageHandler messageHandler, DataKindList edgeKindList, IDataKind hierarchicalEdgeKind, ICounter counter,
            IDataKind kind)
    {
        super(undoController, modelController, messageHandler, edgeKindList);
        this.selectionController = selectionController;
        this.localizationController = localizationController;
        this.hierarchicalEdgeKind = hierarchicalEdgeKind;
        this.counter = counter;
        this.kind = kind;
        this.sar = null;
        this.supplier = null;
        this.parent = null;
    }

    @Override
    public Object[] getUndoParameters()
    {
        // redo reads these three entries by position, and undo reads entries 1 and 2.
        return new Object[] { this.sar, this.supplier, this.parent };
    }

    @Override
    public boolean undo(Object[] parameterList)
    {
        IModelController modelController = this.getModelController();

        // The SAR entry is not needed here: removing all of the supplier's edges also drops its
        // SAR link and its parent edge.
        this.supplier = (INode) parameterList[1];
        this.parent = (INode) parameterList[2];

        for (IEdge edge : this.supplier.getAllEdges())
            modelController.removeEdge(edge);
        modelController.removeNode(this.supplier);

        return true;
    }

    @Override
    public boolean redo(Object[] parameterList)
    {
        this.sar = (INode) parameterList[0];
        this.supplier = (INode) parameterList[1];
        this.parent = (INode) parameterList[2];

        return this.executeAction();
    }

    @Override
    protected boolean execute_()
    {
        // Without a current SAR, an error is shown and nothing is created.
        this.sar = getCurrentSar();
        if (this.sar == null)
        {
            this.getMessageHandler().displayError("businessPlugin.message.context.addSupplier",
                    "businessPlugin.message.noSarSelected");
            return false;
        }

        ISelection[] s = this.selectionController.getSelection();
        INode[] candidates;
        this.parent = null;
        if (s.length == 1 && s[0].isNode())
        {
            this.parent = (INode) s[0];
            // A selected node is kept as parent only if its kind is hierarchical, it is composite,
            // it has the same parent object as the SAR (a reference compare), and it is visible in
            // the active layout.
            if (!this.parent.getKind().isHierarchical() || !isComposite(this.parent)
                    || this.sar.getParent() != this.parent.getParent())
                this.parent = null;
            else if (!parent.isVisible(this.getModelController().getActiveLayout()))
                this.parent = null;
        }
        if (this.parent == null)
        {
            // The fallback is the nodes attached to the current SAR with stereotype "supplier-c",
            // which are the composites that ActionSarAdd links. If there are none, an error is
            // shown; if there are several, the first one is used.
            candidates = this.findSarAttacheNodesByStereotype("supplier-c");
            if (candidates.length == 0)
            {
                this.getMessageHandler().displayError("businessPlugin.message.context.addSupplier",
                        "businessPlugin.message.noPossibleParent");
                return false;
            }
            else if (candidates.length == 1)
                this.parent = candidates[0];
            else
            {
                // several candidates: the first one is taken
                this.parent = candidates[0];
            }
        }

        IModelController modelController = this.getModelController();

        this.supplier = new Node(this.kind);

        String nodeName = this.localizationController.getString("businessPlugin.node.supplier.defaultName");
        // Each new supplier takes the next value of the "supplier" counter into the "%0" of its
        // name template.
        nodeName = nodeName.replace("%0", String.valueOf(this.counter.getNextValue("supplier")));
        modelController.changeProperty(this.supplier, "name", "", nodeName);

        return this.executeAction();
    }

    private boolean executeAction()
    {
        IModelController modelController = this.getModelController();

        if (!modelController.addNode(this.supplier))
        {
            this.getMessageHandler().displayError("businessPlugin.message.context.addSupplier",
                    "standardSeamEditor.error.failedToAddNode");
            return false;
        }

        // Sets "hide" to true on every layout except the active one.
        for (ILayout l : modelController.getModel().getLayouts())
            if (!l.equals(modelController.getActiveLayout()))
                modelController.changeLayoutProperty(this.supplier, l, "hide", false, true);

        // link to sar
        this.linkNodeToSar(this.supplier, this.sar, "", "supplier", true);

        // link to parent
        if (this.parent != null && this.parent.getKind().isHierarchical())
        {
            // After execute_ the parent is always set. If adding this edge fails, false is
            // returned, and the supplier and its SAR link are still in the model.
            IEdge e = new Edge(this.hierarchicalEdgeKind);
            e.setSource(this.parent);
            e.setTarget(this.supplier);
            if (!modelController.addEdge(e))
            {
                this.getMessageHandler().displayError("businessPlugin.message.context.addSupplier",
                        "standardSeamEditor.error.failedToAddEdge");
                return false;
            }
        }

        // the new element is selected
        this.selectionController.setSelection(new ISelection[] { this.supplier });

        // Success leaves the new supplier as the only selected element.
        return true;
    }
}
