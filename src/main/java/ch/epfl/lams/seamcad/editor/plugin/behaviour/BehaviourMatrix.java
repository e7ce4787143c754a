package ch.epfl.lams.seamcad.editor.plugin.behaviour;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.editor.plugin.behaviour.action.ReductionAction;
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
import java.awt.Checkbox;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel that edits the behaviour of one reduction node as a 2x2 block matrix. Block (0,0) lists
 * the "la" nodes as rows, block (1,1) lists the "da" nodes, and block (0,1) holds the la/da link
 * cells. Nodes count as members only through an edge to the reduction that carries a "stereotype"
 * property.
 */
public class BehaviourMatrix extends JPanel {

	private static final int DEFAULT_SPACING = 120;
	private static final int BASIC_LAYER = 1;

	/**
	 * Block coordinates. The LA block and the LA/DA block share block row 0, and the LA/DA block
	 * and the DA block share block column 1, so row and column changes in one block line up with
	 * the linked block.
	 */
	static int LA_MATRIX_BLOCK_ROW = 0;
	static int LA_MATRIX_BLOCK_COLUMN = 0;

	static int LA_DA_MATRIX_BLOCK_ROW = 0;
	static int LA_DA_MATRIX_BLOCK_COLUMN = 1;

	static int DA_MATRIX_BLOCK_ROW = 1;
	static int DA_MATRIX_BLOCK_COLUMN = 1;

	private final DataKindList edgeKindList;

	private IModelController modelController;
	private BlockMatrix matrix;
	private ILayout layout;

	private INode reduction;

	/**
	 * if this flag is set to true, the distributed actions are laid out as rows
	 * with plain labels; otherwise they are shown as columns with vertical
	 * headers.
	 */
	private boolean flatmat = false;

	/**
	 * initMatrix creates this many block rows and block columns, which gives the 2x2 grid the
	 * block constants index into.
	 */
	private int rowCount = 2;
	private int columnCount = 2;

	public BehaviourMatrix(IModelController modelController, ILocalizationController localizationController,
			DataKindList edgeKindList, ILayout layout, INode reduction) {
		System.out.println("----> BehaviourMatrix - constructor");
		this.modelController = modelController;
		this.edgeKindList = edgeKindList;
		this.layout = layout;
		this.reduction = reduction;

		setLayout(new BorderLayout());

		MatrixConfig matrixConfig = new MatrixConfig();
		matrixConfig.setMoveUpString(localizationController
				.getString("editor.view.gui.behaviour.matrix.move.up"));
		matrixConfig.setMoveDownString(localizationController
				.getString("editor.view.gui.behaviour.matrix.move.down"));
		matrixConfig.setMoveLeftString(localizationController
				.getString("editor.view.gui.behaviour.matrix.move.left"));
		matrixConfig.setMoveRightString(localizationController
				.getString("editor.view.gui.behaviour.matrix.move.right"));

		// The action listener is attached before initMatrix, so it is already in place while the
		// blocks and cells are being built.
		matrix = new BlockMatrix(new LabelAndCheckboxCellBuilder(), matrixConfig);
		matrix.addActionListener(new MatrixListener(this, matrix));
		initMatrix();
		JScrollPane matrixScrollPane = new JScrollPane(matrix);
		// The reduction is stored as the matrix's own object after initMatrix. Every membership
		// test below compares against matrix.getObject() rather than the field, so both must refer
		// to the same node.
		matrix.setObject(reduction);
		
		add(matrixScrollPane);
	}

	public INode getNode() {
		return reduction;
	}

	public BlockMatrix getMatrix() {
		return matrix;
	}

	/**
	 * This function tells the matrix that an edge was removed. We check if
	 * it affects us and if so we take action.
	 * 
	 * @param edge
	 */
	public void removedEdge(IEdge edge) {
		// An edge that touches neither end of a reduction node links two children, and only one of
		// its cells is cleared. An edge that touches a reduction node removes a child from this
		// matrix.
		if ((!isReduction(edge.getTarget())) && (!isReduction(edge.getSource()))) {
			if (belongsToMe(edge) == false) {
				return;
			}
			// this is an edge between children nodes.
			String sourceStereotype = getSourceStereotype(edge);
			if (sourceStereotype == null) {
				return;
			}

			String targetStereotype = getTargetStereotype(edge);
			if (targetStereotype == null) {
				return;
			}
			// need to remove source or target
			MatrixCoord block = getBlock(sourceStereotype, targetStereotype);
			if (block == null) {
				return;
			}
			// The relation decides which end of the edge is the row node. With a horizontal
			// relation the edge keeps its direction; otherwise source and target are swapped
			// before the lookup.
			MatrixRelation relation = getRelatedMatrix(block);
			INode source = null;
			INode target = null;
			if (relation.isHorizontal()) {
				source = edge.getSource();
				target = edge.getTarget();
			} else {
				source = edge.getTarget();
				target = edge.getSource();
			}
			int cellRow = getRowFromNode(source, target);
			int cellColumn = getColumnFromNode(source, target);
			// Either node may be missing from its block. In that case nothing is cleared.
			if (cellRow == -1 || cellColumn == -1) {
				return;
			}

			try {
				// The cell is unchecked and its edge object detached together, so the value and
				// the object stay in step. A missing row or an invalid value leaves the matrix
				// unchanged.
				matrix.setValue("0", block.getRow(), block.getColumn(), cellRow, cellColumn);
				matrix.setObject(null, block.getRow(), block.getColumn(),
						cellRow, cellColumn);
			} catch (MatrixRowNotFoundException e) {
			} catch (MatrixInvalidValueException e) {
			}
		} else {
			// this is an edge connected to reduction
			removeNode(edge);
		}
	}

	/**
	 * This function checks the edges of the source node and returns the stereotype
	 * of the first edge connected to the reduction
	 * 
	 * @param p_edge
	 * @return
	 */
	private String getSourceStereotype(IEdge p_edge) {
		// Returns the stereotype of the first edge between the source node and the reduction, or
		// null when the node has no such edge.
		Object reductionObject = matrix.getObject();
		for (IEdge edge : p_edge.getSource().getAllEdges()) {
			if (edge.getTarget() == reductionObject || edge.getSource() == reductionObject) {
				return getStereotype(edge);
			}
		}
		return null;
	}

	private String getTargetStereotype(IEdge p_edge) {
		Object reductionObject = matrix.getObject();
		for (IEdge edge : p_edge.getTarget().getAllEdges()) {
			if (edge.getTarget() == reductionObject || edge.getSource() == reductionObject) {
				return getStereotype(edge);
			}
		}
		return null;
	}

	/**
	 * This function returns the edge that has a node as source and the reduction
	 * as target, or viceversa, and has a given stereotype
	 * 
	 * @param node
	 * @param stereotype
	 * @return
	 */
	public IEdge getLinkToReduction(INode node, String stereotype) {
		// Edges coming from the reduction are searched first, then edges going to it. The
		// stereotype must match exactly, and null is returned if neither direction matches.
		INode matrixNode = (INode) matrix.getObject();
		for (IEdge e : node.getTargetEdges()) {
			Property property = e.getProperty("stereotype");
			if (e.getSource() == matrixNode && property != null && stereotype.equals(property.getValue())) {
				return e;
			}
		}

		for (IEdge e : node.getSourceEdges()) {
			Property property = e.getProperty("stereotype");
			if (e.getTarget() == matrixNode && property != null && stereotype.equals(property.getValue())) {
				return e;
			}
		}
		return null;
	}

