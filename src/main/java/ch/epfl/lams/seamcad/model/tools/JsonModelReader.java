package ch.epfl.lams.seamcad.model.tools;

import ch.epfl.lams.seamcad.model.data.ConfigParam;
import ch.epfl.lams.seamcad.model.data.DataKindList;
import ch.epfl.lams.seamcad.model.data.Edge;
import ch.epfl.lams.seamcad.model.data.IConfigParam;
import ch.epfl.lams.seamcad.model.data.IDataKind;
import ch.epfl.lams.seamcad.model.data.IEdge;
import ch.epfl.lams.seamcad.model.data.ILayout;
import ch.epfl.lams.seamcad.model.data.IModel;
import ch.epfl.lams.seamcad.model.data.INode;
import ch.epfl.lams.seamcad.model.data.ISelection;
import ch.epfl.lams.seamcad.model.data.Layout;
import ch.epfl.lams.seamcad.model.data.Node;
import ch.epfl.lams.seamcad.model.data.property.IPropertyKind;
import ch.epfl.lams.seamcad.progress.IProgressHandler;
import ch.epfl.lams.seamcad.xml.XMLConverterRepository;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.json.JsonParser;

/**
 * JSON Format reader
 */
public final class JsonModelReader extends JsonModelIO implements SeamModelReader {

	// Elements
	private final HashMap<String, ISelection> elementsCache;
	// Masters of the nodes or edges being read, resolved once every one of them is cached
	private final HashMap<ISelection, String> mastersCache = new HashMap<ISelection, String>();
	//Element kinds
	private DataKindList nodeKindList;
	private DataKindList edgeKindList;
	// converter
	private final XMLConverterRepository converterRepository;

	/**
	 * The two kind lists resolve the "kind" string of each node and edge; an id found in neither
	 * list cannot be built.
	 */
	public JsonModelReader(DataKindList nodeKindList, DataKindList edgeKindList) {
		this.elementsCache = new HashMap<String, ISelection>();
		this.nodeKindList = nodeKindList;
		this.edgeKindList = edgeKindList;
		this.converterRepository = XMLConverterRepository.getInstance();
	}

	/**
	 * Method for reading the model
	 */
	@Override
	public boolean read(File file, IModel model, IProgressHandler progress) throws SeamReadException {
		// buffer reader
		BufferedReader input = null;
		// readLine drops line breaks and the lines are joined with nothing between them; JSON
		// allows this because strings cannot hold raw line breaks.
		StringBuffer buffer = new StringBuffer();
		try {
			input = new BufferedReader(new FileReader(file));
			String line = null;

			while ((line = input.readLine()) != null) {
				buffer.append(line);
			}
			// JSON Read	
			Context cx = Context.enter();
			JsonParser parser = new JsonParser(cx, cx.initStandardObjects());
			NativeObject jsonModel;
			// The top-level JSON value must be an object holding the nodes, edges, layouts and
			// config sections.
			jsonModel = (NativeObject) parser.parseValue(buffer.toString());
			convertModel(jsonModel, model, progress);
		} catch (IOException e) {
			// The exception carries a message key, not display text.
			throw new SeamReadException("model.read.error.file");
		} catch (JsonParser.ParseException e) {
			throw new SeamReadException("model.read.error.parse");
		} finally {
			if (input != null) {
				try {
					// closing the file after reading
					input.close();
				} catch (IOException e) {
					// nothing to do for a model just read
					System.err.println("IO Exception while closing " + e.getMessage());
				}
			}
		}
		// Success always returns true; every handled failure is reported by throwing instead.
		return true;
	}

	/**
	 * Convert the model
	 * 
	 * @param pObject
	 * @param model
	 * @param progress
	 */
	private void convertModel(NativeObject pObject, IModel model, IProgressHandler progress) {
		// Clearing the cache keeps ids from a previous read from resolving in this one.
		elementsCache.clear();
		
		// Nodes go first so that edges can find their source and target in the cache.
		INode[] modelNodes = convertNodes((NativeObject)ScriptableObject.getProperty(pObject, NODES));
		for (INode node : modelNodes){
			model.addNode(node);
		}
		
		// Edges must be cached before the layouts, which look up elements by id.
		IEdge[] modelEdges = convertEdges((NativeObject)ScriptableObject.getProperty(pObject, EDGES));
		for (IEdge edge : modelEdges){
			model.addEdge(edge);
		}
		
		// Layouts come after every node and edge is cached, because each new layout is added to
		// all cached elements.
		ILayout[] modelLayouts = convertLayouts((NativeObject)ScriptableObject.getProperty(pObject, LAYOUTS));
		for (ILayout layout : modelLayouts){
			model.addLayout(layout);
		}
		
		IConfigParam[] modelParams = convertParams((NativeObject)ScriptableObject.getProperty(pObject, CONFIG));
		for (IConfigParam param : modelParams){
			model.addParam(param);
		}
	}

