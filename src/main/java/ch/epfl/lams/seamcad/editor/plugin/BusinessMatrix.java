/*
 * Shows a Swing panel holding a block matrix of 5 block rows by 7 block columns, built around one
 * root node whose stereotype is "sar". Nodes linked to the root become header cells: a node is
 * listed in a row or a column of the header block that matches the stereotype of its link. Edges
 * between two such nodes become values in the intersection block where a header row meets a header
 * column. Model events enter through addedEdge, removedEdge and changedProperty. User edits come
 * back from MatrixListener into matrixChanged, rowSwapped and columnSwapped, which add or remove
 * model edges and write "weight" layout properties into the shared layout.
 */
package ch.epfl.lams.seamcad.editor.plugin;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.jmatrix.blockmatrix.BlockMatrix;
import ch.epfl.lams.seamcad.jmatrix.blockmatrix.MatrixBlock;
import ch.epfl.lams.seamcad.jmatrix.blockmatrix.listener.BlockMatrixActionListener;
import ch.epfl.lams.seamcad.jmatrix.matrix.Matrix;
import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixConfig;
import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixContentComponent;
import ch.epfl.lams.seamcad.jmatrix.matrix.MatrixCoord;
import ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.LabelAndCheckboxCellBuilder;
import ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.LabelAndImageCellBuilder;
import ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.LabelAndLabelCellBuilder;
import ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.LabelAndNothingCellBuilder;
import ch.epfl.lams.seamcad.jmatrix.matrix.cellbuilder.LabelAndSequentialLabelCellBuilder;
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
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Business Matrix of 5 block rows and 7 block columns
 */
public class BusinessMatrix extends JPanel {
	
	// Constants
	private static final int DEFAULT_CELL_WIDTH = 15;
	/**
	 * Width and height handed to each LabelAndImageCellBuilder in initMatrix.
	 */
	private static final int DEFAULT_CELL_HEIGHT = 15;
	/**
	 * Size given to the one column that initMatrix adds to block columns 1, 3 and 5, and to the
	 * one row it adds to block rows 1 and 3. Those strips hold the header blocks' labels.
	 */
	private static final int DEFAULT_SPACING = 120;

	/**
	 * Layer ids passed to useBlock; showReturn and isReturnShown act only on RETURN_LAYER, so
	 * blocks placed there can be hidden as a group.
	 */
	private static final int BASIC_LAYER = 1;
	private static final int RETURN_LAYER = 2;
	
	/**
	 * Each pair below gives (block row, block column) of a header block that lists nodes.
	 * Supplier, feature, adopter and returnfeature list one node per row in cell column 0.
	 * Component, value, returncomponent and returnvalue list one node per column in cell row 0, as
	 * isHorizontal encodes.
	 */
	private static final int SUPPLIER_MATRIX_BLOCK_ROW = 0;
	private static final int SUPPLIER_MATRIX_BLOCK_COLUMN = 1;
	
	private static final int ADOPTER_MATRIX_BLOCK_ROW = 0;
	private static final int ADOPTER_MATRIX_BLOCK_COLUMN = 5;
	
	private static final int COMPONENT_MATRIX_BLOCK_ROW = 1;
	private static final int COMPONENT_MATRIX_BLOCK_COLUMN = 2;
	
	private static final int FEATURE_MATRIX_BLOCK_ROW = 2;
	private static final int FEATURE_MATRIX_BLOCK_COLUMN = 3;
	
	private static final int VALUE_MATRIX_BLOCK_ROW = 1;
	private static final int VALUE_MATRIX_BLOCK_COLUMN = 4;

	private static final int RETURN_VALUE_MATRIX_BLOCK_ROW = 3;
	private static final int RETURN_VALUE_MATRIX_BLOCK_COLUMN = 0;
	
	private static final int RETURN_COMPONENT_MATRIX_BLOCK_ROW = 3;
	private static final int RETURN_COMPONENT_MATRIX_BLOCK_COLUMN = 6;
	
	private static final int RETURN_FEATURE_MATRIX_BLOCK_ROW = 4;
	private static final int RETURN_FEATURE_MATRIX_BLOCK_COLUMN = 3;
	
	
	// block for a supplier in a supplier relationship object or response value
	private static final int SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_ROW = 0;
	/**
	 * Intersection blocks pair a header block's rows with another header block's columns. For
	 * example, a cell at row r, column c of block (0,0) links the supplier in row r of block (0,1)
	 * to the return value in column c of block (3,0).
	 */
	private static final int SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_COLUMN = 0;
	
	// block for a supplier in a supplier relationship object or responsing component
	private static final int SUPPLIER_COMPONENT_MATRIX_BLOCK_ROW = 0;
	private static final int SUPPLIER_COMPONENT_MATRIX_BLOCK_COLUMN = 2;
	
	// block for an adopter in a adaptation relationship object
	private static final int ADOPTER_VALUE_MATRIX_BLOCK_ROW = 0;
	private static final int ADOPTER_VALUE_MATRIX_BLOCK_COLUMN = 4;

	// block for an adopter in a adaptation relationship object
	private static final int ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_ROW = 0;
	private static final int ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_COLUMN = 6;
	
	// block for a component in an component ownership relationship
	private static final int COMPONENT_FEATURE_MATRIX_BLOCK_ROW = 2;
	private static final int COMPONENT_FEATURE_MATRIX_BLOCK_COLUMN = 2;
	
	// block for a value in a lifeform ownership relationship
	private static final int VALUE_FEATURE_MATRIX_BLOCK_ROW = 2;
	private static final int VALUE_FEATURE_MATRIX_BLOCK_COLUMN = 4;

	// block fo a response value in a supplier relationship
	private static final int RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_ROW = 4;
	private static final int RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_COLUMN = 0;
	
	// block for a response component in an adaptation relationship
	static final int RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_ROW = 4;
	static final int RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_COLUMN = 6;
	
	
	
	// Context properties
	private final DataKindList edgeKindList;
	
	// The controller of the current model
	private IModelController modelController;

	/**
	 * The matrix whose root object, set to the sar node in the constructor, is what belongsToMe,
	 * getCurrentEdge and the stereotype lookups compare edge ends against by identity.
	 */
	private BlockMatrix matrix;
	
	// The layout of the business matrix
	private ILayout layout;
	
	// The SAR
	private INode sar;
	
	/**
	 * Creates a new BusinessMatrix.
	 * 
	 * @param modelController
	 * 			the controller of the current model
	 * @param localizationController
	 * 			the localization controller
	 */
	public BusinessMatrix(IModelController modelController,
			ILocalizationController localizationController,
				DataKindList edgeKindList, ILayout layout, INode sar) {
		
		this.modelController = modelController;
		this.edgeKindList = edgeKindList;
		
		this.layout = layout;
		this.sar = sar;
		
		this.setLayout(new BorderLayout());
		
		// Only the labels of the move actions are localized here; the keys are looked up once, so
		// a later language change does not reach this matrix.
		MatrixConfig matrixConfig = new MatrixConfig();
		matrixConfig.setMoveUpString(localizationController
				.getString("editor.view.gui.seam4biz.matrix.move.up"));
		matrixConfig.setMoveDownString(localizationController
				.getString("editor.view.gui.seam4biz.matrix.move.down"));
		matrixConfig.setMoveLeftString(localizationController
				.getString("editor.view.gui.seam4biz.matrix.move.left"));
		matrixConfig.setMoveRightString(localizationController
				.getString("editor.view.gui.seam4biz.matrix.move.right"));

		// The matrix starts with a checkbox cell builder, and initMatrix then assigns a builder to
		// each block it uses.
		matrix = new BlockMatrix(
				new LabelAndCheckboxCellBuilder(),
				matrixConfig);
		// Cell edits and row or column moves made by the user reach matrixChanged, rowSwapped and
		// columnSwapped through this listener.
		matrix.addActionListener(new MatrixListener(this, matrix));
		initMatrix();
		
		JScrollPane matrixScrollPane = new JScrollPane(matrix);
		
		// The root object must be the sar node before any model event is handled, because every
		// check of whether a node belongs to this matrix looks for an edge touching
		// matrix.getObject(). The constructor places no nodes itself; cells are filled as
		// addedEdge and changedProperty are called.
		matrix.setObject(sar);

		this.add(matrixScrollPane);
	}

	public INode getNode() {
		return this.sar;
	}

	public BlockMatrix getMatrix() {
		return matrix;
	}

	
	/**
	 * Handles two kinds of removed edge. If either end has the "sar" stereotype, the edge tied a
	 * header node to the root, and removeNode drops that node's row or column. Otherwise the edge
	 * joined two header nodes, and its intersection cell is reset to "0" with its object cleared.
	 */
	public void removedEdge(IEdge edge) {
		boolean isSarremoved;
		
		// isSar tests the stereotype property only, so any node stereotyped "sar" counts here, not
		// just the matrix root.
		isSarremoved = (isSar(edge.getTarget())|| isSar(edge.getSource())); //is sar involved in the deletion?
		
		if(isSarremoved==true)//an edge of the sar is deleted
		{
			removeNode(edge);
		} else {
			// check if node relate to the current matrix
			if (!belongsToMe(edge)) {
				return;
			}

			// Each end's stereotype is taken from its own edge to the root; null means that end is
			// not linked to the root, and the edge cannot have a cell.
			String sourceStereotype = getSourceStereotype(edge);
			if (sourceStereotype == null)
				return;
		
			String targetStereotype = getTargetStereotype(edge);
			if (targetStereotype == null)
				return;
			
			// The pair picks the intersection block. For example, supplier with component gives
			// (0,2) and feature with value gives (2,4); a pair with no shared block, such as
			// component with value, gives null.
			MatrixCoord block = getBlock(sourceStereotype, targetStereotype);
			if (block == null)
				return;
			
			// For an intersection block the relation names its two header blocks. Horizontal
			// relations have the row header as source, for example (0,2) gives source supplier
			// (0,1) and target component (1,2). Vertical relations have the row header as target,
			// for example (2,2) gives source component (1,2) and target feature (2,3).
			MatrixRelation relation = getRelatedMatrix(block);
			
			INode source = null;
			INode target = null;
			
			MatrixCoord sourceBlock = null;
			MatrixCoord targetBlock = null;
			

			// After this branch, source is always looked up as a row in a row-header block and
			// target as a column in a column-header block. In the vertical case the edge's target
			// is therefore the row node and its source the column node, which matches how
			// getMatrixSourceNode and getMatrixTargetNode build edges for vertical blocks.
			if (relation.isHorizontal()) {

				source = edge.getSource();
				target = edge.getTarget();
				sourceBlock = relation.getSource();
				targetBlock = relation.getTarget();

			} else {

				source = edge.getTarget();
				target = edge.getSource();
				sourceBlock = relation.getTarget();
				targetBlock = relation.getSource();

			}

			int cellRow = getMatrixRowFromObject(source, sourceBlock.getRow(),
					sourceBlock.getColumn());
			int cellColumn = getMatrixColumnFromObject(target, targetBlock
					.getRow(), targetBlock.getColumn());
			
			// -1 means one of the nodes is not listed in its header block, so there is no cell to
			// clear.
			if (cellRow == -1 || cellColumn == -1)
				return;
	
			// set the matrix cell value and type
			try {
				// "0" is one of the values that matrixChanged reads as no relation. Clearing the
				// object unbinds the removed edge from the cell.
				matrix.setValue("0", block.getRow(), block.getColumn(), cellRow,
						cellColumn);
				matrix.setObject(null, block.getRow(), block.getColumn(), cellRow,
						cellColumn);
			} catch (MatrixRowNotFoundException e) {
			} catch (MatrixInvalidValueException e) {
				System.out.println("---> Businessmatrix - invalid value exeption");
			}		
		}

	}

	
	/**
	 * Returns the stereotype of the first edge of the edge's source node that touches the root, or
	 * null if that node has no such edge. The order depends on getAllEdges.
	 */
	private String getSourceStereotype(IEdge p_edge) {
		
		Object sarObject = matrix.getObject();
		
		for (IEdge edge : p_edge.getSource().getAllEdges()) {
			if ((edge.getTarget() == sarObject)|| (edge.getSource() == sarObject)) {
				return getStereotype(edge);		
			}
		}
		return null;
	}
	
	/**
	 * The same lookup as getSourceStereotype, applied to the edge's target node.
	 */
	private String getTargetStereotype(IEdge p_edge) {
		
		Object sarObject = matrix.getObject();
		
		for (IEdge edge : p_edge.getTarget().getAllEdges()) {
			if ((edge.getTarget() == sarObject)|| (edge.getSource() == sarObject)) {
				return getStereotype(edge);		
			}
		}
		return null;
	}
	
