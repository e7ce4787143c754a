/*
 * Serialises an in-memory model into a namespaced XML file. write creates an empty DOM document,
 * convertModel fills a root "model" element, and a Transformer streams that tree to the file as
 * indented UTF-8. The root holds three sections: a "data" section with every node and edge and
 * their non-layout properties; a "scenarios" section with one entry per layout, which carries only
 * layout properties and points back to nodes and edges by idRef; and a "config" section of
 * name/value parameters. Each property value becomes text through the shared converter repository,
 * keyed by the property kind's type, and values equal to their kind's default are left out.
 */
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Model writer implementation that writes models as XML.
 */
public final class XMLModelWriter extends XMLModelIO implements SeamModelWriter {

	/**
	 * Schema location that is parsed on every write only to read its schema version attribute.
	 */
	private final String modelXSD;

	/**
	 * Written into each root element as the toolVersion attribute.
	 */
	private final String applicationVersion;
	
	/**
	 * Namespace URI given to every element this writer creates; attributes are set without a
	 * namespace.
	 */
	private static final String namespace = "http://seamcad.lams.epfl.ch";
	/**
	 * Prefix used to read the version attribute from the schema root by its qualified name.
	 */
	private static final String namespacePrefix = "seamcad";

	/**
	 * Converter lookup that turns property values into text according to the property kind's type.
	 */
	private final XMLConverterRepository converterRepository;

	/**
	 * Constructor
	 * @param modelXSD filename of model XSD
	 * @param templateXSD filename of template XSD
	 * @param applicationVersion current application version
	 */
	public XMLModelWriter(String modelXSD, String templateXSD,
			String applicationVersion) {
		this.modelXSD = modelXSD;
		this.applicationVersion = applicationVersion;
		// The repository is fetched once here and reused for every property of every write.
		this.converterRepository = XMLConverterRepository.getInstance();
	}

