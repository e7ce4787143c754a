/*
 * Renders tree rows for model elements. It shows a shortened label with a composite or whole
 * suffix, a one-line tooltip, and an icon for each data kind, and it grays out elements hidden in
 * the active layout. Icons are loaded and scaled once in the constructor and then looked up by
 * kind for each row. A node row is disabled when its own "hide" layout property is true, or when
 * its parent tree node holds a node whose "hide" is true. An edge row is disabled when the edge,
 * its source or its target is hidden. Edge labels and tooltips are built by recursing on the
 * source and target nodes.
 */
package ch.epfl.lams.seamcad.editor.components.treeview;

import ch.epfl.lams.seamcad.editor.localization.ILocalizationController;
import ch.epfl.lams.seamcad.model.controller.IModelController;
import ch.epfl.lams.seamcad.model.data.IDataKind;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;

import com.l2fprod.common.propertysheet.Property;

import java.awt.Component;
import java.awt.Image;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

final class EditingTreeCellRenderer extends DefaultTreeCellRenderer
{
	/**
	 * Size of icons.
	 */
	private final static int ICON_SIZE = 20;
	/**
	 * Data kinds' icons
	 */
	private final HashMap<IDataKind, ImageIcon> icons;
	/**
	 * Model controller
	 */
	private final IModelController modelController;
	/**
	 * Localization controller
	 */
	private final ILocalizationController localizationController;
	/**
	 * Composite suffix.
	 */
	private final static String COMPOSITE_SUFFIX = " [c]";
	/**
	 * Whole suffix.
	 */
	private final static String WHOLE_SUFFIX = " [w]";
	