	/**
	 * Edge changes apply only to edges that touch the root or whose ends are linked to it. For
	 * nodes, only a "name" change is handled: the node's header cell is relabelled, or, if it has
	 * no cell, the name is copied to its composite or whole partner.
	 */
	public void changedProperty(ISelection s, IPropertyKind pK, Object oldV,
			Object newV) {

		if (s.isEdge()) {
			IEdge edge = (IEdge) s;
			
			if (!belongsToMe(edge)) {
				return;	
			}
			
			// A stereotype change moves the node to another header block; "name" rewrites the cell
			// value, and "weight" reorders rows.
			if (pK.getId().equals("stereotype")) {
				this.changedEdgeStereotypeProperty(edge, (String) oldV);
			} else if (pK.getId().equals("name")) {
				this.changedEdgeLabelProperty(edge);
			} else if (pK.getId().equals("weight")) {
				this.changedEdgeWeightProperty(edge);
			} else if (pK.getId().equals("value")) {
				this.changedEdgeValueProperty(edge);
			}
		} else {
			if (s.isNode()) {
				INode node = (INode) s;

				if (pK.getId().equals("name")) {
					// getCellByObject finds the node wherever it sits as a cell object, and the
					// two-coordinate setValue then relabels that cell.
					MatrixCoord coord = matrix.getCellByObject(node);
					if (coord != null) {
						try {
							matrix.setValue(s.getLabel(), coord.getRow(), coord
									.getColumn());
						} catch (MatrixRowNotFoundException e) {
						} catch (MatrixInvalidValueException e) {
							System.out
									.println("---> Business matrix - invalid value");
						}
					} else {
						// A node whose "composite" property is true passes its name to the source
						// of its incoming "identity" edge. A node with an outgoing "identity" edge
						// passes its name to the first target of its outgoing edges that is
						// composite.
						if (isComposite(node)) {

							INode whole = getNodeRelatedWhole(node);

							if (whole == null) {
								System.out
										.println("whole not found... there must be a problem somewhere...");
							} else {
								whole.setProperty("name", node.getLabel());
							}
						} else {
							if (isWhole(node)) {

								INode composite = getNodeRelatedComposite(node);
								composite.setProperty("name", node.getLabel());
							}

						}

					}
				}
			}
		}

	}	
	

	
	
	// === Private methods

	private void initMatrix() {

		// new File("").getAbsolutePath() yields the process's working directory, so the icons are
		// found only when icons/matrix lies under the directory the program was started from.
		String path = new File("").getAbsolutePath() + "/icons/matrix/";
		// Seven image paths, handed in this order to every LabelAndImageCellBuilder.
		String []imageList = { path + "invisible.png", path + "minus3.png", path + "minus2.png", path + "minus1.png", path + "plus1.png", path + "plus2.png", path + "plus3.png" };
		// Labels handed in this order to the sequential-label builder of block (0,2).
		String []labelList = { " ", "R", "A", "C", "I" };

		// 5 blocks rows
		for (int i = 0 ; i < 5 ; i++) {
			// All block rows and block columns must exist before useBlock can address them.
			matrix.addBlockRow();
		}
		
		// 7 blocks columns
		for (int i = 0 ; i < 7 ; i++) {
			matrix.addBlockColumn();
		}

		// builders
		matrix.useBlock(new LabelAndImageCellBuilder(imageList,DEFAULT_CELL_WIDTH,DEFAULT_CELL_HEIGHT), 0,0,2);
		// useBlock takes a builder, a block row, a block column, a layer and an optional border.
		// Blocks never passed to useBlock stay unused, and addToMatrix refuses to place nodes in
		// them. The call just above passes the literal 2 as its layer, which equals RETURN_LAYER,
		// so block (0,0) is hidden with the return layer.
		matrix.useBlock(new LabelAndLabelCellBuilder(), 0,1, BASIC_LAYER);
		matrix.useBlock(new LabelAndSequentialLabelCellBuilder(labelList), 0,2, BASIC_LAYER);
		matrix.useBlock(new LabelAndImageCellBuilder(imageList,DEFAULT_CELL_WIDTH,DEFAULT_CELL_HEIGHT), 0,4, BASIC_LAYER);
		matrix.useBlock(new LabelAndLabelCellBuilder(), 0,5, BASIC_LAYER);
		
		// Block (0,6) pairs adopter rows with return component columns and belongs to the return
		// layer.
		matrix.useBlock(new LabelAndCheckboxCellBuilder(), 0,6,RETURN_LAYER);

		// Blocks in columns 0 and 6 of block rows 1 and 2 are built with
		// LabelAndNothingCellBuilder and a vertical border, and they belong to the return layer.
		matrix.useBlock(new LabelAndNothingCellBuilder(), 1,0,RETURN_LAYER,Matrix.BorderType.VERTICAL);
		matrix.useBlock(new LabelAndVerticalLabelCellBuilder(), 1,2, BASIC_LAYER);
		matrix.useBlock(new LabelAndVerticalLabelCellBuilder(), 1,4, BASIC_LAYER);
		matrix.useBlock(new LabelAndNothingCellBuilder(), 1,6,RETURN_LAYER,Matrix.BorderType.VERTICAL);

		matrix.useBlock(new LabelAndNothingCellBuilder(), 2,0,RETURN_LAYER,Matrix.BorderType.VERTICAL);
		matrix.useBlock(new LabelAndCheckboxCellBuilder(), 2,2, BASIC_LAYER);
		matrix.useBlock(new LabelAndLabelCellBuilder(), 2,3, BASIC_LAYER);
		matrix.useBlock(new LabelAndCheckboxCellBuilder(), 2,4, BASIC_LAYER);
		matrix.useBlock(new LabelAndNothingCellBuilder(), 2,6,RETURN_LAYER,Matrix.BorderType.VERTICAL);

		matrix.useBlock(new LabelAndVerticalLabelCellBuilder(), 3,0,RETURN_LAYER,Matrix.BorderType.VERTICAL);
		// Block (3,3) is set up in the return layer and then made invisible, so it takes part in
		// the layout but is not shown.
		MatrixBlock hiddenBlock = matrix.useBlock(new LabelAndLabelCellBuilder(), 3,3, RETURN_LAYER, Matrix.BorderType.NONE);
		hiddenBlock.setVisible(false);
		matrix.useBlock(new LabelAndVerticalLabelCellBuilder(), 3,6, RETURN_LAYER, Matrix.BorderType.VERTICAL);
		
		// Block row 4 holds the return-feature header at (4,3) and its two intersection blocks,
		// (4,0) with return values and (4,6) with return components. The blocks between them are
		// built with LabelAndNothingCellBuilder and a horizontal border.
		matrix.useBlock(new LabelAndCheckboxCellBuilder(), 4,0,RETURN_LAYER);
		matrix.useBlock(new LabelAndNothingCellBuilder(), 4,1,RETURN_LAYER, Matrix.BorderType.HORIZONTAL);
		matrix.useBlock(new LabelAndNothingCellBuilder(), 4,2,RETURN_LAYER, Matrix.BorderType.HORIZONTAL);
		matrix.useBlock(new LabelAndLabelCellBuilder(), 4,3,RETURN_LAYER, Matrix.BorderType.HORIZONTAL);
		matrix.useBlock(new LabelAndNothingCellBuilder(), 4,4,RETURN_LAYER, Matrix.BorderType.HORIZONTAL);
		matrix.useBlock(new LabelAndNothingCellBuilder(), 4,5,RETURN_LAYER, Matrix.BorderType.HORIZONTAL);
		matrix.useBlock(new LabelAndCheckboxCellBuilder(), 4,6,RETURN_LAYER);

		// columns
		matrix.addColumn(1,-1,DEFAULT_SPACING);
		// Block columns 1, 3 and 5 hold the row headers (supplier, feature, adopter), so each gets
		// one column of DEFAULT_SPACING for the labels.
		matrix.addColumn(3,-1,DEFAULT_SPACING);
		matrix.addColumn(5,-1,DEFAULT_SPACING);
		
		// rows
		matrix.addRow(1,-1,DEFAULT_SPACING);
		// Block rows 1 and 3 hold the column headers, so each gets one row of DEFAULT_SPACING.
		matrix.addRow(3,-1,DEFAULT_SPACING);
		
		// allow block movement
		matrix.setBlockCellMovable(SUPPLIER_MATRIX_BLOCK_ROW, SUPPLIER_MATRIX_BLOCK_COLUMN, MatrixContentComponent.Direction.VERTICAL);
		// Row headers are movable vertically and column headers horizontally. A move raises
		// onSwapRow or onSwapColumn, which rowSwapped and columnSwapped mirror in the matching
		// intersection blocks and in the edge weights.
		matrix.setBlockCellMovable(COMPONENT_MATRIX_BLOCK_ROW, COMPONENT_MATRIX_BLOCK_COLUMN, MatrixContentComponent.Direction.HORIZONTAL);
		matrix.setBlockCellMovable(FEATURE_MATRIX_BLOCK_ROW, FEATURE_MATRIX_BLOCK_COLUMN, MatrixContentComponent.Direction.VERTICAL);
		matrix.setBlockCellMovable(VALUE_MATRIX_BLOCK_ROW, VALUE_MATRIX_BLOCK_COLUMN, MatrixContentComponent.Direction.HORIZONTAL);
		matrix.setBlockCellMovable(ADOPTER_MATRIX_BLOCK_ROW, ADOPTER_MATRIX_BLOCK_COLUMN, MatrixContentComponent.Direction.VERTICAL);
		matrix.setBlockCellMovable(RETURN_COMPONENT_MATRIX_BLOCK_ROW, RETURN_COMPONENT_MATRIX_BLOCK_COLUMN, MatrixContentComponent.Direction.HORIZONTAL);
		matrix.setBlockCellMovable(RETURN_FEATURE_MATRIX_BLOCK_ROW, RETURN_FEATURE_MATRIX_BLOCK_COLUMN, MatrixContentComponent.Direction.VERTICAL);
		matrix.setBlockCellMovable(RETURN_VALUE_MATRIX_BLOCK_ROW, RETURN_VALUE_MATRIX_BLOCK_COLUMN, MatrixContentComponent.Direction.HORIZONTAL);
		
	}
	
