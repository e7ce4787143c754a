package ch.epfl.lams.seamcad.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loads XML documents checked against a schema.
 */
public final class XMLReader {

	private XMLReader() { }

	/**
	 * Parses the file, namespace-aware, and validates it against the schema.
	 * @param xmlPath	the file to read
	 * @param xsdPath	the schema the file must follow
	 * @return the parsed document
	 * @throws SAXException if the file is not well formed or the schema refuses it
	 */
	public static Document loadDocument(String xmlPath, String xsdPath)
			throws SAXException, ParserConfigurationException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Schemas with a target namespace match elements by namespace, which the parser only
		// reports when namespace-aware.
		factory.setNamespaceAware(true);
		// A schema on the factory makes every parse validate against it; setValidating is not
		// needed for this.
		factory.setSchema(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(new File(xsdPath)));
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Validation errors are reported to the handler, which by default ignores them.
		builder.setErrorHandler(new DefaultHandler() {
			@Override
			public void error(SAXParseException e) throws SAXException {
				// Rethrowing makes the first validation error end the parse with that exception;
				// warnings are still ignored.
				throw e;
			}
		});
		return builder.parse(new File(xmlPath));
	}
}
