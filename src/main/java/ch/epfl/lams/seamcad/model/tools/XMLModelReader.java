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
import ch.epfl.lams.seamcad.xml.XMLReader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The ModelReader is used to read either a complete model or
 * a model template from XML files.
 */
public final class XMLModelReader extends XMLModelIO implements SeamModelReader {

    /**
     * Schema used to validate full model files.
     */
    private final String modelXSD;
    /**
     * Schema used to validate template files, which are recognised by the sxt suffix.
     */
    private final String templateXSD;
    /**
     * HashMap containing unique id's and correspond to the associated selection
     */
    private final HashMap<String, ISelection> elementsCache;
    private DataKindList nodeKindList;
    private DataKindList edgeKindList;
    private final XMLConverterRepository converterRepository;

    public XMLModelReader(String modelXSD, String templateXSD, DataKindList nodeKindList, DataKindList edgeKindList) {
        this.modelXSD = modelXSD;
        this.templateXSD = templateXSD;
        this.elementsCache = new HashMap<>();

        this.nodeKindList = nodeKindList;
        this.edgeKindList = edgeKindList;

        // Converters turn property text into typed values according to each property kind's type.
        this.converterRepository = XMLConverterRepository.getInstance();
    }

    /**
     * @see SeamModelReader#read(File, IModel, IProgressHandler)
     */
    @Override
    public boolean read(File file, IModel model, IProgressHandler progress) throws SeamReadException {
        Document d = null;
        // if we are reading a template file
        if (file.getName().endsWith("sxt")) {
            try {
                d = XMLReader.loadDocument(file.getPath(), templateXSD);
            } catch (SAXException ex) {
                // For templates, load errors are reported as SeamReadException, as for models.
                ex.printStackTrace();
                throw new SeamReadException("model.read.error.parse");
            } catch (ParserConfigurationException ex) {
                ex.printStackTrace();
                throw new SeamReadException("model.read.error.parse");
            } catch (IOException ex) {
                ex.printStackTrace();
                throw new SeamReadException("model.read.error.file");
            }
            // we are reading a model file
        } else {
            try {
                d = XMLReader.loadDocument(file.getPath(), modelXSD);
            } catch (SAXException ex) {
                throw new SeamReadException("model.read.error.parse");
            } catch (ParserConfigurationException ex) {
                throw new SeamReadException("model.read.error.parse");
            } catch (IOException ex) {
                throw new SeamReadException("model.read.error.file");
            }
            // getAttribute returns an empty string, never null, when the attribute is absent, so
            // the version is always set and may be empty.
            String toolVersion = d.getDocumentElement().getAttribute(TOOL_VERSION);
            if (toolVersion != null) {
                model.setToolVersion(toolVersion);
            }

        }
        // The model is added to, not cleared, so reading into a non-empty model keeps its existing
        // content.
        convertModel(d.getDocumentElement(), model, progress);

        return true;
    }

    /**
     * Fills the model with the nodes, edges, layouts and config params
     * found in the XML document.
     *
     * @param docElement root xml element
     * @param model model to complete with data in docElement
     * @param progress
     */
    private void convertModel(Element docElement, IModel model, IProgressHandler progress) {
        // Ids are resolved only within the current file, so entries from a previous read must not
        // leak in.
        this.elementsCache.clear();
        INode[] nodes = null;
        IEdge[] edges = null;
        ILayout[] layouts = null;
        IConfigParam[] params = null;

        //Data
        NodeList dataElement = docElement.getElementsByTagName(DATA);
        //Nodes
        NodeList nodesElement = ((Element) dataElement.item(0)).getElementsByTagName(NODES);
        // A nodes section is read only when exactly one exists; none or several leave the model
        // without nodes.
        if (nodesElement.getLength() == 1) {
            nodes = this.convertNodes((Element) nodesElement.item(0));
            for (INode node : nodes) {
                if (node != null) {
                    model.addNode(node);
                }
            }
        }
        // Progress checkpoints are fixed at 30, 80, 90 and 100 percent whatever the file size.
        progress.showProgress(30);

        //Edges
        NodeList edgesElement = ((Element) dataElement.item(0)).getElementsByTagName(EDGES);
        // Edges come after nodes because they look up their endpoints in the cache by id.
        if (edgesElement.getLength() == 1) {
            edges = this.convertEdges((Element) edgesElement.item(0));
            for (IEdge edge : edges) {
                if (edge != null) {
                    model.addEdge(edge);
                }
            }
        }
        progress.showProgress(80);

        //Layouts
        NodeList layoutElements = docElement.getElementsByTagName(LAYOUTS);

        // Layouts must come after nodes and edges: each new layout is attached to every cached
        // element.
        if (layoutElements.getLength() == 1) {
            layouts = this.convertLayouts((Element) layoutElements.item(0));
            for (ILayout l : layouts) {
                model.addLayout(l);
            }
        }
        progress.showProgress(90);

        //Config Params
        NodeList configElement = docElement.getElementsByTagName(CONFIG);
        if (configElement.getLength() == 1) {
            params = this.convertParams((Element) configElement.item(0));
            for (IConfigParam param : params) {
                model.addParam(param);
            }
        }
        progress.showProgress(100);
    }

