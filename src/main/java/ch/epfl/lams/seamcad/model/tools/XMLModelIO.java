package ch.epfl.lams.seamcad.model.tools;

/**
 *
 * This class holds all the String values used to read and write XML models
 */
public class XMLModelIO {

    /**
     * Names of the schema resources and the version attributes on the root element.
     */
    final static String MODEL_XSD = "application.xsd.model";
    final static String SCHEMA_VERSION = "schemaVersion";
    /**
     * Version of the tool that created the file
     */
    final static String TOOL_VERSION = "toolVersion";
    /**
     * Element describing model
     */
    final static String MODEL = "model";
    /**
     * Element describing template
     */
    final static String TEMPLATE = "template";
    /**
     * Element describing set of model data
     */
    final static String DATA = "data";
    /**
     * Element describing set of nodes
     */
    final static String NODES = "nodes";
    /**
     * Element describing node
     */
    final static String NODE = "node";
    /**
     * Element describing edges
     */
    final static String EDGES = "edges";
    /**
     * Element describing edge
     */
    final static String EDGE = "edge";
    /**
     * Element describing master
     */
    final static String MASTER = "master";
    /**
     * Layouts are stored under scenario tags in the file, so the names differ from the constants.
     */
    final static String LAYOUTS = "scenarios";
    /**
     * One entry per layout, each carrying a name attribute.
     */
    final static String LAYOUT = "scenario";
    /**
     * Element describing config
     */
    final static String CONFIG = "config";
    /**
     * Element describing param
     */
    final static String PARAM = "param";
    /**
     * Element describing param's name
     */
    final static String PARAM_NAME = "name";
    /**
     * Element describing param's value
     */
    final static String PARAM_VALUE = "value";
    /**
     * Element describing source
     */
    final static String SOURCE = "source";
    /**
     * Element describing target
     */
    final static String TARGET = "target";
    /**
     * Element describing kind
     */
    final static String KIND = "kind";
    /**
     * Attribute describing id
     */
    final static String ID = "id";
    /**
     * Attribute describing referenced id
     */
    final static String REFERENCED_ID = "idRef";
    /**
     * Attribute describing name
     */
    final static String NAME = "name";
}
