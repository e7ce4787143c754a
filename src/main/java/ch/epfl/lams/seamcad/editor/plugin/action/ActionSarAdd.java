/*
 * Creates a SAR (an "nary" node with stereotype "sar") together with whole, composite and adopter
 * working-object nodes under a parent node, creating that parent when the selection gives no
 * usable one, and makes the SAR the current sar. execute_ builds, names and places the new nodes,
 * then executeAction adds them to the model, hides them in every layout except the active one, and
 * wires the edges: a hierarchical edge from the parent to each node, role links from the three
 * nodes to the SAR, and an identity "linkage" edge from whole to composite. The nodes live in
 * fields so that getUndoParameters can capture them. undo removes the nodes with their edges and
 * restores the previous SAR. redo reloads the fields and runs executeAction again on the same
 * objects.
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

import com.l2fprod.common.propertysheet.Property;

import java.awt.Point;

/**
 * Action to add a new SAR, together with its whole, composite and adopter
 * nodes, and make it the current sar
 */
public class ActionSarAdd extends SarAction
{

    private final ISelectionController selectionController;
    private final ILocalizationController localizationController;
    private final ICounter counter;
    private final IDataKind hierarchicalEdgeKind;
    private final DataKindList nodeKindList;

    /**
     * The SAR that was current before executeAction switched to the new one; undo passes it back
     * to setCurrentSar.
     */
    private INode previousSar;
    private INode sar;
    private INode parent;
    private INode whole;
    private INode composite;
    private INode adopter;

    /**
     * True only when execute_ built its own parent; it decides whether the parent is added and
     * hidden here and removed on undo. It is a boxed Boolean because it travels through the
     * Object[] undo parameters.
     */
    private Boolean createParent;

    /**
     * Constructor using a IUndoController, a IModelController, a
     * ISelectionController, a ILocalizationController, a IMessageHandler and a
     * IDataKinds
     */
    public ActionSarAdd(IUndoController undoController, IModelController modelController,
            ISelectionController selectionController, ILocalizationController localizationController,
            IMessageHandler messageHandler, DataKindList nodeKindList, DataKindList edgeKindList,
            IDataKind hierarchicalEdgeKind, ICounter counter)
    {
        super(undoController, modelController, messageHandler, edgeKindList);
        this.selectionController = selectionController;
        this.localizationController = localizationController;
        this.nodeKindList = nodeKindList;
        this.hierarchicalEdgeKind = hierarchicalEdgeKind;
        this.counter = counter;

        this.sar = null;
        this.parent = null;
        this.composite = null;
        this.whole = null;
        this.adopter = null;
        this.createParent = false;
    }

    @Override
    public Object[] getUndoParameters()
    {
        // undo and redo read this array by position, so the order of the entries must match the
        // indices they use.
        return new Object[] { sar, parent, composite, whole, createParent, previousSar, adopter };
    }

    @Override
    public boolean undo(Object[] parameterList)
    {
        IModelController modelController = this.getModelController();
        this.sar = (INode) parameterList[0];
        this.parent = (INode) parameterList[1];
        this.whole = (INode) parameterList[2];
        this.composite = (INode) parameterList[3];
        this.createParent = (Boolean) parameterList[4];
        // Kept in a local and handed to setCurrentSar only after all nodes are gone.
        INode prevSar = (INode) parameterList[5];
        this.adopter = (INode) parameterList[6];

        // remove nodes edges
        for (IEdge edge : this.sar.getAllEdges())
            modelController.removeEdge(edge);
        // remove node
        modelController.removeNode(this.sar);
        // remove parent node
        if (this.createParent)
        {
            // This runs only for a parent this action created. A selected parent that already
            // existed stays in the model; its edge to the SAR has already been removed along with
            // the SAR's edges above.
            for (IEdge edge : this.parent.getAllEdges())
                modelController.removeEdge(edge);
            modelController.removeNode(this.parent);
        }
        // remove whole node
        if (this.whole != null)
        {
            for (IEdge edge : this.whole.getAllEdges())
                modelController.removeEdge(edge);
            modelController.removeNode(this.whole);
        }
        // remove composite node
        if (this.composite != null)
        {
            for (IEdge edge : this.composite.getAllEdges())
                modelController.removeEdge(edge);
            modelController.removeNode(this.composite);
        }
        // remove adopter node
        if (adopter != null)
        {
            for (IEdge edge : adopter.getAllEdges())
                modelController.removeEdge(edge);
            modelController.removeNode(adopter);
        }
        // The selection still held the removed SAR, so it is cleared.
        this.selectionController.clearSelection();
        setCurrentSar(prevSar);
        return true;
    }