    /**
     * <p> Build up an array of nodes from a 'nodes' XML element. </p> <p> The
     * array is built up from the 'node' XML elements. </p>
     *
     * @param docElement - a 'nodes' XML element
     * @return nodes - an array of nodes
     */
    private INode[] convertNodes(Element docElement) {
        ArrayList<INode> nodes = new ArrayList<>();
        // getElementsByTagName matches at any depth, so node tags nested inside a node would also
        // be taken.
        NodeList nodeFields = docElement.getElementsByTagName(NODE);
        INode node = null;

        for (int i = 0; i < nodeFields.getLength(); i++) {
            try {
                node = this.convertNode((Element) nodeFields.item(i));
                if (node != null) {
                    nodes.add(node);
                }
            } catch (UnknownKindException e) {
                // A node of unknown kind is skipped with a message, so edges that point at it get
                // a null endpoint.
                System.err.println("Unknown kind " + e.getMessage());
            }
        }
        return nodes.toArray(new INode[0]);
    }

    /**
     * <p> Build up a single node from a 'node' XML element. </p> <p> The node
     * is built up from its kind and its properties. </p>
     *
     * @param docElement - a 'node' XML element
     * @return node or null if node couldn't be instanced
     */
    private INode convertNode(Element docElement) throws UnknownKindException {

        INode node = null;
        NodeList nodeElements = docElement.getElementsByTagName(KIND);
        // A node without exactly one kind tag is silently dropped.
        if (nodeElements.getLength() != 1) {
            return null;
        }
        Element kindElement = (Element) nodeElements.item(0);
        IDataKind kind = this.nodeKindList.get(kindElement.getTextContent());
        if (kind == null) {
            throw new UnknownKindException(kindElement.getTextContent());
        }
        node = new Node(kind);

        // Fill the non-layout properties
        NodeList propertyFields = null;
        // Layout properties are filled per scenario later; here only the plain ones are read.
        for (IPropertyKind pK : node.getPropertyKindList()) {
            if (!pK.isLayout() && !pK.getId().equals(KIND)) {
                propertyFields = docElement.getElementsByTagName(pK.getId());
                // A property present zero or several times keeps whatever value Node sets for it.
                if (propertyFields.getLength() == 1) {
                    node.setProperty(pK.getId(), this.convertProperty((Element) propertyFields.item(0), pK));
                }
            }
        }

        // The id is set after the properties so a property tag named like the id cannot override
        // the attribute.
        node.setProperty(ID, docElement.getAttribute(ID));
        // A later element with the same id replaces the earlier one in the cache, so references
        // resolve to the last one.
        this.elementsCache.put(node.getId(), node);

        return node;
    }

    /**
     * <p> Build an array of edges from a 'edges' XML element. </p> <p> The
     * array is built up from the 'edge' XML elements. </p>
     *
     * @param docElement - a 'edges' XML element
     * @return edges - an array of edges
     */
    private IEdge[] convertEdges(Element docElement) {

        ArrayList<IEdge> edges = new ArrayList<>();
        NodeList edgeFields = docElement.getElementsByTagName(EDGE);
        IEdge edge = null;

        for (int i = 0; i < edgeFields.getLength(); i++) {
            try {
                edge = convertEdge((Element) edgeFields.item(i));
                if (edge != null) {
                    edges.add(edge);
                }
            } catch (UnknownKindException e) {
                System.err.println("Unknown kind for edge " + ((Element) edgeFields.item(i)).getAttribute(ID)
                        + " - " + e.getMessage());
            }
        }
        return edges.toArray(new IEdge[0]);
    }

