/*
 * Views supply export parameters and say whether exporting is currently possible.
 */
package eu.galnolix.export;

public interface IExportableView {
	
	TExportParams getExportParams();
	
	boolean isExportPossible();
}
