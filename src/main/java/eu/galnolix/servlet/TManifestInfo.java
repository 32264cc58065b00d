package eu.galnolix.servlet;

import eu.galnolix.pcutils.DateUtil;

import java.util.Date;

public class TManifestInfo {

	/**
	 * Falls back to today's date when no production date is set.
	 */
	public static String getAppDateYYYYMMDD() {
		String s = TServletGlobals.getPcminstParamValue("ProductionDate");
		if (s.isEmpty()) {
			Date d = new Date();
			return String.valueOf(DateUtil.dateInYYYYMMDD(d));
		}
		return s;
	}

	public static String getVersion() {
		String s = TServletGlobals.getPcminstParamValue("ApplicationVersion");
		return s.isEmpty() ? "w budowie - " + getAppDateYYYYMMDD() : s;
	}

	/**
	 * Only this getter checks for null; the others call isEmpty directly on the returned value.
	 */
	public static String getAppName() {
		String s = TServletGlobals.getPcminstParamValue(
				"Implementation-Title"
				);
		if (s == null) {
			return "PCCentrala";
		}
		else {
			return s.isEmpty() ? "PCCentrala" : s;
		}
	}

	public static String getAppVendor() {
		String s = TServletGlobals.getPcminstParamValue(
				"Implementation-Vendor"
				);
		return s.isEmpty() ? "Vendor Sp. z o.o." : s;
	}
}
