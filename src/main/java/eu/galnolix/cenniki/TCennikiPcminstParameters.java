/*
 * Makes sure the installation file holds all seven default parameters. paramCheck returns true
 * when any one is missing. addParams then appends only the missing fragments to
 * WEB-INF/pcminst.xml under the given folder.
 */
package eu.galnolix.cenniki;

import eu.galnolix.servlet.TPcminstParameters;
import eu.galnolix.servlet.TServletGlobals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

/**
 * Reads WEB-INF/pcminst.xml and appends the parameters that are missing from it, with their
 * defaults.
 */
public class TCennikiPcminstParameters extends TPcminstParameters {

	private static final String[][] DEFAULT_PARAMS = { { PARAM_HELP_URL, ADD_HELP_URL }, { PARAM_LOG, ADD_LOG },
			{ PARAM_STAN, ADD_STAN }, { MAX_THREAD_POOL, ADD_MAX_THREAD_POOL },
			{ FACT_ROW_BUFFER_SIZE, ADD_FACT_ROW_BUFFER_SIZE }, { PARAM_LIBRE_OFFICE_LINUX, ADD_LIBRE_OFFICE_LINUX },
			{ PARAM_LIBRE_OFFICE_PATH, ADD_LIBRE_OFFICE_PATH } };

	@Override
	protected boolean paramCheck(HashMap<String, String> params) {
		// Returns true as soon as one key is absent, and false only when all seven are present.
		for (String[] p : DEFAULT_PARAMS) {
			if (!params.containsKey(p[0])) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void addToPcminstXML(HashMap<String, String> params) {
		addParams(params, TServletGlobals.getRootFolder());
	}

	@Override
	protected void addParams(HashMap<String, String> params, final String folder) {
		// The folder is joined directly, so it must end with a path separator.
		String path = folder + "WEB-INF/pcminst.xml";
		boolean exists = new File(path).exists();
		if (exists) {
			replaceLine(path);
		}
		// The file is opened in append mode, and a file that did not exist gets the opening
		// fragment first.
		try (FileWriter fw = new FileWriter(path, true)) {
			if (!exists) {
				fw.write(ADD_OPEN_PREFIX);
			}
			for (String[] p : DEFAULT_PARAMS) {
				if (!params.containsKey(p[0])) {
					fw.write(p[1]);
				}
			}
			fw.write(ADD_END_PREFIX);
		}
		catch (IOException e) {
			// Write failures surface as an unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