	/**
	 * This function tells the matrix that a property has changed. We check if it
	 * effects us and if so we take action.
	 * 
	 * @param s
	 * @param oldV
	 */
	public void changedProperty(ISelection s, IPropertyKind pK, Object oldV, Object newV) {

		if (s.isEdge()) {
			// -- Fetch the edge kind
			IEdge edge = (IEdge) s;
			// Only a change of the "stereotype" property on an edge that belongs to this matrix
			// moves a node between blocks. Other edge property changes are ignored here.
			if (belongsToMe(edge) && pK.getId().equals("stereotype")) {

				changedEdgeStereotypeProperty(edge, (String) oldV);

			}
		} else if (s.isNode()) {
			INode node = (INode) s;
			if (pK.getId().equals("name")) {
				// A node rename is shown only if the node sits in some cell as that cell's object.
				// The label is rewritten in place.
				MatrixCoord coord = matrix.getCellByObject(node);

				if (coord != null) {
					try {
						matrix.setValue(s.getLabel(), coord.getRow(), coord.getColumn());
					} catch (MatrixRowNotFoundException e) {
					} catch (MatrixInvalidValueException e) {
						System.out.println("---> Business matrix - invalid value");
					}
				}
			}
		}
	}

	/**
	 * Initializes the matrix for the first time. Used only to initially configure
	 * the matrix.
	 */
	private void initMatrix() {
		int i;

		// Block rows and block columns are created before any block is used, because useBlock
		// addresses them by index.
		for (i = 0; i < rowCount; i++) {
			matrix.addBlockRow();
		}

		for (i = 0; i < columnCount; i++) {
			matrix.addBlockColumn();
		}

		// 0x0
		matrix.useBlock(new LabelAndLabelCellBuilder(), LA_MATRIX_BLOCK_ROW, LA_MATRIX_BLOCK_COLUMN, BASIC_LAYER);

		// 0x1
		matrix.useBlock(new LabelAndCheckboxCellBuilder(), LA_DA_MATRIX_BLOCK_ROW, LA_DA_MATRIX_BLOCK_COLUMN,
				BASIC_LAYER);

		// 1x1
		if (flatmat) {
			matrix.useBlock(new LabelAndLabelCellBuilder(), DA_MATRIX_BLOCK_ROW, DA_MATRIX_BLOCK_COLUMN, BASIC_LAYER);

			// 0x1 - special case
			matrix.useBlock(new LabelAndLabelCellBuilder(), LA_MATRIX_BLOCK_ROW, LA_DA_MATRIX_BLOCK_COLUMN,
					BASIC_LAYER);
		} else {
			// 1x1
			matrix.useBlock(new LabelAndVerticalLabelCellBuilder(), DA_MATRIX_BLOCK_ROW, DA_MATRIX_BLOCK_COLUMN,
					BASIC_LAYER);
		}

		// Each mode starts with one spare cell of DEFAULT_SPACING (120). That is a column in the
		// LA block, plus either a DA column (flat) or a DA row (non-flat).
		matrix.addColumn(LA_MATRIX_BLOCK_COLUMN, -1, DEFAULT_SPACING);
		if (flatmat) {
			matrix.addColumn(DA_MATRIX_BLOCK_COLUMN, -1, DEFAULT_SPACING);
		} else {
			matrix.addRow(DA_MATRIX_BLOCK_ROW, -1, DEFAULT_SPACING);
		}

		// LA nodes can be reordered only vertically and DA nodes only horizontally. The swap
		// callbacks rowSwapped and columnSwapped rely on this split.
		matrix.setBlockCellMovable(LA_MATRIX_BLOCK_ROW, LA_MATRIX_BLOCK_COLUMN,
				MatrixContentComponent.Direction.VERTICAL);
		matrix.setBlockCellMovable(DA_MATRIX_BLOCK_ROW, DA_MATRIX_BLOCK_COLUMN,
				MatrixContentComponent.Direction.HORIZONTAL);
	}

