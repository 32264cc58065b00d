/*
 * Reads, adds and removes persistence-unit entries in the persistence.xml file found under a given
 * folder. loadSettings streams the file with StAX into TDbConnection objects in the shared
 * connections list, which getConnectionByName and getConnections then read. The list is never
 * cleared, so loading twice adds every unit again. appendSettings and removeSettings parse the
 * whole file into a DOM, edit it and write it back through saveChangesToXML, leaving the in-memory
 * list as it was. If a read fails and the file is absent, an empty persistence root is written
 * instead.
 */
package eu.galnolix.jpadb;

import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.pcutils.TXmlParser;
import eu.galnolix.servlet.TServletGlobals;
import eu.galnolix.ui.TApplication;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import pl.com.galnolix.encfile.EEncCryptException;
import pl.com.galnolix.pcm72db.TPcm72Connection;

public class TJPAConnectionSettings extends TXmlParser {

    /**
     * A persistence 2.0 root with no units, written when the file is missing so that later DOM
     * parses find a root element to edit.
     */
    private static final String EMPTY_PERSISTENCE = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>  <persistence xmlns=\"http://java.sun.com/xml/ns/persistence\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" version=\"2.0\" xsi:schemaLocation=\"http://java.sun.com/xml/ns/persistence http://java.sun.com/xml/ns/persistence/persistence_2_0.xsd\">  </persistence> ";

    /**
     * Joined to the caller's folder with no separator, so every folder argument must already end
     * with a slash.
     */
    private static final String CONFIG_FILE_NAME = "WEB-INF/classes/META-INF/persistence.xml";
    private static final String PARAM_SERIALNO = "eu.galnolix.jpadb.serialno";
    private static final String PARAM_SCHEDULER = "eu.galnolix.jpadb.scheduler";
    private static final String PARAM_USER_NAME = "javax.persistence.jdbc.user";
    private static final String PARAM_URL = "javax.persistence.jdbc.url";
    private static final String PARAM_DRIVER = "javax.persistence.jdbc.driver";
    private static final String XML_TAG_PERSISTENT_UNIT = "persistence-unit";
    private static final String XML_TAG_PROPERTY = "property";
    private static final String XML_ATTR_NAME = "name";
    private static final String XML_ATTR_VALUE = "value";
    private static final String XML_ATTR_TRANS_TYPE = "transaction-type";
    private static final String XML_ATTR_TRANS_VALUE = "RESOURCE_LOCAL";
    private static final String XML_TAG_PROVIDER = "provider";
    private static final String XML_TAG_PROVIDER_VALUE = "org.eclipse.persistence.jpa.PersistenceProvider";
    private static final String XML_TAG_SH_CACHE_MODE = "shared-cache-mode";
    private static final String XML_TAG_SH_CACHE_VALUE = "ENABLE_SELECTIVE";
    private static final String XML_TAG_EX_CLASS = "exclude-unlisted-classes";
    private static final String XML_TAG_EX_CLASS_VALUE = "false";
    private static final String XML_TAG_PROPERTIES = "properties";
    private static final String XML_JAR_FILE = "jar-file";

    /**
     * Filled in file order by loadSettings; protected, so subclasses may read or change it
     * directly.
     */
    protected List<TDbConnection> connections = new ArrayList<>();
    /**
     * Read only by appendSettings, where each entry becomes one jar-file element; null or empty
     * adds none.
     */
    private String[] pathsToJarWithEntities;