	/**
	 * @param mC model controller
	 * @param lC localization controller
	 * @param kinds available data kinds
	 */
	EditingTreeCellRenderer(IModelController mC, ILocalizationController lC, IDataKind[] kinds)
	{
		//--------------------------------------------------------------------------------------
		modelController = mC;
		localizationController = lC;
				
		// Each kind's icon is scaled to ICON_SIZE by ICON_SIZE once here. A kind missing from the
		// array gets a null icon from the map.
		icons = new HashMap<IDataKind, ImageIcon>();
		Image icon = null;
		for (IDataKind k : kinds)
		{
			icon = new ImageIcon(k.getIconPath()).getImage();
			icons.put(k, new ImageIcon(icon.getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_SMOOTH)));
		}
		//--------------------------------------------------------------------------------------
	}

	@Override
	public Component getTreeCellRendererComponent(
			JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) 
	{
		// DefaultTreeCellRenderer returns itself from this call, which is why the cast to this
		// class holds.
		EditingTreeCellRenderer renderer = (EditingTreeCellRenderer) super.getTreeCellRendererComponent(
				tree, value, sel, expanded, leaf, row, hasFocus);
		
		//-------------------------------------------------------------------
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
		Object userObject = treeNode.getUserObject();

		// case: user object is a selection
		if (userObject instanceof ISelection)
		{
			renderer.setText(getTextFor((ISelection) userObject));
			renderer.setToolTipText(getToolTipFor((ISelection) userObject, localizationController));
			renderer.setSize(super.getPreferredSize());
			renderer.setIcon(icons.get(((ISelection) userObject).getKind()));
			renderer.setVisible(false);
		}
		else renderer.setIcon(null);
		
		// modify possible elements to disabled state
		ILayout layout = modelController.getActiveLayout();
		if (userObject instanceof INode)
		{
			Boolean srcHide, hide;
			srcHide = hide = false;
			Object parentNode;
			INode n = (INode) userObject;
			parentNode = treeNode.getParent();
			Property p = n.getLayoutProperty(layout, "hide");
			// A missing "hide" property counts as not hidden. A present one must hold a Boolean,
			// which is unboxed here.
			hide = p != null && (Boolean) p.getValue();
			// Only the direct parent tree node is checked, and only when its user object is an
			// INode. Example: a visible node under a hidden parent is disabled, while a hidden
			// grandparent alone has no effect.
			if (parentNode != null && ((DefaultMutableTreeNode) parentNode).getUserObject() != null && 
					((DefaultMutableTreeNode) parentNode).getUserObject() instanceof INode)
			{
				p = ((INode) ((DefaultMutableTreeNode) parentNode).getUserObject()).
						getLayoutProperty(layout, "hide");
				srcHide = p != null && (Boolean) p.getValue();
				renderer.setEnabled(!hide && !srcHide);
			}
			else renderer.setEnabled(!hide);
		}
		else if (userObject instanceof IEdge)
		{
			Boolean hide, srcHide, tgtHide;
			hide = srcHide = tgtHide = false;
			IEdge e = (IEdge) userObject;
			Property p = e.getLayoutProperty(layout, "hide");
			hide = p != null && (Boolean) p.getValue();
			p = e.getSource().getLayoutProperty(layout, "hide");
			srcHide = p != null && (Boolean) p.getValue();
			p = e.getTarget().getLayoutProperty(layout, "hide");
			tgtHide = p != null && (Boolean) p.getValue();
			// Example: a visible edge whose target is hidden gets setEnabled(false).
			renderer.setEnabled(!hide && !srcHide && !tgtHide);
		}
		//-------------------------------------------------------------------

		return renderer;
	}
	
	/**
	 * @param s selection
	 * @return text to be displayed
	 */
	private String getTextFor(ISelection s)
	{
		//---------------------------------------------------------------------------
		String label = s.getLabel();
		
		// if node
		if (s.isNode())
		{
			// trim at first new-line symbol. this prevents multi-line labels
			int index = label.indexOf("\\n");
			// The search is for the two characters backslash and n in the label text. Example: the
			// label "Shop\nOrder" becomes "Shop...", and the composite check then appends " [c]"
			// or " [w]".
			StringBuffer name = new StringBuffer(index > -1 ? label.substring(0, index) + "..." : label);
			
			// add suffix for composite nodes
			IPropertyKind kind = s.getPropertyKind("composite");
			// Only selections with a "composite" property kind get a suffix. Other nodes show the
			// bare label.
			if (kind != null)
			{
				Boolean comp = (Boolean) ((INode) s).getProperty(kind.getId()).getValue();
				// A null composite value is treated as false and gives WHOLE_SUFFIX.
				name.append(comp != null && comp ? COMPOSITE_SUFFIX : WHOLE_SUFFIX);
			}
			
			return (name.toString());
		}
		else if (s.isEdge())
			return (label + " [" +
					getTextFor(((IEdge) s).getSource()) + ", " +
					getTextFor(((IEdge) s).getTarget()) + "]");
		else return (null);
		//---------------------------------------------------------------------------
	}
	
	/**
	 * @param s selection.
	 * @return tool tip to be displayed
	 */
	private String getToolTipFor(ISelection s, ILocalizationController localizationController)
	{
		//---------------------------------------------------------------------------
		if (s.isNode())
		{
			// The tooltip keeps the whole label. Backslash-n pairs become spaces and runs of
			// whitespace collapse to one space, so the label fits on one line.
			StringBuffer label = new StringBuffer(s.getLabel().replace("\\n", " ").replaceAll("\\s+", " "));
			
			// add suffix for composite nodes
			IPropertyKind kind = s.getPropertyKind("composite");
			if (kind != null)
			{
				Boolean comp = (Boolean) ((INode) s).getProperty(kind.getId()).getValue();
				label.append(comp != null && comp ? COMPOSITE_SUFFIX : WHOLE_SUFFIX);
			}
			
			return (label.toString());
		}
		else if (s.isEdge())
			return (s.getLabel() + " [" +
					getToolTipFor(((IEdge) s).getSource(), localizationController) + ", " +
					getToolTipFor(((IEdge) s).getTarget(), localizationController) + "]");
		else return (null);
		//---------------------------------------------------------------------------
	}
}
