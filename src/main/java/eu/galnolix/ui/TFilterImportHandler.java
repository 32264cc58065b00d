/*
 * Collects the text of one spreadsheet column, limited to an inclusive row range and optionally to
 * one sheet, as newline-separated lines in a StringBuilder. The importer calls
 * isSheetToBoProcessed to choose sheets and handleNewCell for each cell, and the other callbacks
 * do nothing. The indexes and the sheet name must be set before the import runs. The caller then
 * reads the builder and replaces it.
 */
package eu.galnolix.ui;

import eu.galnolix.excelimport.IImportHandler;
import eu.galnolix.excelimport.TCell;
import eu.galnolix.ui.converters.TPropertyFormater;

public class TFilterImportHandler implements IImportHandler {

	private int startIndex;
	private int endIndex;
	private int cellIndex;
	private StringBuilder result;
	/**
	 * An empty name means every sheet is processed; any other name is matched ignoring case.
	 */
	private String sheetName = "";

	@Override
	public boolean isSheetToBoProcessed(String sheetName) {
		if (this.sheetName.equals(""))
			return true;
		if (this.sheetName.equalsIgnoreCase(sheetName))
			return true;
		return false;
	}

	public TFilterImportHandler() {
		result = new StringBuilder();
	}

	@Override
	public void handleNewSheet(String sheetName) {
	}

	@Override
	public void handleNewCell(TCell params) {
		// Both row bounds are inclusive: with startIndex 2 and endIndex 4, rows 2, 3 and 4 of
		// column cellIndex are taken. If endIndex is below startIndex, nothing is collected. The
		// fields default to 0, so an unset handler takes only cell 0 of row 0.
		if (params.getCellIndex() == cellIndex && params.getRowIndex() >= startIndex && params.getRowIndex() <= endIndex) {
			result.append(TPropertyFormater.convertValueToString(params.getCellValue(), "#"));
			// Every collected value ends with a newline, so a non-empty result always ends with
			// one.
			result.append("\n");
		}
	}

	@Override
	public void handleNewRow(int rowIndex) {
	}

	@Override
	public void handleEndOfRow(int rowIndex) {
	}

	@Override
	public void handleEndOfSheet(String sheetName) {
	}

	@Override
	public void handleImportFinished() {
	}

	public StringBuilder getResult() {
		return result;
	}

	public void setResult(StringBuilder result) {
		this.result = result;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public int getCellIndex() {
		return cellIndex;
	}

	public void setCellIndex(int cellIndex) {
		this.cellIndex = cellIndex;
	}

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

}
