package ch.epfl.lams.seamcad.model.tools;

import ch.epfl.lams.seamcad.model.data.IConfigParam;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;
import ch.epfl.lams.seamcad.xml.XMLConverterRepository;

import com.l2fprod.common.propertysheet.Property;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Writer for the SeamCAD model file (pure json)
 */
public final class JsonModelWriter extends JsonModelIO implements SeamModelWriter
{

	/** 
	 * XML converters for property types
	 */
	private final XMLConverterRepository converterRepository = XMLConverterRepository.getInstance();
	
	public JsonModelWriter(String applicationVersion) {
		super();
	}
	
	/**
	 * Builds the whole document in memory before opening the file, so a failure during conversion
	 * leaves the existing file untouched. Always returns true; failures surface only as
	 * SeamWriteException.
	 */
	@Override
	public boolean write(File file, IModel model) throws SeamWriteException {
		
		StringBuffer buffer = this.convertModel(model);
		
		Writer output = null;
		try {
			output = new OutputStreamWriter(new FileOutputStream(file), "UTF-8"); // TODO gestion proper des exceptions
			output.write(buffer.toString());
			output.close();
			// The dirty flag is cleared only after the full text has been written and flushed, so
			// a failed write leaves the model marked as modified.
			model.resetDirty();
		} catch (IOException e) {
			// The message is a key, not display text; the original IOException is not attached to
			// the thrown exception.
			throw new SeamWriteException("model.write.error.file");
		}
		finally {
			// The writer is null when the file could not be opened, so there is nothing to close.
			// A close failure is printed and does not change the result.
			if (output != null) {
			    try {
			        output.close();
			    } catch (IOException e) {
			        e.printStackTrace();
			    }
			}
		}
		
		return true;
	}
	
	/**
	 * Emits one top-level object with keys in a fixed order: "nodes", "edges", "layouts",
	 * "config". Each section is followed by a comma except the last one, "config".
	 */
	private StringBuffer convertModel(IModel model) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("{\n\t");
		
		INode[] nodes = model.getNodes();
		buffer.append(this.convert(nodes));
		buffer.append(",\n\t");
		
		IEdge[] edges = model.getEdges();
		buffer.append(this.convert(edges));
		buffer.append(",\n\t");

		ILayout[] layouts = model.getLayouts();
		// Layouts are written by walking every node and edge of the model, so the same arrays read
		// above are passed in rather than fetched again.
		buffer.append(this.convert(layouts, nodes, edges));
		buffer.append(",\n\t");
		
		IConfigParam[] parameters = model.getParameters();
		buffer.append(this.convert(parameters));
		
