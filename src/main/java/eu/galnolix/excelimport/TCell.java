package eu.galnolix.excelimport;

/**
 * One cell read by TUniversalImporter: its value, cell type code, row index (1-based, as in the
 * sheet) and column index (0-based).
 */
public class TCell {
	private Object	cellValue;
	private int		cellType;
	/**
	 * 1-based, unlike cellIndex.
	 */
	private int		rowIndex;
	private int		cellIndex;

	/**
	 * Overwrites all four fields, so one instance can be refilled for each cell.
	 */
	public void setAll(Object value, int cellType, int rowIndex, int cellIndex) {
		this.cellValue = value;
		this.cellType = cellType;
		this.rowIndex = rowIndex;
		this.cellIndex = cellIndex;
	}

	public Object getCellValue() {
		return cellValue;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public int getCellIndex() {
		return cellIndex;
	}
}