    /**
     * Reads persistence.xml as a stream and builds one connection per persistence-unit. Any
     * exception ends the read and is logged: a missing file is replaced with an empty persistence
     * root, and connections already added stay in the list.
     */
    public void loadSettings(String folder) {
        try {
            XMLEventReader eventReader = createEventReader(folder, CONFIG_FILE_NAME);
            TDbConnection connection = null;
            while (eventReader.hasNext()) {
                XMLEvent event = eventReader.nextEvent();
                if (event.isStartElement()) {
                    StartElement startElement = event.asStartElement();
                    // Tags are matched on their local part, so a namespace prefix on the element
                    // does not change the match.
                    if (startElement.getName().getLocalPart().equals(XML_TAG_PERSISTENT_UNIT)) {
                        // Each unit starts a fresh object, and every property up to the matching
                        // end tag is written into it.
                        connection = new TDbConnection();
                        connection.setConnectionName(getAttributeValue(startElement, XML_ATTR_NAME));
                    } else if (startElement.getName().getLocalPart().equals(XML_TAG_PROPERTY)) {
                        // A property that comes before any persistence-unit reaches this call with
                        // a null connection. The resulting exception goes to the catch block
                        // below, which logs it.
                        fillConnectionWithProperties(connection, startElement);
                    }
                }
                if (event.isEndElement()) {
                    EndElement endElement = event.asEndElement();
                    if (endElement.getName().getLocalPart().equals(XML_TAG_PERSISTENT_UNIT)) {
                        // The unit is added only at its end tag, so a unit cut short by a parse
                        // error never reaches the list.
                        connections.add(connection);
                    }
                }
            }
            eventReader.close();
        } catch (Exception e) {
            // The check uses the caller's folder, while the empty file is written under the
            // servlet root folder; the two refer to the same file only when folder is that root.
            if (!new File(folder + CONFIG_FILE_NAME.replace("\\", "/")).exists()) {
                // If creating the file fails, the RuntimeException thrown here leaves this catch
                // block, and the original exception is then not logged.
                createEmptyPersistenceXML();
            }
            TApplication.putOnLogIfLoggingMode(e);
        }
    }

    /**
     * Only five property names are recognised; any other name is ignored. EEncCryptException can
     * come from deriving the password out of the serial number.
     */
    protected void fillConnectionWithProperties(TDbConnection connection, StartElement startElement) throws EEncCryptException {
        String attrName = getAttributeValue(startElement, XML_ATTR_NAME);
        String attrValue = getAttributeValue(startElement, XML_ATTR_VALUE);

        if (attrName.equals(PARAM_DRIVER)) {
            connection.setDriverName(attrValue);
        } else if (attrName.equals(PARAM_SCHEDULER)) {
            connection.setScheduler(attrValue);
        } else if (attrName.equals(PARAM_SERIALNO)) {
            connection.setSerialNo(attrValue);
            // The password is never stored in the file; it is rebuilt from the serial number, and
            // an empty serial leaves the password as it was.
            if (!connection.getSerialNo().isEmpty()) {
                connection.setPassword(TPcm72Connection.createDbPass(connection.getSerialNo()));
            }
        } else if (attrName.equals(PARAM_URL)) {
            connection.setConnectionUrl(attrValue);
        } else if (attrName.equals(PARAM_USER_NAME)) {
            connection.setUserName(attrValue);
        }
    }