		buffer.append("\n}\n");
		return buffer;
	}
	
	///////////////////////////////
	// CONVERT METHODS FOR NODES //
	///////////////////////////////	
	
	private StringBuffer convert (INode pNodes[]) {
		StringBuffer lBuffer = new StringBuffer();
		lBuffer.append("\"nodes\": {");
		for (int i = 0, len = pNodes.length; i < len; i++) {
			if (i > 0) {
				lBuffer.append(",");
			}
			lBuffer.append("\n\t\t");
			lBuffer.append(this.convert(pNodes[i]));
		}
		lBuffer.append("}");
		return lBuffer;
	}
	
	/**
	 * Writes one node as "id": { ... }. The "id" property and all layout properties are left out;
	 * the id is already the key and layout values go under "layouts".
	 */
	private StringBuffer convert(INode pNode) {		
		StringBuffer lNodeBuffer = new StringBuffer();
		lNodeBuffer.append("\""+pNode.getId()+"\": {"); // do not put a \n\t\t because we do not want a blank line
		
		// Entries are gathered first so commas can be placed between them, because the filter may
		// drop any property, including the first one.
		ArrayList<String> pKAsJSONStringArrayList = new ArrayList<String>();
		IPropertyKind[] pks = pNode.getPropertyKindList();
		for (IPropertyKind pk : pks) {
			// "kind" is written from the node's kind id. "master" is written as raw text with no
			// converter and no escaping. Every other property goes through the converter.
			if(! (pk.isLayout() || pk.getId().equals("id"))) // filter properties "id" and of types "layout"
				if(pk.getId().equals("kind"))
					pKAsJSONStringArrayList.add("\n\t\t\t"+this.convert(pk, pNode.getKind().getId()));
				else if(pk.getId().equals("master"))
					pKAsJSONStringArrayList.add("\n\t\t\t\"master\": \""+pNode.getProperty(pk.getId()).getValue()+"\"");
				else
					pKAsJSONStringArrayList.add("\n\t\t\t"+this.convert(pk, pNode.getProperty(pk.getId()).getValue()));
		}
		
		for (int i = 0, len = pKAsJSONStringArrayList.size(); i < len; i++) {
			if (i > 0) {
				lNodeBuffer.append(","); // add a comma except for the first entry
			}
			lNodeBuffer.append(pKAsJSONStringArrayList.get(i));
			
		}
		lNodeBuffer.append("}"); // end node object with no return line
		
		return lNodeBuffer;
	}

	///////////////////////////////
	// CONVERT METHODS FOR EDGES //
	///////////////////////////////
	
	private StringBuffer convert (IEdge pEdges[]) {
		StringBuffer lBuffer = new StringBuffer();
		lBuffer.append("\"edges\": {");
		for (int i = 0, len = pEdges.length; i < len; i++) {
			if (i > 0) {
				lBuffer.append(","); // add a comma except for the first entry
			}
			lBuffer.append("\n\t\t");
			lBuffer.append(this.convert(pEdges[i]));
		}
		lBuffer.append("}"); // end an object with no return line at the end
		return lBuffer;
	}
	
	/**
	 * Same layout as nodes, with "source" and "target" node ids written first. Those two always
	 * have a trailing comma, so if no properties follow, the object ends with a dangling comma.
	 */
	private StringBuffer convert(IEdge pEdge) {		
		StringBuffer lEdgeBuffer = new StringBuffer();
		lEdgeBuffer.append("\""+pEdge.getId()+"\": {"); // do not put a \n\t\t because we do not want a blank line
		
		lEdgeBuffer.append("\n\t\t\t\"source\": \""+pEdge.getSource().getId()+"\","); // a comma because something follows
		lEdgeBuffer.append("\n\t\t\t\"target\": \""+pEdge.getTarget().getId()+"\","); // a comma because something follows
		
		ArrayList<String> pKAsJSONStringArrayList = new ArrayList<String>();
		IPropertyKind[] pks = pEdge.getPropertyKindList();
		for (IPropertyKind pk : pks) {
			if(! (pk.isLayout() || pk.getId().equals("id"))) // filter properties "id" and of types "layout"
				if(pk.getId().equals("kind"))
					pKAsJSONStringArrayList.add("\n\t\t\t"+this.convert(pk, pEdge.getKind().getId()));
				else if(pk.getId().equals("master"))
					pKAsJSONStringArrayList.add("\n\t\t\t\"master\": \""+pEdge.getProperty(pk.getId()).getValue()+"\"");
				else
					pKAsJSONStringArrayList.add("\n\t\t\t"+this.convert(pk, pEdge.getProperty(pk.getId()).getValue()));
		}

		for (int i = 0, len = pKAsJSONStringArrayList.size(); i < len; i++) {
			if (i > 0) {
				lEdgeBuffer.append(","); // add a comma except for the first entry
			}
			lEdgeBuffer.append(pKAsJSONStringArrayList.get(i));
			
		}
		lEdgeBuffer.append("}"); // end the edge object with no return line
		return lEdgeBuffer;
		
	}

	/////////////////////////////////
	// CONVERT METHODS FOR LAYOUTS //
	/////////////////////////////////
	
	private StringBuffer convert(ILayout pLayouts[], INode pNodes[], IEdge pEdges[]) {
		StringBuffer lBuffer = new StringBuffer();
		lBuffer.append("\"layouts\": {"); // do not put a \n\t\t because we do not want a blank line
		
		// With no layouts this still writes an empty "layouts": {} so the key is always present.
		if (pLayouts.length > 0) {
			for (int i = 0, len = pLayouts.length; i < len; i++) {
				if (i > 0) {
					lBuffer.append(",");
				}
				lBuffer.append("\n\t\t");
				lBuffer.append(this.convert(pLayouts[i], pNodes, pEdges));
			}
		}
		
		lBuffer.append("}"); // end the layouts object with no return line
		return lBuffer;
	}

	/**
	 * One layout holds every node and every edge of the model keyed by id, even those with no
	 * layout values, which then appear as an empty object.
	 */
	private StringBuffer convert(ILayout pLayout, INode pNodes[], IEdge pEdges[]) {
		StringBuffer lBuffer = new StringBuffer();
		
		lBuffer.append("\""+pLayout.getName()+"\": {"); // do not put a \n\t\t because we do not want a blank line
		
		lBuffer.append("\n\t\t\t\"nodes\": {");
		lBuffer.append(this.convert(pLayout, pNodes));
		lBuffer.append("},"); // do not put a \n\t\t because we do not want a blank line
		
		lBuffer.append("\n\t\t\t\"edges\": {");
		lBuffer.append(this.convert(pLayout, pEdges));
		lBuffer.append("}"); // do not put a \n\t\t because we do not want a blank line
		
		lBuffer.append("}"); // end the layout object with no return line
		
		return lBuffer;
	}
	
	/**
	 * Returns only the entries; the caller adds the enclosing braces. Entries start with their own
	 * newline, so an empty array yields "{}".
	 */
	private StringBuffer convert (ILayout pLayout, INode pNodes[]) {
		StringBuffer lBuffer = new StringBuffer();
		int i, len;

		for (i = 0, len = pNodes.length; i < len; i++) {
			if (i > 0) {
				lBuffer.append(",");
			}
			lBuffer.append(this.convert(pLayout, pNodes[i]));
		}

		return lBuffer;
	}
	
	private StringBuffer convert(ILayout pLayout, INode pNode) {
		StringBuffer lNodeBuffer = new StringBuffer();
		
		lNodeBuffer.append("\n\t\t\t\t\""+pNode.getId()+"\": {"); // do not put a \n\t\t because we do not want a blank line
		
		IPropertyKind[] pNodeKinds = pNode.getPropertyKindList();
		boolean firstElement = true;
		// Only layout properties with a value stored for this layout are written; a null from
		// getLayoutProperty skips the entry, so firstElement tracks commas instead of the loop
		// index.
		for (IPropertyKind pk : pNodeKinds) {
			if (pk.isLayout()) {
				Property p = pNode.getLayoutProperty(pLayout, pk.getId());
				if (p != null) {
					if (!firstElement) {
						lNodeBuffer.append(","); // add a comma except for the first entry
					} else {
						firstElement = false;
					}
					lNodeBuffer.append("\n\t\t\t\t\t");
					lNodeBuffer.append(this.convert(pk, p.getValue()));
				}
			}
		}
	
		lNodeBuffer.append("}"); // end the node with no return line
		
		return lNodeBuffer;
	}
	
	private StringBuffer convert (ILayout pLayout, IEdge pEdges[]) {
		StringBuffer lBuffer = new StringBuffer();
		int i, len;
		for (i = 0, len = pEdges.length; i < len; i++) {
			if (i > 0) {
				lBuffer.append(",");
			}
			lBuffer.append(this.convert(pLayout, pEdges[i]));
		}
		
		return lBuffer;
	}
	
	private StringBuffer convert(ILayout pLayout, IEdge pEdge) {
		StringBuffer lEdgeBuffer = new StringBuffer();
		
		lEdgeBuffer.append("\n\t\t\t\t\""+pEdge.getId()+"\": {"); // do not put a \n\t\t because we do not want a blank line
		
		IPropertyKind[] pEdgeKinds = pEdge.getPropertyKindList();
		boolean firstElement = true;
		for (IPropertyKind pk : pEdgeKinds) {
			if (pk.isLayout()) {
				Property p = pEdge.getLayoutProperty(pLayout, pk.getId());
				if (p != null) {
					if (!firstElement) {
						lEdgeBuffer.append(","); // add a comma except for the first entry
					} else {
						firstElement = false;
					}
					lEdgeBuffer.append("\n\t\t\t\t\t");
					lEdgeBuffer.append(this.convert(pk, p.getValue()));
				}
			}
		}
		
		lEdgeBuffer.append("}"); // end the edge with no return line
		return lEdgeBuffer;
		
	}
	
	//////////////////////////////////
	// CONVERT METHODS FOR CONFIGS //
	/////////////////////////////////

	private StringBuffer convert (IConfigParam[] pParameters) {
		StringBuffer lBuffer = new StringBuffer();
		 
		lBuffer.append("\"config\": {"); 
				
		for (int i = 0; i < pParameters.length; i++) { // pay attention, we begin at 0 not at 1
			if (i > 0) {
				lBuffer.append(","); // add a comma except for the first entry
			}
			lBuffer.append("\n\t\t");
			lBuffer.append(this.convert(pParameters[i]));
		}
		
		lBuffer.append("}");
		return lBuffer;
	}

	
	/**
	 * Name and value are written as strings without escaping, unlike property values.
	 */
	private StringBuffer convert (IConfigParam pParameter) {
		StringBuffer lParameterBuffer = new StringBuffer();
		
		lParameterBuffer.append("\""+ pParameter.getName() +"\": "+
								"\""+ pParameter.getValue() +"\""); // do not put a \n\t\t because we do not want a blank line
		
		return lParameterBuffer;
	}
	
	
	///////////////////////////////
	// CONVERSION AUXILIAR CODES //
	///////////////////////////////	
	
	/**
     * Convert an object to a JSON key-value pair, using the XML converter for
     * the corresponding object type.
     *
     * @param pK the property kind of the property to convert
     * @param pValue the object
     * @return the JSON pair, or an empty string if no converter is found
     */
	@SuppressWarnings("unchecked")
	public <T> String convert(IPropertyKind pK, Object pValue) {
        // Backslashes must be escaped before quotes; otherwise the backslash added in front of
        // each quote would itself be doubled. For example, a\"b becomes a\\\"b.
        try {
        	// escape the backslashes first, then the double quotes
        	String returnString = "\"" + pK.getId() + "\": \"" + escapeControlChars(converterRepository.getXMLConverter((Class<T>) pK.getType()).objectToString((T) pValue).replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"")) + "\"";
        	return returnString;
        } catch (XMLConverterRepository.NoXMLConverterFoundException e) {
        	System.err.println("JsonModelWriter::write - Exception");
            e.printStackTrace();
            // An empty result still counts as an entry for the caller, so a comma is written next
            // to nothing.
            return "";
        }
    }

	private static String escapeControlChars(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
