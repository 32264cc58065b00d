/*
 * Supplies build information from TServletGlobals pcminst parameters, with a fallback whenever a
 * parameter is null or empty. The date falls back to today in YYYYMMDD form, the version to "w
 * budowie - " followed by that date, and the name and vendor to fixed defaults.
 */
package eu.galnolix.servlet;

import eu.galnolix.pcutils.DateUtil;

import java.util.Date;

public class TManifestInfo {

	public static String getAppDateYYYYMMDD() {
		String s = TServletGlobals.getPcminstParamValue("ProductionDate");
		if (s == null || s.isEmpty()) {
			Date d = new Date();
			// Without the parameter, the value follows the current day, so calls made on different
			// days can differ.
			return String.valueOf(DateUtil.dateInYYYYMMDD(d));
		}
		return s;
	}

	public static String getVersion() {
		String s = TServletGlobals.getPcminstParamValue("ApplicationVersion");
		// The fallback version embeds the result of getAppDateYYYYMMDD, so it also changes from
		// day to day.
		return (s == null || s.isEmpty()) ? "w budowie - " + getAppDateYYYYMMDD() : s;
	}

	/**
	 * This getter checks for null before calling isEmpty on the returned value.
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
		return (s == null || s.isEmpty()) ? "Vendor Sp. z o.o." : s;
	}
}
