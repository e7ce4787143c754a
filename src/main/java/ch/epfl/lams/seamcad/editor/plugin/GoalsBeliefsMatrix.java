/*
 * Keeps a two-by-two block matrix in step with the model around one reduction node. That model is
 * the beliefs and goals linked to the reduction by stereotyped edges, and the edges between those
 * beliefs and goals. Block 0,0 lists beliefs, block 1,1 lists goals, and block 0,1 holds one cell
 * per belief and goal pair. Model events come in through addedEdge, removedEdge and
 * changedProperty, which place, move, relabel or clear cells. User edits and swaps arrive through
 * the nested listener and become new or removed model edges and new layout weights. A node's role
 * here is read from the stereotype of its edge to the node stored as the matrix object, so lookups
 * depend on setObject having been given the reduction.
 */
package ch.epfl.lams.seamcad.editor.plugin;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.jmatrix.blockmatrix.BlockMatrix;
import ch.epfl.lams.seamcad.jmatrix.blockmatrix.listener.BlockMatrixActionListener;
import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixConfig;
import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixContentComponent;
import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixCoord;
import ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.LabelAndCheckboxCellBuilder;
import ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.LabelAndLabelCellBuilder;
import ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.LabelAndVerticalLabelCellBuilder;
import ch.epfl.lams.seamcad.jmatrix.matrix.exception.MatrixInvalidValueException;
import ch.epfl.lams.seamcad.jmatrix.matrix.exception.MatrixRowNotFoundException;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.Edge;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;

import com.l2fprod.common.propertysheet.Property;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Swing panel whose only child is a scroll pane wrapping the block matrix; the entries themselves
 * live in the matrix cells, each holding a label and the node or edge it stands for.
 */
public class GoalsBeliefsMatrix extends JPanel {
    
    /**
     * Builds the matrix with localized move labels, attaches the listener, creates the blocks,
     * wraps the matrix in a scroll pane and only then sets the reduction as the matrix object.
     */
    public GoalsBeliefsMatrix(IModelController p_modelController,
            ILocalizationController p_localizationController,
            DataKindList p_edgeKindList,
            ILayout p_layout,
            INode p_reduction) {
    
        modelController = p_modelController;
        edgeKindList = p_edgeKindList;
        layout = p_layout;
        reduction = p_reduction;
        
        setLayout(new BorderLayout());
        
        MatrixConfig matrixConfig = new MatrixConfig();
        matrixConfig.setMoveUpString(p_localizationController.getString("editor.view.gui.goaldsbeliefs.matrix.move.up"));
        matrixConfig.setMoveDownString(p_localizationController.getString("editor.view.gui.goaldsbeliefs.matrix.move.down"));
        matrixConfig.setMoveLeftString(p_localizationController.getString("editor.view.gui.goaldsbeliefs.matrix.move.left"));
        matrixConfig.setMoveRightString(p_localizationController.getString("editor.view.gui.goaldsbeliefs.matrix.move.right"));
        
        // The builder given here is the matrix default; initMatrix then installs a builder for
        // each block it uses with useBlock.
        matrix = new BlockMatrix(new LabelAndCheckboxCellBuilder(), matrixConfig);
        
        matrix.addActionListener(new MatrixListener(this, matrix));
        
        initMatrix();
        
        JScrollPane matrixScrollPane = new JScrollPane(matrix);
        
        // Lookups such as getCurrentEdge and belongsToMe compare against matrix.getObject(), so
        // they only match nodes of this reduction once it is set here.
        matrix.setObject(reduction);
        
        add(matrixScrollPane);
        
    }

    /**
     * Block coordinates: beliefs at 0,0, the pair block at 0,1 and goals at 1,1. They are static
     * and not final, so they are shared by every instance, and every block test in this class
     * compares against them.
     */
    static int BELIEF_MATRIX_BLOCK_ROW = 0;
    static int BELIEF_MATRIX_BLOCK_COLUMN =  0; 
    
    /**
     * The pair block shares block row 0 with the beliefs, so its rows line up with belief rows,
     * and block column 1 with the goals, so in the default layout its columns line up with goal
     * columns.
     */
    static int GOAL_BELIEF_MATRIX_BLOCK_ROW = 0; 
    static int GOAL_BELIEF_MATRIX_BLOCK_COLUMN = 1;
    
    static int GOAL_MATRIX_BLOCK_ROW = 1; 
    static int GOAL_MATRIX_BLOCK_COLUMN =  1;
    
    /**
     * The model controller.
     */
    private IModelController modelController;
    /**
     * The edge kind list.
     */
    private final DataKindList edgeKindList;
    /**
     * The matrix.
     */
    private BlockMatrix matrix;

    /**
     * Layout whose "weight" property holds each belief's or goal's 1-based position; weights are
     * read and written only for this layout.
     */
    private ILayout layout;
    
    //the reduction node shown by this matrix
    private INode reduction;
    
    /**
     * Returns the reduction given to the constructor, which is also the matrix object.
     */
    public INode getNode() { return reduction; }
    
    //if false, goals are the columns of the goal block and beliefs the rows of the goal/belief block
    //if true, goals are listed as rows and beliefs as reversed columns of the goal/belief block
    private boolean flatmat = false;
    
    /**
     * Number of block rows and block columns that initMatrix creates; the block constants above
     * must stay below these.
     */
    private int rowCount = 2; 
    private int columnCount = 2;

    public BlockMatrix getMatrix() {
        return matrix;
    }
    
    /**
     * Dispatches a removed model edge. An edge touching a node stereotyped goalbelief removes the
     * other end's belief or goal entry. Otherwise the pair cell is cleared, and failing that the
     * belief's related-goal label. Each handler returns true once it has dealt with the edge,
     * which stops the chain.
     */
    public void removedEdge(IEdge edge)
    {
        if (isReduction(edge.getTarget()) || isReduction(edge.getSource())) {
            removeNode(edge);
            return;
        } 
        
        if (removedEdgeInGoalBelief(edge)) return;
        if (removedEdgeAcrossGoalBeliefs(edge)) return;
    }
    
    /**
     * Clears the pair cell for an edge between a belief and a goal of this reduction, setting it
     * to "0" and dropping the stored edge. Returns false when the edge is unrelated to the
     * reduction, when either end has no edge to it, when the ends are not one belief and one goal,
     * or when either end has no row or column. Exceptions from the matrix are swallowed and still
     * count as handled.
     */
    public boolean removedEdgeInGoalBelief(IEdge edge)
    {
        if (isReduction(edge.getSource()) || isReduction(edge.getTarget())) {
            removeNode(edge);
            return true;
        } 
        
        if (!belongsToMe(edge)) {
            return false;
        }
        
        String sourceStereotype = getSourceStereotype(edge);
        if (sourceStereotype == null) return false;
        
        String targetStereotype = getTargetStereotype(edge);
        if (targetStereotype == null) return false;
        
        MatrixCoord block = getBlock(sourceStereotype, targetStereotype);
        if (block == null) return false;
        
        MatrixRelation relation = getRelatedMatrix(block);
        
        int cellRow, cellColumn;
        INode source = null;
        INode target = null;
        if (sourceStereotype.equals("belief")) {
            source = edge.getSource();
            target = edge.getTarget();
        } else {
            source = edge.getTarget();
            target = edge.getSource();
        }
        
        // The ends are ordered by stereotype before the lookup. getRowFromNode
        // expects the belief first.
        cellRow = getRowFromNode(source, target); 
        cellColumn = getColumnFromNode(source,target);
        if (cellRow != -1 && cellColumn != -1) {
            try {
                matrix.setValue("0", block.getRow(), block.getColumn(), cellRow, cellColumn);
                matrix.setObject(null, block.getRow(), block.getColumn(), cellRow, cellColumn);
            } catch (MatrixRowNotFoundException e) {
            } catch (MatrixInvalidValueException e) {
            }  
        } else return false;
        return true;
    }
    