	/**
	 * Convert nodes
	 * 
	 * @param pObject 
	 * @return array of nodes
	 */
	private INode[] convertNodes(NativeObject pObject) {
		ArrayList<INode> nodes = new ArrayList<>();
		INode n = null;
		for (Object id : ScriptableObject.getPropertyIds(pObject)) {
			try {
				// The JSON key is the element id; convertNode does not read it, so it is set
				// separately below.
				n = convertNode((NativeObject)ScriptableObject.getProperty(pObject, (String)id));
				n.setProperty(ID, id);
				// add element to cache
				elementsCache.put((String)id, n);
				nodes.add(n);
			} catch (UnknownKindException ex) {
				System.err.println("JsonModelReader::read - Exception");
				ex.printStackTrace();
			}
		}
		fillMasters();
		return nodes.toArray(new INode[0]);
	}

	/**
	 * Convert a node.
	 * 
	 * @param pObject
	 * @return new node
	 * @throws UnknownKindException
	 */
	private INode convertNode(NativeObject pObject) throws UnknownKindException {
		String kindString = (String)ScriptableObject.getProperty(pObject, KIND);
		IDataKind kind = nodeKindList.get(kindString);
		if (kind == null){
			throw new UnknownKindException(kindString);
		}
		INode n = new Node(kind);
		// convert properties
		Object value = null;
		// Nodes using a master's node in the same layout					
		for (IPropertyKind property : n.getPropertyKindList()){
			// Layout-dependent properties are not read here but from the layouts section.
			if (!property.isLayout()){
				// Id and kind are handled elsewhere, so they are never converted as ordinary
				// properties.
				if (!(property.getId().equals(ID) || property.getId().equals(KIND))){
					Object raw = ScriptableObject.getProperty(pObject, property.getId());
					if (property.getId().equals(MASTER)) {
						//bookMark master in cache
						if (raw instanceof String) {
							mastersCache.put(n, (String)raw);
						}
					} else if (raw instanceof String) {
						// Every other non-layout property is read as a string and converted by the
						// property type.
						value = convertProperty((String)raw, property);
						n.setProperty(property.getId(), value);
					}
				}
			}
		}
		return n;
	}

	/**
	 * Convert edges
	 * 
	 * @param pObject
	 * @return array of edges
	 */
	private IEdge[] convertEdges(NativeObject pObject) {
		ArrayList<IEdge> edges = new ArrayList<IEdge>();
		IEdge e = null;
		for (Object id : ScriptableObject.getPropertyIds(pObject)) {
			try {
				e = convertEdge((NativeObject)ScriptableObject.getProperty(pObject, (String)id));
				e.setProperty(ID, id);
				// add element to cache
				elementsCache.put((String)id, e);
				edges.add(e);
			} catch (UnknownKindException ex) {
				System.err.println("JsonModelReader::read - Exception");
				ex.printStackTrace();
			}
		}
		fillMasters();
		return edges.toArray(new IEdge[0]);
	}

	/**
	 * Sets the master booked for each node or edge, now that all of them are cached.
	 */
	private void fillMasters() {
		for (Map.Entry<ISelection, String> entry : mastersCache.entrySet()){
			entry.getKey().setMaster(elementsCache.get(entry.getValue()));
		}
		mastersCache.clear();
	}

	/**
	 * Convert edge
	 * 
	 * @param pObject
	 * @return an edge
	 * @throws UnknownKindException
	 */
	private IEdge convertEdge(NativeObject pObject) throws UnknownKindException {
		String kindString = (String)ScriptableObject.getProperty(pObject, KIND);
		IDataKind kind = edgeKindList.get(kindString);
		if (kind == null){
			throw new UnknownKindException(kindString);
		}
		IEdge e = new Edge(kind);
		//load source node
		e.setSource((INode)elementsCache.get(ScriptableObject.getProperty(pObject, SOURCE)));
		//load target node
		e.setTarget((INode)elementsCache.get(ScriptableObject.getProperty(pObject, TARGET)));
		// convert properties
		Object value = null;
		// Edges using a master in the same layout					
		for (IPropertyKind property : e.getPropertyKindList()){
			//skip layout dependent, id and kind 
			if (!property.isLayout()){
				if (!(property.getId().equals(ID) || property.getId().equals(KIND))){
					Object raw = ScriptableObject.getProperty(pObject, property.getId());
					if (property.getId().equals(MASTER)) {
						//bookMark master in cache
						if (raw instanceof String) {
							mastersCache.put(e, (String)raw);
						}
					} else if (raw instanceof String) {
						value = convertProperty((String)raw, property);
						e.setProperty(property.getId(), value);
					}
				}
			}
		}
		return e;
	}