    @Override
    public boolean redo(Object[] parameterList)
    {
        this.sar = (INode) parameterList[0];
        this.parent = (INode) parameterList[1];
        this.composite = (INode) parameterList[2];
        this.whole = (INode) parameterList[3];
        this.createParent = (Boolean) parameterList[4];
        this.previousSar = (INode) parameterList[5];
        this.adopter = (INode) parameterList[6];

        // Reuses the node instances captured at execute time instead of building new ones, so no
        // counter values are taken again and the names stay the same.
        return this.executeAction();
    }

    @Override
    protected boolean execute_()
    {
        ISelection[] s = this.selectionController.getSelection();

        IModelController modelController = this.getModelController();

        // Clears every field so that nodes from an earlier run cannot leak into this one.
        this.sar = null;
        this.parent = null;
        this.whole = null;
        this.composite = null;
        this.adopter = null;
        this.createParent = false;
        // The selection becomes the parent only if exactly one node is selected, it is a working
        // object, and it is visible in the active layout; in every other case parent stays null
        // and a new one is made below.
        if (s.length == 1 && s[0].isNode())
        {
            this.parent = (INode) s[0];
            if (!isWorkingObject(this.parent))
                this.parent = null;
            else if (!parent.isVisible(this.getModelController().getActiveLayout()))
                this.parent = null;
        }

        // if there is no good parent

        if (parent == null)
        {
            // create a new parent
            this.parent = new Node(this.nodeKindList.get("biz_working_object"));
            this.createParent = true;
            String nodeName = this.localizationController.getString("standardSeamEditor.node.defaultName");
            // "%0" in the localized template is replaced by the next value of the "node" counter,
            // so a counter value of 3 puts 3 into the name.
            nodeName = nodeName.replace("%0", String.valueOf(this.counter.getNextValue("node")));
            modelController.changeProperty(this.parent, "name", "", nodeName);
            // The created parent is marked composite, going from false to true.
            modelController.changeProperty(this.parent, "composite", false, true);
        }

        // create the other nodes

        this.whole = new Node(this.nodeKindList.get("biz_working_object"));

        String nodeName = this.localizationController.getString("businessPlugin.node.whole.defaultName");
        nodeName = nodeName.replace("%0", String.valueOf(this.counter.getNextValue("whole")));
        modelController.changeProperty(this.whole, "name", "", nodeName);

        this.composite = new Node(this.nodeKindList.get("biz_working_object"));
        // Like the created parent, the composite node has its "composite" flag set to true.
        modelController.changeProperty(this.composite, "composite", false, true);
        nodeName = this.localizationController.getString("businessPlugin.node.composite.defaultName");
        nodeName = nodeName.replace("%0", String.valueOf(this.counter.getNextValue("composite")));
        modelController.changeProperty(this.composite, "name", "", nodeName);

        // The whole node is not in the model yet. When it has no position in the active layout,
        // the property is null and the point starts at (0, 0).
        Property property = this.whole.getLayoutProperty(modelController.getActiveLayout(), "position");
        Point point = new Point();

        if (property != null)
            point = new Point((Point) property.getValue());
        else
            point = new Point(0, 0);

        // The composite is placed 100 below the whole, so (0, 0) becomes (0, 100).
        point.setLocation(point.getX(), point.getY() + 100);
        modelController.changeLayoutProperty(this.composite, modelController.getActiveLayout(), "position", 0.0, point);

        // The adopter gets only a name here; executeAction positions it relative to the SAR.
        this.adopter = new Node(this.nodeKindList.get("biz_working_object"));
        nodeName = this.localizationController.getString("businessPlugin.node.adopter.defaultName");
        nodeName = nodeName.replace("%0", String.valueOf(this.counter.getNextValue("adopter")));
        modelController.changeProperty(this.adopter, "name", "", nodeName);
        // create the sar

        this.sar = new Node(this.nodeKindList.get("nary"));
        nodeName = this.localizationController.getString("businessPlugin.node.sar.defaultName");
        nodeName = nodeName.replace("%0", String.valueOf(this.counter.getNextValue("sar")));
        modelController.changeProperty(this.sar, "name", "", nodeName);
        // The "sar" stereotype is what marks this nary node as a SAR.
        modelController.changeProperty(this.sar, "stereotype", "", "sar");

        point = new Point();
        // The SAR always starts at (100, 50) in the active layout, whatever the selection.
        point.setLocation(100, 50);

        modelController.changeLayoutProperty(this.sar, modelController.getActiveLayout(), "position", 0.0, point);

        return this.executeAction();
    }