    /**
     * Handles an edge from a belief or main goal of this reduction to a goal held elsewhere by
     * blanking that belief's related-goal label. The other end must have no edge to this reduction
     * and must carry a "goal" stereotyped edge somewhere, else false. The source end wins when
     * both ends qualify.
     */
    public boolean removedEdgeAcrossGoalBeliefs(IEdge edge)
    {
        INode belief = null;
        INode goal = null;
        INode source = edge.getSource();
        INode target = edge.getTarget();
        // getStereotype returns an empty string for a missing edge, so the equals calls below
        // cannot fail on a node that has no edge to the reduction.
        String sourceStereotype = getStereotype(getCurrentEdge(source));
        String targetStereotype = getStereotype(getCurrentEdge(target));
        
        if (sourceStereotype.equals("belief")
                || sourceStereotype.equals("maingoal")) {
            belief = source;
            goal = target;
        } else if (targetStereotype.equals("belief") 
                || targetStereotype.equals("maingoal")) {
            belief = target;
            goal = source;
        } else {
            return false;
        }
        
        if (belief == null) return false;
        
        if (belongsToMe(goal)) return false;
        
        if (!isGoal(goal)) return false;
        
        setMatrixRelatedGoal(belief, null);
        
        return true;
    }
    
    /**
     * Stereotype of the source end as seen by this matrix: the first of its edges that touches the
     * matrix object decides. Returns null when there is no such edge and an empty string when that
     * edge has no stereotype, so callers can tell the two apart.
     */
    private String getSourceStereotype(IEdge p_edge)
    {
        Object mainObject = matrix.getObject();
        for (IEdge edge : p_edge.getSource().getAllEdges()) {
            if (edge.getTarget() == mainObject || edge.getSource() == mainObject) {
                return getStereotype(edge);    
            }
        }
        return null;
    }
    
    /**
     * Same as getSourceStereotype, for the target end of the edge.
     */
    private String getTargetStereotype(IEdge p_edge)
    {
        Object mainObject = matrix.getObject();
        for (IEdge edge : p_edge.getTarget().getAllEdges()) {
            if (edge.getTarget() == mainObject || edge.getSource() == mainObject) {
                return getStereotype(edge);    
            }
        }
        return null;
    }
    
    /**
     * Routes a property change to the handler for its kind. Edge changes are ignored unless the
     * edge or one of its ends is attached to the reduction, and only stereotype, name and weight
     * are handled. For a node only a name change matters: the cell whose stored object is that
     * node gets the new label, in whichever block it sits.
     */
    public void changedProperty(ISelection s, IPropertyKind pK, Object oldV, Object newV) {

        if (s.isEdge()) {
            IEdge edge = (IEdge) s;

            if (!belongsToMe(edge))
                return;
            if (pK.getId().equals("stereotype")) {
                // The old stereotype is needed to find and remove the entry in its former block
                // before it is placed in the new one.
                changedEdgeStereotypeProperty(edge, (String) oldV);
            } else if (pK.getId().equals("name")) {
                changedEdgeLabelProperty(edge);
            } else if (pK.getId().equals("weight")) {
                changedEdgeWeightProperty(edge);
            }

        } else if (s.isNode()) {
            INode node = (INode) s;
            if (pK.getId().equals("name")) {
                MatrixCoord coord = matrix.getCellByObject(node);

                if (coord != null) {
                    try {
                        matrix.setValue(s.getLabel(), coord.getRow(), coord
                                .getColumn());
                    } catch (MatrixRowNotFoundException e) {
                    } catch (MatrixInvalidValueException e) {
                        System.out.println("---> Business matrix - invalid value");
                    }
                }
            }
        }
    }
    
    /**
     * Creates the block grid and chooses the cell kind of each used block. The belief block gets
     * two columns: column 0 holds the label of a related goal held elsewhere, and column 1 holds
     * the belief itself, which is the column every belief lookup searches. The goal block gets one
     * row in the default layout, so goals run along row 0, or one column when flatmat is set, so
     * goals run down column 0.
     */
    private void initMatrix()
    {
        for (int i = 0; i < rowCount; ++i) matrix.addBlockRow();
        for (int i = 0; i < columnCount; ++i) matrix.addBlockColumn();
        
        matrix.useBlock(new LabelAndLabelCellBuilder(), BELIEF_MATRIX_BLOCK_ROW, BELIEF_MATRIX_BLOCK_COLUMN, 1);
        matrix.useBlock(new LabelAndCheckboxCellBuilder(), GOAL_BELIEF_MATRIX_BLOCK_ROW, GOAL_BELIEF_MATRIX_BLOCK_COLUMN, 1);

        if (flatmat) {
            matrix.useBlock(new LabelAndLabelCellBuilder(), GOAL_MATRIX_BLOCK_ROW, GOAL_MATRIX_BLOCK_COLUMN, 1);
            matrix.useBlock(new LabelAndLabelCellBuilder(), BELIEF_MATRIX_BLOCK_ROW, GOAL_BELIEF_MATRIX_BLOCK_COLUMN, 1);
        } else {
            matrix.useBlock(new LabelAndVerticalLabelCellBuilder(), GOAL_MATRIX_BLOCK_ROW, GOAL_MATRIX_BLOCK_COLUMN, 1);
        }
        
        matrix.addColumn(BELIEF_MATRIX_BLOCK_COLUMN, -1, DEFAULT_SPACING);
        matrix.addColumn(BELIEF_MATRIX_BLOCK_COLUMN, -1, DEFAULT_SPACING);
        if (flatmat) {
            matrix.addColumn(GOAL_MATRIX_BLOCK_COLUMN, -1, DEFAULT_SPACING);
        } else {
            matrix.addRow(GOAL_MATRIX_BLOCK_ROW, -1, DEFAULT_SPACING);
        }
        
        
        // Beliefs move vertically and goals horizontally; rowSwapped and columnSwapped react to
        // swaps in exactly these two blocks.
        matrix.setBlockCellMovable(BELIEF_MATRIX_BLOCK_ROW, BELIEF_MATRIX_BLOCK_COLUMN, MatrixContentComponent.Direction.VERTICAL);
        matrix.setBlockCellMovable(GOAL_MATRIX_BLOCK_ROW, GOAL_MATRIX_BLOCK_COLUMN, MatrixContentComponent.Direction.HORIZONTAL);
    }
    
