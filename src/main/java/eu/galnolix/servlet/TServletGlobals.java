/*
 * Static holder for process-wide state of the web application: the servlet context, the parameter
 * map, the database connections manager, the upgrade service, the scheduler, the validator and an
 * IP-to-database map. Values come in through setters and are read back unchanged. Getters that
 * call methods on pcminstParams throw NullPointerException until setParameterList has run, while
 * isLoggingMode and isAnalizatorStan return false instead. getRootFolder likewise needs the
 * servlet context to be set first.
 */
package eu.galnolix.servlet;

import eu.galnolix.jobscheduler.JobScheduler;
import eu.galnolix.pcmdb.IDbConnectionsManager;
import eu.galnolix.pcmdb.upgrade.IUpgradeService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

/**
 * Obiekt globalny w kontenerze serwletów Tomcat. 
 *
 */
public class TServletGlobals {

	private static ServletContext servletContext;

	private static Map<String, String> pcminstParams;
	
	private static IDbConnectionsManager dbConnectionsManager;
	
	private static IUpgradeService dbUpgradeService;
	
	private static JobScheduler jobScheduler;
	
	private static TAbstractValidator validator;
	
	/**
	 * ConcurrentHashMap rejects null keys and values, which is why putOnIp2Database ignores nulls.
	 */
	private static Map<String, String> ip2Database = new ConcurrentHashMap<String, String>(); 
	
	/**
	 * Returns null both for an absent name and for a name stored with a null value.
	 */
	public static String getPcminstParamValue(String paramName) {
		
		if (pcminstParams.containsKey(paramName)){

			return pcminstParams.get(paramName);
		} else {

			return null;
		}
	}
	
	public static void setServletContext(ServletContext sc) {
		
		servletContext = sc;		
	}

	public static ServletContext getServletContext() {
		
		return servletContext;
	}

	public static void setParameterList(Map<String, String> params) {
		
		pcminstParams = params;
	}
	
	public static Map<String, String> getParameterList() {
		
		return pcminstParams;
	}
	
	public static IDbConnectionsManager getConnectionsManager() {
		
		return dbConnectionsManager;
	}
	
	public static void setConnectionsManager(IDbConnectionsManager m) {
		
		dbConnectionsManager = m;
	}
	
	/**
	 * Zwraca normalizowaną ścieżkę do katalogu aplikacji
	 * @return string (np. "D:/Server/apache-tomcat-7.0.47/webapps/pcraporty/")
	 */
	public static String getRootFolder() {
			
		// Backslashes are turned into forward slashes so Windows paths join the same way as Unix
		// ones, and a missing trailing slash is added (not every container gives one).
		String root = getServletContext().getRealPath("/").replace("\\", "/");
		return root.endsWith("/") ? root : root + "/";
	}

	/***
	 * Zwraca URL do rdzenia aplikacji Vaadin
	 * @return string
	 */
	public static String getBaseURL(){
		
		// Same key as PARAM_FULLAPP_URL; gives null when the parameter is absent.
		return (String) getParameterList().get("fullAppUrl");
	}
	
	private static boolean isLoggingMode() {
		
		if (pcminstParams != null) {
			
			// Only the value "1" turns logging on; "0", a missing entry or any other text means
			// off.
			return "1".equalsIgnoreCase(pcminstParams.get("log"));
		} else {
			
			return false;
		}
	}

	public static boolean isAnalizatorStan() {
	
		if (pcminstParams != null) {
			
			return "1".equalsIgnoreCase(pcminstParams.get("analizatorStan"));
		} else {
			
			return false;
		}
	}
	
	/**
	 * Text goes to standard output, and only when the log parameter is "1".
	 */
	public static void putOnLogIfLoggingMode(String text) {
			
		if (isLoggingMode())
			System.out.println(text);			
	}
	
	/**
	 * Unlike the String overload, this one ignores the log flag and always prints the stack trace.
	 */
	public static void putOnLogIfLoggingMode(Throwable t) {
		
		t.printStackTrace();
	}

	public static void setScheduler(JobScheduler js) {
		
		jobScheduler = js;
	}

	public static JobScheduler getScheduler() {
		
		return jobScheduler;
	}

	public static void setDbUpgradeService(IUpgradeService upg) {
		
		dbUpgradeService =	upg;	
	}
	
	public static IUpgradeService getDbUpgradeService() {
		
		return dbUpgradeService;
	}
	
	
	public static String getMobileUrl(){
		return pcminstParams.get("mobileUrl");
	}
	
	public static String getMaxThreadPool(){
		return pcminstParams.get("maxThreadPool");
	}
	
	public static String getFactRowBufferSize() {
		
		return pcminstParams.get("factRowBufferSize");
	}
	
	public static String getHelpUrl()
	{
		return pcminstParams.get("helpUrl");
	}

	public static TAbstractValidator getValidator() {
		return validator;
	}

	public static void setValidator(TAbstractValidator validator) {
		TServletGlobals.validator = validator;
	}

	public static void putOnIp2Database(String ip, String database) {
		
		if (ip == null || database == null)
			return;
		
		ip2Database.put(ip, database);
	}

	public static String getDatabaseNameByIp(String ip) {

		// A null ip makes ConcurrentHashMap.get throw NullPointerException rather than return
		// null.
		return ip2Database.get(ip);
	}
}