    /**
     * Any existing file is deleted before the empty root is written. An I/O failure, such as a
     * missing META-INF folder, is rethrown wrapped in a RuntimeException.
     */
    private void createEmptyPersistenceXML() {
        String path = TServletGlobals.getRootFolder() + CONFIG_FILE_NAME.replace("\\", "/");
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            PrintWriter writer = new PrintWriter(file);
            writer.append(EMPTY_PERSISTENCE);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String[] getPathsToJarWithEntities() {
        return pathsToJarWithEntities;
    }

    public void setPathsToJarWithEntities(String[] pathsToJarWithEntities) {
        this.pathsToJarWithEntities = pathsToJarWithEntities;
    }

    /**
     * Builds one unit with a fixed transaction type, provider, shared cache mode and
     * exclude-unlisted-classes setting, then its properties, then its jar-file entries. Names are
     * not checked for duplicates, so appending the same name twice writes two units. On a parse or
     * I/O error the trace is printed and the file is not rewritten.
     */
    public void appendSettings(String folder, TDbConnection newConnection) {
        try {
            String path = folder + CONFIG_FILE_NAME.replace("\\", "/");

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // A file that contains a DOCTYPE then fails to parse with a SAXException, and nothing
            // is saved.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = factory.newDocumentBuilder().parse(path);

            Element root = doc.getDocumentElement();

            Element pu = doc.createElement(XML_TAG_PERSISTENT_UNIT);
            pu.setAttribute(XML_ATTR_NAME, newConnection.getConnectionName());
            pu.setAttribute(XML_ATTR_TRANS_TYPE, XML_ATTR_TRANS_VALUE);
            Element provider = doc.createElement(XML_TAG_PROVIDER);
            provider.appendChild(doc.createTextNode(XML_TAG_PROVIDER_VALUE));
            pu.appendChild(provider);

            Element sharedCache = doc.createElement(XML_TAG_SH_CACHE_MODE);
            sharedCache.appendChild(doc.createTextNode(XML_TAG_SH_CACHE_VALUE));
            pu.appendChild(sharedCache);

            Element excludeClasses = doc.createElement(XML_TAG_EX_CLASS);
            excludeClasses.appendChild(doc.createTextNode(XML_TAG_EX_CLASS_VALUE));
            pu.appendChild(excludeClasses);

            createProperties(newConnection, doc, pu);

            if (!TObjectUtil.nullOrEmpty(pathsToJarWithEntities)) {
                for (String pathToJar : pathsToJarWithEntities) {
                    Element jarWithEntities = doc.createElement(XML_JAR_FILE);
                    jarWithEntities.appendChild(doc.createTextNode(pathToJar));
                    pu.appendChild(jarWithEntities);
                }
            }

            // Appended after the existing units, so units appear in the file in the order they
            // were added.
            root.appendChild(pu);

            saveChangesToXML(new DOMSource(doc), folder);
        } catch (SAXException | IOException | ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes exactly five properties in a fixed order. The password is left out because loading
     * rebuilds it from the serial number.
     */
    protected void createProperties(TDbConnection newConnection, Document doc, Element pu) {
        Element properties = doc.createElement(XML_TAG_PROPERTIES);
        properties.appendChild(createPropertyWithParams(doc, PARAM_DRIVER, newConnection.getDriverName()));
        properties.appendChild(createPropertyWithParams(doc, PARAM_URL, newConnection.getConnectionUrl()));
        properties.appendChild(createPropertyWithParams(doc, PARAM_USER_NAME, newConnection.getUserName()));
        properties.appendChild(createPropertyWithParams(doc, PARAM_SERIALNO, newConnection.getSerialNo()));
        properties.appendChild(createPropertyWithParams(doc, PARAM_SCHEDULER, newConnection.getScheduler()));
        pu.appendChild(properties);
    }

    private Element createPropertyWithParams(Document doc, String name, String value) {
        Element property = doc.createElement(XML_TAG_PROPERTY);
        property.setAttribute(XML_ATTR_NAME, name);
        property.setAttribute(XML_ATTR_VALUE, value);
        return property;
    }

    /**
     * Removes every unit whose name equals dbName exactly, with case counted. getConnectionByName,
     * by contrast, ignores case.
     */
    public void removeSettings(String folder, String dbName) {
        try {
            String path = folder + CONFIG_FILE_NAME.replace("\\", "/");

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = factory.newDocumentBuilder().parse(path);

            Element root = doc.getDocumentElement();
            // This NodeList is live, so removing a unit shifts the later ones down by one. The
            // decrement keeps the index on the unit that moved. Example: with units A, B, B and
            // dbName B, removing index 1 moves the second B to index 1, and i-- makes the loop
            // test it again.
            NodeList persistenceUnits = root.getElementsByTagName(XML_TAG_PERSISTENT_UNIT);
            for (int i = 0; i < persistenceUnits.getLength(); i++) {
                Node persistenceUnit = persistenceUnits.item(i);
                if (((Element) persistenceUnit).getAttribute(XML_ATTR_NAME).equals(dbName)) {
                    root.removeChild(persistenceUnit);
                    i--;
                }
            }

            saveChangesToXML(new DOMSource(doc), folder);
        } catch (SAXException | IOException | ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the document with two-space indentation. The indent-amount key is read by the JDK's
     * built-in transformer. A transform error is printed and not rethrown, so callers cannot tell
     * that the save failed.
     */
    private void saveChangesToXML(DOMSource source, String folder) {
        try {
            String path = folder + CONFIG_FILE_NAME.replace("\\", "/");
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

            transformer.transform(source, new StreamResult(path));
            // The same document is also echoed to standard output after the file is written.
            transformer.transform(source, new StreamResult(System.out));
        } catch (TransformerException | TransformerFactoryConfigurationError e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares names after lowercasing both with the default locale, so "Main" finds "main".
     * Returns the first match in load order, or null if none matches. A null argument throws
     * NullPointerException.
     */
    public TDbConnection getConnectionByName(String connectionName) {
        for (int i = 0; i < connections.size(); i++) {
            if (connections.get(i).getConnectionName().toLowerCase().equals(connectionName.toLowerCase())) {
                return connections.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the list object itself, not a copy, so a caller's additions or removals change what
     * later lookups see.
     */
    public List<TDbConnection> getConnections() {
        return connections;
    }
}