    /**
     * <p> Build up an IEdge instance for a 'edge' XML element. </p> <p>
     * The edge is built up from its kind, properties and the ID of the
     * incident nodes. </p>
     *
     * @param docElement - 'edge' XML element
     * @return the IEdge instance
     */
    private IEdge convertEdge(Element docElement) throws UnknownKindException {
        IEdge edge = null;

        NodeList edgeElements = docElement.getElementsByTagName(KIND);
        if (edgeElements.getLength() != 1) {
            return null;
        }

        Element kindElement = (Element) edgeElements.item(0);
        IDataKind kind = this.edgeKindList.get(kindElement.getTextContent());
        if (kind == null) {
            throw new UnknownKindException(kindElement.getTextContent());
        }
        // Both source and target are assumed present; a missing one throws when item(0) is cast.
        NodeList sourceElement = docElement.getElementsByTagName(SOURCE);
        NodeList targetElement = docElement.getElementsByTagName(TARGET);
        edge = new Edge(kind);
        // An unresolved idRef gives a null endpoint rather than an error.
        edge.setSource(
                (INode) this.elementsCache.get(
                        ((Element) sourceElement.item(0)).getAttribute(REFERENCED_ID)));
        edge.setTarget(
                (INode) this.elementsCache.get(
                        ((Element) targetElement.item(0)).getAttribute(REFERENCED_ID)));

        // Fill the properties
        NodeList propertyFields = null;
        for (IPropertyKind pK : edge.getPropertyKindList()) {
            if (!pK.isLayout() && !pK.getId().equals(KIND)) {
                propertyFields = docElement.getElementsByTagName(pK.getId());
                if (propertyFields.getLength() == 1) {
                    edge.setProperty(pK.getId(), this.convertProperty((Element) propertyFields.item(0), pK));
                }
            }
        }
        edge.setProperty(ID, docElement.getAttribute(ID));
        // Edges share the cache with nodes, so an edge id equal to a node id replaces that node
        // for later lookups.
        this.elementsCache.put(edge.getId(), edge);

        return edge;
    }

    /**
     * Returns an array of layouts built up from a 'scenarios' XML element
     *
     * @param docElement - 'scenarios' XML element
     * @return an array of layouts
     */
    private ILayout[] convertLayouts(Element docElement) {
        ArrayList<ILayout> layouts = new ArrayList<>();
        NodeList layoutFields = docElement.getElementsByTagName(LAYOUT);
        for (int i = 0; i < layoutFields.getLength(); i++) {
            // Every scenario entry yields a layout; none is filtered out.
            layouts.add(this.convertLayout((Element) layoutFields.item(i)));
        }
        return layouts.toArray(new ILayout[0]);
    }

