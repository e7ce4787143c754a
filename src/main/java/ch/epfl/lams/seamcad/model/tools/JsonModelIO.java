/*
 * Holds the JSON key names that model reading and writing share, such as the nodes, edges, layouts
 * and config sections and each element's kind, source, target and master keys; all are
 * package-private.
 */
package ch.epfl.lams.seamcad.model.tools;

/**
 * Base class for JSON format input/output of a model
 */
public class JsonModelIO {

	static final String MODEL = "model";
	static final String TEMPLATE = "template";
	static final String DATA = "data";
	
	static final String NODES = "nodes";
	static final String NODE = "node";
	static final String EDGES = "edges";
	static final String EDGE = "edge";
	static final String MASTER = "master";
	static final String LAYOUTS = "layouts";
	static final String LAYOUT = "layout";
	static final String CONFIG = "config";
	static final String PARAM = "param";
	/**
	 * Has the same value as NAME, so either constant reads the same key.
	 */
	static final String PARAM_NAME = "name";
	static final String PARAM_VALUE = "value";
	static final String SOURCE = "source";
	static final String TARGET = "target";
	static final String KIND = "kind";
	static final String ID = "id";
	static final String REFERENCED_ID = "idRef";
	static final String NAME = "name";

}