	/**
	 * This function is called whenever an edge to the reduction is removed
	 * 
	 * @param edge
	 */
	private void removeNode(IEdge edge) {

		// Called when a child's edge to the reduction goes away. The child is the end of the edge
		// that is not the reduction.
		INode node = getNonReductionNode(edge);

		String value = getStereotype(edge);

		// object block
		int blockRow = -1;
		int blockColumn = -1;

		// cell
		int cellRow = 0;
		int cellColumn = 0;
		boolean forRow = false;

		// related block
		int relatedBlockRow = -1;
		int relatedBlockColumn = -1;

		// related cell
		int relatedCellRow = 0;
		int relatedCellColumn = 0;
		boolean relatedForRow = false;

		int column = 0;

		// Only "la" and "da" select a block. Any other stereotype leaves blockRow at -1 and the
		// method returns without changes.
		if (value.equals("la")) {
			blockRow = LA_MATRIX_BLOCK_ROW;
			blockColumn = LA_MATRIX_BLOCK_COLUMN;
			relatedBlockRow = LA_DA_MATRIX_BLOCK_ROW;
			relatedBlockColumn = LA_DA_MATRIX_BLOCK_COLUMN;
			forRow = true;
			relatedForRow = !flatmat;
			column = 0;
		} else if (value.equals("da")) {
			blockRow = DA_MATRIX_BLOCK_ROW;
			blockColumn = DA_MATRIX_BLOCK_COLUMN;
			relatedBlockRow = LA_DA_MATRIX_BLOCK_ROW;
			relatedBlockColumn = LA_DA_MATRIX_BLOCK_COLUMN;
			column = 0;
			forRow = flatmat;
			relatedForRow = true;
		}

		if (blockRow == -1 || blockColumn == -1) {
			return;
		}

		matrix.isBlockUsed(blockRow, blockColumn);
		if (forRow) {
			cellRow = getMatrixRowFromObject(node, blockRow, blockColumn, column);
			cellColumn = 0;
			if (flatmat) {
				relatedCellRow = -1;
				// In flat mode the linked column mirrors the LA row. Example: with 4 rows in the
				// block, LA row 1 maps to linked column 4 - 1 - 1 = 2.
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

		// A node not found in its block gives -1, and nothing is removed.
		if (cellRow == -1 || cellColumn == -1) {
			return;
		}
		// The node's own row or column is removed first. The linked block is then trimmed only
		// when a related index was computed; every non-flat path sets it to -1 and stops there.
		if (forRow) {
			matrix.removeRow(blockRow, cellRow);
		} else {
			matrix.removeColumn(blockColumn, cellColumn);
		}
		if (relatedForRow) {
			if (relatedBlockRow == -1 || relatedCellRow == -1) {
				return;
			}
			matrix.removeRow(relatedBlockRow, relatedCellRow);
		} else {
			if (relatedBlockColumn == -1 || relatedCellColumn == -1) {
				return;
			}
			matrix.removeColumn(relatedBlockColumn, relatedCellColumn);
		}
	}

	/**
	 * This function is called when the stereotype of an edge to the reduction
	 * changes. The node is removed from the block of the old stereotype and added
	 * to the block of the new one.
	 * 
	 * @param edge
	 * @param oldValue
	 */
	private void changedEdgeStereotypeProperty(IEdge edge, String oldValue) {

		// remove old position
		if (oldValue != null && !oldValue.isEmpty()) {
			MatrixCoord block = getBlock(oldValue);
			System.out.println("----> BehaviourMatrix - changedEdgeStereotypeProperty");
			if (block != null) {
				INode node = getNonReductionNode(edge);

				int cellRow = -1;
				int cellColumn = -1;
				// For "la" the lookup searches column 0 of the LA block, but the coordinate passed
				// on is built with column 1. For "da" the axis depends on the mode: rows when
				// flat, columns otherwise.
				if (oldValue.equals("la")) {
					cellRow = getMatrixRowFromObject(node, block.getRow(),
							block.getColumn(), 0);
					cellColumn = 1;
				} else if (oldValue.equals("da")) {
					if (flatmat) {
						cellRow = getMatrixRowFromObject(node, block.getRow(),
								block.getColumn(), 0);
						cellColumn = 0;
					} else {
						cellRow = 0;
						cellColumn = getMatrixColumnFromObject(node, block.getRow(),
								block.getColumn());
					}
				}
				System.out.println("----> BehaviourMatrix - changedEdgeStereotypeProperty - remove from matrix : "
						+ cellRow + "," + cellColumn);
				removeFromMatrix(block, new MatrixCoord(cellRow, cellColumn));
			}
		}
		// add new position
		String stereotype = getStereotype(edge);
		// An empty new stereotype only removes the node from the matrix.
		if (stereotype.isEmpty()) {
			return;
		}
		MatrixCoord coord = getBlock(stereotype);
		if (coord != null) {
			INode node = getNonReductionNode(edge);
			// addToMatrix returns the weight the node ended up with, or -1 on failure. The weight
			// is written back to the edge as a double so later ordering reads the same value.
			int position = addToMatrix(node, node.getLabel(), coord, getPosition(edge));

			if (position != -1) {
				edge.setLayoutProperty(layout, "weight", (double) position);
			}

			// Reads the linked cells for the node's position and logs them. No cell value is
			// changed.
			int len = 0;
			if (stereotype.equals("la")) {
				len = matrix.getColumnCount(LA_DA_MATRIX_BLOCK_COLUMN);
				// only fill in the checkboxes
				for (int i = 0; i < len; i++) {

					INode n = null;
					try {
						n = (INode) matrix.getObject(LA_DA_MATRIX_BLOCK_ROW, LA_DA_MATRIX_BLOCK_COLUMN, position, i);
					} catch (MatrixRowNotFoundException e) {
						System.out.println("---> Behaviour matrix - row not found");
					}
					if (n != null) {
						System.out.println("---> Behaviour matrix - checkbox " + n.getLabel());
					}
				}
			} else if (stereotype.equals("la")) {
				len = matrix.getRowCount(LA_DA_MATRIX_BLOCK_ROW);
				// only fill in the checkboxes
				for (int i = 0; i < len; i++) {
					INode n = null;
					System.out.println("---> BehaviourMatrix - i = " + i);
					try {
						n = (INode) matrix.getObject(LA_DA_MATRIX_BLOCK_ROW, LA_DA_MATRIX_BLOCK_COLUMN, i, position);
						if (n != null) {
							Checkbox c = (Checkbox) matrix.getComponent(LA_DA_MATRIX_BLOCK_ROW,
									LA_DA_MATRIX_BLOCK_COLUMN, i, position);
							c.setEnabled(false);
							c.setBackground(Color.blue);
							System.out.println("---> BehaviourMatrix - color");
						}
					} catch (MatrixRowNotFoundException e) {
						System.out.println("---> Behaviour matrix - row not found");
					}
				}
			}
			System.out.println("---> Behaviour matrix - number of check boxes " + len);
		}
	}

	/**
	 * the following function is called when the weight property is changed. It
	 * moves the node to the row matching its new weight.
	 * 
	 * @param edge
	 */
	private void changedEdgeWeightProperty(IEdge edge) {
		// we need to find where to move the node.
		String stereotype = getStereotype(edge);
		MatrixCoord block = getBlock(stereotype);
		if (block == null) {
			System.out.println("---> block not found for stereotype " + stereotype);
			return;
		}

		Property property = edge.getLayoutProperty(layout, "weight");
		double position = -1.0;
		// The weight is stored as a Double. A missing weight is treated as -1.0, which sorts
		// before every stored weight.
		if (property != null) {
			position = (Double) property.getValue();
		}

		// get the current coordinates of the node
		MatrixCoord coord = getObjectPosition(matrix, getNonReductionNode(edge), block);
		if (coord == null) {
			System.out.println("---> coord not found for stereotype " + stereotype + " in block " + block.getRow() + ","
					+ block.getColumn());
			return;
		}

		// Only the LA block is reordered here. DA columns are left as they are.
		if (isHorizontal(block)) {
			int count = matrix.getRowCount(block.getRow());

			// Each swap moves the node one row toward its place. Example: weight 3 at row 0 with
			// neighbours of weight 1 and 2 below it ends at row 2.
			for (int i = coord.getRow() + 1; i < count; i++) {
				// if coord is higher than this one, we have to verify we need to swap
				try {
					INode nodeI = (INode) matrix.getObject(block.getRow(), block.getColumn(), i, 0);
					double positionI = getPosition(nodeI);
					if (position >= positionI) {
						matrix.swapBlockRows(block.getRow(), block.getColumn(), i, i - 1);
					}
				} catch (MatrixRowNotFoundException e) {

				}
			}

			for (int i = coord.getRow() - 1; i >= 0; i--) {
				// if coord is lower than this one, we have to verify we need to swap
				try {
					INode nodeI = (INode) matrix.getObject(block.getRow(), block.getColumn(), i, 0);
					double positionI = getPosition(nodeI);
					if (position <= positionI) {
						matrix.swapBlockRows(block.getRow(), block.getColumn(), i, i + 1);
					}
				} catch (MatrixRowNotFoundException e) {
				}
			}

			matrix.repaint();
		}
	}

	private void changedEdgeValueProperty(IEdge edge) {
	}

	/**
	 * This function tells us if this edge is connected to me.
	 * 
	 * @param edge
	 * @return true if connected to me, false otherwise.
	 */
	private Boolean belongsToMe(IEdge edge) {
		Object reductionObject = matrix.getObject();
		if ((edge.getTarget() == reductionObject || edge.getSource() == reductionObject)) {
			return true;
		} else if ((belongsToMe(edge.getTarget())) || (belongsToMe(edge.getSource()))) {
			return true;
		}
		return false;
	}

	/**
	 * This function tells us if this node is connected to me or not. The node can
	 * be localized action or distributed action. We know this by looking for an
	 * edge between the node and the reduction.
	 * 
	 * @param node
	 * @return true if connected to me, false otherwise.
	 */
	private Boolean belongsToMe(INode node) {
		Object reductionObject = matrix.getObject();

		for (IEdge edge : node.getAllEdges()) {
			if (edge.getTarget() == reductionObject || edge.getSource() == reductionObject)
				return true;
		}
		return false;
	}

	/**
	 * This function returns true if the block is horizontal, or false otherwise.
	 * 
	 * @param p_block
	 * @return
	 */
	private static boolean isHorizontal(MatrixCoord p_block) {
		// Only the LA block counts as horizontal. Every other block, including the LA/DA block,
		// returns false.
		int row = p_block.getRow();
		int column = p_block.getColumn();

		if ((row == LA_MATRIX_BLOCK_ROW) && (column == LA_MATRIX_BLOCK_COLUMN)) {
			return true;
		}

		if ((row == DA_MATRIX_BLOCK_ROW) && (column == DA_MATRIX_BLOCK_COLUMN)) {
			return false;
		}
		return false;
	}

	/**
	 * This function finds an object from a matrix and returns a pair containing the
	 * row,column where it was found or null if not found. The block where it was
	 * found is written into the given block.
	 * 
	 * @param object object we are searching for
	 * @param block  block containing type of object
	 * @return the coordinate where it was found or null if not found.
	 */
	private static MatrixCoord getObjectPosition(BlockMatrix matrix, Object object, MatrixCoord block) {
		MatrixCoord coord = null;
		if ((coord = getObjectPosition(matrix, object, DA_MATRIX_BLOCK_ROW, DA_MATRIX_BLOCK_COLUMN)) != null) {
			block.setRow(DA_MATRIX_BLOCK_ROW);
			block.setColumn(DA_MATRIX_BLOCK_COLUMN);
			return coord;
		}
		if ((coord = getObjectPosition(matrix, object, LA_DA_MATRIX_BLOCK_ROW, LA_DA_MATRIX_BLOCK_COLUMN)) != null) {
			block.setRow(LA_DA_MATRIX_BLOCK_ROW);
			block.setColumn(LA_DA_MATRIX_BLOCK_COLUMN);
			return coord;
		}
		if ((coord = getObjectPosition(matrix, object, LA_MATRIX_BLOCK_ROW, LA_MATRIX_BLOCK_COLUMN)) != null) {
			block.setRow(LA_MATRIX_BLOCK_ROW);
			block.setColumn(LA_MATRIX_BLOCK_COLUMN);
			return coord;
		}
		return null;
	}

	/**
	 * This function finds an object from a matrix and returns a pair containing the
	 * row,column where it was found or null if not found.
	 * 
	 * @param object object we are searching for
	 * @param blockRow block we are searching
	 * @param blockColumn block we are searching
	 * @return the coordinate where it was found or null if not found.
	 */
	private static MatrixCoord getObjectPosition(BlockMatrix matrix, Object object, int blockRow, int blockColumn) {

		int rowcount = matrix.getRowCount(blockRow);
		int colcount = matrix.getColumnCount(blockColumn);
		try {
			for (int i = 0; i < rowcount; i++) {
				for (int j = 0; j < colcount; j++) {
					Object o = matrix.getObject(blockRow, blockColumn, i, j);
					if (o == object) {
						return new MatrixCoord(i, j);
					}
				}
			}
		} catch (MatrixRowNotFoundException e) {
			return null;
		}
		return null;
	}

	/**
	 * This function learns the weight property of the given node
	 * 
	 * @param node
	 * @return the weight property
	 */
	private int getPosition(INode node) {
		return getPosition(getCurrentEdge(node));
	}

	/**
	 * This function learns the weight property of the given edge
	 * 
	 * @param edge
	 * @return the weight property
	 */
	private int getPosition(IEdge edge) {
		Property property = edge.getLayoutProperty(layout, "weight");
		// The weight is truncated to int, so 2.9 becomes 2. A missing weight counts as 0, which
		// addToMatrix treats as "append at the end".
		return (property == null) ? 0 : ((Double) property.getValue()).intValue();
	}

	/**
	 * Add an object to the matrix and return its position within the block matrix
	 * 
	 * @param p_label
	 *            label to add to the matrix.
	 * @param p_object
	 *            object associated to the label
	 * @param p_block
	 *            block where to add
	 * @param position
	 *            current weight
	 * @return
	 */
	private int addToMatrix(Object p_object, String p_label, MatrixCoord p_block, int position) {

		int blockRow = p_block.getRow();
		int blockColumn = p_block.getColumn();

		int rv = -1;

		if (matrix.isBlockUsed(p_block.getRow(), p_block.getColumn()) == false) {
			System.out.println("---> distributed actionslocalized actionsMatrix - block not used");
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
			if (relation.getSource() == null) {
				cellColumn = 0;
			} else {
				if (flatmat) {
					cellColumn = 0;
				} else {

					cellColumn = 0;
				}
			}

			// The scan starts at the last row and walks up past empty trailing rows. If any empty
			// row is found it is reused, and no row is added. Example: 5 rows with the last two
			// empty leaves cellRow at 2, which becomes 3 after the increment.
			addRow = true;
			try {
				for (int i = cellRow; i >= 0; i--) {
					Object obj = matrix.getObject(blockRow, blockColumn, i, cellColumn);
					if (obj == null) {
						addRow = false;
						cellRow--;
					} else {
						break;
					}
				}
			} catch (MatrixRowNotFoundException e) {
			}

			// With a non-zero weight, the scan keeps walking up past rows whose weight is greater.
			// The node is inserted above them and those rows are marked for shifting down.
			if (position != 0) {
				// we need to determine the new position of the element
				for (int i = cellRow; i >= 0; i--) {
					INode tmpnode;
					try {
						tmpnode = (INode) matrix.getObject(blockRow, blockColumn, i, cellColumn);
						if (position >= getPosition(tmpnode)) {
							break;
						} else {
							cellRow--;
							shiftRow = true;
						}
					} catch (MatrixRowNotFoundException e) {
					}
				}
			}

			// cellRow points at the last row that stays above the node, so the node goes into the
			// row after it.
			cellRow++;
		} else {
			// This is the column counterpart of the row logic above, working along row 0 of the
			// block.
			cellColumn = matrix.getColumnCount(blockColumn) - 1;
			addColumn = true;
			try {
				for (int i = cellColumn; i >= 0; i--) {
					Object obj = matrix.getObject(blockRow, blockColumn, 0, i);
					if (obj == null) {
						addColumn = false;
						cellColumn--;
					} else {
						break;
					}
				}
			} catch (MatrixRowNotFoundException e) {
			}

			if (position != 0) {
				// we need to determine the new position of the element
				for (int i = cellColumn; i >= 0; i--) {
					INode tmpnode;
					try {
						tmpnode = (INode) matrix.getObject(blockRow, blockColumn, 0, i);
						if (position >= getPosition(tmpnode)) {
							break;
						} else {
							cellColumn--;
							shiftColumn = true;
						}
					} catch (MatrixRowNotFoundException e) {
					}
				}
			}

			cellColumn++;
		}

		if ((cellRow != -1) && (cellColumn != -1)) {

			// When a row is added in flat mode to a block without a source relation (the LA
			// block), a matching column is also added to the linked block so the mirrored indexes
			// stay aligned.
			if (addRow) {
				matrix.addRow(blockRow, -1, -1);
				if (flatmat) {
					if (relation.getSource() == null) {
						matrix.addColumn(relation.getTarget().getColumn(), -1, -1);
					}
				}
			}
			if (addColumn) {
				matrix.addColumn(blockColumn, -1, -1);
			}
			if (shiftRow) {
				// Existing rows from the insert point down are shifted one step to open the cell.
				// The range ends at count - 2 because the last row is the one just made free.
				matrix.shiftRowDown(blockRow, blockColumn, cellRow, matrix.getRowCount(blockRow) - 2);
			}
			if (shiftColumn) {
				matrix.shiftColumnRight(blockRow, blockColumn, cellColumn, matrix.getColumnCount(blockColumn) - 2);
			}

			try {
				matrix.setValue(p_label, blockRow, blockColumn, cellRow, cellColumn);
				matrix.setObject(p_object, blockRow, blockColumn, cellRow, cellColumn);
				// A weight of 0 means "no weight yet". The node then gets its 1-based slot as its
				// weight, so row 0 becomes weight 1.
				if (position == 0) {
					if (relation.isHorizontal()) {
						rv = cellRow + 1;
					} else {
						rv = cellColumn + 1;
					}
				} else {
					rv = position;
				}

			} catch (MatrixRowNotFoundException e) {
				System.out.println("---> Row not found");
				return -1;
			} catch (MatrixInvalidValueException e) {
				System.out.println("---> distributed actionslocalized actionsMatrix - invalid value");
			}
			return rv;
		}
		System.out.println("---> distributed actionslocalized actionsMatrix - cell not found ");
		return -1;
	}

	/**
	 * Closes the gap left by a removed node. The rows or columns after it move back by one in its
	 * own block and in both linked blocks, and empty trailing lines are then dropped.
	 */
	private boolean removeFromMatrix(MatrixCoord p_block, MatrixCoord p_coord) {
		MatrixRelation relation = getRelatedMatrix(p_block);
		int blockRow = p_block.getRow();
		int blockColumn = p_block.getColumn();
		int relatedBlockRow = relation.getSource().getRow();
		int relatedBlockColumn = relation.getSource().getColumn();
		int relatedBlockRow2 = relation.getTarget().getRow();
		int relatedBlockColumn2 = relation.getTarget().getColumn();

		int cellRow = p_coord.getRow();
		int cellColumn = p_coord.getColumn();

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
	 * Removes empty rows from the bottom of a block row. A row is dropped only if no cell in any
	 * block column holds an object, and the scan stops at the first occupied row.
	 */
	private void removeTrailingRows(int blockRow) {
		int blockCount = matrix.getBlockColumnCount();
		boolean remove = true;

		for (int i = matrix.getRowCount(blockRow) - 1; (i >= 0) && (remove == true); i--) {
			for (int j = 0; (j < blockCount) && (remove == true); j++) {
				int count = matrix.getColumnCount(j);
				for (int k = 0; k < count; k++) {
					try {
						Object obj = null;
						obj = matrix.getObject(blockRow, j, i, k);
						if (obj != null) {
							remove = false;
							break;
						}
					} catch (MatrixRowNotFoundException e) {
					}
				}
			}
			// remove the row now if possible
			if (remove) {
				matrix.removeRow(blockRow, i);
			}
		}
	}

	/**
	 * The column counterpart of removeTrailingRows: empty columns are removed from the right end
	 * across all block rows.
	 */
	private void removeTrailingColumns(int blockColumn) {
		int blockCount = matrix.getBlockRowCount();
		boolean remove = true;
		for (int i = matrix.getColumnCount(blockColumn) - 1; (i >= 0) && (remove == true); i--) {
			for (int j = 0; (j < blockCount) && (remove == true); j++) {
				int count = matrix.getRowCount(j);
				for (int k = 0; k < count; k++) {
					try {
						Object obj = null;
						obj = matrix.getObject(j, blockColumn, k, i);
						if (obj != null) {
							remove = false;
							break;
						}
					} catch (MatrixRowNotFoundException e) {
					}
				}
			}
			// remove the column now if possible
			if (remove) {
				matrix.removeColumn(blockColumn, i);
			}
		}
	}

	/**
	 * This function returns the matrix coordinates of the related matrix. Given an
	 * object of type A from this matrix, we find the related matrixes where this
	 * object is used to check for related objects of type B and linked to this
	 * object of type A.
	 * 
	 * @param p_block
	 * @return
	 */
	private MatrixRelation getRelatedMatrix(MatrixCoord p_block) {

		// The source and target of the relation are the blocks that share a row or column with the
		// given block. Unset ends keep the default of MatrixRelation.
		MatrixRelation relation = new MatrixRelation();

		int row = p_block.getRow();
		int column = p_block.getColumn();

		if ((row == LA_MATRIX_BLOCK_ROW) && (column == LA_MATRIX_BLOCK_COLUMN)) {
			relation.setTarget(LA_DA_MATRIX_BLOCK_ROW, LA_DA_MATRIX_BLOCK_COLUMN);
			relation.setHorizontal();
			return relation;
		}

		if ((row == DA_MATRIX_BLOCK_ROW) && (column == DA_MATRIX_BLOCK_COLUMN)) {
			relation.setSource(LA_DA_MATRIX_BLOCK_ROW, LA_DA_MATRIX_BLOCK_COLUMN);

			// The DA block is laid out as rows only in flat mode, so its direction follows the
			// flag.
			if (flatmat) {
				relation.setHorizontal();
			} else {
				relation.setVertical();
			}
			return relation;
		}

		if ((row == LA_DA_MATRIX_BLOCK_ROW) && (column == LA_DA_MATRIX_BLOCK_COLUMN)) {
			relation.setSource(LA_MATRIX_BLOCK_ROW, LA_MATRIX_BLOCK_COLUMN);
			relation.setTarget(DA_MATRIX_BLOCK_ROW, DA_MATRIX_BLOCK_COLUMN);
			relation.setHorizontal();
		}

		return relation;
	}

	/**************************** MATRIX EVENT LISTENER *********************************************/

	/**
	 * This function is called when local actions - distributed actions matrix is
	 * modified. We need to create an edge accordingly.
	 * 
	 * @param blockCoord
	 * @param coord
	 */
	private void matrixChanged(MatrixCoord blockCoord, MatrixCoord coord) {

		// fetch value
		String value = "";

		int blockRow = blockCoord.getRow();
		int blockColumn = blockCoord.getColumn();
		int row = coord.getRow();
		int column = coord.getColumn();

		// used for the LA/DA matrix
		if (flatmat) {
			try {
				value = matrix.getValue(blockRow, blockColumn, row, column);
			} catch (MatrixRowNotFoundException e) {
			}

		} else {
			try {
				value = matrix.getValue(blockRow, blockColumn, row, column);
			} catch (MatrixRowNotFoundException e) {
			}

		}

		// learn relationship link type
		String relation = null;
		// always create an exchange relationship between nodes
		if (flatmat) {
			relation = "exchange";
		} else {
			relation = "exchange";

		}

		// "", "0" and " " all count as an unchecked cell, so the edge stored in that cell is
		// removed from the model.
		if (value.isEmpty() || value.equals("0") || value.equals(" ")) {
			// if it is empty, then remove the edge

			try {
				// fetch edge from linked cell
				IEdge edge = (IEdge) matrix.getObject(blockRow, blockColumn, row, column);
				// remove from model
				modelController.removeEdge(edge);
				// remove from matrix object
				matrix.setObject(null, blockRow, blockColumn, row, column);
				// check if there is still a link in the selected row
				int count = matrix.getColumnCount(blockColumn);
				boolean nolink = true;

				// If no other cell in the row is still "1", the la node's link to the reduction is
				// hidden in the diagram but kept in the model.
				for (int i = 0; i < count; i++) {
					if (matrix.getValue(blockRow, blockColumn, row, i).equals("1")) {
						nolink = false;
						break;
					}
				}

				if (nolink) {
					// hide the link to reduction in the diagram
					INode la = (ReductionAction.isLA(edge.getSource())) ? edge.getSource() : edge.getTarget();
					IEdge e = getLinkToReduction(la, "la");
					if (e != null) {
						modelController.changeLayoutProperty(e, layout, "hide", true, false);
					}
				}

			} catch (MatrixRowNotFoundException e) {
			}
		} else {

			try {

				INode source = getMatrixSourceNode(blockCoord, coord);
				INode target = getMatrixTargetNode(blockCoord, coord);

				System.out.println("---> Behaviour matrix - matrixChanged - source = " + source);
				System.out.println("---> Behaviour matrix - matrixChanged - target = " + target);

				IEdge edge = (IEdge) matrix.getObject(blockRow, blockColumn, row, column);

				// An edge is created only when the cell holds none yet. Checking a cell again
				// reuses its existing edge.
				if (edge == null) {
					// need to create edge and add to data model and object
					IEdge newEdge = new Edge(edgeKindList.get(relation));
					newEdge.setSource(source);
					newEdge.setTarget(target);

					modelController.addEdge(newEdge);

					matrix.setObject(newEdge, blockRow, blockColumn, row, column);

					edge = newEdge;
				}

				// make the link between the localized action and the reduction visible
				{
					// Whether the edge is new or reused, the la node's link to the reduction is
					// made visible again.
					edge = getLinkToReduction(source, "la");
					if (edge != null) {
						modelController.changeLayoutProperty(edge, layout, "hide", false, true);
					}
				}
			} catch (MatrixRowNotFoundException e) {
			}
		}
	}

	/**
	 * This function is called when a row in the matrix is swapped. We need to
	 * update the weight property accordingly
	 * 
	 * @param pCoord
	 * @param pSource
	 * @param pTarget
	 */
	private void rowSwapped(MatrixCoord pCoord, int pSource, int pTarget) {

		int blockRow = pCoord.getRow();
		int blockColumn = pCoord.getColumn();

		boolean swapInDiagram = false;

		if ((blockRow == LA_MATRIX_BLOCK_ROW) && (blockColumn == LA_MATRIX_BLOCK_COLUMN)) {
			// LA rows and the linked rows share block row 0, so the linked block is swapped in
			// step whenever it has columns.
			if (matrix.getColumnCount(LA_DA_MATRIX_BLOCK_COLUMN) > 0) {
				matrix.swapBlockRows(LA_DA_MATRIX_BLOCK_ROW, LA_DA_MATRIX_BLOCK_COLUMN, pSource,
						pTarget);
			}
			swapInDiagram = true;
		}

		if (swapInDiagram) {
			try {
				// The nodes are read back from column 0 after the swap, and each gets its 1-based
				// row as its weight. Example: rows 2 and 3 become weights 3.0 and 4.0.
				INode node = (INode) matrix.getObject(blockRow, blockColumn, pSource, 0);
				IEdge edge = getCurrentEdge(node);
				edge.setLayoutProperty(layout, "weight", pSource + 1.0);
				node = (INode) matrix.getObject(blockRow, blockColumn, pTarget, 0);
				edge = getCurrentEdge(node);
				edge.setLayoutProperty(layout, "weight", pTarget + 1.0);
			} catch (MatrixRowNotFoundException e) {
			}
		}
	}

	/**
	 * This function is called when a column in the matrix is swapped. We need to
	 * update the weight property accordingly
	 * 
	 * @param pCoord
	 * @param pSource
	 * @param pTarget
	 */
	private void columnSwapped(MatrixCoord pCoord, int pSource, int pTarget) {
		int blockRow = pCoord.getRow();
		int blockColumn = pCoord.getColumn();

		boolean swapInDiagram = false;

		// DA columns and the linked columns share block column 1, so they are swapped in step, and
		// the weights become the 1-based column indexes.
		if ((blockRow == DA_MATRIX_BLOCK_ROW) && (blockColumn == DA_MATRIX_BLOCK_COLUMN)) {
			if (matrix.getRowCount(LA_DA_MATRIX_BLOCK_ROW) > 0) {
				matrix.swapBlockColumns(LA_DA_MATRIX_BLOCK_ROW, LA_DA_MATRIX_BLOCK_COLUMN, pSource, pTarget);
			}
			swapInDiagram = true;
		}

		if (swapInDiagram) {
			try {
				INode node = (INode) matrix.getObject(blockRow, blockColumn, 0, pSource);
				IEdge edge = getCurrentEdge(node);
				edge.setLayoutProperty(layout, "weight", pSource + 1.0);
				node = (INode) matrix.getObject(blockRow, blockColumn, 0, pTarget);
				edge = getCurrentEdge(node);
				edge.setLayoutProperty(layout, "weight", pTarget + 1.0);
			} catch (MatrixRowNotFoundException e) {
			}
		}
	}

	/**
	 * Only the first incoming "include" edge is removed.
	 */
	private void removeParent(INode node) {
		for (IEdge edge : node.getTargetEdges()) {
			if (edge.getKind() == edgeKindList.get("include")) {
				modelController.removeEdge(edge);
				return;
			}
		}
	}

	/**
	 * Clears at most one other checked cell in the given column (vertical) or row. It skips the
	 * cell to keep and removes the edge of the first "1" it finds.
	 */
	private void removeOtherEdge(MatrixCoord blockCoord, int index, MatrixCoord coordToKeep, boolean vertical) {
		int blockRow = blockCoord.getRow();
		int blockColumn = blockCoord.getColumn();

		try {
			if (vertical) {
				int count = matrix.getRowCount(blockRow);
				int rowToKeep = coordToKeep.getRow();
				for (int i = 0; i < count; i++) {
					if (i != rowToKeep) {
						if (matrix.getValue(blockRow, blockColumn, i, index).equals("1")) {
							matrix.setValue("0", blockRow, blockColumn, i, index);
							IEdge edge = (IEdge) matrix.getObject(blockRow, blockColumn, i, index);
							modelController.removeEdge(edge);
							return;
						}
					}
				}
			} else {
				int count = matrix.getColumnCount(blockColumn);
				int columnToKeep = coordToKeep.getColumn();
				for (int i = 0; i < count; i++) {
					if (i != columnToKeep) {
						if (matrix.getValue(blockRow, blockColumn, index, i).equals("1")) {
							matrix.setValue("0", blockRow, blockColumn, index, i);
							IEdge edge = (IEdge) matrix.getObject(blockRow, blockColumn, index, i);
							modelController.removeEdge(edge);
							return;
						}
					}
				}
			}
		} catch (MatrixRowNotFoundException e) {
		} catch (MatrixInvalidValueException e) {
		}
	}

	/**
	 * This function is called whenever an edge is added somewhere in the file. We
	 * need to check that we handle it.
	 * 
	 * @param edge
	 */
	public void addedEdge(IEdge edge) {
		// does the edge have a stereotype ?
		Property property = edge.getProperty("stereotype");
		String sourceStereotype = null;
		String targetStereotype = null;

		// A stereotype set before the edge was attached is replayed as a change from "", so the
		// node is placed in its block.
		if (property != null && !((String) property.getValue()).isEmpty()) {
			// the property was set before the edge was attached, so we need to
			// update our matrix
			changedProperty(edge, edge.getPropertyKind("stereotype"), "", property.getValue());
		}

		// Hierarchical edges never appear as link cells.
		if (edge.getKind().isHierarchical()) {
			return;
		} else {

			INode source = edge.getSource();
			INode target = edge.getTarget();

			sourceStereotype = getStereotype(getCurrentEdge(source));

			if (sourceStereotype.isEmpty()) {
				return;
			}

			targetStereotype = getStereotype(getCurrentEdge(target));
			if (targetStereotype.isEmpty()) {
				return;
			}
			// we now have the case of an edge between two children.
			if (sourceStereotype.equals("la") && targetStereotype.equals("da")) {
				setMatrixValue(edge, source, target, "1");
			} else if (targetStereotype.equals("la") && sourceStereotype.equals("da")) {
				setMatrixValue(edge, target, source, "1");
			}
		}
	}

	/**
	 * This function sets a given edge in the matrix.
	 * 
	 * @param pEdge - edge to add.
	 * @param pSourceObject - source node of edge.
	 * @param pTargetObject - target node of edge.
	 * @param pValue (0 or 1)
	 */
	private void setMatrixValue(IEdge pEdge, INode pSourceObject, INode pTargetObject, String pValue) {

		if ((pSourceObject == null) || (pTargetObject == null)) {
			return;
		}
		// Both nodes must already sit in their blocks. Otherwise no cell is set.
		int row = getRowFromNode(pSourceObject, pTargetObject);
		if (row == -1) {
			return;
		}
		int column = getColumnFromNode(pSourceObject, pTargetObject);
		if (column == -1) {
			return;
		}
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
	 * This function is used to fetch the source node given a matrix coordinate. We
	 * need this because when the matrix wants to create the edge, it sends
	 * information about the matrix, its block and coordinates for source and
	 * target. In some cases, we need to swap source and target before creating the
	 * edge.
	 * 
	 * @param blockCoord - the coordinates of the block that the matrix linked from.
	 * @param coord - the coordinates of the box that the matrix linked from.
	 * @return - the object that represents the node where we should link
	 * @throws MatrixRowNotFoundException if the system cannot create the object
	 * needed.
	 */
	private INode getMatrixSourceNode(MatrixCoord blockCoord, MatrixCoord coord) throws MatrixRowNotFoundException {

		int blockRow = 0;
		int blockColumn = 0;
		int row = 0;
		int column = 0;

		if ((blockCoord.getRow() == LA_DA_MATRIX_BLOCK_ROW) && (blockCoord.getColumn() == LA_DA_MATRIX_BLOCK_COLUMN)) {
			blockRow = LA_MATRIX_BLOCK_ROW;
			blockColumn = LA_MATRIX_BLOCK_COLUMN;

			if (flatmat) {
				// In flat mode the la row is the mirror of the linked column. Example: with 5
				// columns, column 1 maps to row 3.
				row = matrix.getColumnCount(blockCoord.getColumn()) - 1 - coord.getColumn();
			} else {
				row = coord.getRow();
			}

		}
		// Both getters resolve cells only for the LA/DA block. For any other block they read cell
		// (0,0) of block (0,0).
		return (INode) matrix.getObject(blockRow, blockColumn, row, column);

	}

	private INode getMatrixTargetNode(MatrixCoord blockCoord, MatrixCoord coord) throws MatrixRowNotFoundException {

		int blockRow = 0;
		int blockColumn = 0;
		int row = 0;
		int column = 0;

		if ((blockCoord.getRow() == LA_DA_MATRIX_BLOCK_ROW) && (blockCoord.getColumn() == LA_DA_MATRIX_BLOCK_COLUMN)) {
			blockRow = DA_MATRIX_BLOCK_ROW;
			blockColumn = DA_MATRIX_BLOCK_COLUMN;

			if (flatmat) {
				// for flat, via the rows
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
	 * This function returns the block given the stereotype.
	 * 
	 * @param stereotype la or da
	 * @return the block where the nodes fall on.
	 */
	private static MatrixCoord getBlock(String stereotype) {
		if (stereotype.equals("da")) {
			return new MatrixCoord(DA_MATRIX_BLOCK_ROW, DA_MATRIX_BLOCK_COLUMN);
		} else if (stereotype.equals("la")) {
			return new MatrixCoord(LA_MATRIX_BLOCK_ROW, LA_MATRIX_BLOCK_COLUMN);
		} else {
			return null;
		}
	}

	/**
	 * This function takes the source and target stereotypes and returns the matrix
	 * block to be used.
	 * 
	 * @param sourceStereotype
	 * @param targetStereotype
	 * @return
	 */
	private static MatrixCoord getBlock(String sourceStereotype, String targetStereotype) {
		// A link block exists only for an la/da pair, in either order. Two nodes of the same
		// stereotype give null.
		if (sourceStereotype.equals("la") || targetStereotype.equals("la")) {
			if (sourceStereotype.equals("da") || targetStereotype.equals("da")) {
				return new MatrixCoord(LA_DA_MATRIX_BLOCK_ROW, LA_DA_MATRIX_BLOCK_COLUMN);
			}
		}
		return null;
	}

	/**
	 * This function takes a coordinate and returns the stereotype of its elements.
	 * 
	 * @param pCoord
	 * @return the correct stereotype of this matrix.
	 */
	private static String getStereotype(MatrixCoord pCoord) {

		if ((pCoord.getRow() == DA_MATRIX_BLOCK_ROW) && (pCoord.getColumn() == DA_MATRIX_BLOCK_COLUMN)) {
			return "da";
		} else if ((pCoord.getRow() == LA_MATRIX_BLOCK_ROW) && (pCoord.getColumn() == LA_MATRIX_BLOCK_COLUMN)) {
			return "la";
		}
		return null;
	}

	/**
	 * This function returns the stereotype property as a string from a node or edge
	 * 
	 * @param selection
	 * @return "da" or "la" or ""
	 */
	private static String getStereotype(ISelection selection) {
		if (selection == null) {
			return "";
		}

		Property property = selection.getProperty("stereotype");
		// The property value is cast to String, so a stereotype stored as any other type fails
		// here.
		return (property == null) ? "" : (String) property.getValue();
	}

	/**
	 * This function returns whether a given node is a reduction node or not
	 * 
	 * @param node
	 * @return true if node is a reduction node
	 */
	private static boolean isReduction(INode node) {
		Property property = node.getProperty("stereotype");
		// A node counts as a reduction only when its own stereotype is "behaviour".
		if ((property != null) && (((String) property.getValue()).equals("behaviour"))) {
			return true;
		}
		return false;
	}

	/**
	 * Function to determine if a node is of type localized action or not.
	 * 
	 * @param node any node
	 */
	public static Boolean isLocalizedAction(INode node) {
		// The kind id is compared ignoring case.
		if (node.getKind().getId().equalsIgnoreCase("localised_action"))
			return true;
		else
			return false;
	}

	/**
	 * Function to determine if the node is a distributed action.
	 * 
	 * @param node
	 * @return true if the node is of type distributed action.
	 */
	public static boolean isDA(INode node) {

		if (isReduction(node)) {
			return false;
		}

		// Any edge with stereotype "da" makes the node a distributed action, whichever node sits
		// at the other end.
		for (IEdge edge : node.getAllEdges()) {
			Property property = edge.getProperty("stereotype");
			if ((property != null) && (((String) property.getValue()).equals("da"))) {
				return true;
			}
		}
		return false;
	}

	public int getMatrixRowFromObject(Object p_object, int p_blockRow, int p_blockColumn, int p_column) {

		int count = matrix.getRowCount(p_blockRow);
		int row = -1;
		// Returns the first row whose cell in the given column holds this exact object (identity,
		// not equals), or -1.
		for (int i = 0; i < count; i++) {
			try {
				Object obj = null;
				obj = matrix.getObject(p_blockRow, p_blockColumn, i, p_column);
				if (obj == p_object) {
					row = i;
					break;
				}
			} catch (MatrixRowNotFoundException e) {
			}
		}
		return row;
	}

	/**
	 * This function returns the column of a node in the matrix given the block in which it is expected to be found.
	 * 
	 * @param p_object
	 * @param p_blockRow
	 * @param p_blockColumn
	 * @return the column where it was found
	 */
	private int getMatrixColumnFromObject(Object p_object, int p_blockRow, int p_blockColumn) {

		int count = matrix.getColumnCount(p_blockColumn);
		int column = -1;
		for (int i = 0; i < count; i++) {
			try {
				Object obj = null;
				// Only row 0 of the block is searched.
				obj = matrix.getObject(p_blockRow, p_blockColumn, 0, i);
				if (obj == p_object) {
					column = i;
					break;
				}
			} catch (MatrixRowNotFoundException e) {
			}
		}
		return column;
	}

	/**
	 * This function takes an edge and returns the node that is not the reduction node.
	 * 
	 * @param edge
	 * @return
	 */
	private static INode getNonReductionNode(IEdge edge) {
		INode node = edge.getSource();
		if (isReduction(node)) {
			node = edge.getTarget();
		}
		return node;
	}

	/**
	 * Returns the edge that connects the given node to the reduction node.
	 * 
	 * @param node - node whose edge we want to learn.
	 * @return the edge to the reduction node.
	 */
	private IEdge getCurrentEdge(INode node) {
		Object reductionObject = matrix.getObject();

		// The reduction has no edge to itself, so it returns null, and getStereotype maps that to
		// "".
		if (node == reductionObject) {
			return null;
		}

		for (IEdge edge : node.getAllEdges()) {
			// The first edge touching the reduction decides the node's stereotype, even if there
			// are several.
			if (edge.getTarget() == reductionObject || edge.getSource() == reductionObject) {
				return edge;
			}
		}
		return null;
	}

	/**************************** MATRIX LISTENER *********************************************/
	private static class MatrixListener extends BlockMatrixActionListener {

		private final BehaviourMatrix source;

		MatrixListener(BehaviourMatrix p_source, BlockMatrix p_matrix) {
			super(p_matrix);
			source = p_source;
		}

		public void onChanged(MatrixCoord pBlockCoord, MatrixCoord pCoord) {
			source.matrixChanged(pBlockCoord, pCoord);
		}

		@Override
		public void onSwapRow(MatrixCoord pCoord, int pSource, int pTarget) {
			// The base handler runs before the weights are updated.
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
	 * This function is used to identify the correct row to use in the matrix for
	 * an edge between two nodes.
	 * 
	 * @param sourceObject The node to link from.
	 * @param targetObject The node to link to.
	 * @return
	 */
	public int getRowFromNode(INode sourceObject, INode targetObject) {

		int row = -1;

		if (flatmat) {
			// get target stereotype
			String targetStereotype = getStereotype(getCurrentEdge(targetObject));
			MatrixCoord targetBlockCoord = getBlock(targetStereotype);
			if (targetBlockCoord == null)
				return -1;

			// In flat mode rows follow the target node. Otherwise they follow the source node.
			// getColumnFromNode uses the opposite node, so both indexes refer to the same cell.
			row = getMatrixRowFromObject(targetObject, targetBlockCoord.getRow(), targetBlockCoord.getColumn(), 0);
		} else {
			// get source stereotype
			String sourceStereotype = getStereotype(getCurrentEdge(sourceObject));
			MatrixCoord sourceBlockCoord = getBlock(sourceStereotype);
			if (sourceBlockCoord == null)
				return -1;

			row = getMatrixRowFromObject(sourceObject, sourceBlockCoord.getRow(), sourceBlockCoord.getColumn(), 0);
		}
		return row;
	}

	/**
	 * This function is used to identify the correct column to use in the matrix
	 * for an edge between two nodes.
	 * 
	 * @param sourceObject The node to link from.
	 * @param targetObject The node to link to.
	 * @return
	 */
	public int getColumnFromNode(INode sourceObject, INode targetObject) {

		int column = -1;

		if (flatmat) {
			// get source stereotype
			String sourceStereotype = getStereotype(getCurrentEdge(sourceObject));
			MatrixCoord sourceBlockCoord = getBlock(sourceStereotype);
			if (sourceBlockCoord == null)
				return -1;

			// the columns are numbered in reverse order of the rows of the LA block
			column = matrix.getRowCount(LA_MATRIX_BLOCK_COLUMN)
					- 1 - getMatrixRowFromObject(sourceObject, sourceBlockCoord.getRow(), sourceBlockCoord.getColumn(), 1);

		} else {
			// get target stereotype
			String targetStereotype = getStereotype(getCurrentEdge(targetObject));
			MatrixCoord targetBlockCoord = getBlock(targetStereotype);
			if (targetBlockCoord == null)
				return -1;

			column = getMatrixColumnFromObject(targetObject, targetBlockCoord.getRow(), targetBlockCoord.getColumn());

		}
		return column;
	}

	private boolean canDaBeLinkedToLa(INode da, INode la) {

		int daDepth = getReductionDepth(da);
		int laDepth = getLaDepth(la);

		// A da and an la can be linked only when they sit at the same nesting depth.
		if (laDepth != daDepth)
			return false;
		else
			return true;
	}

	private int getReductionDepth(INode node) {

		INode n = node;
		int depth = 0;
		// Counts how many direct ancestors in a row are distributed actions, stopping at the first
		// one that is not. For example, a parent that is not a DA gives 0.
		while ((n = n.getParent()) != null) {
			if (!isDA(n))
				break;
			depth++;
		}
		return depth;
	}

	private int getLaDepth(INode node) {

		INode n = node;
		int depth = 0;
		while ((n = n.getParent()) != null) {
			if (!isLocalizedAction(n))
				break;
			depth++;
		}
		return depth;
	}
}