    /**
     * Returns a layout built up from a 'scenario' XML element
     *
     * @param docElement - 'scenario' XML element
     * @return the layout
     */
    private ILayout convertLayout(Element docElement) {
        HashMap<String, IPropertyKind> nodeProperties = new HashMap<>();
        HashMap<String, IPropertyKind> edgeProperties = new HashMap<>();
        ILayout l = new Layout();
        l.setName(docElement.getAttribute(NAME));
        // Every cached node and edge joins the layout, including those not listed in this
        // scenario.
        for (ISelection selection : this.elementsCache.values()) {
            selection.addLayout(l);
        }

        NodeList nodesElement = docElement.getElementsByTagName(NODES);
        // Each scenario is assumed to contain a nodes section; one without it throws.
        NodeList nodeList = ((Element) nodesElement.item(0)).getElementsByTagName(NODE);
        INode node = null;
        Object value = null;

        for (int i = 0; i < nodeList.getLength(); i++) {
            NodeList propertyList = nodeList.item(i).getChildNodes();
            // An idRef with no cached node is skipped; one that names an edge fails here at the
            // cast.
            node = (INode) this.elementsCache.get(((Element) nodeList.item(i)).getAttribute(REFERENCED_ID));
            if (node == null) {
                continue;
            }
            for (int j = 0; j < propertyList.getLength(); j++) {
                org.w3c.dom.Node propertyNode = propertyList.item(j);
                if (propertyNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                    String propertyName = propertyNode.getNodeName();
                    // lET'S OPTIMIZE BY ONLY GETTING THE PROPERTYKIND
                    // ONCE FOR EACH KIND
                    IPropertyKind propertyKind = nodeProperties.get(propertyName);
                    if (propertyKind == null) {
                        for (IPropertyKind pK : node.getKind().getPropertyKinds()) {
                            if (pK.getId().equals(propertyName)) {
                                propertyKind = pK;
                                nodeProperties.put(propertyName, pK);
                                break;
                            }
                        }
                    }
                    // Converted only when a kind matched.
                    if (propertyKind != null) {
                        value = this.convertProperty((Element) propertyNode, propertyKind);
                        node.setLayoutProperty(l, propertyKind.getId(), value);
                    }
                }
            }
        }

        NodeList edgesElement = docElement.getElementsByTagName(EDGES);
        NodeList edgeList = ((Element) edgesElement.item(0)).getElementsByTagName(EDGE);
        IEdge edge = null;
        for (int i = 0; i < edgeList.getLength(); i++) {
            NodeList propertyList = edgeList.item(i).getChildNodes();
            edge = (IEdge) this.elementsCache.get(((Element) edgeList.item(i)).getAttribute(REFERENCED_ID));
            if (edge != null) {
                for (int j = 0; j < propertyList.getLength(); j++) {
                    org.w3c.dom.Node propertyNode = propertyList.item(j);
                    if (propertyNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                        String propertyName = propertyNode.getNodeName();

                        // LET'S OPTIMIZE BY ONLY GETTING THE PROPERTYKIND
                        // ONCE FOR EACH KIND
                        IPropertyKind propertyKind = edgeProperties.get(propertyName);
                        if (propertyKind == null) {
                            for (IPropertyKind pK : edge.getKind().getPropertyKinds()) {
                                if (pK.getId().equals(propertyName)) {
                                    edgeProperties.put(propertyName, pK);
                                    propertyKind = pK;
                                    break;
                                }
                            }
                        }

                        if (propertyKind != null) {
                            value = this.convertProperty((Element) propertyNode, propertyKind);
                            edge.setLayoutProperty(l, propertyKind.getId(), value);
                        }
                    }
                }

            }
        }
        return l;
    }

    /**
     * Returns an array of config params build up from 'config' XML element
     *
     * @param docElement - 'config' element
     * @return an array of config params
     */
    private IConfigParam[] convertParams(Element docElement) {
        ArrayList<IConfigParam> params = new ArrayList<>();
        NodeList paramFields = docElement.getElementsByTagName(PARAM);
        Element paramElement;
        for (int i = 0; i < paramFields.getLength(); i++) {
            paramElement = (Element) paramFields.item(i);
            IConfigParam param = new ConfigParam();

            NodeList nameElements = paramElement.getElementsByTagName(PARAM_NAME);
            if (nameElements.getLength() != 1) {
                return null;
            }
            Element nameElement = (Element) nameElements.item(0);
            param.setName(nameElement.getTextContent());

            NodeList valueElements = paramElement.getElementsByTagName(PARAM_VALUE);

            if (valueElements.getLength() != 1) {
                return null;
            }
            Element valueElement = (Element) valueElements.item(0);
            param.setValue(valueElement.getTextContent());
            params.add(param);
        }
        return params.toArray(new IConfigParam[0]);
    }

    /**
     * Converts a property from a XMLElement based on the kind of the property.
     * Falls back to the default value (or its first entry if it is an array)
     * when the element holds no usable value.
     *
     * @param pProperty
     * @param pK
     */
    private Object convertProperty(Element pProperty, IPropertyKind pK) {
        Object defaultValue = pK.getDefaultValue();
        try {
            // Only the first child is read, so text split by a comment or a nested element loses
            // its remainder.
            if (pProperty.getChildNodes().getLength() > 0) {
                Object o = this.converterRepository.getXMLConverter(pK.getType()).stringToObject(
                        pProperty.getChildNodes().item(0).getTextContent().replace(
                                "core.model.property", "selection.propertyKind"));
                // An empty result counts as missing, so blank text falls back to the default.
                if (o != null && !o.toString().isEmpty()) {
                    return o;
                }
                if (defaultValue != null && defaultValue.getClass().isArray()) {
                    // An array default offers choices; the first element is taken as the value.
                    return Array.get(defaultValue, 0);
                }
                return defaultValue;
            } else {
                return defaultValue;
            }
        } catch (XMLConverterRepository.NoXMLConverterFoundException ex) {
            // A type with no converter keeps its default instead of failing the read.
            System.err.println("Could not find xml converter for " + pK.getType());
            return defaultValue;
        }
    }
}
