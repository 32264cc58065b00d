/*
 * Wraps a table column header in a div whose CSS classes mark the sort direction and filtering;
 * sortedAsc matters only when sorted is true. Sorted descending and filtered gives the classes
 * caption, caption-desc and caption-filtered. The header text is inserted as it is.
 */
package eu.galnolix.ui;

public class THtmlHeaderCreator {

	public static String create(String header, boolean sorted, boolean sortedAsc, boolean filtered) {

		String cssClass = "pcm-view-table-header-caption";

		if (sorted) {
			cssClass = cssClass.concat(" ");
			cssClass = cssClass.concat(sortedAsc ? "pcm-view-table-header-caption-asc" : "pcm-view-table-header-caption-desc");
		}

		if (filtered) {
			cssClass = cssClass.concat(" ");
			cssClass = cssClass.concat("pcm-view-table-header-caption-filtered");
		}

		return "<div class=\"" + cssClass + "\"><span>" + header + "</span></div>";
	}

}
