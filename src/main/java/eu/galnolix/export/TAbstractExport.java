/*
 * Template for report exports: exportToFile loads the parameters from the view, puts a period
 * entry first when both dates are set, then has the subclass build the title, the
 * execute-parameter rows, the tables and the images before writing the file and releasing the
 * parameters. Tables start at the row that createExecuteParams returns. Files go under the export
 * folder of the servlet root, and the same file name serves the Vaadin download resource, whose
 * content the subclass builds only when its stream is requested.
 */
package eu.galnolix.export;

import com.vaadin.server.StreamResource;

import eu.galnolix.export.TExportParams.TTableData;
import eu.galnolix.export.TExportParams.TTableData.TCell;
import eu.galnolix.pcutils.DateUtil;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.servlet.TServletGlobals;
import eu.galnolix.ui.IDownloadResourceProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class TAbstractExport implements IDownloadResourceProvider {

	protected TExportParams params;

	private static final String EXPORT_FOLDER = "WEB-INF/export/";

	protected IExportableView exportableView;
	
	private String customFileName;

	/**
	 * Random per instance; prefixed to the file name when no custom name is set, so unnamed
	 * exports get distinct files.
	 */
	private final String exportId = UUID.randomUUID().toString();

	public TAbstractExport(IExportableView exportableView) {
		this.exportableView = exportableView;
	}

	public String getCustomFileName() {
		return customFileName;
	}

	public TAbstractExport setCustomFileName(String customFileName) {
		this.customFileName = customFileName;
		return this;
	}

	public abstract InputStream prepareStreamToDownload();

	/**
	 * The order is fixed: params must be loaded before every step, tables start below the
	 * parameter rows, and free sets params to null, so each call loads them anew.
	 */
	public TAbstractExport exportToFile() throws Exception {
		params = exportableView.getExportParams();
		addPeriodIfNecessary();
		createTitleHeader();
		createTables(createExecuteParams());
		createImages();
		saveExportedFile();
		free();
		return this;
	}

	protected void addPeriodIfNecessary() {
		if ((params.getStartDate() != null) && (params.getEndDate() != null)) {
			Map<String, Object> executeParams = params.getExecuteParams();
			if (executeParams == null) {
				executeParams = new LinkedHashMap<>();
			}
			// A new LinkedHashMap puts the period entry first and keeps the existing entries after
			// it in their order; a null map yields just the period.
			Map<String, Object> newExecuteParams = new LinkedHashMap<>();
			newExecuteParams.put("Okres ", DateUtil.dateInDefaultFormat(params.getStartDate()) + "  -  " + DateUtil.dateInDefaultFormat(params.getEndDate()));
			newExecuteParams.putAll(executeParams);
			params.setExecuteParams(newExecuteParams);
		}
	}

	protected abstract void createImages() throws Exception;

	protected abstract void createTitleHeader() throws Exception;

	protected abstract int createExecuteParams() throws Exception;

	protected abstract void createTables(int rowNumber) throws Exception ;

	protected abstract String getFileExtention();

	protected abstract void saveExportedFile() throws Exception;

	protected FileOutputStream getOutputStream() throws Exception {
		return new FileOutputStream(new File(getPathToExportedFile()));
	}

	public String getPathToExportedFile() {
		String fileName = buildFileName();
		// Example: with no custom name and extension xlsx the name is the id plus "_Raport.xlsx";
		// with the custom name sales it is sales.xlsx, so reusing a name overwrites the earlier
		// file.
		if (TObjectUtil.nullOrEmpty(customFileName)) {
			fileName = exportId + "_" + fileName;
		}
		return TServletGlobals.getRootFolder() + EXPORT_FOLDER + fileName.replace("\\", "/");
	}

	private String buildFileName() {
		return ((TObjectUtil.nullOrEmpty(customFileName)) ? "Raport." : customFileName + ".") + getFileExtention();
	}

	protected void free() {
		// Empties in place the parameter map, every cell array of the tables and the image path
		// list reached through params, then sets params to null.
		Map<String, Object> executeParams = params.getExecuteParams();
		if (!TObjectUtil.nullOrEmpty(executeParams)) {
			executeParams.clear();
			executeParams = null;
		}
		
		List<TTableData> tableData = params.getTables();
		if (!TObjectUtil.nullOrEmpty(tableData)) {
			for (TTableData table : tableData) {
				TCell[][] cellArray = table.getData();
				for (int row = 0; row < cellArray.length; row++) {
					for (int column = 0; column < cellArray[row].length; column++) {
						cellArray[row][column].setValue(null);
						cellArray[row][column] = null;
					}
				}
				cellArray = null;
			}
			Object[] array = tableData.toArray();
			for (int i = 0; i < array.length; i++) {
				array[i] = null;
			}
			array = null;
			params.setTables(null);
		}
		
		if (!TObjectUtil.nullOrEmpty(params.getImagePaths())) {
			params.getImagePaths().clear();
		}
		params = null;
		System.gc();
	}

	@Override
	public String getDownloadFileName() {
		return buildFileName();
	}

	@Override
	public StreamResource createDownloadResource() {
		StreamResource myResource = null;
		try {
			// The stream is produced by prepareStreamToDownload only when the resource asks for
			// it, not here.
			myResource = new StreamResource(new StreamResource.StreamSource() {
			    private static final long serialVersionUID = 1L;

				@Override
				public InputStream getStream() {
					return prepareStreamToDownload();
				}
			}, getDownloadFileName());
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return myResource;
	}

	@Override
	public boolean isDownloadResourceEmpty() {
		return false;
	}
}