    /**
     * Removes the belief or goal at the non-reduction end of an edge to the reduction. A belief
     * loses its row in the belief block, found by searching column 1. A goal loses its column
     * along row 0 in the default layout, or its row in column 0 when flatmat is set. Any other
     * stereotype, or an entry that cannot be found, leaves the matrix unchanged.
     */
    private void removeNode(IEdge edge)
    {
        INode node = getNonReductionNode(edge);
        String value = getStereotype(edge);
        
        int blockRow = -1;
        int blockColumn = -1;
        int cellRow = 0;
        int cellColumn = 0;
        boolean forRow = false;
        int relatedBlockRow = -1;
        int relatedBlockColumn = -1;
        int relatedCellRow = 0;
        int relatedCellColumn = 0;
        boolean relatedForRow = false;
        
        int column = 0;
        if (value.equals("belief")) {
            blockRow = BELIEF_MATRIX_BLOCK_ROW;
            blockColumn = BELIEF_MATRIX_BLOCK_COLUMN;
            relatedBlockRow = GOAL_BELIEF_MATRIX_BLOCK_ROW;
            relatedBlockColumn = GOAL_BELIEF_MATRIX_BLOCK_COLUMN;
            forRow = true;
            relatedForRow = !flatmat;
            column = 1;
            
        } else if (value.equals("goal")) {
            blockRow = GOAL_MATRIX_BLOCK_ROW;
            blockColumn = GOAL_MATRIX_BLOCK_COLUMN;
            relatedBlockRow = GOAL_BELIEF_MATRIX_BLOCK_ROW;
            relatedBlockColumn = GOAL_BELIEF_MATRIX_BLOCK_COLUMN;
            column = 0;
            forRow = flatmat;
            relatedForRow = true;
        } else return;
        
        if (blockRow == -1 || blockColumn == -1) {
            return;
        }
        matrix.isBlockUsed(blockRow, blockColumn);

        if (forRow) {
            cellRow = getMatrixRowFromObject(node, blockRow, blockColumn, column);
            cellColumn = 0;
            
            // In the flat layout the pair block's columns list beliefs in reverse row order, so
            // the belief's column there is counted from the end. With 4 belief rows, the belief in
            // row 1 maps to column 4 - 1 - 1 = 2; the count is taken before the row is removed.
            if (flatmat) {
                relatedCellRow = -1;
                relatedCellColumn = matrix.getRowCount(blockRow) - 1 - cellRow;
            } else {
                relatedCellRow = -1;
                relatedCellColumn = -1;
            }
        } else {
            cellRow = 0;
            cellColumn = getMatrixColumnFromObject(node, blockRow, blockColumn);
            relatedCellRow = -1;
            relatedCellColumn = -1;
        }

        if (cellRow == -1 || cellColumn == -1) return;
        
        if (forRow) {
            matrix.removeRow(blockRow, cellRow);
        } else {
            matrix.removeColumn(blockColumn, cellColumn);
        }
        
        // Only the flat belief case sets a related column, so only then is a pair-block column
        // removed here; in every other case the related indices stay -1 and this step does
        // nothing.
        if (relatedForRow) {
            if (relatedBlockRow != -1 && relatedCellRow != -1) {
                matrix.removeRow(relatedBlockRow, relatedCellRow);
            }
        } else {
            if (relatedBlockColumn != -1 && relatedCellColumn != -1) {
                matrix.removeColumn(relatedBlockColumn, relatedCellColumn);
            }
        }
    }
    
    
    /**
     * Moves a node between blocks when the stereotype of its edge to the reduction changes; edges
     * not touching the reduction are ignored. The entry is first removed from the block of the old
     * stereotype, then added to the block of the new one at the position given by the edge's
     * weight. The position actually used is written back as the weight. Stereotypes other than
     * belief and goal have no block and are skipped on either side.
     */
    private void changedEdgeStereotypeProperty(IEdge edge, String oldValue)
    {
        Object mainGoal = matrix.getObject();
        if (edge.getTarget() != mainGoal && edge.getSource() != mainGoal) return;
        
        // An empty old value means there was no entry to remove yet; addedEdge passes "" so that a
        // new edge goes straight to the adding step.
        if (oldValue != null && !oldValue.isEmpty()) {
            MatrixCoord block = getBlock(oldValue);
            if (block != null) {
                INode node = getNonReductionNode(edge);
                
                int cellRow = -1;
                int cellColumn = -1;
                // The lookups mirror where addToMatrix put the node: column 1 for beliefs, column
                // 0 for goals when flat, and row 0 for goals otherwise.
                if (oldValue.equals("belief")) {
                    cellRow = getMatrixRowFromObject(node, block.getRow(), block.getColumn(), 1);
                    cellColumn = 1;
                } else if (oldValue.equals("goal")) {
                    if (flatmat) {
                        cellRow = getMatrixRowFromObject(node, block.getRow(), block.getColumn(), 0);
                        cellColumn = 0;
                    } else {
                        cellRow = 0;
                        cellColumn = getMatrixColumnFromObject(node, block.getRow(), block.getColumn());
                    }
                }
                removeFromMatrix(block, new MatrixCoord(cellRow, cellColumn));
            }
        }
        
        String stereotype = getStereotype(edge);
        if (!stereotype.isEmpty()) {
            MatrixCoord coord = getBlock(stereotype);
            if (coord != null) {
                INode node = getNonReductionNode(edge);
                int position = addToMatrix(node, node.getLabel(), coord, getPosition(edge));
                // addToMatrix returns -1 on failure, and in that case the stored weight is left as
                // it was.
                if (position != -1) edge.setLayoutProperty(layout, "weight", (double) position);
            }
        }
    }
    
    /**
     * Reorders a belief after its edge's weight changes by swapping adjacent rows. The node's own
     * weight is read as a double, or -1 when absent. Neighbour weights come from getPosition and
     * are truncated to integers. Only the belief block is reordered.
     */
    private void changedEdgeWeightProperty(IEdge edge)
    {
        String stereotype = getStereotype(edge);
        MatrixCoord block = getBlock(stereotype);
        if (block == null) {
            System.out.println("---> block not found for stereotype " + stereotype);
            return;
        }


        Property property = edge.getLayoutProperty(layout, "weight");
        double position = -1.0;
        if (property != null) {
            position = (Double) property.getValue();
        }
        
        // getObjectPosition overwrites block with the block where the node was actually found, so
        // the horizontal check below uses that block rather than the one derived from the
        // stereotype.
        MatrixCoord coord = getObjectPosition(matrix, getNonReductionNode(edge), block);
        if (coord == null) {
            System.out.println("---> coord not found for stereotype " + stereotype + " in block " + block.getRow() + "," + block.getColumn());
            return;
        }
        
        // Example: belief weights 1, 2, 3 sit in rows 0 to 2, and the node in row 0 changes to
        // 2.5. At i = 1, 2.5 >= 2, so rows 1 and 0 swap and the node is now in row 1. At i = 2,
        // 2.5 >= 3 fails. The upward pass starts at -1 and does nothing, leaving weights 2, 2.5,
        // 3.
        if (isHorizontal(block)) {
            int count = matrix.getRowCount(block.getRow());
            for (int i = coord.getRow() + 1; i < count; ++i) {
                try {
                    // Column 1 holds the belief node of each row; column 0 may hold a related goal
                    // instead.
                    INode nodeI = (INode) matrix.getObject(block.getRow(), block.getColumn(), i, 1);
                    double positionI = getPosition(nodeI);
                    
                    if (position >= positionI) {
                        matrix.swapBlockRows(block.getRow(), block.getColumn(), i, i-1);
                    }
                } catch (MatrixRowNotFoundException e) {}
            }
            // The upward pass starts from the row where the node was found before the downward
            // pass. It swaps a row with the one below it when the changed weight is not larger.
            for (int i = coord.getRow() - 1; i >= 0; --i) {
                try {
                    INode nodeI = (INode) matrix.getObject(block.getRow(), block.getColumn(), i, 1);
                    double positionI = getPosition(nodeI);
                    
                    if (position <= positionI) {
                        matrix.swapBlockRows(block.getRow(), block.getColumn(), i, i+1);
                    }
                } catch (MatrixRowNotFoundException e) {}
            }
            matrix.repaint();
        }
    }
    
    
    /**
     * Rewrites the pair cell with the edge's new label, or "1" when the label is empty. Edges that
     * are not between a belief and a goal of this reduction change nothing.
     */
    public void changedEdgeLabelProperty(IEdge edge)
    {
        // The ends are ordered by stereotype, belief first, as when the edge was added.
        addedEdgeInGoalBelief(edge);
    }
    
    private void changedEdgeValueProperty(IEdge edge) {}
    
    /**
     * True when the edge touches the reduction or either end has an edge that does; the matrix
     * object is compared by identity.
     */
    private Boolean belongsToMe(IEdge edge)
    {   
        Object mainObject = matrix.getObject();
        if (edge.getTarget() == mainObject || edge.getSource() == mainObject) return true;
        
        if (!belongsToMe(edge.getTarget()) && !belongsToMe(edge.getSource())) return false;
        
        return true;
    }
    
