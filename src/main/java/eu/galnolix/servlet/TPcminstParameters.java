/*
 * Loads the application's parameters into a name-to-value map. It reads every app-param element of
 * the XML config file under a given folder, then adds four attributes from the manifest, using an
 * empty string for any that are absent. Subclasses decide through paramCheck whether the map is
 * lacking something. If it is, addToPcminstXML extends the file, and the whole read runs again on
 * a fresh map. replaceLine strips the closing root tag so that entries can be written after the
 * last one. The ADD_ constants hold ready-made XML fragments: an opening root tag, app-param lines
 * with default values, and a closing root tag.
 */
package eu.galnolix.servlet;

import eu.galnolix.pcutils.TXmlParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public abstract class TPcminstParameters extends TXmlParser {

	//add these params in case they are missing
	public static final String ADD_OPEN_PREFIX = "<galnolix-app> \r\n";
	public static final String ADD_HELP_URL= "<app-param name =\"helpUrl\" value=\"http://help.example/app_manual.nsf\"></app-param> \r\n";
	public static final String ADD_LOG= "<app-param name=\"log\" value=\"0\"/> \r\n";
	public static final String ADD_STAN= "<app-param name=\"analizatorStan\" value=\"0\"/> \r\n";
	public static final String ADD_MAX_THREAD_POOL= "<app-param name=\"maxThreadPool\" value=\"50\" /> \r\n";
	public static final String ADD_FACT_ROW_BUFFER_SIZE= "<app-param name=\"factRowBufferSize\" value=\"100\" /> \r\n";
	public static final String ADD_LIBRE_OFFICE_LINUX= "<app-param name=\"libreOfficeLinux\" value=\"libreoffice4.4\" /> \r\n";
	public static final String ADD_LIBRE_OFFICE_PATH= "<app-param name=\"libreOfficePath\" value=\"D:\\Program Files (x86)\\LibreOffice 4\\program\\soffice\" /> \r\n";
	public static final String ADD_END_PREFIX = "</galnolix-app> ";
	
	/**
	 * Relative to the folder given to getParameters, which should end with a slash, as
	 * getRootFolder's result does.
	 */
	private static final String CONFIG_FILE_NAME = "WEB-INF/pcminst.xml";
	
	public static final String PARAM_HELP_URL = "helpUrl";
	
	public static final String PARAM_FULLAPP_URL = "fullAppUrl";
	
	public static final String PARAM_MOBILE_URL = "mobileUrl";

	public static final String PARAM_LIBRE_OFFICE_PATH = "libreOfficePath";
	
	public static final String PARAM_LOG = "log";
	
	public static final String PARAM_STAN = "analizatorStan";
	
	public static final String MAX_THREAD_POOL = "maxThreadPool";

	public static final String FACT_ROW_BUFFER_SIZE = "factRowBufferSize";
	
	public static final String SESSION_TIMEOUT = "sessionTimeout";

	public static final String PARAM_LIBRE_OFFICE_LINUX = "libreOfficeLinux";
	
	
	private static final String MANIFEST_FILE_NAME = "META-INF/MANIFEST.MF";
	
	public static final String PARAM_IMPLEMENTATION_TITLE = "Implementation-Title";
	
	public static final String PARAM_IMPLEMENTATION_VENDOR = "Implementation-Vendor";
	
	public static final String PARAM_APPLICATION_VERSION = "ApplicationVersion";
	
	public static final String PARAM_PRODUCTION_DATE = "ProductionDate";
	
	
	private static final String XML_TAG_PARAM = "app-param";
	
	private static final String XML_ATTR_NAME = "name";

	private static final String XML_ATTR_VALUE = "value";
	

	/**
	 * Any exception, such as a missing file or malformed XML, is logged and ends reading early.
	 * Whatever was collected so far still goes to paramCheck, so a failure before the manifest
	 * step leaves the four manifest keys out entirely.
	 */
	public HashMap<String, String> getParameters(String folder)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		
		try {
		
			XMLEventReader eventReader = createEventReader(folder, CONFIG_FILE_NAME);
			
			while (eventReader.hasNext()) {
				
				XMLEvent event = eventReader.nextEvent();
				
				if (event.isStartElement()) {
					
					StartElement startElement = event.asStartElement();
					
					if (startElement.getName().getLocalPart().equals(XML_TAG_PARAM)) {
						
						// If a name appears twice, the later element's value overwrites the
						// earlier one.
						params.put(getAttributeValue(startElement, XML_ATTR_NAME), getAttributeValue(startElement, XML_ATTR_VALUE));
					} 
				}
			} 
			eventReader.close();
						
			// Plain concatenation, so a folder of "/srv/app/" gives
			// "/srv/app/META-INF/MANIFEST.MF"; a folder without a trailing slash would point at
			// the wrong path.
			InputStream in = new FileInputStream(folder + MANIFEST_FILE_NAME);
			Manifest mf = new Manifest(in);
			in.close();
			Attributes ma = mf.getMainAttributes();
						
			for (String applicationParam : new String[] {PARAM_APPLICATION_VERSION, PARAM_PRODUCTION_DATE, PARAM_IMPLEMENTATION_TITLE, PARAM_IMPLEMENTATION_VENDOR}) {
				// Attributes.getValue gives null for a missing key, so the containsKey test stores
				// "" instead; a manifest without ProductionDate yields ProductionDate -> "".
				params.put(applicationParam, ma.containsKey(new Attributes.Name(applicationParam)) ? ma.getValue(applicationParam) : "");
			}
			
		} catch (Exception e) {
			
			// The Throwable overload prints the stack trace whatever the log parameter is set to.
			TServletGlobals.putOnLogIfLoggingMode(e);
		}
		// Recursion stops only once paramCheck returns false for the freshly read map, so
		// addToPcminstXML must write everything paramCheck looks for.
		if(paramCheck(params))
		{
			addToPcminstXML(params);
			
			// Clears only the old map; the map that is returned is the new one built by the
			// recursive call.
			params.clear();
			
			params = getParameters(folder);
		}
		
		return params;
	}
	
	protected abstract void addToPcminstXML(HashMap<String, String> params);
	
	protected abstract void addParams(HashMap<String, String> params, final String folder);
	
	protected abstract boolean paramCheck(HashMap<String, String> params);
	
	/**
	 * Reads the whole file line by line, removes every closing root tag and writes the text back
	 * to the same path. readLine drops the original line endings, so each line, the last one
	 * included, is rewritten with "\r\n". An IOException is printed and not rethrown.
	 */
	protected void replaceLine(String path)
	{
	    try
	    {
	        // read the whole file content, removing the closing root tag
	    	File file = new File(path);
	        BufferedReader file2 = new BufferedReader(new FileReader(file));
	        String line = "", oldtext = "";
	        
	        while((line = file2.readLine()) != null)
	        {
	            oldtext += line + "\r\n";
	        }
	        file2.close();
	        
	        // Every occurrence of the tag is removed, not just the last. The file stays without a
	        // closing root tag until something writes it again.
	        String newtext = oldtext.replaceAll("</galnolix-app>", "");
	        
	        // FileWriter truncates the file and writes in the platform default charset.
	        FileWriter fw = new FileWriter(path);
	        fw.write(newtext);
	        fw.close();

	    }
	    catch (IOException ioe) 
	    {
	        ioe.printStackTrace();
	    }
	}
}
