/*
 * Holds one entry of an export choice: a label, two attached objects, an integer type, the formats
 * it may be exported in, and child entries. The inherited selection records which formats the user
 * picked, kept apart from formatList, which records which formats are offered.
 */
package ch.epfl.lams.seamcad.editor.dialog;

import java.util.ArrayList;

public class ChoosableItem extends Choosable {
	private String label;
	private Object choosableObject;
	private Object relatedObject;
	private ArrayList<String> formatList;
	private ArrayList<ChoosableItem> subItems;
	private int type;

	public ChoosableItem(String label, Object choosableObject, Object relatedObject, int type) {
		this.label = label;
		this.choosableObject = choosableObject;
		this.relatedObject = relatedObject;
		subItems = new ArrayList<ChoosableItem>();
		formatList = new ArrayList<String>();
		this.type = type;
	}
	
	public void addSubItem(ChoosableItem subItem) {
		subItems.add(subItem);
	}

	public String getLabel() {
		return label;
	}
	
	public int getType() {
		return type;
	}
	
	public Object getChoosableObject() {
		return choosableObject;
	}
	
	public Object getRelatedObject() {
		return relatedObject;
	}
	
	/**
	 * Returns the live list, so a caller that adds or removes entries changes this item's
	 * children.
	 */
	public ArrayList<ChoosableItem> getSubItems() {
		return subItems;
	}

	/**
	 * Duplicates are skipped, so each format appears at most once in formatList.
	 */
	public void addFormat(String format) {
		if (!canBeExportedInFormat(format)) formatList.add(format);
	}
	
	public boolean canBeExportedInFormat(String format) {
		int len = formatList.size();
		for (int i = 0; i < len; i++) {
			if (formatList.get(i).equals(format)) return true;
		}
		return false;
	}

}