    /**
     * True when any of the node's edges touches the matrix object; for the reduction itself this
     * holds as soon as it has any edge.
     */
    private Boolean belongsToMe(INode node) {   
        Object mainObject = matrix.getObject();
                
        for (IEdge edge : node.getAllEdges()) {
            if (edge.getTarget() == mainObject || edge.getSource() == mainObject) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Only the belief block counts as horizontal here, whatever flatmat says, unlike
     * getRelatedMatrix, which also marks the pair block and the flat goal block horizontal.
     */
    private static boolean isHorizontal(MatrixCoord p_block)
    {
        int row = p_block.getRow();
        int column = p_block.getColumn();
        
        if (row == BELIEF_MATRIX_BLOCK_ROW && column == BELIEF_MATRIX_BLOCK_COLUMN) {
            return true;
            
        } else if (row == GOAL_MATRIX_BLOCK_ROW && column == GOAL_MATRIX_BLOCK_COLUMN) {
            return false;
        
        } else {
            return false;
        }
    }
    
    
    /**
     * Looks for the object in the goal block, then the pair block, then the belief block. It
     * writes the block where the object was found into p_block, which is both input and output.
     * The first block and first cell holding the same instance win; a null result leaves p_block
     * unchanged.
     */
    private static MatrixCoord getObjectPosition(BlockMatrix matrix, Object object, MatrixCoord block)
    {
        MatrixCoord coord = null;
        if ((coord = getObjectPosition(matrix, object, GOAL_MATRIX_BLOCK_ROW, GOAL_MATRIX_BLOCK_COLUMN)) != null) {
            block.setRow(GOAL_MATRIX_BLOCK_ROW);
            block.setColumn(GOAL_MATRIX_BLOCK_COLUMN);
            return coord;
        }
        
        if ((coord = getObjectPosition(matrix, object, GOAL_BELIEF_MATRIX_BLOCK_ROW, GOAL_BELIEF_MATRIX_BLOCK_COLUMN)) != null) {
            block.setRow(GOAL_BELIEF_MATRIX_BLOCK_ROW);
            block.setColumn(GOAL_BELIEF_MATRIX_BLOCK_COLUMN);
            return coord;
        }
        
        if ((coord = getObjectPosition(matrix, object, BELIEF_MATRIX_BLOCK_ROW, BELIEF_MATRIX_BLOCK_COLUMN)) != null) {
            block.setRow(BELIEF_MATRIX_BLOCK_ROW);
            block.setColumn(BELIEF_MATRIX_BLOCK_COLUMN);
            return coord;
        }
        return null;
    }
    
    /**
     * Scans every cell of one block, row by row, comparing by identity. A
     * MatrixRowNotFoundException ends the whole scan with null, not just the current row.
     */
    private static MatrixCoord getObjectPosition(BlockMatrix matrix, Object object, int blockRow, int blockColumn)
    {
        int rowcount = matrix.getRowCount(blockRow);
        int colcount = matrix.getColumnCount(blockColumn);
        
        try {
            for (int i = 0; i < rowcount; ++i) {
                for (int j = 0; j < colcount; ++j) {
                    if (matrix.getObject(blockRow, blockColumn, i, j) == object) {
                        return new MatrixCoord(i, j);
                    }
                }
            }       
        } catch (MatrixRowNotFoundException e) {}
        return null;        
    }
    
    
    /**
     * Weight of the node's edge to the reduction, which getCurrentEdge finds; that edge is null
     * for a node with no such edge.
     */
    private double getPosition(INode node)
    {
        return getPosition(getCurrentEdge(node));
    }
    
    /**
     * The weight layout property is stored as a Double and truncated here, so 2.9 reads as 2. A
     * missing property reads as 0, which addToMatrix treats as no requested position.
     */
    private int getPosition(IEdge edge)
    {
        Property property = edge.getLayoutProperty(layout, "weight");
        return (property == null) ? 0 : ((Double) property.getValue()).intValue();
    }
    
    
    /**
     * Inserts an object and its label into a block and returns its 1-based position. That is the
     * given position when it is non-zero, otherwise the landing index plus one. It returns -1 when
     * the block is unused, no row is found or the value is rejected. Horizontal blocks grow
     * downward and others grow to the right. The insertion point is just after the last occupied
     * cell, moved earlier past entries whose weight exceeds the position, and the later entries
     * are shifted to make room.
     */
    private int addToMatrix(Object p_object, String p_label, MatrixCoord p_block, int position)
    {
        int blockRow = p_block.getRow();
        int blockColumn = p_block.getColumn();
        int rv = -1;
        
        if (!matrix.isBlockUsed(p_block.getRow(), p_block.getColumn())) {
            System.out.println("---> GoalsBeliefsMatrix - block not used");
            return -1;
        }
        
        MatrixRelation relation = getRelatedMatrix(p_block);
        
        int cellRow = 0;
        int cellColumn = 0;
        boolean addRow = false; 
        boolean addColumn = false; 
        boolean shiftRow = false;
        boolean shiftColumn = false;
        
        if (relation.isHorizontal()) {
            
            cellRow = matrix.getRowCount(blockRow) - 1;
            if (relation.getSource() == null) { //block without a source block: labels sit in column 1
                cellColumn = 1;
            } else { //block fed by a source block: labels sit in column 0
                cellColumn = 0;
            }
            // Walks up from the last row over empty label cells. If the last row is occupied,
            // addRow stays true and a new row is needed. Otherwise an existing empty row is
            // reused, and cellRow stops on the last occupied row, or at -1 when all rows are
            // empty.
            addRow = true;
            try {
                for (int i = cellRow; i >= 0; --i) {
                    if (matrix.getObject(blockRow, blockColumn, i, cellColumn) != null) {
                        break;
                    }
                    addRow = false;
                    --cellRow;
                }
            } catch (MatrixRowNotFoundException e) {} 
            
            // With a requested position, cellRow steps up past entries whose weight is larger, and
            // marks that they must shift down. Example: rows A (weight 1) and B (weight 3) are
            // occupied and the position is 2. B is passed since 2 < 3, A stops the loop, and after
            // the increment the new entry goes to row 1 while B moves down.
            if (position != 0) {
                for (int i = cellRow; i >= 0; --i) {
                    try {
                        INode tmpnode = (INode) matrix.getObject(blockRow, blockColumn, i, cellColumn);
                        if (position >= getPosition(tmpnode)) {
                            break;
                        }
                        --cellRow;
                        shiftRow = true;
                    } catch (MatrixRowNotFoundException e) {} 
                }
            }
            // cellRow pointed at the entry to insert after; the increment makes it the insertion
            // row, which is 0 when nothing precedes.
            ++cellRow;
            
        } else { //other blocks
            // Same search along row 0 for vertical blocks, which is where goals sit in the default
            // layout.
            cellColumn = matrix.getColumnCount(blockColumn) - 1;
            addColumn = true;
            try {
                for (int i = cellColumn; i >= 0; --i) {
                    if (matrix.getObject(blockRow, blockColumn, 0, i) != null) break;
                    addColumn = false;
                    --cellColumn;
                }
            } catch (MatrixRowNotFoundException e) {}
            if (position != 0) {
                for (int i = cellColumn; i >= 0; --i) {
                    try {
                        INode tmpnode = (INode) matrix.getObject(blockRow, blockColumn, 0, i);
                        if (position >= getPosition(tmpnode)) {
                            break;
                        }
                        --cellColumn;
                        shiftColumn = true;
                    } catch (MatrixRowNotFoundException e) {} 
                }
            }
            ++cellColumn;
        }
        
        if (cellRow == -1 || cellColumn == -1) {
            System.out.println("---> GoalsBeliefsMatrix - cell not found ");
            return -1;
        }
        
        if (addRow) {
            matrix.addRow(blockRow, -1, -1);
            // In the flat layout each new belief row also needs a column in the pair block, whose
            // columns mirror belief rows.
            if ((flatmat && relation.getSource() == null)) {
                matrix.addColumn(relation.getTarget().getColumn(), -1, -1);
            }
        }
        if (addColumn) matrix.addColumn(blockColumn, -1, -1);
        
        // The shift starts at the insertion row and is given rowCount - 2 as its end, one above
        // the block's last row; after a new row has been added at the end, that is the previously
        // last entry.
        if (shiftRow) matrix.shiftRowDown(blockRow, blockColumn, cellRow, matrix.getRowCount(blockRow) - 2);
        if (shiftColumn) matrix.shiftColumnRight(blockRow, blockColumn, cellColumn, matrix.getColumnCount(blockColumn) - 2);
        
        try {
            matrix.setValue(p_label, blockRow, blockColumn, cellRow, cellColumn);
            matrix.setObject(p_object, blockRow, blockColumn, cellRow, cellColumn);
            
            // With no requested position the 1-based index is returned, so the caller's weight
            // becomes index + 1, matching the +1 weights written by rowSwapped and columnSwapped.
            if (position == 0) {
                if (relation.isHorizontal()) {
                    rv = cellRow+1;
                } else {
                    rv = cellColumn+1;
                }
            } else {
                rv = position;
            }
        } catch (MatrixRowNotFoundException e) {
            System.out.println("---> Row not found");
            return -1;
        } catch (MatrixInvalidValueException e) {
            System.out.println("---> GoalsBeliefsMatrix - invalid value");
        }
        return rv;
    }
    
    /**
     * Closes the gap left by a removed entry. Cells after it shift back by one in the block and in
     * its source and target blocks, and then fully empty trailing rows or columns are dropped. A
     * missing source or target block is skipped.
     */
    private boolean removeFromMatrix(MatrixCoord p_block, MatrixCoord p_coord) 
    {
        MatrixRelation relation = getRelatedMatrix(p_block);
        int blockRow = p_block.getRow();
        int blockColumn = p_block.getColumn();
        int relatedBlockRow = relation.getSource() == null ? -1 : relation.getSource().getRow();
        int relatedBlockColumn = relation.getSource() == null ? -1 : relation.getSource().getColumn();
        int relatedBlockRow2 = relation.getTarget() == null ? -1 : relation.getTarget().getRow();
        int relatedBlockColumn2 = relation.getTarget() == null ? -1 : relation.getTarget().getColumn();
        int cellRow = p_coord.getRow();
        int cellColumn = p_coord.getColumn();
        
        
        // A belief is removed by shifting rows, and a goal by shifting columns in the default
        // layout or rows in the flat one, as getRelatedMatrix decides. The same index is applied
        // to the related blocks, because the pair block's rows follow belief rows and its columns
        // follow goal columns.
        if (relation.isHorizontal()) {
            matrix.shiftRowUp(blockRow, blockColumn, cellRow + 1, -1);
            if (relatedBlockRow != -1) {
                matrix.shiftRowUp(relatedBlockRow, relatedBlockColumn, cellRow + 1, -1);    
            }
            if (relatedBlockRow2 != -1) {
                matrix.shiftRowUp(relatedBlockRow2, relatedBlockColumn2, cellRow + 1, -1);  
            }
            removeTrailingRows(blockRow);
        } else {
            matrix.shiftColumnLeft(blockRow, blockColumn, cellColumn + 1, -1);
            if (relatedBlockColumn != -1) {
                matrix.shiftColumnLeft(relatedBlockRow, relatedBlockColumn, cellColumn + 1, -1);    
            }
            if (relatedBlockColumn2 != -1) {
                matrix.shiftColumnLeft(relatedBlockRow2, relatedBlockColumn2, cellColumn + 1, -1);  
            }
            removeTrailingColumns(blockColumn);
        }
        
        return true;
    }
    
    /**
     * Drops rows from the bottom of a block row while every cell across all block columns is
     * empty, and stops at the first row that holds any object. Example: with three rows where only
     * row 0 holds objects, rows 2 and 1 go. A block row with no objects at all loses every row.
     */
    private void removeTrailingRows(int blockRow)
    {
        int blockCount = matrix.getBlockColumnCount();
        boolean remove = true;
        
        for (int i = matrix.getRowCount(blockRow) - 1; i >= 0 && remove; --i) {
            for (int j = 0; j < blockCount && remove; ++j) {
                final int count = matrix.getColumnCount(j);
                for (int k = 0; k < count; ++k) {
                    try {
                        if (matrix.getObject(blockRow, j, i, k) != null) {
                            remove = false;
                            break;
                        }
                    } catch (MatrixRowNotFoundException e) {}
                }
            }
            if (remove) {
                matrix.removeRow(blockRow, i);
            }
        }
    }
    
    /**
     * Column counterpart of removeTrailingRows, checking every block row of the given block
     * column.
     */
    private void removeTrailingColumns(int blockColumn)
    {
        int blockCount = matrix.getBlockRowCount();
        boolean remove = true;
        
        for (int i = matrix.getColumnCount(blockColumn) - 1; i >= 0 && remove; --i) {
            for (int j = 0; j < blockCount && remove; ++j) {
                final int count = matrix.getRowCount(j);
                for (int k = 0; k < count; ++k) {
                    try {
                        if (matrix.getObject(j, blockColumn, k, i) != null) {
                            remove = false;
                            break;
                        }
                    } catch (MatrixRowNotFoundException e) {}
                }
            }
            if (remove) {
                matrix.removeColumn(blockColumn, i);
            }
        }
    }
    
    
    /**
     * The belief block lists the pair block as its target, and the goal block lists it as its
     * source. The pair block has the belief block as source and the goal block as target.
     * addToMatrix uses a missing source to choose label column 1, and removeFromMatrix shifts the
     * source and target alongside the block. Blocks other than these three get a relation with
     * nothing set.
     */
    private MatrixRelation getRelatedMatrix(MatrixCoord p_block)
    {
        MatrixRelation relation = new MatrixRelation();
        
        int row = p_block.getRow();
        int column = p_block.getColumn();

        if (row == BELIEF_MATRIX_BLOCK_ROW && column == BELIEF_MATRIX_BLOCK_COLUMN) {
            relation.setTarget(GOAL_BELIEF_MATRIX_BLOCK_ROW, GOAL_BELIEF_MATRIX_BLOCK_COLUMN);
            relation.setHorizontal();
            
        } else if (row == GOAL_MATRIX_BLOCK_ROW && column == GOAL_MATRIX_BLOCK_COLUMN) {
            relation.setSource(GOAL_BELIEF_MATRIX_BLOCK_ROW, GOAL_BELIEF_MATRIX_BLOCK_COLUMN);
            if (flatmat) {
                relation.setHorizontal();
            } else {
                relation.setVertical();
            }
            
        } else if (row == GOAL_BELIEF_MATRIX_BLOCK_ROW && column == GOAL_BELIEF_MATRIX_BLOCK_COLUMN) {
            relation.setSource(BELIEF_MATRIX_BLOCK_ROW, BELIEF_MATRIX_BLOCK_COLUMN);
            relation.setTarget(GOAL_MATRIX_BLOCK_ROW, GOAL_MATRIX_BLOCK_COLUMN);
            relation.setHorizontal();
        }
        
        return relation;
    }
    
    /**
     * Turns a user edit of a pair cell into a model change. An empty value, "0" or a single space
     * removes the edge stored in the cell. Any other value creates a "sequence" edge from the
     * belief to the goal when the cell holds none, shows it in every layout and stores it in the
     * cell, then sets the value as the edge's name. A value that cannot be read stays empty and
     * takes the removal path.
     */
    private void matrixChanged(MatrixCoord blockCoord, MatrixCoord coord) 
    {
        String value = "";
        int blockRow = blockCoord.getRow();
        int blockColumn = blockCoord.getColumn();
        int row = coord.getRow();
        int column = coord.getColumn();
        
        try {
            value = matrix.getValue(blockRow, blockColumn, row, column);
        } catch (MatrixRowNotFoundException e) {}

        String relation = null;
        relation = "sequence";

        if (value.isEmpty() || value.equals("0") || value.equals(" ")) {
            try {
                IEdge edge = (IEdge) matrix.getObject(blockRow, blockColumn, row, column);
                modelController.removeEdge(edge);
                matrix.setObject(null, blockRow, blockColumn, row, column);
            } catch (MatrixRowNotFoundException e) {}
        } else {
            try {
                INode source = getMatrixSourceNode(blockCoord, coord);
                INode target = getMatrixTargetNode(blockCoord, coord);

                IEdge edge = (IEdge) matrix.getObject(blockRow, blockColumn, row,
                        column);

                if (edge == null) {
                    IEdge newEdge = new Edge(edgeKindList.get(relation));
                    newEdge.setSource(source);
                    newEdge.setTarget(target);
                    modelController.addEdge(newEdge);

                    for (ILayout l : modelController.getModel().getLayouts()) {
                        modelController.changeLayoutProperty(newEdge, l, "hide",
                                false, true);
                    }

                    matrix.setObject(newEdge, blockRow, blockColumn, row, column);

                    edge = newEdge;
                }

                // An existing edge is only renamed, so editing a cell that already holds an edge
                // does not create a second one for the same pair.
                edge.setProperty("name", value);
            } catch (MatrixRowNotFoundException e) {}
        }
    }
    
    
    /**
     * Runs after the base listener has handled a swap of two rows. For the belief block it swaps
     * the matching pair-block rows when that block has columns, then writes each swapped belief's
     * new 1-based row as its weight. Example: after rows 0 and 2 swap, the belief now in row 0
     * gets weight 1.0 and the one in row 2 gets 3.0. Swaps in other blocks change nothing.
     */
    private void rowSwapped(MatrixCoord pCoord, int pSource, int pTarget)
    {
        int blockRow = pCoord.getRow();
        int blockColumn = pCoord.getColumn();
        boolean swapInDiagram = false;
        
        if (blockRow == BELIEF_MATRIX_BLOCK_ROW && blockColumn == BELIEF_MATRIX_BLOCK_COLUMN) {
            if (matrix.getColumnCount(GOAL_BELIEF_MATRIX_BLOCK_COLUMN) > 0) {
                matrix.swapBlockRows(GOAL_BELIEF_MATRIX_BLOCK_ROW, GOAL_BELIEF_MATRIX_BLOCK_COLUMN, pSource, pTarget);
            } 
            swapInDiagram = true;
        }
        
        if (swapInDiagram) {
            try {
                INode node = (INode) matrix.getObject(blockRow, blockColumn, pSource, 1);
                IEdge edge = getCurrentEdge(node);
                
                edge.setLayoutProperty(layout, "weight", (double) pSource + 1.0);
                
                node = (INode) matrix.getObject(blockRow, blockColumn, pTarget, 1);
                edge = getCurrentEdge(node);
                
                edge.setLayoutProperty(layout, "weight", (double) pTarget + 1.0); 
            } catch (MatrixRowNotFoundException e) {} 
            
        }
    }
    
    /**
     * Column counterpart of rowSwapped for the goal block: it reads goals along row 0 and swaps
     * the pair-block columns that line up with them.
     */
    private void columnSwapped(MatrixCoord pCoord, int pSource, int pTarget)
    {
        int blockRow = pCoord.getRow();
        int blockColumn = pCoord.getColumn();
        boolean swapInDiagram = false;
        
        if (blockRow == GOAL_MATRIX_BLOCK_ROW && blockColumn == GOAL_MATRIX_BLOCK_COLUMN ) {
            if (matrix.getRowCount(GOAL_BELIEF_MATRIX_BLOCK_ROW) > 0) {
                matrix.swapBlockColumns(GOAL_BELIEF_MATRIX_BLOCK_ROW, GOAL_BELIEF_MATRIX_BLOCK_COLUMN, pSource, pTarget);
            } 
            swapInDiagram = true;
        }
        
        if (swapInDiagram) {
            try {
                INode node = (INode) matrix.getObject(blockRow, blockColumn, 0, pSource);
                IEdge edge = getCurrentEdge(node);
                
                edge.setLayoutProperty(layout, "weight", (double) pSource + 1.0);
                
                node = (INode) matrix.getObject(blockRow, blockColumn, 0, pTarget);
                edge = getCurrentEdge(node);
                
                edge.setLayoutProperty(layout, "weight", (double) pTarget + 1.0); 
            } catch (MatrixRowNotFoundException e) {} 
        }
    }
    
    
    /**
     * Removes the first of the node's target edges whose kind is the include kind, comparing kinds
     * by identity; any further include edges stay.
     */
    private void removeParent(INode node)
    {   
        for (IEdge edge : node.getTargetEdges()) {
            if (edge.getKind() == edgeKindList.get("include")) {
                modelController.removeEdge(edge);
                break;
            }
        }
    }
    
    /**
     * Keeps one ticked cell along a line. In column index when vertical, otherwise in row index,
     * it finds the first cell other than the one to keep whose value is "1", sets it to "0" and
     * removes its edge from the model. At most one cell is cleared per call.
     */
    private void removeOtherEdge(MatrixCoord blockCoord, int index, 
            MatrixCoord coordToKeep,
            boolean vertical)
    {
        int blockRow = blockCoord.getRow();
        int blockColumn = blockCoord.getColumn();
        
        try {
            if (vertical) {
                int count = matrix.getRowCount(blockRow);
                int rowToKeep = coordToKeep.getRow();
                
                for (int i = 0; i < count; ++i) {
                    if (i != rowToKeep && matrix.getValue(blockRow, blockColumn, i, index).equals("1")) {
                        matrix.setValue("0", blockRow, blockColumn, i, index);
                        IEdge edge = (IEdge) matrix.getObject(blockRow, blockColumn, i, index);
                        modelController.removeEdge(edge);
                        break;
                    }
                }
            } else {
                int count = matrix.getColumnCount(blockColumn);
                int columnToKeep = coordToKeep.getColumn();
                
                for (int i = 0; i < count; ++i) {
                    if (i != columnToKeep && matrix.getValue(blockRow, blockColumn, index, i).equals("1")) {
                        matrix.setValue("0", blockRow, blockColumn, index, i);
                        IEdge edge = (IEdge) matrix.getObject(blockRow, blockColumn, index, i);
                        modelController.removeEdge(edge);
                        break;
                    }
                }
            }
        } catch (MatrixRowNotFoundException e) {
        } catch (MatrixInvalidValueException e) {
        }
        
    }
    
        
    /**
     * Places a new edge's node first: a non-empty stereotype is handled as a change from "", which
     * adds the non-reduction end to the belief or goal block. The edge is then tried as a belief
     * and goal pair, and failing that as a link from a belief to a goal held elsewhere.
     */
    public void addedEdge(IEdge edge)
    {
        Property property = edge.getProperty("stereotype");
        if (property != null && !((String) property.getValue()).isEmpty()) {
            changedProperty(edge, edge.getPropertyKind("stereotype"), "", property.getValue());
        }
        
        if (addedEdgeInGoalBelief(edge)) return;
        if (addedEdgeAcrossGoalBeliefs(edge)) return;    
    }
    
    /**
     * Writes the pair cell for an edge whose ends are a belief and a goal of this reduction, in
     * either direction, passing the belief first. The cell shows the edge's label, or "1" when it
     * has none. Any other combination, or an end without a stereotype, returns false.
     */
    private boolean addedEdgeInGoalBelief(IEdge edge)
    {
        INode source = edge.getSource();
        INode target = edge.getTarget();
        String sourceStereotype = getStereotype(getCurrentEdge(source));
        if (sourceStereotype.isEmpty()) return false;
        
        String targetStereotype = getStereotype(getCurrentEdge(target));
        if (targetStereotype.isEmpty()) return false;
        
        if (sourceStereotype.equals("belief") &&
                targetStereotype.equals("goal")) {
            setMatrixValue(edge, source, target, getEdgeValue(edge));
            return true;
            
        }  else if (targetStereotype.equals("belief") && 
                sourceStereotype.equals("goal")) {
            setMatrixValue(edge, target, source, getEdgeValue(edge));
            return true;
        }
        
        return false;
    }
    
    /**
     * Mirror of removedEdgeAcrossGoalBeliefs: it puts the goal's label and node into the belief's
     * column 0 instead of clearing them.
     */
    private boolean addedEdgeAcrossGoalBeliefs(IEdge edge)
    {
        INode belief = null;
        INode goal = null;
        INode source = edge.getSource();
        INode target = edge.getTarget();
        String sourceStereotype = getStereotype(getCurrentEdge(source));
        String targetStereotype = getStereotype(getCurrentEdge(target));
        
        if (sourceStereotype.equals("belief") 
                || sourceStereotype.equals("maingoal")) {
            belief = source;
            goal = target;
        } else if (targetStereotype.equals("belief") 
                || targetStereotype.equals("maingoal")) {
            belief = target;
            goal = source;
        } else {
            return false;
        }
        
        if (belief == null) return false;
        
        if (belongsToMe(goal)) return false;
        
        if (!isGoal(goal)) return false;
        
        setMatrixRelatedGoal(belief, goal);
        
        return true;
    }
    
    /**
     * Writes a goal's label and node into column 0 of the belief's row, or clears both when pGoal
     * is null. Nothing happens if the belief is not found in column 1 of the belief block.
     */
    private void setMatrixRelatedGoal(INode pBelief, INode pGoal)
    {
        MatrixCoord blockCoord = getBlock("belief");
        int row = getMatrixRowFromObject(pBelief, blockCoord.getRow(), blockCoord.getColumn(), 1);
        if (row == -1) return;
        try {
            matrix.setValue(pGoal == null ? "" : pGoal.getLabel(), blockCoord.getRow(), blockCoord.getColumn(), row, 0);
            matrix.setObject(pGoal, blockCoord.getRow(), blockCoord.getColumn(), row, 0);
        } catch (MatrixRowNotFoundException e) {
        } catch (MatrixInvalidValueException e) {
        }  
    }
    
    /**
     * An unlabeled edge shows as "1", a value that matrixChanged does not treat as a removal.
     */
    private static String getEdgeValue(IEdge edge)
    {
        String edgeValue = edge.getLabel();
        String value = "";
        if (edgeValue.isEmpty()) {
            value = "1";
        } else {
            value = edgeValue;
        }
        return value;
    }
    
    /**
     * Stores a value and its edge in the pair cell for a belief (pSourceObject) and a goal
     * (pTargetObject). The row and column come from getRowFromNode and getColumnFromNode, and a -1
     * from either stops the write. Callers pass one belief and one goal, since getBlock returns
     * null for any other pair.
     */
    private void setMatrixValue(IEdge pEdge, INode pSourceObject, INode pTargetObject, String pValue)
    {
        if (pSourceObject == null || pTargetObject == null) return;
        int row = getRowFromNode(pSourceObject, pTargetObject); 
        if (row == -1) return;
        int column = getColumnFromNode(pSourceObject,pTargetObject);
        if (column == -1) return;
        
        String sourceStereotype = getStereotype(getCurrentEdge(pSourceObject));
        String targetStereotype = getStereotype(getCurrentEdge(pTargetObject));
        MatrixCoord blockCoord = getBlock(sourceStereotype, targetStereotype);
        
        try {
            matrix.setValue(pValue, blockCoord.getRow(), blockCoord.getColumn(), row, column);
            matrix.setObject(pEdge, blockCoord.getRow(), blockCoord.getColumn(), row, column);
        } catch (MatrixRowNotFoundException e) {
        } catch (MatrixInvalidValueException e) {
        }  
    }
    
    /**
     * Maps a pair-block cell back to its belief in column 1 of the belief block. In the default
     * layout the pair row is the belief row. In the flat layout columns run in reverse, so with 3
     * pair columns, column 0 maps to belief row 2.
     */
    private INode getMatrixSourceNode(MatrixCoord blockCoord, MatrixCoord coord)
            throws MatrixRowNotFoundException
    {
        int blockRow = 0, blockColumn = 0, row = 0, column = 0;

        if (blockCoord.getRow() == GOAL_BELIEF_MATRIX_BLOCK_ROW
                && blockCoord.getColumn() == GOAL_BELIEF_MATRIX_BLOCK_COLUMN) {

            blockRow = BELIEF_MATRIX_BLOCK_ROW;
            blockColumn = BELIEF_MATRIX_BLOCK_COLUMN;

            if (flatmat) {
                row = matrix.getColumnCount(blockCoord.getColumn()) - 1 - coord.getColumn();
            } else {
                row = coord.getRow();
            }

            column = 1;
        }

        return (INode) matrix.getObject(blockRow, blockColumn, row, column);
    }
    
    /**
     * Maps a pair-block cell to its goal. In the default layout that is the goal in row 0 at the
     * same column; in the flat layout, the goal in column 0 at the same row.
     */
    private INode getMatrixTargetNode(MatrixCoord blockCoord, MatrixCoord coord)
            throws MatrixRowNotFoundException 
    {
        int blockRow = 0, blockColumn = 0, row = 0, column = 0;

        if (blockCoord.getRow() == GOAL_BELIEF_MATRIX_BLOCK_ROW
                && blockCoord.getColumn() == GOAL_BELIEF_MATRIX_BLOCK_COLUMN) {

            blockRow = GOAL_MATRIX_BLOCK_ROW;
            blockColumn = GOAL_MATRIX_BLOCK_COLUMN;

            if (flatmat) {
                row = coord.getRow();
                column = 0;
            } else {
                row = 0;
                column = coord.getColumn();
            }
        }

        return (INode) matrix.getObject(blockRow, blockColumn, row, column);
    }
    
    /**
     * Block for a single stereotype; "maingoal" and any other value give null, so those nodes are
     * not placed in a block by the stereotype handlers.
     */
    private static MatrixCoord getBlock(String stereotype)
    {
        if (stereotype.equals("goal")) {
            return new MatrixCoord(GOAL_MATRIX_BLOCK_ROW, GOAL_MATRIX_BLOCK_COLUMN);    
        } else if (stereotype.equals("belief")) {
            return new MatrixCoord(BELIEF_MATRIX_BLOCK_ROW, BELIEF_MATRIX_BLOCK_COLUMN);
        } else {
            return null;
        }
    }
    
    /**
     * Returns the pair block only when one end is a goal and the other a belief, in either order;
     * two goals, two beliefs or any other pair give null.
     */
    private static MatrixCoord getBlock(String sourceStereotype, String targetStereotype)
    {
        if ((sourceStereotype.equals("goal") || 
                targetStereotype.equals("goal"))
            &&
             (sourceStereotype.equals("belief") || 
                targetStereotype.equals("belief"))) {
            return new MatrixCoord(GOAL_BELIEF_MATRIX_BLOCK_ROW, GOAL_BELIEF_MATRIX_BLOCK_COLUMN);
        } else {
            return null;
        }
    }
    
    /**
     * Reverse of getBlock(String); the pair block and any other block give null.
     */
    private static String getStereotype(MatrixCoord pCoord)
    {
        if (pCoord.getRow() == GOAL_MATRIX_BLOCK_ROW && pCoord.getColumn() == GOAL_MATRIX_BLOCK_COLUMN) {
            return "goal";
        } else if (pCoord.getRow() == BELIEF_MATRIX_BLOCK_ROW && pCoord.getColumn() == BELIEF_MATRIX_BLOCK_COLUMN) {
            return "belief";
        } else {
            return null;
        }
    }
    
    /**
     * Never returns null: a missing edge or stereotype gives "", so callers can compare without
     * null checks.
     */
    private static String getStereotype(IEdge pEdge)
    {
        if (pEdge == null) return "";
        Property property = pEdge.getProperty("stereotype");
        return property == null ? "" : (String) property.getValue();
    }
    
    /**
     * A reduction is recognised by its own "goalbelief" stereotype, not by identity with the
     * matrix object, so any such node counts.
     */
    private static boolean isReduction(INode node)
    {
        Property property = node.getProperty("stereotype");
        if (property != null && 
                ((String) property.getValue()).equals("goalbelief"))
            return true;
        return false;
    }
    
    /**
     * True when any edge of the node, to any other node, has the "maingoal" stereotype.
     */
    public static boolean isMainGoal(INode node)
    {
        for (IEdge edge : node.getAllEdges()) {
            if (getStereotype(edge).equals("maingoal")) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * True when the node is not a reduction and any of its edges, not necessarily one to this
     * reduction, has the "goal" stereotype.
     */
    public static boolean isGoal(INode node)
    {
        if (isReduction(node)) return false;
        
        for (IEdge edge : node.getAllEdges()) {
            Property property = edge.getProperty("stereotype");
            if (property != null && 
                    ((String) property.getValue()).equals("goal")) {
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * Index of the first row whose cell in p_column holds the same instance, or -1; rows that
     * throw are skipped.
     */
    public int getMatrixRowFromObject(Object p_object, int p_blockRow, int p_blockColumn,
            int p_column)
    {
        int count = this.matrix.getRowCount(p_blockRow);
        int row = -1;
        for (int i = 0; i < count; ++i) {
            try {
                if (this.matrix.getObject(p_blockRow, p_blockColumn, i, p_column) == p_object)
                {
                    row = i;
                    break;
                }
            } catch (MatrixRowNotFoundException e) {
            }
        }
        return row;
    }
    
    /**
     * Same search along row 0 of a block, returning the first matching column or -1.
     */
    private int getMatrixColumnFromObject(Object p_object, int p_blockRow, int p_blockColumn)
    {
        int count = this.matrix.getColumnCount(p_blockColumn);
        int column = -1;
        for (int i = 0; i < count; ++i) {
            try {
                if (this.matrix.getObject(p_blockRow, p_blockColumn, 0, i) == p_object) {
                    column = i;
                    break;
                }
            } catch (MatrixRowNotFoundException e) {
            }
        }
        return column;
    }
    
    /**
     * Returns the source unless it is a reduction, in which case the target is returned; the
     * target itself is not checked.
     */
    private static INode getNonReductionNode(IEdge edge)
    {
        INode node = edge.getSource();
        if (isReduction(node)) node = edge.getTarget();
        return node;
    }
    
    /**
     * The node's first edge that touches the matrix object; that edge's stereotype is the node's
     * role in this matrix and its weight is the node's position. Returns null for the matrix
     * object itself and for unattached nodes.
     */
    private IEdge getCurrentEdge(INode node)
    {
        Object mainObject = matrix.getObject();
        if (node == mainObject) {
            return null;
        }
        
        for (IEdge edge : node.getAllEdges()) {
            if (edge.getTarget() == mainObject || edge.getSource() == mainObject) {
                return edge;    
            }
        }
        return null;
    }
    
    

    /**
     * Forwards matrix events to the panel; for swaps the base listener's handling runs before the
     * panel's.
     */
    private static class MatrixListener extends BlockMatrixActionListener {
        private final GoalsBeliefsMatrix source;

        MatrixListener(GoalsBeliefsMatrix p_source, BlockMatrix p_matrix) {
            super(p_matrix);

            source = p_source;
        }

        public void onChanged(MatrixCoord pBlockCoord, MatrixCoord pCoord) {
            source.matrixChanged(pBlockCoord, pCoord);
        }

        @Override
        public void onSwapRow(MatrixCoord pCoord, int pSource, int pTarget) {
            super.onSwapRow(pCoord, pSource, pTarget);

            source.rowSwapped(pCoord, pSource, pTarget);
        }
        
        @Override
        public void onSwapColumn(MatrixCoord pCoord, int pSource, int pTarget) {
            super.onSwapColumn(pCoord, pSource, pTarget);

            source.columnSwapped(pCoord, pSource, pTarget);
        }
    }

    /**
     * Passed as the last argument when initMatrix adds the fixed belief columns and the first goal
     * row or column; entries added later pass -1 instead.
     */
    private static final int DEFAULT_SPACING = 120;
 
    private static final int BASIC_LAYER = 1;
    
    /**
     * Row of a belief and goal pair in the pair block, with the belief as sourceObject. In the
     * default layout it is the belief's row in column 1 of its block; in the flat layout, the
     * goal's row in column 0 of its block. Returns -1 when that end has no block or is not found.
     */
    public int getRowFromNode(INode sourceObject, INode targetObject) {
        int row = -1;
        if (flatmat) {
            String targetStereotype = getStereotype(getCurrentEdge(targetObject));
            MatrixCoord targetBlockCoord = getBlock(targetStereotype);
            if (targetBlockCoord == null) {
                return -1;
            }
            row = getMatrixRowFromObject(targetObject,
                    targetBlockCoord.getRow(), targetBlockCoord.getColumn(), 0);
        } else {
            String sourceStereotype = getStereotype(getCurrentEdge(sourceObject));
            MatrixCoord sourceBlockCoord = getBlock(sourceStereotype);
            if (sourceBlockCoord == null) {
                return -1;
            }
            row = getMatrixRowFromObject(sourceObject,
                    sourceBlockCoord.getRow(), sourceBlockCoord.getColumn(), 1);
        }
        return row;
    }

    /**
     * Column of the pair in the pair block. In the default layout it is the goal's column along
     * row 0. In the flat layout it is the belief's row counted from the end, so with 4 belief rows
     * the belief in row 1 maps to column 4 - 1 - 1 = 2. Returns -1 when the relevant end has no
     * block.
     */
    public int getColumnFromNode(INode sourceObject, INode targetObject) {
        int column = -1;
        if (flatmat) {
            String sourceStereotype = getStereotype(getCurrentEdge(sourceObject));
            MatrixCoord sourceBlockCoord = getBlock(sourceStereotype);
            if (sourceBlockCoord == null) {
                return -1;
            }
            column = matrix.getRowCount(BELIEF_MATRIX_BLOCK_COLUMN) - 1
                    - getMatrixRowFromObject(sourceObject,
                            sourceBlockCoord.getRow(),
                            sourceBlockCoord.getColumn(), 1);
        } else {
            String targetStereotype = getStereotype(getCurrentEdge(targetObject));
            MatrixCoord targetBlockCoord = getBlock(targetStereotype);
            if (targetBlockCoord == null) {
                return -1;
            }
            column = getMatrixColumnFromObject(targetObject, 
                    targetBlockCoord.getRow(), targetBlockCoord.getColumn());
        }
        return column;
    }
}
