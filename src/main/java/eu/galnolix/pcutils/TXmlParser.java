package eu.galnolix.pcutils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * Base for StAX parsers that read XML files from a folder.
 */
public abstract class TXmlParser {

	/**
	 * The FileInputStream opened here is not closed by this method; whoever uses the reader must
	 * close the file.
	 */
	protected static XMLEventReader createEventReader(String folder, String fileName)
			throws FileNotFoundException,
			XMLStreamException {
		String filePath = folder;
		// A separator is added only when the folder lacks a trailing "/"; "data" plus "a.xml"
		// gives "data/a.xml".
		if (!filePath.endsWith("/")) {
			filePath = filePath + "/";
		}
		filePath = filePath + fileName;
		InputStream in = new FileInputStream(filePath);
		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		// do not resolve external entities
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		return inputFactory.createXMLEventReader(in);
	}

	protected static String getAttributeValue(StartElement startElement, String attrName) {
		Iterator<Attribute> attributes = startElement.getAttributes();
		while (attributes.hasNext()) {
			Attribute attribute = attributes.next();
			// Compares the attribute name as a string, so a prefixed name must be passed with its
			// prefix.
			if (attribute.getName().toString().equals(attrName)) {
				return attribute.getValue();
			}
		}
		// A missing attribute gives "" rather than null, so callers cannot tell it apart from an
		// empty value.
		return "";
	}

}