	/**
	 * Convert layouts
	 * 
	 * @param pObject
	 * @return array of layouts
	 */
	private ILayout[] convertLayouts(NativeObject pObject) {
		ArrayList<ILayout> layouts = new ArrayList<>();
		ILayout l = null;
		for (Object name : ScriptableObject.getPropertyIds(pObject)) {
			l = convertLayout((NativeObject)ScriptableObject.getProperty(pObject, (String)name));
			// The layout name is the JSON key, and layouts are added in the order the keys are
			// listed.
			l.setName((String)name);
			layouts.add(l);
		}
		return layouts.toArray(new ILayout[0]);
	}

	/**
	 * Convert a layout
	 * 
	 * @param pObject
	 * @return a layout
	 */
	private ILayout convertLayout(NativeObject pObject) {
		//Cache for properties
		HashMap<String,IPropertyKind> nodeProperties = new HashMap<String, IPropertyKind>();
		HashMap<String,IPropertyKind> edgeProperties = new HashMap<String, IPropertyKind>();
		
		ILayout l = new Layout();
		// Every cached element receives the layout, even elements with no entry in this layout's
		// section.
		for (ISelection sel : elementsCache.values()) {
			sel.addLayout(l);
		}
		ScriptableObject nodes = (ScriptableObject)ScriptableObject.getProperty(pObject, NODES);
		ScriptableObject object = null;
		INode node = null;
		Object value = null;
		for (Object nodeId : ScriptableObject.getPropertyIds(nodes)) {
			// A key with no cached node, such as one of a kind not registered, is skipped.
			node = (INode)(elementsCache.get(nodeId));
			if (node == null) {
				continue;
			}
			object = (ScriptableObject)ScriptableObject.getProperty(nodes, (String)nodeId);
			for (Object id : ScriptableObject.getPropertyIds(object)) {
				String strId = (String)id;
				Object complexValue = ScriptableObject.getProperty(object, strId);
				// The kind cache is keyed only by property id and shared by nodes of every kind,
				// so an id is assumed to mean the same kind for all of them.
				IPropertyKind propertyKind = nodeProperties.get(strId);
				if (propertyKind == null){
					//search property kind
					for (IPropertyKind pK : node.getKind().getPropertyKinds()){
						if (pK.getId().equals(strId)){
							propertyKind = pK;
							nodeProperties.put(strId, pK);
							break;
						}
					}
				}
				// The id must name a property of the node's kind; the lookup above is the only
				// place a kind is found.
				value = convertProperty((String)complexValue, propertyKind);
				node.setLayoutProperty(l, (String)id, value);
			}
		}
		ScriptableObject edges = (ScriptableObject)ScriptableObject.getProperty(pObject, EDGES);
		IEdge edge = null;
		for (Object edgeId : ScriptableObject.getPropertyIds(edges)) {
			edge = (IEdge)(elementsCache.get(edgeId));
			if (edge == null) {
				continue;
			}
			object = (ScriptableObject)ScriptableObject.getProperty(edges, (String)edgeId);
			for (Object id : ScriptableObject.getPropertyIds(object)) {
				String strId = (String)id;
				Object complexValue = ScriptableObject.getProperty(object, strId);
				// Edges use their own kind cache, with the same rule as for nodes.
				IPropertyKind propertyKind = edgeProperties.get(strId);
				if (propertyKind == null){
					//search property kind
					for (IPropertyKind pK : edge.getKind().getPropertyKinds()){
						if (pK.getId().equals(strId)){
							propertyKind = pK;
							edgeProperties.put(strId, pK);
							break;
						}
					}
				}
				value = convertProperty((String)complexValue, propertyKind);
				edge.setLayoutProperty(l, (String)id, value);
			}
		}
		return l;
	}

	/**
	 * Convert params
	 * 
	 * @param pObject
	 * @return array of params
	 */
	private IConfigParam[] convertParams(NativeObject pObject) {
		ArrayList<IConfigParam> params = new ArrayList<>();
		IConfigParam param = null;
		for (Object id : ScriptableObject.getPropertyIds(pObject)) {
			param= new ConfigParam();
			//param name is id
			param.setName((String)id);
			String value = (String)ScriptableObject.getProperty(pObject, (String)id);
			param.setValue(value);
			params.add(param);
		}
		return params.toArray(new IConfigParam[0]);
	}

	/**
	 * Convert  a property according to its type
	 * 
	 * @param pProperty
	 * @param pK
	 * @return the converted object, or null if no converter is found
     */
	private Object convertProperty(String pProperty, IPropertyKind pK)  {
		Object value = null;
		try {
			// Stored text containing "core.model.property" is rewritten to
			// "selection.propertyKind" before conversion, so both spellings load to the same
			// value.
			value = converterRepository.getXMLConverter(pK.getType())
					.stringToObject(pProperty.replace("core.model.property", "selection.propertyKind"));
		} catch (XMLConverterRepository.NoXMLConverterFoundException e) {
			System.err.println("JsonModelReader::read - Exception");
			e.printStackTrace();
		}
		return value;
	}
	
}