    /**
     * perform the action using sar and parent nodes
     */
    private boolean executeAction()
    {
        IModelController modelController = this.getModelController();

        // Read before the switch so undo can go back. On redo this records whatever is current at
        // that moment.
        previousSar = getCurrentSar();

        setCurrentSar(sar);

        // Short-circuits so that an existing parent is never added a second time. On any failed
        // addNode, this and the checks below return false, and the nodes already added are not
        // removed here.
        if (this.createParent && !modelController.addNode(parent))
        {
            this.getMessageHandler().displayError("businessPlugin.message.context.addSar",
                    "standardSeamEditor.error.failedToAddNode");
            return false;
        }

        if (!modelController.addNode(sar))
        {
            this.getMessageHandler().displayError("businessPlugin.message.context.addSar",
                    "standardSeamEditor.error.failedToAddNode");
            return false;
        }

        if (!modelController.addNode(whole))
        {
            this.getMessageHandler().displayError("businessPlugin.message.context.addSar",
                    "standardSeamEditor.error.failedToAddNode");
            return false;
        }

        if (!modelController.addNode(composite))
        {
            this.getMessageHandler().displayError("businessPlugin.message.context.addSar",
                    "standardSeamEditor.error.failedToAddNode");
            return false;
        }

        if (!modelController.addNode(adopter))
        {
            this.getMessageHandler().displayError("businessPlugin.message.context.addSar",
                    "standardSeamEditor.error.failedToAddNode");
            return false;
        }

        // hide the new nodes in all other layouts

        ILayout layout = modelController.getActiveLayout();
        // Every layout except the active one gets "hide" set to true for the new nodes, so they
        // only show where the user is working. The parent is included only when it was created
        // here.
        for (ILayout l : modelController.getModel().getLayouts())
        {
            if (!l.equals(layout))
            {
                modelController.changeLayoutProperty(sar, l, "hide", false, true);
                modelController.changeLayoutProperty(composite, l, "hide", false, true);
                modelController.changeLayoutProperty(whole, l, "hide", false, true);
                modelController.changeLayoutProperty(adopter, l, "hide", false, true);
                if (createParent)
                    modelController.changeLayoutProperty(parent, l, "hide", false, true);
            }
        }

        // add sar to parent

        IEdge edge = new Edge(hierarchicalEdgeKind);
        // The parent, selected or created, becomes the hierarchical parent of the SAR, the whole,
        // the composite and the adopter.
        edge.setSource(parent);
        edge.setTarget(sar);
        modelController.addEdge(edge);

        // add whole to parent

        edge = new Edge(hierarchicalEdgeKind);
        edge.setSource(parent);
        edge.setTarget(whole);
        modelController.addEdge(edge);

        // add composite to parent

        edge = new Edge(hierarchicalEdgeKind);
        edge.setSource(parent);
        edge.setTarget(composite);
        modelController.addEdge(edge);

        // add adopter to parent
        edge = new Edge(hierarchicalEdgeKind);
        edge.setSource(parent);
        edge.setTarget(adopter);
        modelController.addEdge(edge);

        // link the whole, composite and adopter to the sar
        linkNodeToSar(whole, sar, "", "supplier-w", false);

        // The link roles "supplier-w", "supplier-c" and "adopter" are the stereotypes later used
        // to find these nodes; ActionSupplierAdd looks up the "supplier-c" node as a default
        // parent.
        linkNodeToSar(composite, sar, "", "supplier-c", false);

        linkNodeToSar(adopter, sar, "", "adopter", false);

        // The adopter is placed 100 to the right of the SAR, e.g. (100, 50) becomes (200, 50), or
        // (100, 0) if the SAR has no position. The adopter gets a new point; the SAR keeps its own.
        Property property = sar.getLayoutProperty(layout, "position");
        Point point = (Point) property.getValue();
        if (point == null)
            point = new Point(100, 0);
        else
            point = new Point(point.x + 100, point.y);

        modelController.changeLayoutProperty(adopter, layout, "position", 0.0, point);

        // add the 'linkage' between the whole and the composite
        edge = new Edge(this.getEdgeKindList().get("linkage"));
        edge.setSource(whole);
        edge.setTarget(composite);
        // The linkage edge runs from whole to composite, with stereotype "identity" and the name
        // "linkage".
        modelController.changeProperty(edge, "stereotype", "", "identity");
        modelController.changeProperty(edge, "name", "", "linkage");

        modelController.addEdge(edge);

        // the new element is selected
        this.selectionController.setSelection(new ISelection[] { sar });

        // Success leaves the new SAR as both the current sar and the only selected element.
        return true;
    }

}