	private void removeNode(IEdge edge)
	{

		// The node other than the root; getNonSarNode checks only the edge's source, so if neither
		// end is stereotyped "sar" the source is used.
		INode node = getNonSarNode(edge);

		// store the edge stereotype
		String value = getStereotype(edge);
		
		// The header block chosen by the stereotype, plus up to two intersection blocks that share
		// its rows or columns. All three are shifted together so their cells stay aligned.
		int blockRow = -1;
		int blockColumn = -1;
		
		int relatedBlockRow = -1;
		int relatedBlockColumn = -1;

		int relatedBlockRow2 = -1;
		int relatedBlockColumn2 = -1;
		
		int cellRow = 0;
		int cellColumn = 0;
		
		// forRow is true for row-header blocks, where the node owns a row, and false for
		// column-header blocks, where it owns a column.
		boolean forRow = false;
		
		// set the block according to the stereotype of the edge
		if (value.equals("supplier"))
		{	
			
			blockRow = SUPPLIER_MATRIX_BLOCK_ROW;
			blockColumn = SUPPLIER_MATRIX_BLOCK_COLUMN;

			relatedBlockRow = SUPPLIER_COMPONENT_MATRIX_BLOCK_ROW;
			relatedBlockColumn = SUPPLIER_COMPONENT_MATRIX_BLOCK_COLUMN;

			relatedBlockRow2 = SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_ROW;
			relatedBlockColumn2 = SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_COLUMN;
			
			forRow = true;
			
		} else {
			if (value.equals("adopter"))
			{	
				
				blockRow = ADOPTER_MATRIX_BLOCK_ROW;
				blockColumn = ADOPTER_MATRIX_BLOCK_COLUMN;

				relatedBlockRow = ADOPTER_VALUE_MATRIX_BLOCK_ROW;
				relatedBlockColumn = ADOPTER_VALUE_MATRIX_BLOCK_COLUMN;
				
				relatedBlockRow2 = ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_ROW ;
				relatedBlockColumn2 = ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_COLUMN;
				
				forRow = true;
				
			} else {

				if (value.equals("component"))
				{
					
					blockRow=COMPONENT_MATRIX_BLOCK_ROW;
					blockColumn=COMPONENT_MATRIX_BLOCK_COLUMN;
					
					relatedBlockRow = SUPPLIER_COMPONENT_MATRIX_BLOCK_ROW;
					relatedBlockColumn = SUPPLIER_COMPONENT_MATRIX_BLOCK_COLUMN;
					
					relatedBlockRow2 = COMPONENT_FEATURE_MATRIX_BLOCK_ROW;
					relatedBlockColumn2 = COMPONENT_FEATURE_MATRIX_BLOCK_COLUMN;
					
					forRow = false;
					
				} else {

					if (value.equals("feature")) 
					{

						blockRow = FEATURE_MATRIX_BLOCK_ROW;
						blockColumn = FEATURE_MATRIX_BLOCK_COLUMN;

						relatedBlockRow = COMPONENT_FEATURE_MATRIX_BLOCK_ROW;
						relatedBlockColumn = COMPONENT_FEATURE_MATRIX_BLOCK_COLUMN;

						relatedBlockRow2 = VALUE_FEATURE_MATRIX_BLOCK_ROW;
						relatedBlockColumn2 = VALUE_FEATURE_MATRIX_BLOCK_COLUMN;

						forRow = true;
						
					} else {
						
						if (value.equals("value"))
						{
							blockRow = VALUE_MATRIX_BLOCK_ROW;
							blockColumn = VALUE_MATRIX_BLOCK_COLUMN;

							relatedBlockRow = ADOPTER_VALUE_MATRIX_BLOCK_ROW;
							relatedBlockColumn = ADOPTER_VALUE_MATRIX_BLOCK_COLUMN;

							relatedBlockRow2 = VALUE_FEATURE_MATRIX_BLOCK_ROW;
							relatedBlockColumn2 = VALUE_FEATURE_MATRIX_BLOCK_COLUMN;

							forRow = false;
							
						} else {
							
							if (value.equals("returnvalue"))
							{
								blockRow = RETURN_VALUE_MATRIX_BLOCK_ROW;
								blockColumn = RETURN_VALUE_MATRIX_BLOCK_COLUMN;

								relatedBlockRow = SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_ROW;
								relatedBlockColumn = SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_COLUMN;

								relatedBlockRow2 = RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_ROW;
								relatedBlockColumn2 = RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_COLUMN;

								forRow = false;
								
							} else {
								
								if (value.equals("returncomponent"))
								{

									blockRow = RETURN_COMPONENT_MATRIX_BLOCK_ROW;
									blockColumn = RETURN_COMPONENT_MATRIX_BLOCK_COLUMN;
									
									relatedBlockRow = ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_ROW;
									relatedBlockColumn = ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_COLUMN;

									relatedBlockRow2 = RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_ROW;
									relatedBlockColumn2 = RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_COLUMN;

									forRow = false;
								} else {

									if (value.equals("returnfeature"))
									{

										blockRow = RETURN_FEATURE_MATRIX_BLOCK_ROW;
										blockColumn = RETURN_FEATURE_MATRIX_BLOCK_COLUMN;

										// Both related blocks of the return-feature header lie in
										// block row 4, so the header's row constant also serves as
										// their block row.
										relatedBlockRow = RETURN_FEATURE_MATRIX_BLOCK_ROW;
										relatedBlockColumn = RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_COLUMN;

										relatedBlockRow2 = RETURN_FEATURE_MATRIX_BLOCK_ROW;
										relatedBlockColumn2 = RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_COLUMN;

										forRow = true;
									}
								}
							}						
						}
					}
				}
			}
		}
		
		
		// A stereotype with no header block, for example "" when the edge has no stereotype,
		// leaves the indices at -1 and nothing is removed.
		if (blockRow == -1 || blockColumn == -1)
			return;
		
		matrix.isBlockUsed(blockRow, blockColumn);
		
		// Row headers list nodes in cell column 0 and column headers list them in cell row 0, so
		// only one coordinate is searched.
		if (forRow) {
			cellRow = getMatrixRowFromObject(node, blockRow, blockColumn);
			cellColumn = 0;
		} else {
			cellRow = 0;
			cellColumn = getMatrixColumnFromObject(node, blockRow, blockColumn);
		}

		// -1 means the node is not listed in its header block, so there is nothing to remove.
		if (cellRow == -1 || cellColumn == -1)
			return;

		if (forRow) {

			// cellRow + 1 is the first row after the removed node. The same shift is applied to
			// the header and to both intersection blocks. For example, removing the supplier in
			// row 1 shifts from row 2 in blocks (0,1), (0,0) and (0,2).
			matrix.shiftRowUp(blockRow, blockColumn, cellRow + 1, -1);
			if (relatedBlockRow != -1) {
				matrix
						.shiftRowUp(relatedBlockRow, relatedBlockColumn,
								cellRow + 1, -1);
			}
			if (relatedBlockRow2 != -1) {
				matrix.shiftRowUp(relatedBlockRow2, relatedBlockColumn2,
						cellRow + 1, -1);
			}
			// Rows left empty across every block of the block row are trimmed from the end.
			// lockUnusedRows then re-checks whether the last supplier and adopter rows still hold
			// a node, and hides or shows their intersection rows.
			removeTrailingRows(blockRow);
			lockUnusedRows(blockRow);

		} else {
			
			// The column case mirrors the row case. Trailing columns that are empty in every block
			// row are trimmed afterwards.
			matrix.shiftColumnLeft(blockRow, blockColumn, cellColumn + 1, -1);
			if (relatedBlockColumn != -1) {
				matrix.shiftColumnLeft(relatedBlockRow, relatedBlockColumn,
						cellColumn + 1, -1);
			}
			if (relatedBlockColumn2 != -1) {
				matrix.shiftColumnLeft(relatedBlockRow2, relatedBlockColumn2,
						cellColumn + 1, -1);
			}
			removeTrailingColumns(blockColumn);
			
		}

		
	
	}
	
	private void changedEdgeStereotypeProperty(IEdge edge, String oldValue) {

		// Runs only for edges that touch the root directly, since only those decide which header
		// block a node sits in.
		Object sarObject = matrix.getObject();	
		
		// check if we need to add information to the matrix or not
		
		if (! ((edge.getTarget() == sarObject)|| (edge.getSource() == sarObject)) )
			return;
			
		
		
		

		// remove previously added
		if (oldValue != null && !oldValue.isEmpty()) {
		
			// The old stereotype gives the block the node was in. removeFromMatrix uses only the
			// row for row headers and only the column for column headers, so the other index found
			// here is ignored.
			MatrixCoord block = getBlock(oldValue);
			if (block != null) {
			
				INode node = getNonSarNode(edge);
			
				int cellRow = getMatrixRowFromObject(node, block.getRow(), block.getColumn());
				int cellColumn = getMatrixColumnFromObject(node, block.getRow(), block.getColumn());

				removeFromMatrix(block, new MatrixCoord(cellRow, cellColumn));
			}
		}
		
		// add again 
		String stereotype = getStereotype(edge);

		// getStereotype returns "" when the edge has no stereotype, and then the node is not
		// placed again.
		if (!stereotype.isEmpty()) {
			MatrixCoord coord = getBlock(stereotype);
			if (coord != null) {

				INode node = getNonSarNode(edge);
				
				// addToMatrix returns the position the node ended up at, or -1 on failure. For
				// example, with three nodes already listed and no weight on the edge (getPosition
				// gives 0), the node is appended as the fourth and 4 is returned.
				int position = addToMatrix(node, node.getLabel(), coord, getPosition(edge));
				if (position != -1) {
					// The position is written back as the weight only when the edge already has a
					// "weight" property, so later inserts and reorders can compare it.
					if (edge.hasProperty("weight")) {
						edge.setLayoutProperty(layout, "weight", (double) position);
					}
				}
			}
			
			
			
			// Moving a node into the supplier block empties its intersection cells, so each child
			// whose root link is "returnvalue" gets its cell in block (0,0) back. The child's link
			// to its parent is the cell's edge and supplies its label, or "1".
			if (stereotype.equals("supplier"))  // re-add all children if this is a supplier
			{
	
				INode node = getNonSarNode(edge);
			
				for (INode child : node.getChildren()) {
					
					String childStereotype = getStereotype(getCurrentEdge(child));
							
					if (childStereotype.equals("returnvalue")) {
						IEdge e = child.getLinkWithParent();
						setMatrixValue(e, node, child, getEdgeValue(e));
					}
				}
				
			} else {
				// The same for an adopter: children stereotyped "value" fill block (0,4) and
				// children stereotyped "returncomponent" fill block (0,6).
				if (stereotype.equals("adopter")) // re-add all children if this is an adopter
				{
					INode node = getNonSarNode(edge);

					for (INode child : node.getChildren()) {

						String childStereotype = getStereotype(getCurrentEdge(child));

						if (childStereotype.equals("value")
								|| childStereotype.equals("returncomponent")) {
							IEdge e = child.getLinkWithParent();
							setMatrixValue(e, node, child, getEdgeValue(e));
						}
					}
				} else {
					// In the reverse direction, a node that has just become a return value gets
					// its cell under its parent again, provided that parent is listed as a
					// supplier.
					if (stereotype.equals("returnvalue")) // re-add in supplier block
					{
		
						INode node = getNonSarNode(edge);
						
						INode parent = node.getParent();
						
						if (parent != null) {
							IEdge parentEdge = getCurrentEdge(parent);
							String parentStereotype = getStereotype(parentEdge);
							if (parentStereotype.equals("supplier")) {
								IEdge e = node.getLinkWithParent();
								setMatrixValue(e, parent, node, getEdgeValue(e));
							}
						}
					} else {
						// A node that has just become a value or a return component gets its cell
						// under its parent again, provided the parent is an adopter.
						if (stereotype.equals("value")
								|| stereotype.equals("returncomponent")) // re-add in adopter block
						{
			
							INode node = getNonSarNode(edge);
							
							INode parent = node.getParent();
							
							if (parent != null) {
								IEdge parentEdge = getCurrentEdge(parent);
								String parentStereotype = getStereotype(parentEdge);
								if (parentStereotype.equals("adopter")) {
									IEdge e = node.getLinkWithParent();
									setMatrixValue(e, parent, node, getEdgeValue(e));
								}
							}
						}
					}
				}
			}
		}
	}
	
