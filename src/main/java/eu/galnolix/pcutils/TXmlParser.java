/*
 * Offers static StAX helpers to subclasses that parse XML files. createEventReader opens a file
 * from a folder and a file name and returns an event reader that owns its stream, so closing the
 * reader also closes the file. getAttributeValue scans the attributes of a start element by name.
 */
package eu.galnolix.pcutils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.util.EventReaderDelegate;

public abstract class TXmlParser {

	/**
	 * The FileInputStream opened here is closed when the returned reader is closed; whoever uses
	 * the reader must close it.
	 */
	protected static XMLEventReader createEventReader(String folder, String fileName)
			throws FileNotFoundException,
			XMLStreamException {
		String filePath = folder;
		// Inserts a separator only when one is missing, so "data" and "data/" with "a.xml" both
		// give "data/a.xml".
		if (!filePath.endsWith("/")) {
			filePath = filePath + "/";
		}
		filePath = filePath + fileName;
		final InputStream in = new FileInputStream(filePath);
		try {
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			// do not resolve external entities
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			// The close override closes the file stream in finally, even if closing the reader
			// fails; an IOException from the stream is rethrown wrapped in XMLStreamException.
			return new EventReaderDelegate(inputFactory.createXMLEventReader(in)) {
				@Override
				public void close() throws XMLStreamException {
					try {
						super.close();
					} finally {
						try {
							in.close();
						} catch (IOException e) {
							throw new XMLStreamException(e);
						}
					}
				}
			};
		} catch (XMLStreamException | RuntimeException e) {
			// No reader owns the stream on this path, so it is closed here; a close failure is
			// attached as suppressed and the original exception is rethrown.
			try {
				in.close();
			} catch (IOException closeEx) {
				e.addSuppressed(closeEx);
			}
			throw e;
		}
	}

	protected static String getAttributeValue(StartElement startElement, String attrName) {
		Iterator<Attribute> attributes = startElement.getAttributes();
		while (attributes.hasNext()) {
			Attribute attribute = attributes.next();
			// QName.toString gives "{uri}local" for a namespaced attribute, so a plain local name
			// matches only attributes without a namespace.
			if (attribute.getName().toString().equals(attrName)) {
				return attribute.getValue();
			}
		}
		// A missing attribute and an empty one both give "", so callers cannot tell them apart.
		return "";
	}

}