	/**
	 * Writes the model into the given file
	 * @param file the file to write
	 * @param model the model to write
	 * @return true if the model has been written
	 * @throws SeamWriteException if the model cannot be written
	 */
	@Override
	public boolean write(File file, IModel model)
			throws SeamWriteException {
		Document document = null;
		try {
			// A fresh empty document is built on each call, so nothing from an earlier write is
			// carried over.
			document = DocumentBuilderFactory.newInstance()
			.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new SeamWriteException("model.write.error.xml.parse");
		}
		// A null root means convertModel has already printed the cause to standard error; it is
		// reported with the same message key as a builder failure.
		Element root = convertModel(document, model);
		if (root == null) {
			throw new SeamWriteException("model.write.error.xml.parse");
		}
		OutputStreamWriter writer = null;
		try {
			// Opening the stream creates or truncates the file before any XML is produced.
			writer = new OutputStreamWriter(
					new FileOutputStream(file), "UTF-8");
			StreamResult sr = new StreamResult(writer);
			TransformerFactory tf = TransformerFactory.newInstance();
			// Sets the indent width to two spaces; together with INDENT "yes" below, each nested
			// element starts on its own indented line.
			tf.setAttribute("indent-number", new Integer(2));
			Transformer t = tf.newTransformer();
			t.setOutputProperty(OutputKeys.METHOD, "xml");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			// Only the root element is passed as the source, so the output contains just the model
			// tree.
			t.transform(new DOMSource(root), sr);
			writer.close();
			// This line runs only after transform and close succeed, so any thrown exception
			// leaves the model marked dirty.
			model.resetDirty();
			return true;
		} catch (FileNotFoundException e) {
			// Each checked failure is turned into a SeamWriteException carrying only a message
			// key, not the original cause.
			throw new SeamWriteException("model.write.error.file");
		} catch (UnsupportedEncodingException e) {
			throw new SeamWriteException("model.write.error.xml.encoding");
		} catch (IOException e) {
			throw new SeamWriteException("model.write.error.file");
		} catch (TransformerConfigurationException e) {
			throw new SeamWriteException("model.write.error.xml.transform");
		} catch (TransformerException e) {
			throw new SeamWriteException("model.write.error.xml.transform");
		} finally {
			// Closing here covers the paths where an exception skipped the close inside the try
			// block.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// already reported or irrelevant at this point
				}
			}
		}
	}

	/**
	 * Builds the whole "model" tree, or returns null after printing a stack trace if reading the
	 * schema or building the DOM fails.
	 */
	private Element convertModel(Document document, IModel model) {
		Element root = null;
		try {
			root = document.createElementNS(namespace, "model");
			String xsd = modelXSD;
			// A schema file that is missing or cannot be parsed aborts the whole write, even
			// though only one attribute is read from it.
			Document schema = DocumentBuilderFactory.newInstance()
			.newDocumentBuilder().parse(xsd);
			String version = schema.getDocumentElement().getAttribute(
					namespacePrefix+":schemaVersion");
			root.setAttribute("schemaVersion", version);
			root.setAttribute("toolVersion", applicationVersion);

			Element data = document.createElementNS(namespace, "data");
			root.appendChild(data);

			INode[] nodes = model.getNodes();
			// The same node and edge arrays are passed on to the layout conversion, so every
			// scenario lists the same entities in the same order as the data section.
			data.appendChild(convert(document, nodes));

			IEdge[] edges = model.getEdges();
			data.appendChild(convert(document, edges));

			ILayout[] layouts = model.getLayouts();
			// Scenarios and config are siblings of data under the root, not children of it.
			root.appendChild(convert(document, layouts, nodes, edges));

			IConfigParam[] params = model.getParameters();
			root.appendChild(convert(document, params));

			return root;
		} catch (NumberFormatException e) {
			System.err.println("XMLModelWriter::convertModel - parser configuration error");
			e.printStackTrace();
		} catch (DOMException e) {
			System.err.println("XMLModelWriter::convertModel - parser configuration error");
			e.printStackTrace();
		} catch (SAXException e) {
			System.err.println("XMLModelWriter::convertModel - parser configuration error");
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println("XMLModelWriter::convertModel - parser configuration error");
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			System.err.println("XMLModelWriter::convertModel - parser configuration error");
			e.printStackTrace();
		}
		return null;		
	}

	/**
	 * Wraps each node's element in a "nodes" container; an empty array yields an empty container.
	 */
	private Element convert(Document document, INode[] nodeArray) {
		Element nodes = document.createElementNS(namespace, "nodes");
		for (INode node : nodeArray) {
			nodes.appendChild(convert(document, node));
		}
		return nodes;
	}

	/**
	 * Writes one data node: its id as an attribute, then one child element per non-layout property
	 * kind, in the order of the node's property kind list.
	 */
	private Element convert(Document document, INode modelNode) {
		Element node = document.createElementNS(namespace, "node");
		node.setAttribute("id", modelNode.getId());

		Object value = null;
		for (IPropertyKind propertyKind : modelNode.getPropertyKindList()) {
			// The id kind is skipped because it is already written as the attribute, and layout
			// kinds are written in the scenario section instead.
			if (!propertyKind.isLayout() && !propertyKind.getId().equals("id")) {
				if (propertyKind.getId().equals("kind")) {
					// The kind is always written, as the id of the node's kind object, whatever
					// the default.
					node.appendChild(convert(document, propertyKind, modelNode.getKind().getId()));
				} else if (propertyKind.getId().equals("master") && (modelNode.getMaster() != null)){
					node.appendChild(convert(document, propertyKind, modelNode.getMaster().getId()));
				} else {
					Property property = modelNode.getProperty(propertyKind.getId());
		           	if (property != null) {
		           		// For array-typed kinds the value is compared with the first element of
		           		// the default array; for other kinds it is compared with the default
		           		// itself. For example, with a default of "black", a value of "black" is
		           		// skipped and "red" is written; a null value is never written.
		           		value = property.getValue();
		           		// only values differing from the default are written
	           			if (value != null&&(propertyKind.getType().isArray()&&!value.equals(((Object[])propertyKind.getDefaultValue())[0])
	       						||(!propertyKind.getType().isArray()&&!value.equals(propertyKind.getDefaultValue())))) {
	           				node.appendChild(convert(document, propertyKind,
		           					value));
	           			}
		        	}
				}
			}
        }
		return node;
	}

	private Element convert(Document document, IEdge[] edgeArray) {
		Element edges = document.createElementNS(namespace, "edges");
		for (IEdge edge : edgeArray) {
			edges.appendChild(convert(document, edge));
		}
		return edges;
	}

	/**
	 * Source and target are written as idRef children before any property, so both endpoints must
	 * be present on the edge.
	 */
	private Element convert(Document document, IEdge modelEdge) {
		Element node = document.createElementNS(namespace, "edge");
		node.setAttribute("id", modelEdge.getId());

		Element source = document.createElementNS(namespace, "source");
		source.setAttribute("idRef", modelEdge.getSource().getId());
		node.appendChild(source);

		Element target = document.createElementNS(namespace, "target");
		target.setAttribute("idRef", modelEdge.getTarget().getId());
		node.appendChild(target);

		Object value = null;
		// Properties are filtered exactly as for data nodes: the id and layout kinds are skipped,
		// and values equal to the default are omitted.
		for (IPropertyKind propertyKind : modelEdge.getPropertyKindList()) {
			if (!propertyKind.isLayout() && !propertyKind.getId().equals("id")) {
				if (propertyKind.getId().equals("kind")) {
					node.appendChild(convert(document, propertyKind, modelEdge.getKind().getId()));
				} else if (propertyKind.getId().equals("master") && (modelEdge.getMaster() != null)){
					node.appendChild(convert(document, propertyKind, modelEdge.getMaster().getId()));
				} else {
					Property property = modelEdge.getProperty(propertyKind.getId());
					if (property != null) {
						value = property.getValue();
	           			if (value != null&&(propertyKind.getType().isArray()&&!value.equals(((Object[])propertyKind.getDefaultValue())[0])
	       						||(!propertyKind.getType().isArray()&&!value.equals(propertyKind.getDefaultValue())))) {
	           				node.appendChild(convert(document, propertyKind,
	           						value));
	           			}
	                }
				}
			}
        }
		return node;
	}

	/**
	 * One "scenario" element is produced per layout, in array order.
	 */
	private Element convert(Document document, ILayout[] layoutArray, INode[] nodeArray, IEdge[] edgeArray) {
		Element layouts = document.createElementNS(namespace, "scenarios");
		for (ILayout layout : layoutArray) {
			layouts.appendChild(convert(document, layout, nodeArray, edgeArray));
		}
		return layouts;
	}

	/**
	 * Each scenario lists every node and edge. An entity whose layout values all match the
	 * defaults still appears, as an empty element with only its idRef.
	 */
	private Element convert(Document document, ILayout modelLayout, INode[] nodeArray, IEdge[] edgeArray) {
		Element layout = document.createElementNS(namespace, "scenario");
		layout.setAttribute("name", modelLayout.getName());
		layout.appendChild(convert(document, modelLayout, nodeArray));
		layout.appendChild(convert(document, modelLayout, edgeArray));
		return layout;
	}


	private Element convert(Document document, ILayout modelLayout, INode[] nodeArray) {
		Element nodes = document.createElementNS(namespace, "nodes");
		for (INode node : nodeArray) {
			nodes.appendChild(convert(document, modelLayout, node));
		}
		return nodes;
	}

	private Element convert(Document document, ILayout modelLayout, INode modelNode) {
		Element node = document.createElementNS(namespace, "node");
		node.setAttribute("idRef", modelNode.getId());

		Object value = null;
		for (IPropertyKind propertyKind : modelNode.getPropertyKindList()) {
	           	// Only layout kinds are written here, and each value is looked up for this layout,
	           	// so the same node can carry different values in each scenario.
	           	if(propertyKind.isLayout()){
					Property property = modelNode.getLayoutProperty(modelLayout, propertyKind.getId());
		           	if (property != null) {
		           		value = property.getValue();
	           			if (value != null&&(propertyKind.getType().isArray()&&!value.equals(((Object[])propertyKind.getDefaultValue())[0])
	       						||(!propertyKind.getType().isArray()&&!value.equals(propertyKind.getDefaultValue())))) {
	           				node.appendChild(convert(document, propertyKind,
	           						value));
	           			}
		        	}
	           	}
        }
		return node;

	}

	private Element convert(Document document, ILayout modelLayout, IEdge[] edgeArray) {
		Element edges = document.createElementNS(namespace, "edges");
		for (IEdge edge : edgeArray) {
			edges.appendChild(convert(document, modelLayout, edge));
		}
		return edges;
	}

	private Element convert(Document document, ILayout modelLayout, IEdge modelEdge) {
		Element edge = document.createElementNS(namespace, "edge");
		edge.setAttribute("idRef", modelEdge.getId());

		Object value = null;
		for (IPropertyKind propertyKind : modelEdge.getPropertyKindList()) {
	           	// Layout values for edges are looked up per layout and filtered against defaults
	           	// in the same way as for nodes.
	           	if(propertyKind.isLayout()){
					Property property = modelEdge.getLayoutProperty(modelLayout, propertyKind.getId());
		           	if (property != null) {
		           		value = property.getValue();
	           			if (value != null&&(propertyKind.getType().isArray()&&!value.equals(((Object[])propertyKind.getDefaultValue())[0])
	       						||(!propertyKind.getType().isArray()&&!value.equals(propertyKind.getDefaultValue())))) {
	           				edge.appendChild(convert(document, propertyKind,
	           						value));
	           			}
		        	}
	           	}
        }
		return edge;

	}

	/**
	 * Parameters are written in array order, each as a "param" element holding name and value
	 * children.
	 */
	private Element convert(Document document, IConfigParam[] paramArray) {
		Element parameters = document.createElementNS(namespace, "config");
		for (IConfigParam param : paramArray) {
			parameters.appendChild(convert(document, param));
		}
		return parameters;
	}

	private Element convert(Document document, IConfigParam configParam) {
		Element parameter = document.createElementNS(namespace, "param");

		Element name = document.createElementNS(namespace, "name");
		// The name is set as text content, so any markup characters in it are escaped by the
		// serializer rather than parsed.
		name.setTextContent(configParam.getName());

		Element value = document.createElementNS(namespace, "value");
		value.setTextContent(configParam.getValue());

		parameter.appendChild(name);
		parameter.appendChild(value);
		return parameter;
	}

	/**
	 * Creates an element named after the property kind id, such as "color" for a kind with that
	 * id, and fills it with the text produced by the converter registered for the kind's type. It
	 * returns null after printing a stack trace when the id is not a valid element name or no
	 * converter is registered for that type.
	 */
	@SuppressWarnings("unchecked")
	public <T> Element convert(Document document, IPropertyKind propertyKind, Object property) {
		try {
			Element prop = document.createElementNS(namespace, propertyKind.getId());
			// The unchecked casts tie the converter and the value to the kind's declared type; the
			// value passed in must actually be of that type for the conversion to work.
			prop.setTextContent(converterRepository.getXMLConverter((Class<T>)
					propertyKind.getType()).objectToString((T) property));
			return prop;
		} catch (DOMException e) {
			System.err.println("---> XMLModelWriter::convert - error");
			e.printStackTrace();
		} catch (XMLConverterRepository.NoXMLConverterFoundException e) {
			System.err.println("---> XMLModelWriter::convert - error");
			e.printStackTrace();
		}
		return null;
	}

}