	private void changedEdgeWeightProperty(IEdge edge) {

		// Reorders the node's row after its weight changes. Column headers are found but left in
		// place, because only the isHorizontal branch acts.
		String stereotype = getStereotype(edge);
		
		MatrixCoord block = getBlock(stereotype);
		if (block == null) {
			System.out.println("---> block not found for stereotype " + stereotype);
			return;
		}
		
		// Requires that the edge carry a "weight" layout property whose value is a Double in this
		// panel's layout.
		double position = (Double) edge.getLayoutProperty(layout, "weight").getValue();
		// getObjectPosition writes into block the first block, in its fixed search order, that
		// holds the node. The rest of the method uses that block, not necessarily the one the
		// stereotype gave.
		MatrixCoord coord = getObjectPosition(getNonSarNode(edge), block);
		
		if (coord == null) {
			System.out.println("---> coord not found for stereotype " + stereotype + " in block " + block.getRow() + "," + block.getColumn());
			return;
		}
		
		// Bubbles the node into place by swapping adjacent rows, first downward and then upward.
		// For example, with weights A1 B2 C3 D4 and B changed to 3.5: at i=2, 3.5 >= 3 swaps C and
		// B; at i=3, 3.5 < 4 stops. The upward pass compares A (1) and does not swap, leaving A C
		// B D.
		if (isHorizontal(block)) {
			int count = matrix.getRowCount(block.getRow());
			for (int i = coord.getRow() + 1; i < count; i++) {
				try {
					INode nodeI = (INode) matrix.getObject(block.getRow(), block.getColumn(), i, 0);
					// getPosition reads the weight through the node's edge to the root and
					// truncates it to an int before the comparison with the double position.
					double positionI = getPosition(nodeI);
					if (position >= positionI) {
						matrix.swapBlockRows(block.getRow(), block.getColumn(), i, i - 1);
					}
				} catch (MatrixRowNotFoundException e) {
				}
			}
			for (int i = coord.getRow() - 1; i >= 0; i--) {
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
	
	public void changedEdgeLabelProperty(IEdge edge) {
		// Writes the edge's label, or "1" when the label is empty, into the cell where its
		// source's row meets its target's column. Edges whose source is not a row-header node find
		// no row and are skipped.
		setMatrixValue(edge, edge.getSource(), edge.getTarget(), getEdgeValue(edge));
	}
	
	private void changedEdgeValueProperty(IEdge edge) {
	}
	
	private Boolean belongsToMe (IEdge edge) {
		// An edge belongs to this matrix if it touches the root, or if either end has an edge that
		// touches the root, which is one step away.
		Object sarObject = matrix.getObject();	
		if ((edge.getTarget() == sarObject)|| (edge.getSource() == sarObject)) {
			return true;
		}
		
		if (belongsToMe(edge.getTarget()) || belongsToMe(edge.getSource()))
			return true;
		
		return false;

	}
	
	private Boolean belongsToMe (INode node) {
		// Identity comparison against the root; the first edge of the node that touches it is
		// enough.
		Object sarObject = matrix.getObject();	
		
		for (IEdge edge : node.getAllEdges()) {
			if ((edge.getTarget() == sarObject)|| (edge.getSource() == sarObject)) {
				return true;
			}
		}
		
		return false;
	}
	
	private static boolean isHorizontal(MatrixCoord p_block) {

		// Returns true for the four row-header blocks (supplier, feature, adopter, returnfeature)
		// and false for the four column-header blocks. Any other block also gives false.
		int row = p_block.getRow();
		int column = p_block.getColumn();
		
		if (row == SUPPLIER_MATRIX_BLOCK_ROW
				&& column == SUPPLIER_MATRIX_BLOCK_COLUMN)
			return true;

		if (row == COMPONENT_MATRIX_BLOCK_ROW
				&& column == COMPONENT_MATRIX_BLOCK_COLUMN)
			return false;

		if (row == FEATURE_MATRIX_BLOCK_ROW
				&& column == FEATURE_MATRIX_BLOCK_COLUMN)
			return true;

		if (row == VALUE_MATRIX_BLOCK_ROW && column == VALUE_MATRIX_BLOCK_COLUMN)
			return false;

		if (row == ADOPTER_MATRIX_BLOCK_ROW
				&& column == ADOPTER_MATRIX_BLOCK_COLUMN)
			return true;

		if (row == RETURN_COMPONENT_MATRIX_BLOCK_ROW
				&& column == RETURN_COMPONENT_MATRIX_BLOCK_COLUMN)
			return false;

		if (row == RETURN_FEATURE_MATRIX_BLOCK_ROW
				&& column == RETURN_FEATURE_MATRIX_BLOCK_COLUMN)
			return true;

		if (row == RETURN_VALUE_MATRIX_BLOCK_ROW
				&& column == RETURN_VALUE_MATRIX_BLOCK_COLUMN)
			return false;

		// should never happen
		return false;
	}
	
	private MatrixCoord getObjectPosition(Object object, MatrixCoord block) {
		
		// Tries 16 blocks, both header and intersection blocks, in a fixed order and stops at the
		// first that holds the object. On success it overwrites the caller's block coordinates
		// with that block and returns the cell within it; it returns null if none holds the
		// object.
		MatrixCoord coord = null;
		
		coord = getObjectPosition(object,
				SUPPLIER_MATRIX_BLOCK_ROW,
				SUPPLIER_MATRIX_BLOCK_COLUMN);

		if (coord != null) {
			block.setRow(SUPPLIER_MATRIX_BLOCK_ROW);
			block.setColumn(SUPPLIER_MATRIX_BLOCK_COLUMN);
			return coord;
		}
		
		coord = getObjectPosition(object,
				SUPPLIER_COMPONENT_MATRIX_BLOCK_ROW,
				SUPPLIER_COMPONENT_MATRIX_BLOCK_COLUMN);
		if (coord != null) {
			block.setRow(SUPPLIER_COMPONENT_MATRIX_BLOCK_ROW);
			block.setColumn(SUPPLIER_COMPONENT_MATRIX_BLOCK_COLUMN);			
			return coord;
		}

		coord = getObjectPosition(object,
				COMPONENT_MATRIX_BLOCK_ROW,
				COMPONENT_MATRIX_BLOCK_COLUMN);
		if (coord != null){
			block.setRow(COMPONENT_MATRIX_BLOCK_ROW);
			block.setColumn(COMPONENT_MATRIX_BLOCK_COLUMN);
			return coord;
		}

		coord = getObjectPosition(object,
				COMPONENT_FEATURE_MATRIX_BLOCK_ROW,
				COMPONENT_FEATURE_MATRIX_BLOCK_COLUMN);
		if (coord != null){
			block.setRow(COMPONENT_FEATURE_MATRIX_BLOCK_ROW);
			block.setColumn(COMPONENT_FEATURE_MATRIX_BLOCK_COLUMN);
			return coord;
		}

		coord = getObjectPosition(object,
				FEATURE_MATRIX_BLOCK_ROW,
				FEATURE_MATRIX_BLOCK_COLUMN);
		if (coord != null){
			block.setRow(FEATURE_MATRIX_BLOCK_ROW);
			block.setColumn(FEATURE_MATRIX_BLOCK_COLUMN);
			return coord;
		}

		coord = getObjectPosition(object,
				VALUE_FEATURE_MATRIX_BLOCK_ROW,
				VALUE_FEATURE_MATRIX_BLOCK_COLUMN);
		if (coord != null){
			block.setRow(VALUE_FEATURE_MATRIX_BLOCK_ROW);
			block.setColumn(VALUE_FEATURE_MATRIX_BLOCK_COLUMN);
			return coord;
		}

		coord = getObjectPosition(object,
				VALUE_MATRIX_BLOCK_ROW,
				VALUE_MATRIX_BLOCK_COLUMN);
		if (coord != null){
			block.setRow(VALUE_MATRIX_BLOCK_ROW);
			block.setColumn(VALUE_MATRIX_BLOCK_COLUMN);
			return coord;
		}

		coord = getObjectPosition(object,
				ADOPTER_VALUE_MATRIX_BLOCK_ROW,
				ADOPTER_VALUE_MATRIX_BLOCK_COLUMN);
		if (coord != null){
			block.setRow(ADOPTER_VALUE_MATRIX_BLOCK_ROW);
			block.setColumn(ADOPTER_VALUE_MATRIX_BLOCK_COLUMN);
			return coord;
		}

		coord = getObjectPosition(object,
				ADOPTER_MATRIX_BLOCK_ROW,
				ADOPTER_MATRIX_BLOCK_COLUMN);
		if (coord != null){
			block.setRow(ADOPTER_MATRIX_BLOCK_ROW);
			block.setColumn(ADOPTER_MATRIX_BLOCK_COLUMN);
			return coord;
		}

		coord = getObjectPosition(object,
				ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_ROW,
				ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_COLUMN);
		if (coord != null){
			block.setRow(ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_ROW);
			block.setColumn(ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_COLUMN);
			return coord;
		}

		coord = getObjectPosition(object,
				RETURN_COMPONENT_MATRIX_BLOCK_ROW,
				RETURN_COMPONENT_MATRIX_BLOCK_COLUMN);
		if (coord != null){
			block.setRow(RETURN_COMPONENT_MATRIX_BLOCK_ROW);
			block.setColumn(RETURN_COMPONENT_MATRIX_BLOCK_COLUMN);
			return coord;
		}

		coord = getObjectPosition(object,
				RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_ROW,
				RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_COLUMN);
		if (coord != null){
			block.setRow(RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_ROW);
			block.setColumn(RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_COLUMN);
			return coord;
		}

		
		coord = getObjectPosition(object,
				RETURN_FEATURE_MATRIX_BLOCK_ROW,
				RETURN_FEATURE_MATRIX_BLOCK_COLUMN);
		if (coord != null){
			block.setRow(RETURN_FEATURE_MATRIX_BLOCK_ROW);
			block.setColumn(RETURN_FEATURE_MATRIX_BLOCK_COLUMN);
			return coord;
		}

		coord = getObjectPosition(object,
				RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_ROW,
				RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_COLUMN);
		if (coord != null){
			block.setRow(RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_ROW);
			block.setColumn(RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_COLUMN);
			return coord;
		}

		coord = getObjectPosition(object,
				RETURN_VALUE_MATRIX_BLOCK_ROW,
				RETURN_VALUE_MATRIX_BLOCK_COLUMN);
		if (coord != null){
			block.setRow(RETURN_VALUE_MATRIX_BLOCK_ROW);
			block.setColumn(RETURN_VALUE_MATRIX_BLOCK_COLUMN);
			return coord;
		}

		coord = getObjectPosition(object,
				SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_ROW,
				SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_COLUMN);
		if (coord != null){
			block.setRow(SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_ROW);
			block.setColumn(SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_COLUMN);
			return coord;
		}
		
		
		return null;

	}
	
	private MatrixCoord getObjectPosition(Object object, int blockRow, int blockColumn) {
		
		// Scans every cell of the block by identity, row by row. A MatrixRowNotFoundException ends
		// the whole scan and yields null.
		int rowcount = matrix.getRowCount(blockRow);
		int colcount = matrix.getColumnCount(blockColumn);

		try {
			for (int i = 0 ; i < rowcount ; i++) {
				for (int j = 0 ; j < colcount ; j++) {
					if (matrix.getObject(blockRow, blockColumn, i, j) == object) {
						return new MatrixCoord(i,j);
					}
				}
			}
		} catch (MatrixRowNotFoundException e) {
		}
		return null;
	}
	
	private double getPosition(INode node) {
		// The node must have an edge to the root, because getCurrentEdge returns null otherwise
		// and the edge overload reads from the edge it receives.
		return getPosition(getCurrentEdge(node));
	}
	
	private int getPosition(IEdge edge) {
		
		Property property;
		int position = 0;

		// The weight is read from this panel's layout only.
		property = edge.getLayoutProperty(layout, "weight");
		
		// A missing weight gives 0, which addToMatrix reads as "append at the end".
		if (property == null) 
			return position;
		
		// intValue truncates, so weights 3.0 and 3.9 both give position 3.
		position = ((Double) property.getValue()).intValue();
		
		return position;
		
	}
	
	private int addToMatrix(Object p_object, String p_label, MatrixCoord p_block, int position) {
		
		int blockRow= p_block.getRow();
		int blockColumn=p_block.getColumn();
	
		int rv = -1;
		
		// Unused blocks, those never given a builder in initMatrix, cannot hold nodes, so -1
		// signals that nothing was placed.
		if (!matrix.isBlockUsed(p_block.getRow(), p_block.getColumn()))
		{
			System.out.println("---> BusinessMatrix - block not used");
			return -1;
		}
		
		// Only the relation's direction is used here: horizontal blocks list nodes by row and
		// vertical blocks by column.
		MatrixRelation relation = getRelatedMatrix(p_block);		
		int cellRow = 0;
		int cellColumn = 0;
		boolean addRow =false;
		boolean addColumn= false;
		boolean shiftRow = false;
		boolean shiftColumn = false;

		
		// next row (horizontal relation) or column (vertical relation)
		if (relation.isHorizontal()) {
			// Starting from the last row, the loop walks up past rows whose column 0 is empty.
			// addRow stays true only if the last row is already occupied, which means the block
			// needs a new row. Otherwise an existing empty row is reused, and cellRow ends on the
			// last occupied row, or at -1 when every row is empty.
			cellRow = matrix.getRowCount(blockRow) - 1;
			addRow = true;
			
			// find the last row
			try {
				for (int i = cellRow; i >= 0; i--) {
					// check for objects in the first column of the block
					if (matrix.getObject(blockRow, blockColumn, i, 0) != null) {
						break;
					}
					addRow = false;
					cellRow--;
				}
			} catch (MatrixRowNotFoundException e) {
			}
			
			// With a weight, the loop walks further up past occupied rows whose weight is greater
			// than position, marking that rows must be shifted down. A node with weight equal to
			// position stays above the new one.
			if (position != 0) {
				for (int i = cellRow; i >= 0; i--) {
					try {
						INode tmpnode = (INode) matrix.getObject(blockRow, blockColumn, i,0);
						if (position >= getPosition(tmpnode))
							break;
						
						cellRow--;
						shiftRow=true;

					} catch (MatrixRowNotFoundException e) {
					}
				}
			}	
			// Moves from the row the node follows to the row it will take. Examples: with no rows,
			// -1 becomes 0 and a row is added. With rows A(1), B(3) and one empty row, position 2
			// stops after A at row 0, so the node goes into row 1 and B shifts down into the empty
			// row.
			cellRow++;

		} else {

			// The column case mirrors the row case: it scans row 0 from the last column leftward
			// and inserts after the last column whose weight is not greater than position.
			cellColumn = matrix.getColumnCount(blockColumn) - 1;
			addColumn = true;
			
			
			try {
				// find the last column
				for (int i = cellColumn; i >= 0; i--) {
					// check for objects in the first row of the block
					if (matrix.getObject(blockRow, blockColumn, 0, i) != null) {
						break;
					}
					addColumn = false;
					cellColumn--;
				}
			} catch (MatrixRowNotFoundException e) {
			}
			
			if (position != 0) {
				for (int i = cellColumn; i >= 0; i--) {
					try {
						INode tmpnode = (INode) matrix.getObject(blockRow, blockColumn, 0,i);
						if (position >= getPosition(tmpnode))
							break;
						
						cellColumn--;
						shiftColumn = true;

					} catch (MatrixRowNotFoundException e) {
					}
				}
			}	
			
			cellColumn++;
		}
		

		if (cellRow == -1 || cellColumn ==-1)
		{
			System.out.println("---> BusinessMatrix - cell not found ");
			return -1;		
		}

			
		// add a row or column if needed
		if (addRow)
			matrix.addRow(blockRow,-1,-1);
		if (addColumn)
			matrix.addColumn(blockColumn,-1,-1);

		// Shifts the occupied rows from cellRow down by one, up to index rowCount - 2, to free
		// cellRow for the new node. This relies on a free row at the end, either just added or an
		// existing empty one.
		if (shiftRow)
			matrix.shiftRowDown(blockRow,blockColumn,cellRow,matrix.getRowCount(blockRow) - 2);
		if (shiftColumn)
			matrix.shiftColumnRight(blockRow,blockColumn,cellColumn,matrix.getColumnCount(blockColumn) - 2);
		
		// set the matrix cell value and type
		try {
			// The label is set before the object; if setValue throws, the cell keeps no object and
			// -1 is returned.
			matrix.setValue(p_label,blockRow, blockColumn, cellRow, cellColumn);
			matrix.setObject(p_object,blockRow, blockColumn, cellRow, cellColumn);
			
			// Without a weight, the 1-based index becomes the returned position, for example row 2
			// gives 3. With a weight, the given position is returned unchanged.
			if (position == 0) {
				if (relation.isHorizontal())
					rv = cellRow + 1;
				else
					rv = cellColumn + 1;
			} else {
				rv = position;
			}
			
			// For a supplier or adopter row, this shows the matching row of the intersection block
			// again now that it holds a node. Other blocks are not affected.
			lockUnusedBlockRow(blockRow, blockColumn, cellRow);
						
			// A new header row also adds an empty row to every block of the block row.
			// lockUnusedRows hides that row in the supplier-component and adopter-value blocks
			// while it holds no supplier or adopter.
			if (addRow)
			{
				lockUnusedRows(blockRow);
			}
			if (addColumn)
				{
				
					// A new component or value column extends blocks (0,2) or (0,4). Rows of the
					// matching supplier or adopter block are re-hidden from the bottom up to the
					// last row holding a node.
					if (blockColumn==COMPONENT_MATRIX_BLOCK_COLUMN)
					{
						lockUnusedBlockRows(SUPPLIER_MATRIX_BLOCK_ROW,SUPPLIER_MATRIX_BLOCK_COLUMN);
					} else 	{
						
						if (blockColumn==VALUE_MATRIX_BLOCK_COLUMN)
						{
							lockUnusedBlockRows(ADOPTER_MATRIX_BLOCK_ROW,ADOPTER_MATRIX_BLOCK_COLUMN);
						}
					}
				}
			
				
			
			
		} catch (MatrixRowNotFoundException e) {
			System.out.println("---> Row not found");
			rv = -1;
		} catch (MatrixInvalidValueException e) {
			System.out.println("---> BusinessMatrix - invalid value");
			rv = -1;
		}
		return rv;		

	}
	
	private boolean removeFromMatrix(MatrixCoord p_block, MatrixCoord p_coord){
	
		// For a header block, the relation gives the two intersection blocks that share its rows
		// or columns. For example, the supplier header (0,1) gives (0,0) and (0,2), and removing a
		// supplier shifts all three.
		MatrixRelation relation = getRelatedMatrix(p_block);		

		int blockRow = p_block.getRow();
		int blockColumn = p_block.getColumn();

		int relatedBlockRow = relation.getSource().getRow();
		int relatedBlockColumn = relation.getSource().getColumn();
		int relatedBlockRow2 = relation.getTarget().getRow();
		int relatedBlockColumn2 = relation.getTarget().getColumn();
		
		// Only the coordinate that matches the direction is used: the row for horizontal headers
		// and the column for vertical ones.
		int cellRow = p_coord.getRow();
		int cellColumn = p_coord.getColumn();
		
		if (relation.isHorizontal()) {
			// Remove a row
			matrix.shiftRowUp(blockRow, blockColumn, cellRow + 1, -1);
			if (relatedBlockRow != -1) {
				matrix.shiftRowUp(relatedBlockRow, relatedBlockColumn,
						cellRow + 1, -1);
			}
			if (relatedBlockRow2 != -1) {
				matrix.shiftRowUp(relatedBlockRow2, relatedBlockColumn2,
						cellRow + 1, -1);
			}
			removeTrailingRows(blockRow);
			lockUnusedRows(blockRow);
		} else {
			// Remove a column
			matrix.shiftColumnLeft(blockRow, blockColumn, cellColumn + 1, -1);
			if (relatedBlockColumn != -1) {
				matrix.shiftColumnLeft(relatedBlockRow, relatedBlockColumn,
						cellColumn + 1, -1);
			}
			if (relatedBlockColumn2 != -1) {
				matrix.shiftColumnLeft(relatedBlockRow2, relatedBlockColumn2,
						cellColumn + 1, -1);
			}
			removeTrailingColumns(blockColumn);
		}
		
		// Returns true whether or not anything was found to remove.
		return true;
	}
	
	// Removes all empty rows from the end of a block of the matrix
	private void removeTrailingRows(int blockRow) {
		
		// we check every block column if the whole row has no object
		
		int blockCount = matrix.getBlockColumnCount();
		// Works from the last row upward and stops at the first row that holds an object in any
		// block of this block row. For example, rows [S1, S2, empty, empty] lose rows 3 and 2 and
		// keep row 1.
		boolean remove = true;
		
		for(int i = matrix.getRowCount(blockRow) - 1; i >= 0 && remove; i--) {
			
			// check every block
			for (int j=0;j<blockCount && remove;j++)
			{	
				// check for all cells
				int count = matrix.getColumnCount(j);
				
				for (int k = 0; k < count; k++) {
					try {
						// A cell whose row is missing in a block counts as empty.
						if (matrix.getObject(blockRow, j, i, k) != null) {
							remove = false;
							break;
						}
					} catch (MatrixRowNotFoundException e) {
					}
				}
			}		
			if (remove)
				matrix.removeRow(blockRow,i);
		}
	}
	
	// hide the last row of the supplier-component and adopter-value blocks if unused
	private void lockUnusedRows(int blockRow)
    {
		// Only block row 0 holds supplier and adopter rows, so other block rows are left alone.
		// The last row is checked in both header blocks.
		if (blockRow== SUPPLIER_MATRIX_BLOCK_ROW) // supplier or adopter
		{
			int row=matrix.getRowCount(blockRow)-1;
			lockUnusedBlockRow(blockRow, SUPPLIER_MATRIX_BLOCK_COLUMN, row);
			lockUnusedBlockRow(blockRow, ADOPTER_MATRIX_BLOCK_COLUMN, row);
		}
    }

	// hide unused rows from the end of the block until a used row is found
	private void lockUnusedBlockRows(int blockRow, int blockColumn)
    {
		// Hides rows from the bottom up until lockUnusedBlockRow finds a row that holds a node.
		// That row is made visible, and the loop ends.
		int i=matrix.getRowCount(blockRow)-1;
		boolean locked=true;
		while (i >= 0 && locked)
		{
			locked = lockUnusedBlockRow(blockRow, blockColumn, i);
			i--;
		}	
	}
	
	// if a supplier (resp. adopter) block row holds no object : hide this row in the supplier-component (resp. adopter-value) block
	private boolean lockUnusedBlockRow(int blockRow, int blockColumn, int row) 
	{
		// Returns true only when it hid the row. It returns false for row -1 (an empty block), for
		// blocks other than supplier and adopter, and when the row holds a node.
		boolean rv = false;
		int relatedBlockRow = -1;
		int relatedBlockColumn = -1;

		if (row==-1)
			return false;

		
		if (blockRow== SUPPLIER_MATRIX_BLOCK_ROW)
		{
			
			// supplier block row : check the comp. block
			if (blockColumn == SUPPLIER_MATRIX_BLOCK_COLUMN) {
				relatedBlockRow = SUPPLIER_COMPONENT_MATRIX_BLOCK_ROW;
				relatedBlockColumn = SUPPLIER_COMPONENT_MATRIX_BLOCK_COLUMN;
			}
			// adopter block row : check the value block
			else if (blockColumn == ADOPTER_MATRIX_BLOCK_COLUMN) {
				relatedBlockRow = ADOPTER_VALUE_MATRIX_BLOCK_ROW;
				relatedBlockColumn = ADOPTER_VALUE_MATRIX_BLOCK_COLUMN;
			}
		}
		if (relatedBlockRow == -1 || relatedBlockColumn == -1){
			return false;
		}
		
		// hide the related block row if the supplier or adopter block row is empty
		try {
			// An empty header row hides the same row of the supplier-component or adopter-value
			// block; an occupied one makes it visible again.
			if (matrix.getObject(blockRow, blockColumn, row, 0) == null) {
				matrix.hideRow(relatedBlockRow, relatedBlockColumn, row, true);
				rv = true;
			} else {
				matrix.hideRow(relatedBlockRow, relatedBlockColumn, row, false);
			}
		} catch (MatrixRowNotFoundException e) {
		}
		
		return rv;
	}
	
	
	// Removes all empty column from the end of a block of the matrix
	private void removeTrailingColumns(int blockColumn) {
		
		// we check every block row if the whole column has no object
		
		int blockCount = matrix.getBlockRowCount();
		// The column counterpart of removeTrailingRows: a column is removed only when it holds no
		// object in any block of the block column, and the scan stops at the first column that
		// does.
		boolean remove = true;
		
		for(int i = matrix.getColumnCount(blockColumn) - 1; i >= 0 && remove; i--) {
			
			// check every block
			for (int j=0;j<blockCount && remove;j++)
			{	
				// check for all cells
				int count = matrix.getRowCount(j);
				
				for (int k = 0; k < count; k++) {
					try {
						if (matrix.getObject(j, blockColumn, k, i) != null) {
							remove = false;
							break;
						}
					} catch (MatrixRowNotFoundException e) {
					}
				}
			}		
			if (remove)
				matrix.removeColumn(blockColumn,i);
		}
	}

	// Returns the blocks related to the specified block
	
	private static MatrixRelation getRelatedMatrix(MatrixCoord p_block) {
		
		// For a header block, source and target are the intersection blocks that share its rows
		// (horizontal) or columns (vertical). For an intersection block, they are its two header
		// blocks: the row header is the source when horizontal and the target when vertical.
		MatrixRelation relation = new MatrixRelation();

		int row = p_block.getRow();
		int column = p_block.getColumn();
		
		if (row == SUPPLIER_MATRIX_BLOCK_ROW
				&& column == SUPPLIER_MATRIX_BLOCK_COLUMN) {

			relation.setSource(SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_ROW,
					SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_COLUMN);
			
			relation.setTarget(SUPPLIER_COMPONENT_MATRIX_BLOCK_ROW,
					SUPPLIER_COMPONENT_MATRIX_BLOCK_COLUMN);
			
			relation.setHorizontal();
			return relation;
		}

		if (row == COMPONENT_MATRIX_BLOCK_ROW
				&& column == COMPONENT_MATRIX_BLOCK_COLUMN) {
			relation.setSource(SUPPLIER_COMPONENT_MATRIX_BLOCK_ROW,
					SUPPLIER_COMPONENT_MATRIX_BLOCK_COLUMN);
			
			relation.setTarget(COMPONENT_FEATURE_MATRIX_BLOCK_ROW,
					COMPONENT_FEATURE_MATRIX_BLOCK_COLUMN);
			
			relation.setVertical();
			return relation;
		}

		if (row == FEATURE_MATRIX_BLOCK_ROW
				&& column == FEATURE_MATRIX_BLOCK_COLUMN) {
			relation.setSource(COMPONENT_FEATURE_MATRIX_BLOCK_ROW,
					COMPONENT_FEATURE_MATRIX_BLOCK_COLUMN);
			
			relation.setTarget(VALUE_FEATURE_MATRIX_BLOCK_ROW,
					VALUE_FEATURE_MATRIX_BLOCK_COLUMN);
			
			relation.setHorizontal();
			return relation;
		}

		if (row == VALUE_MATRIX_BLOCK_ROW
				&& column == VALUE_MATRIX_BLOCK_COLUMN) {
			relation.setSource(VALUE_FEATURE_MATRIX_BLOCK_ROW,
					VALUE_FEATURE_MATRIX_BLOCK_COLUMN);
			
			relation.setTarget(ADOPTER_VALUE_MATRIX_BLOCK_ROW,
					ADOPTER_VALUE_MATRIX_BLOCK_COLUMN);
			
			relation.setVertical();
			return relation;
		}

		if (row == ADOPTER_MATRIX_BLOCK_ROW
				&& column == ADOPTER_MATRIX_BLOCK_COLUMN) {
			
			
			relation.setSource(ADOPTER_VALUE_MATRIX_BLOCK_ROW,
					ADOPTER_VALUE_MATRIX_BLOCK_COLUMN);
			
			relation.setTarget(ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_ROW,
					ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_COLUMN);
			
			relation.setHorizontal();
			return relation;
		}

		if (row == RETURN_COMPONENT_MATRIX_BLOCK_ROW
				&& column == RETURN_COMPONENT_MATRIX_BLOCK_COLUMN) {
			relation.setSource(ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_ROW,
					ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_COLUMN);
			
			relation.setTarget(RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_ROW,
					RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_COLUMN);
			
			relation.setVertical();
			return relation;
		}

		// The return-feature header's rows continue in blocks (4,6) and (4,0).
		if (row == RETURN_FEATURE_MATRIX_BLOCK_ROW
				&& column == RETURN_FEATURE_MATRIX_BLOCK_COLUMN) {
			relation.setSource(RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_ROW,
					RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_COLUMN);
			
					relation.setTarget(RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_ROW, 
					RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_COLUMN);
			
			relation.setHorizontal();
			return relation;
		}

		if (row == RETURN_VALUE_MATRIX_BLOCK_ROW
				&& column == RETURN_VALUE_MATRIX_BLOCK_COLUMN) {
			relation.setSource(RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_ROW,
					RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_COLUMN);
			
					relation.setTarget(SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_ROW,
					SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_COLUMN);
			
			relation.setVertical();
			return relation;
		}

		// From here on the branches do not return, so when several match the later ones overwrite
		// the source, target and direction; for the adopter-return-component block the last match
		// leaves the direction horizontal.
		if (row == SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_ROW
				&& column == SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_COLUMN) {
			// For the supplier/return-value block, the rows come from the supplier header and the
			// columns from the return-value header.
			relation.setSource(SUPPLIER_MATRIX_BLOCK_ROW, SUPPLIER_MATRIX_BLOCK_COLUMN);
			relation.setTarget(RETURN_VALUE_MATRIX_BLOCK_ROW, RETURN_VALUE_MATRIX_BLOCK_COLUMN);
			relation.setHorizontal();
		}

		if (row == SUPPLIER_MATRIX_BLOCK_ROW
				&& column == SUPPLIER_COMPONENT_MATRIX_BLOCK_COLUMN) {
			relation.setSource(SUPPLIER_MATRIX_BLOCK_ROW, SUPPLIER_MATRIX_BLOCK_COLUMN);
			relation.setTarget(COMPONENT_MATRIX_BLOCK_ROW, COMPONENT_MATRIX_BLOCK_COLUMN);
			relation.setHorizontal();
		}


		if (row == COMPONENT_FEATURE_MATRIX_BLOCK_ROW
				&& column == COMPONENT_FEATURE_MATRIX_BLOCK_COLUMN) {
			relation.setSource(COMPONENT_MATRIX_BLOCK_ROW,COMPONENT_MATRIX_BLOCK_COLUMN);
			
			relation.setTarget(FEATURE_MATRIX_BLOCK_ROW,FEATURE_MATRIX_BLOCK_COLUMN);
			
			relation.setVertical();
		}
		
		
		if (row == VALUE_FEATURE_MATRIX_BLOCK_ROW
				&& column == VALUE_FEATURE_MATRIX_BLOCK_COLUMN) {
			relation.setSource(VALUE_MATRIX_BLOCK_ROW,VALUE_MATRIX_BLOCK_COLUMN);
			
			relation.setTarget(FEATURE_MATRIX_BLOCK_ROW,FEATURE_MATRIX_BLOCK_COLUMN);
			
			relation.setVertical();
		}

		if (row == ADOPTER_VALUE_MATRIX_BLOCK_ROW
				&& column == ADOPTER_VALUE_MATRIX_BLOCK_COLUMN) {
			relation.setSource(ADOPTER_MATRIX_BLOCK_ROW,ADOPTER_MATRIX_BLOCK_COLUMN);
			
			relation.setTarget(VALUE_MATRIX_BLOCK_ROW,VALUE_MATRIX_BLOCK_COLUMN);
			
			relation.setHorizontal();
		}
		
		if (row == ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_ROW && column == ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_COLUMN) {
			relation.setSource(ADOPTER_MATRIX_BLOCK_ROW,ADOPTER_MATRIX_BLOCK_COLUMN);
			
			relation.setTarget(RETURN_COMPONENT_MATRIX_BLOCK_ROW,RETURN_COMPONENT_MATRIX_BLOCK_COLUMN);
			
			relation.setHorizontal();
		}

		if (row == ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_ROW && column == ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_COLUMN) {
			relation.setSource(ADOPTER_MATRIX_BLOCK_ROW,ADOPTER_MATRIX_BLOCK_COLUMN);
			
			relation.setTarget(RETURN_COMPONENT_MATRIX_BLOCK_ROW,RETURN_COMPONENT_MATRIX_BLOCK_COLUMN);
			
			relation.setHorizontal();
		}

		if (row == ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_ROW && column == ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_COLUMN) {
			relation.setSource(ADOPTER_MATRIX_BLOCK_ROW,ADOPTER_MATRIX_BLOCK_COLUMN);
			
			relation.setTarget(RETURN_COMPONENT_MATRIX_BLOCK_ROW,RETURN_COMPONENT_MATRIX_BLOCK_COLUMN);

			relation.setHorizontal();

		}
		
		
		if (row == RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_ROW && column == RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_COLUMN) {
			relation.setSource(RETURN_COMPONENT_MATRIX_BLOCK_ROW,RETURN_COMPONENT_MATRIX_BLOCK_COLUMN);
			
			relation.setTarget(RETURN_FEATURE_MATRIX_BLOCK_ROW,RETURN_FEATURE_MATRIX_BLOCK_COLUMN);
			
			relation.setVertical();
		}
		
		if (row == RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_ROW && column == RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_COLUMN) {
			relation.setSource(RETURN_VALUE_MATRIX_BLOCK_ROW,RETURN_VALUE_MATRIX_BLOCK_COLUMN);
			
			relation.setTarget(RETURN_FEATURE_MATRIX_BLOCK_ROW, RETURN_FEATURE_MATRIX_BLOCK_COLUMN);
			
			relation.setVertical();
		}

		return relation;
	}

	// Events from the matrix
	private void matrixChanged(MatrixCoord blockCoord, MatrixCoord coord) {
		
		String value = "";

		int blockRow = blockCoord.getRow();
		int blockColumn = blockCoord.getColumn();
		
		int row = coord.getRow();
		int column = coord.getColumn();
		
		boolean hide = true;

		// get the value of the cell
		try {
			// The new cell value decides the outcome: "", "0" or " " remove the cell's edge, and
			// anything else creates or renames it.
			value = matrix.getValue(blockRow, blockColumn, row, column);
		} catch (MatrixRowNotFoundException e) {
			System.out.println("-----> not found");
		}
		
		// get the edge kind associated to the value of the cell
		String relation = null;
		// Block (0,2) (supplier by component) creates visible "exchange" edges. Blocks (0,4),
		// (0,6) and (0,0), the adopter and supplier intersections, create "include" edges. Every
		// other block creates hidden "exchange" edges.
		if( blockRow==0 && blockColumn==2){
			relation = "exchange";
			hide = false;
		}
		else if( blockRow==0 && blockColumn==4
				|| blockRow==0 && blockColumn==6
				|| blockRow==0 && blockColumn==0){
			// Before an include is set, one other "1" in the same column is cleared and its edge
			// removed. This way a column node keeps a single parent row.
			this.removeOtherEdge(blockCoord, column, coord, true);
			relation = "include";
		}
		else relation = "exchange";
		
		// add or remove the relation
		if (value.isEmpty() || value.equals("0") || value.equals(" ")) {
			
			try {
				
				// The cell's object is the edge created when the cell was set; removing it from
				// the model and clearing the object keeps the cell and model consistent.
				IEdge edge = (IEdge) matrix.getObject(blockRow, blockColumn, row, column);
				modelController.removeEdge(edge);
				matrix.setObject(null,blockRow, blockColumn, row, column);
				
				if(relation.equals("include")) {
					// When an include is unset, the column node gets a new edge of the same kind
					// from the root's parent, if the root has one.
					INode parent = ((INode) matrix.getObject()).getParent();
					if (parent != null){
						IEdge newEdge = new Edge(edge.getKind());
						newEdge.setSource(parent);
						newEdge.setTarget(edge.getTarget());
						modelController.addEdge(newEdge);
					}
				}				
			} catch (MatrixRowNotFoundException e) {
				System.out.println("---> NOT FOUND");
			}

		} else {  
			
			
			
			try {
				INode source;
				INode target;
				
				// The source and target are read from the header cells of the edited cell's row
				// and column. Row headers are the source in supplier and adopter blocks, and
				// column headers are the source in the feature and return-feature blocks.
				source = getMatrixSourceNode(blockCoord, coord);
				target = getMatrixTargetNode(blockCoord, coord);

				IEdge edge = (IEdge) matrix.getObject(blockRow, blockColumn, row, column);
				if (edge == null) {

					if(relation.equals("include")) {
						// The target loses its existing incoming include edge first, so the new
						// include edge becomes its only one.
						removeParent(target);
					}
					
					IEdge newEdge = new Edge(edgeKindList.get(relation));
					
					newEdge.setSource(source);
					newEdge.setTarget(target);
						
					modelController.addEdge(newEdge);
					
					// For exchange edges the "hide" layout property is changed in every layout of
					// the model; hide is false only for block (0,2).
					if (!relation.equals("include")){
						for (ILayout l : modelController.getModel().getLayouts())
						{
							modelController.changeLayoutProperty(newEdge, l, "hide", !hide, hide);
						}	
					}
					
					matrix.setObject(newEdge, blockRow, blockColumn, row, column);
										
					edge = newEdge;										
				}
				// Both new and existing edges take the cell value as their name, so editing a cell
				// renames its edge.
				edge.setProperty("name", value);
			
			} catch (MatrixRowNotFoundException e) {
				System.out.println("BusinessMatrix - exception ");
				e.printStackTrace();
			} 
		}
	}	

	// Events from the matrix
	private void rowSwapped(MatrixCoord pCoord, int pSource, int pTarget) {

		int blockRow = pCoord.getRow();
		int blockColumn = pCoord.getColumn();
		
		boolean swapInDiagram = false;
		
		// A moved header row is mirrored in the intersection blocks on both sides, for example
		// supplier rows in (0,0) and (0,2). A block is swapped only if its block column has
		// columns.
		if (blockRow == 0 && blockColumn == 1) {
			
			if (matrix.getColumnCount(0) > 0) {
				matrix.swapBlockRows(0,0,pSource,pTarget);				
			}
			if (matrix.getColumnCount(2) > 0) {
				matrix.swapBlockRows(0,2,pSource,pTarget);				
			}
			swapInDiagram = true;

		} else {
			if (blockRow == 2 && blockColumn == 3) {
				if (matrix.getColumnCount(2) > 0) {
					matrix.swapBlockRows(2,2,pSource,pTarget);						
				}
				if (matrix.getColumnCount(4) > 0) {
					matrix.swapBlockRows(2,4,pSource,pTarget);						
				}
				swapInDiagram = true;
			} else {
				if (blockRow == 0 && blockColumn == 5) {
					if (matrix.getColumnCount(4) > 0) {
						matrix.swapBlockRows(0,4,pSource,pTarget);						
					}
					if (matrix.getColumnCount(6) > 0) {
						matrix.swapBlockRows(0,6,pSource,pTarget);						
					}
					swapInDiagram = true;
				} else {
					if (blockRow == 4 && blockColumn == 3) {
						if (matrix.getColumnCount(0) > 0) {
							matrix.swapBlockRows(4,0,pSource,pTarget);						
						}
						if (matrix.getColumnCount(6) > 0) {
							matrix.swapBlockRows(4,6,pSource,pTarget);						
						}
						swapInDiagram = true;
					}
				}
			}			
		}

		// The two rows' nodes get weights of their 1-based rows. For example, swapping rows 0 and
		// 2 gives the node now in row 0 a weight of 1.0 and the node in row 2 a weight of 3.0.
		if (swapInDiagram) {
			try {
				INode node = (INode) matrix.getObject(blockRow, blockColumn, pSource, 0);
				IEdge edge = getCurrentEdge(node);
				edge.setLayoutProperty(layout, "weight", pSource+1.0d);
				node = (INode) matrix.getObject(blockRow, blockColumn, pTarget, 0);
				edge = getCurrentEdge(node);
				edge.setLayoutProperty(layout, "weight", pTarget+1.0d);
			} catch (MatrixRowNotFoundException e) {
				System.out.println("Row not found");
			}
		}	
	}	

	// Events from the matrix
	private void columnSwapped(MatrixCoord pCoord, int pSource, int pTarget) {

		int blockRow = pCoord.getRow();
		int blockColumn = pCoord.getColumn();
		
		boolean swapInDiagram = false;
		
		// The column counterpart of rowSwapped: components mirror in (0,2) and (2,2), values in
		// (0,4) and (2,4), return values in (0,0) and (4,0), and return components in (0,6) and
		// (4,6). It checks for rows instead of columns.
		if (blockRow == 1 && blockColumn == 2) {
			
			if (matrix.getRowCount(0) > 0) {
				matrix.swapBlockColumns(0,2,pSource,pTarget);				
			}
			if (matrix.getRowCount(2) > 0) {
				matrix.swapBlockColumns(2,2,pSource,pTarget);				
			}
			swapInDiagram = true;

		} else {
			if (blockRow == 1 && blockColumn == 4) {
				if (matrix.getRowCount(0) > 0) {
					matrix.swapBlockColumns(0,4,pSource,pTarget);						
				}
				if (matrix.getRowCount(2) > 0) {
					matrix.swapBlockColumns(2,4,pSource,pTarget);						
				}
				swapInDiagram = true;
			} else {
				if (blockRow == 3 && blockColumn == 0) {
					if (matrix.getRowCount(0) > 0) {
						matrix.swapBlockColumns(0,0,pSource,pTarget);						
					}
					if (matrix.getRowCount(4) > 0) {
						matrix.swapBlockColumns(4,0,pSource,pTarget);						
					}
					swapInDiagram = true;
				} else {
					if (blockRow == 3 && blockColumn == 6) {
						if (matrix.getRowCount(0) > 0) {
							matrix.swapBlockColumns(0,6,pSource,pTarget);						
						}
						if (matrix.getRowCount(4) > 0) {
							matrix.swapBlockColumns(4,6,pSource,pTarget);						
						}
						swapInDiagram = true;
					}
				}
			}			
		}

		if (swapInDiagram) {
			try {
				INode node = (INode) matrix.getObject(blockRow, blockColumn, 0, pSource);
				IEdge edge = getCurrentEdge(node);
				edge.setLayoutProperty(layout, "weight", pSource+1.0d);
				node = (INode) matrix.getObject(blockRow, blockColumn, 0, pTarget);
				edge = getCurrentEdge(node);
				edge.setLayoutProperty(layout, "weight", pTarget+1.0d);
			} catch (MatrixRowNotFoundException e) {
				System.out.println("Row not found");
			}
		}	
	}	
	/**
	 * Remove the parent of a node.
	 */
	private void removeParent(INode node){
		// Removes only the first incoming edge whose kind is the same object as the "include" kind
		// in edgeKindList.
		for(IEdge edge : node.getTargetEdges()){
			if(edge.getKind() == edgeKindList.get("include")){
				modelController.removeEdge(edge);
				break;
			}
		}
	}
	
	/**
	 * Remove one edge of one cell vertically or horizontally
	 */
	private void removeOtherEdge(MatrixCoord blockCoord, int index, MatrixCoord coordToKeep, boolean vertical){

		// When vertical is true, the scan runs down column index across rows; otherwise it runs
		// along row index across columns. Only the first cell other than the kept one whose value
		// is exactly "1" is reset to "0" and has its edge removed from the model. Lookup errors
		// end the search silently.
		int blockRow = blockCoord.getRow();
		int blockColumn = blockCoord.getColumn();
		
		try {
			if(vertical){
				int count = matrix.getRowCount(blockRow);
				int rowToKeep = coordToKeep.getRow();
				for(int i=0; i<count; i++){
					if(i!=rowToKeep && matrix.getValue(blockRow, blockColumn, i, index).equals("1")){
						matrix.setValue("0", blockRow, blockColumn, i, index);
						IEdge edge = (IEdge) matrix.getObject(blockRow, blockColumn, i, index);
						modelController.removeEdge(edge);
						return;
					}
				}
			}
			else{
				int count = matrix.getColumnCount(blockColumn);
				int columnToKeep = coordToKeep.getColumn();
				for(int i=0; i<count; i++){
					if(i!=columnToKeep && matrix.getValue(blockRow, blockColumn, index, i).equals("1")){
						matrix.setValue("0", blockRow, blockColumn, index, i);
						IEdge edge = (IEdge) matrix.getObject(blockRow, blockColumn, index, i);
						modelController.removeEdge(edge);
						return;
					}
				}
			}
		} catch (MatrixRowNotFoundException e) {
		} catch (MatrixInvalidValueException e) {
		}
	}
	
	public void addedEdge(IEdge edge) {

		// Stereotype and name are replayed as property changes from "", so placement and labels
		// follow the same path as user edits.
		Property property = edge.getProperty("stereotype");
		if (property != null && !((String) property.getValue()).isEmpty())
		{
			this.changedProperty(edge, edge.getPropertyKind("stereotype"), "", property.getValue());
		}
		
		property = edge.getProperty("name");
		if (property != null && !((String) property.getValue()).isEmpty())
		{
			this.changedProperty(edge, edge.getPropertyKind("name"), "", property.getValue());
		}
		// add value to the matrix
		INode source = edge.getSource();
		INode target = edge.getTarget();
		
		// get the stereotypes of a relationship
		String sourceStereotype = getStereotype(getCurrentEdge(source));
		// "" means an end has no edge to the root, so the new edge has no cell.
		if (sourceStereotype.isEmpty()) {
			return;
		}
		String targetStereotype = getStereotype(getCurrentEdge(target));
		if (targetStereotype.isEmpty()) {
			return;
		}
		
		// determine which is the 'feature' and 'component' or 'value'
		if (sourceStereotype.equals("feature")
						&& (targetStereotype.equals("component")
								|| targetStereotype.equals("value"))
				|| sourceStereotype.equals("returnfeature")
						&& (targetStereotype.equals("returncomponent")
								|| targetStereotype.equals("returnvalue"))) {
			setMatrixValue(edge, source, target, getEdgeValue(edge));
		} else if (targetStereotype.equals("feature")
				&& (sourceStereotype.equals("component") || sourceStereotype
						.equals("value"))
				|| targetStereotype.equals("returnfeature")
						&& (sourceStereotype.equals("returncomponent") || sourceStereotype
								.equals("returnvalue"))) {
			setMatrixValue(edge, target, source, getEdgeValue(edge));
		} 
	}
		
	
	public void showReturn(boolean show) {
		// Shows or hides every block placed in RETURN_LAYER.
		matrix.setLayerVisible(RETURN_LAYER, show);
	}

	public boolean isReturnShown()
	{
		return matrix.isLayerVisible(RETURN_LAYER);
	}
	
	/**
	* Get the value of an edge.
	* 
	* @return 1 if the edge label is empty
	*/
	private static String getEdgeValue(IEdge edge) {
		// An empty label gives "1", the value that removeOtherEdge treats as a set cell.
		String edgeValue = edge.getLabel();
		if(edgeValue.isEmpty()) {
			return "1";
		}
		
		return edgeValue;
	}
	
	/** Sets the matrix value between the pSourceObject and pTargetObject.
	 **/
	private void setMatrixValue (IEdge pEdge, INode pSourceObject, INode pTargetObject, String pValue) {
		// The row comes from the source's header block, scanning cell column 0. The column comes
		// from the target's header block, scanning cell row 0. The cell lies in the block for the
		// stereotype pair. For example, supplier S in row 1 of (0,1) and return value R in column
		// 2 of (3,0) give cell row 1, column 2 of block (0,0).
		if (pSourceObject == null || pTargetObject == null)
			return;
		// find the matrix block between objects
		String sourceStereotype = getStereotype(getCurrentEdge(pSourceObject));

		// A stereotype without a header block, such as "" for an unlinked node, gives null, and
		// the method returns.
		MatrixCoord sourceBlockCoord = getBlock(sourceStereotype);
		if (sourceBlockCoord == null) {		
			return;
		}
		
		int row = getMatrixRowFromObject(pSourceObject, sourceBlockCoord.getRow(), sourceBlockCoord.getColumn());

		System.out.println("---> BusinessMatrix - setMatrixValue - found row " + row);
		
		if (row == -1) {
			System.out.println("---> ROW NOT FOUND");
			return;		
		}
		
		// find the column of the cell
		String targetStereotype = getStereotype(getCurrentEdge(pTargetObject));
		
		System.out.println("---> BusinessMatrix - setMatrixValue - stereotype of '" + pTargetObject.getLabel() + "' is " + targetStereotype);

		MatrixCoord targetBlockCoord = getBlock(targetStereotype);
		if (targetBlockCoord == null) {		
			return;
		}
		
		System.out.println("---> BusinessMatrix - setMatrixValue - search column in block " + targetBlockCoord.getRow() + "/" + targetBlockCoord.getColumn());
		int column = getMatrixColumnFromObject(pTargetObject, targetBlockCoord.getRow(), targetBlockCoord.getColumn());

		System.out.println("---> BusinessMatrix - setMatrixValue - found column " + column);
		
		if (column == -1) {
			System.out.println("---> COLUMN NOT FOUND");
			return;
		}

		// find the row/column block
		MatrixCoord blockCoord = getBlock(sourceStereotype, targetStereotype);
		if (blockCoord == null) {
			System.out.println("---> Coord not found");
			return;
		}

		try {
			// The value is set before the object, so a value the cell builder rejects leaves the
			// cell without its edge.
			matrix.setValue(pValue,blockCoord.getRow(), blockCoord.getColumn(), row, column);
			matrix.setObject(pEdge,blockCoord.getRow(), blockCoord.getColumn(), row, column);
		} catch (MatrixRowNotFoundException e) {
		} catch (MatrixInvalidValueException e) {
			System.out.println("---> BusinessMatrix - editor.view.gui.seam4biz.matrix.unacceptableValue '" + pValue +"'");
		}

	}
	
	// Find the source node of the edge matching to a cell
	private INode getMatrixSourceNode(MatrixCoord blockCoord, MatrixCoord coord) throws MatrixRowNotFoundException{
		
		// Row and column value of the source node
		int blockRow = 0;
		// The source node comes from the row header for the supplier and adopter intersections,
		// and from the column header for the component, value, return-value and return-component
		// intersections. Any other block leaves all indices at 0 and reads cell (0,0) of block
		// (0,0).
		int blockColumn = 0;
		int row = 0;
		int column = 0;

		// Find the block corresponding to the source node
		if (blockCoord.getRow() == SUPPLIER_COMPONENT_MATRIX_BLOCK_ROW && blockCoord.getColumn() == SUPPLIER_COMPONENT_MATRIX_BLOCK_COLUMN) {
			blockRow = SUPPLIER_MATRIX_BLOCK_ROW;
			blockColumn = SUPPLIER_MATRIX_BLOCK_COLUMN;
			row = coord.getRow();
			column = 0;
			
		} else if (blockCoord.getRow() == SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_ROW && blockCoord.getColumn() == SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_COLUMN) {
			blockRow = SUPPLIER_MATRIX_BLOCK_ROW;
			blockColumn = SUPPLIER_MATRIX_BLOCK_COLUMN;
			row = coord.getRow();
			column = 0;

		} else if (blockCoord.getRow() == ADOPTER_VALUE_MATRIX_BLOCK_ROW && blockCoord.getColumn() == ADOPTER_VALUE_MATRIX_BLOCK_COLUMN) {
			blockRow = ADOPTER_MATRIX_BLOCK_ROW;
			blockColumn = ADOPTER_MATRIX_BLOCK_COLUMN;
			row = coord.getRow();
			column = 0;
			
		} else if (blockCoord.getRow() == ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_ROW && blockCoord.getColumn() == ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_COLUMN) {
			blockRow = ADOPTER_MATRIX_BLOCK_ROW;
			blockColumn = ADOPTER_MATRIX_BLOCK_COLUMN;
			row = coord.getRow();
			column = 0;
			
		} else if (blockCoord.getRow() == COMPONENT_FEATURE_MATRIX_BLOCK_ROW && blockCoord.getColumn() == COMPONENT_FEATURE_MATRIX_BLOCK_COLUMN) {
			blockRow = COMPONENT_MATRIX_BLOCK_ROW;
			blockColumn = COMPONENT_MATRIX_BLOCK_COLUMN;
			row = 0;
			column = coord.getColumn();
		
		} else if (blockCoord.getRow() == VALUE_FEATURE_MATRIX_BLOCK_ROW && blockCoord.getColumn() == VALUE_FEATURE_MATRIX_BLOCK_COLUMN) {
			blockRow = VALUE_MATRIX_BLOCK_ROW;
			blockColumn = VALUE_MATRIX_BLOCK_COLUMN;
			row = 0;
			column = coord.getColumn();
			
		} else if (blockCoord.getRow() == RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_ROW && blockCoord.getColumn() == RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_COLUMN) {
			blockRow = RETURN_VALUE_MATRIX_BLOCK_ROW;
			blockColumn = RETURN_VALUE_MATRIX_BLOCK_COLUMN;
			row = 0;
			column = coord.getColumn();
			
		} else if (blockCoord.getRow() == RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_ROW && blockCoord.getColumn() == RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_COLUMN) {
			blockRow = RETURN_COMPONENT_MATRIX_BLOCK_ROW;
			blockColumn = RETURN_COMPONENT_MATRIX_BLOCK_COLUMN;
			row = 0;
			column = coord.getColumn();
		}

		return (INode) matrix.getObject(blockRow, blockColumn, row, column);
	
	}

	// Find the target node of the edge matching to a cell
	private INode getMatrixTargetNode(MatrixCoord blockCoord, MatrixCoord coord) throws MatrixRowNotFoundException{
		
		// Row and column value of the target node
		int blockRow = 0;
		// The complement of getMatrixSourceNode: the target comes from the column header for
		// supplier and adopter intersections, and from the feature or return-feature row header
		// for the others.
		int blockColumn = 0;
		int row = 0;
		int column = 0;
		
		// Find the block corresponding to the target node
		if (blockCoord.getRow() == SUPPLIER_COMPONENT_MATRIX_BLOCK_ROW && blockCoord.getColumn() == SUPPLIER_COMPONENT_MATRIX_BLOCK_COLUMN) {
			blockRow = COMPONENT_MATRIX_BLOCK_ROW;
			blockColumn = COMPONENT_MATRIX_BLOCK_COLUMN;
			row = 0;
			column = coord.getColumn();
		} else if (blockCoord.getRow() == SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_ROW && blockCoord.getColumn() == SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_COLUMN) {
			blockRow = RETURN_VALUE_MATRIX_BLOCK_ROW;
			blockColumn = RETURN_VALUE_MATRIX_BLOCK_COLUMN;
			row = 0;
			column = coord.getColumn();
		} else if (blockCoord.getRow() == ADOPTER_VALUE_MATRIX_BLOCK_ROW && blockCoord.getColumn() == ADOPTER_VALUE_MATRIX_BLOCK_COLUMN) {
			blockRow = VALUE_MATRIX_BLOCK_ROW;
			blockColumn = VALUE_MATRIX_BLOCK_COLUMN;
			row = 0;
			column = coord.getColumn();
		} else if (blockCoord.getRow() == ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_ROW && blockCoord.getColumn() == ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_COLUMN) {
			blockRow = RETURN_COMPONENT_MATRIX_BLOCK_ROW;
			blockColumn = RETURN_COMPONENT_MATRIX_BLOCK_COLUMN;
			row = 0;
			column = coord.getColumn();
		} else if (blockCoord.getRow() == COMPONENT_FEATURE_MATRIX_BLOCK_ROW && blockCoord.getColumn() == COMPONENT_FEATURE_MATRIX_BLOCK_COLUMN) {
			blockRow = FEATURE_MATRIX_BLOCK_ROW;
			blockColumn = FEATURE_MATRIX_BLOCK_COLUMN;
			row = coord.getRow();
			column = 0;
		} else if (blockCoord.getRow() == VALUE_FEATURE_MATRIX_BLOCK_ROW && blockCoord.getColumn() == VALUE_FEATURE_MATRIX_BLOCK_COLUMN) {
			blockRow = FEATURE_MATRIX_BLOCK_ROW;
			blockColumn = FEATURE_MATRIX_BLOCK_COLUMN;
			row = coord.getRow();
			column = 0;
		} else if (blockCoord.getRow() == RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_ROW && blockCoord.getColumn() == RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_COLUMN) {
			blockRow = RETURN_FEATURE_MATRIX_BLOCK_ROW;
			blockColumn = RETURN_FEATURE_MATRIX_BLOCK_COLUMN;
			row = coord.getRow();
			column = 0;
		} else if (blockCoord.getRow() == RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_ROW && blockCoord.getColumn() == RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_COLUMN) {
			blockRow = RETURN_FEATURE_MATRIX_BLOCK_ROW;
			blockColumn = RETURN_FEATURE_MATRIX_BLOCK_COLUMN;
			row = coord.getRow();
			column = 0;
		}

		return (INode) matrix.getObject(blockRow, blockColumn, row, column);
	}

	// Find the block related to a specific stereotype
	private static MatrixCoord getBlock(String stereotype) {

		// Maps each of the eight header stereotypes to its block. Any other text, including "sar",
		// gives null.
		if (stereotype.equals("supplier")) {
			return new MatrixCoord(SUPPLIER_MATRIX_BLOCK_ROW, SUPPLIER_MATRIX_BLOCK_COLUMN);
		} else {
			if (stereotype.equals("component")) {
				return new MatrixCoord(COMPONENT_MATRIX_BLOCK_ROW, COMPONENT_MATRIX_BLOCK_COLUMN);
			} else {
				if (stereotype.equals("feature")) {
					return new MatrixCoord(FEATURE_MATRIX_BLOCK_ROW, FEATURE_MATRIX_BLOCK_COLUMN);
				} else {
					if (stereotype.equals("value")) {
						return new MatrixCoord(VALUE_MATRIX_BLOCK_ROW, VALUE_MATRIX_BLOCK_COLUMN);
					} else {
						if (stereotype.equals("adopter")) {
							return new MatrixCoord(ADOPTER_MATRIX_BLOCK_ROW, ADOPTER_MATRIX_BLOCK_COLUMN);
						} else {
							if (stereotype.equals("returncomponent")) {
								return new MatrixCoord(RETURN_COMPONENT_MATRIX_BLOCK_ROW, RETURN_COMPONENT_MATRIX_BLOCK_COLUMN);
							} else {
								if (stereotype.equals("returnfeature")) {
									return new MatrixCoord(RETURN_FEATURE_MATRIX_BLOCK_ROW, RETURN_FEATURE_MATRIX_BLOCK_COLUMN);
								} else {
									if (stereotype.equals("returnvalue")) {
										return new MatrixCoord(RETURN_VALUE_MATRIX_BLOCK_ROW, RETURN_VALUE_MATRIX_BLOCK_COLUMN);
									}
								}
							}
						}
					}
				}
			}
		}
		
		return null;

	}
	
	// Find the block related to a couple of stereotype
	private static MatrixCoord getBlock(String sourceStereotype, String targetStereotype) {

		// The pair may be given in either order. Supplier pairs are tested first, then feature,
		// adopter and returnfeature pairs. For example, "component" with "supplier" gives (0,2).
		// Pairs with no shared block give null.
		if (sourceStereotype.equals("supplier") || targetStereotype.equals("supplier")) {
			if (sourceStereotype.equals("returnvalue") || targetStereotype.equals("returnvalue")) {
				return new MatrixCoord(SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_ROW, SUPPLIER_RETURN_VALUE_MATRIX_BLOCK_COLUMN);
			}
			if (sourceStereotype.equals("component") || targetStereotype.equals("component")) {
				return new MatrixCoord(SUPPLIER_COMPONENT_MATRIX_BLOCK_ROW, SUPPLIER_COMPONENT_MATRIX_BLOCK_COLUMN);
			}
		}
		if (sourceStereotype.equals("feature") || targetStereotype.equals("feature")) {
			if (sourceStereotype.equals("component") || targetStereotype.equals("component")) {
				return new MatrixCoord(COMPONENT_FEATURE_MATRIX_BLOCK_ROW, COMPONENT_FEATURE_MATRIX_BLOCK_COLUMN);
			}
			if (sourceStereotype.equals("value") || targetStereotype.equals("value")) {
				return new MatrixCoord(VALUE_FEATURE_MATRIX_BLOCK_ROW, VALUE_FEATURE_MATRIX_BLOCK_COLUMN);
			}
		}
		if (sourceStereotype.equals("adopter") || targetStereotype.equals("adopter")) {
			if (sourceStereotype.equals("value") || targetStereotype.equals("value")) {
				return new MatrixCoord(ADOPTER_VALUE_MATRIX_BLOCK_ROW, ADOPTER_VALUE_MATRIX_BLOCK_COLUMN);
			}
			if (sourceStereotype.equals("returncomponent") || targetStereotype.equals("returncomponent")) {
				return new MatrixCoord(ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_ROW, ADOPTER_RETURN_COMPONENT_MATRIX_BLOCK_COLUMN);
			}
		}
		if (sourceStereotype.equals("returnfeature") || targetStereotype.equals("returnfeature")) {
			if (sourceStereotype.equals("returnvalue") || targetStereotype.equals("returnvalue")) {
				return new MatrixCoord(RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_ROW, RETURN_VALUE_RETURN_FEATURE_MATRIX_BLOCK_COLUMN);
			}
			if (sourceStereotype.equals("returncomponent") || targetStereotype.equals("returncomponent")) {
				return new MatrixCoord(RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_ROW, RETURN_COMPONENT_RETURN_FEATURE_MATRIX_BLOCK_COLUMN);
			}
		}
		return null;
	}
	

	
	// Get the stereotype with the coord
	private static String getStereotype(MatrixCoord pCoord) {

		if (pCoord.getRow() == SUPPLIER_MATRIX_BLOCK_ROW && pCoord.getColumn() == SUPPLIER_MATRIX_BLOCK_COLUMN) {
			return "supplier";
		}
		if (pCoord.getRow() == ADOPTER_MATRIX_BLOCK_ROW && pCoord.getColumn() == ADOPTER_MATRIX_BLOCK_COLUMN) {
			return "adopter";
		}
		if (pCoord.getRow() == COMPONENT_MATRIX_BLOCK_ROW && pCoord.getColumn() == COMPONENT_MATRIX_BLOCK_COLUMN) {
			return "component";
		}
		if (pCoord.getRow() == FEATURE_MATRIX_BLOCK_ROW && pCoord.getColumn() == FEATURE_MATRIX_BLOCK_COLUMN) {
			return "feature";
		}
		if (pCoord.getRow() == VALUE_MATRIX_BLOCK_ROW && pCoord.getColumn() == VALUE_MATRIX_BLOCK_COLUMN) {
			return "value";
		}
		if (pCoord.getRow() == RETURN_VALUE_MATRIX_BLOCK_ROW && pCoord.getColumn() == RETURN_VALUE_MATRIX_BLOCK_COLUMN) {
			return "returnvalue";
		}
		if (pCoord.getRow() == RETURN_COMPONENT_MATRIX_BLOCK_ROW && pCoord.getColumn() == RETURN_COMPONENT_MATRIX_BLOCK_COLUMN) {
			return "returncomponent";
		}
		if (pCoord.getRow() == RETURN_FEATURE_MATRIX_BLOCK_ROW && pCoord.getColumn() == RETURN_FEATURE_MATRIX_BLOCK_COLUMN) {
			return "returnfeature";
		}
		
		return null;
	}
	
	// Get the stereotype from an edge (finds the stereotype property)
	private static String getStereotype(IEdge pEdge) {

		// "" rather than null lets callers test isEmpty or equals without a null check when a node
		// has no link to the root or the edge has no stereotype.
		if (pEdge == null) {
			return "";
		}
		
		Property property = pEdge.getProperty("stereotype");
		
		if (property == null) 
			return "";
		
		return (String) property.getValue();

	}
	
	/**
	 * Checks if a node is the SAR.
	 * 
	 * @param node the node to check
	 * @return true if this is SAR, false if not
	 */
	private static boolean isSar(INode node) {

		// A node without a stereotype property is not the sar node.
		Property property = node.getProperty("stereotype");
		
		if (property == null) 
			return false;
		
		if (((String) property.getValue()).equals("sar")) 
			return true;
		
		return false;
	}
	
	/**
	 * Gets the composite class related to a whole class 
	 */
	private static INode getNodeRelatedComposite(INode node) {
		// Returns the target of the first outgoing edge whose target is composite, or null.
		for (IEdge e : node.getSourceEdges()) {
			if (isComposite(e.getTarget())) {
				return e.getTarget();				
			}
		}
		
		return null;
	}
	
	// Get the row of an object in a block of the matrix
	private int getMatrixRowFromObject(Object p_object, int p_blockRow, int p_blockColumn) {
		
		// Scans cell column 0 of the block, comparing by identity, and returns the first matching
		// row or -1. A missing row is skipped and does not end the scan.
		int count = matrix.getRowCount(p_blockRow);
		int row = -1;
		
		for (int i = 0 ; i < count ; i++) {
			try {
				if (matrix.getObject(p_blockRow,p_blockColumn,i,0) == p_object) {
					row = i;
					break;
				}
			} catch (MatrixRowNotFoundException e) {
			}
		}

		return row;		
	}

	// Get the column of an object in a block of the matrix
	private int getMatrixColumnFromObject(Object p_object, int p_blockRow, int p_blockColumn) {
		
		// Scans cell row 0 of the block, comparing by identity, and returns the first matching
		// column or -1. It prints each cell it visits.
		int count = matrix.getColumnCount(p_blockColumn);
		int column = -1;
		
		for (int i = 0 ; i < count ; i++) {
			try {
				System.out.println("---> BusinessMatrix - getMatrixColumnFromObject - at column " + i + ", got " + matrix.getObject(p_blockRow,p_blockColumn,0,i));
				
				if (matrix.getObject(p_blockRow,p_blockColumn,0,i) == p_object) {
					column = i;
					break;
				}
			} catch (MatrixRowNotFoundException e) {
			}
		}

		return column;		
	}
	
	/**
	 * Gets the whole class related to a composite class 
	 */
	private static INode getNodeRelatedWhole(INode node){
		// Returns the source of the first incoming "identity" edge, or null.
		for (IEdge e : node.getTargetEdges()) {
			if (getStereotype(e).equals("identity")) {
				return e.getSource();
			}
		}

		return null;
	}
	
	/**
	 * Returns the non sar node of an edge.
	 * 
	 * @param edge 
	 * 			the edge to get the source node from
	 */	
	private static INode getNonSarNode(IEdge edge) {

		// If neither end is stereotyped "sar", the source is returned.
		INode node = edge.getSource();
		
		if (isSar(node)) {
			node = edge.getTarget();
		}
		
		return node;
		
	}
	
	// Receives events from the matrix
	private static class MatrixListener extends BlockMatrixActionListener {
		/**
		 * The listener is static and keeps an explicit reference to the panel, so the private
		 * handlers are reached through this field.
		 */
		private final BusinessMatrix source;
		
		MatrixListener(BusinessMatrix p_source,BlockMatrix p_matrix){
			super(p_matrix);
			source = p_source;
		}

		public void onChanged(MatrixCoord pBlockCoord, MatrixCoord pCoord) {
			source.matrixChanged(pBlockCoord, pCoord);
		}
		
		@Override
		public void onSwapRow(MatrixCoord pCoord,int pSource, int pTarget){
			// The base handler runs before the panel mirrors the swap in related blocks and
			// weights.
			super.onSwapRow(pCoord, pSource, pTarget);
			source.rowSwapped(pCoord, pSource, pTarget);
		}

		@Override
		public void onSwapColumn(MatrixCoord pCoord, int pSource,int pTarget) {
			super.onSwapColumn(pCoord, pSource, pTarget);
			source.columnSwapped(pCoord, pSource, pTarget);
		}
	}
	
	private IEdge getCurrentEdge(INode node) {

		// The root itself has no such link and gets null. For other nodes, the first of their
		// edges that touches the root is the link whose stereotype places them; null means they
		// are not listed.
		Object sarObject = matrix.getObject();
		if (node == sarObject) {
			return null;
		}
		
		for (IEdge edge : node.getAllEdges()) {
			if ((edge.getTarget() == sarObject)|| (edge.getSource() == sarObject)) {
				return edge;
			}
		}
		
		return null;
	}
	

	/**
	 * Checks if a node has the property composite = true.
	 * 
	 * @param node the node to check
	 * @return true if this is composite, false if not
	 */
	private static Boolean isComposite(INode node) {
		// Requires the "composite" property value to be a Boolean; a missing property counts as
		// false.
		if ((node.hasProperty("composite")) && (Boolean) node.getProperty("composite").getValue())
			return true;
		else 
			return false;
	}
	
	/**
	 * Checks if a node has a composite relationship (identity).
	 * 
	 * @param node the node to check
	 * @return true if this is whole, false if not
	 */
	private static Boolean isWhole(INode node) {	
		// A node counts as a whole if any of its outgoing edges has the stereotype "identity".
		for (IEdge e : node.getSourceEdges()) {
			if (getStereotype(e).equals("identity")) {
				return true;
			}
		}

		return false;
	}
}
