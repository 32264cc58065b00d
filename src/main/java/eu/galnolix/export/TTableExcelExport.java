/*
 * Exports a Vaadin table to Excel through the table-export add-on's ExcelExport, with the column
 * totals row replaced by a custom one. When columnHeaderAsTooltip is set, export first rewrites
 * the visible column headers from the entity type's tooltip or header text. After the export it
 * always restores each header from the view module's column parameters. The anonymous ExcelExport
 * subclass writes a SUM or AVERAGE formula under every numeric column, aligned like the Vaadin
 * column, and a summary label in the first column when that column is not numeric.
 */
package eu.galnolix.export;

import com.vaadin.addon.tableexport.ExcelExport;
import com.vaadin.addon.tableexport.ExportableColumnGenerator;
import com.vaadin.ui.Table;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.ui.TAbstractViewModule;
import eu.galnolix.ui.TSimpleUtil;

import java.math.BigDecimal;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellUtil;

/**
 * Klasa implementujaca eksport Excelowy tabeli.
 * 
 */
public class TTableExcelExport {

	private Table table;
	private boolean excludeCollapsed;
	private boolean columnHeaderAsTooltip;
	private ExcelExport excelExport;
	private Class<? extends TEntity> eType;
	private TAbstractViewModule viewModule;

	public TTableExcelExport(Table table, boolean excludeCollapsed, boolean columnHeaderAsTooltip, Class<? extends TEntity> eType,
	        TAbstractViewModule viewModule) {
		this.table = table;
		this.excludeCollapsed = excludeCollapsed;
		this.columnHeaderAsTooltip = columnHeaderAsTooltip;
		this.eType = eType;
		this.viewModule = viewModule;
	}

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	public boolean isExcludeCollapsed() {
		return excludeCollapsed;
	}

	public void setExcludeCollapsed(boolean excludeCollapsed) {
		this.excludeCollapsed = excludeCollapsed;
	}

	public boolean isColumnHeaderAsTooltip() {
		return columnHeaderAsTooltip;
	}

	public void setColumnHeaderAsTooltip(boolean columnHeaderAsTooltip) {
		this.columnHeaderAsTooltip = columnHeaderAsTooltip;
	}

	public Class<? extends TEntity> geteType() {
		return eType;
	}

	public void seteType(Class<? extends TEntity> eType) {
		this.eType = eType;
	}

	public TAbstractViewModule getViewModule() {
		return viewModule;
	}

	public void setViewModule(TAbstractViewModule viewModule) {
		this.viewModule = viewModule;
	}

	public void export() {
		if (columnHeaderAsTooltip) {
			changeColumnHeadersToExcel();
		}
		// Always called with false, so the totals row uses SUM formulas.
		excelExport = createExcelExport(false);
		if (excludeCollapsed)
			excelExport.excludeCollapsedColumns();
		excelExport.export();
		// Runs whether or not the headers were rewritten, so every visible header ends up as the
		// view module's HTML header.
		changeColumnHeadersToHTML();

	}

	// aby obydwa tooltip byly przeniesione to excelu
	private void changeColumnHeadersToExcel() {
		for (Object propertyId : table.getVisibleColumns()) {
			table.setColumnHeader(propertyId, TSimpleUtil.getTooltipOrHeader(eType, propertyId + ""));
		}
	}

	// przywrocenie tooltip na stronie www
	private void changeColumnHeadersToHTML() {
		for (Object propertyId : table.getVisibleColumns()) {
			table.setColumnHeader(propertyId, viewModule.getColumnParams(propertyId).getHeaderHtml());
		}
	}

	private ExcelExport createExcelExport(final boolean avgInTotal) {
		ExcelExport pExcelExport = new ExcelExport(table) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void addTotalsRow(int currentRow, int startRow) {

				// Add a row for column totals
				totalsRow = sheet.createRow(currentRow);
				totalsRow.setHeightInPoints(30);

				// Builds one totals cell per exported property, styled as a totals cell and
				// aligned like the matching Vaadin column.
				for (int col = 0; col < getPropIds().size(); col++) {
					Object propId = getPropIds().get(col);
					Cell cell = totalsRow.createCell(col);
					cell.setCellStyle(getCellStyle(currentRow, startRow, col, true));

					// dodanie ustawienia alignu
					Table.Align vaadinAlignment = getTable().getColumnAlignment(propId);
					Short poiAlignment = vaadinAlignmentToCellAlignment(vaadinAlignment);
					CellUtil.setAlignment(cell, workbook, poiAlignment);

					Class<?> propType = getPropertyType(propId);
					if (isNumeric(propType)) { // Do totals contain only numeric
												// cells
						CellRangeAddress cra = new CellRangeAddress(startRow, currentRow - 1, col, col); // AverageTotal
																											// or
																											// SUM
																											// (default)
						if (isHierarchical()) {
							// In hierarchical mode the range is prefixed with the totals sheet
							// name so the formula reads from that sheet.
							cell.setCellFormula((avgInTotal ? "AVERAGE(" : "SUM(") + cra.formatAsString(hierarchicalTotalsSheet.getSheetName(), true) + ")");
						} else {
							cell.setCellFormula((avgInTotal ? "AVERAGE(" : "SUM(") + cra.formatAsString() + ")");
						}
					} else {
						if (0 == col) { // for the first Cell we can put - in
										// that case summary text
							cell.setCellValue(createHelper.createRichTextString("Podsumowanie"));
						}
					}
				}
			}

			private Class<?> getPropertyType(Object propId) {
				Class<?> classType;
				// A generated column has no container type, so its type comes from an
				// ExportableColumnGenerator; any other generator counts as String and therefore
				// gets no formula.
				if (null != getTable().getColumnGenerator(propId)) {// dla
																	// ColumnGeneratora
																	// typ jest
																	// przechowywany
																	// u niego
					Table.ColumnGenerator tcg = getTable().getColumnGenerator(propId);
					if (tcg instanceof ExportableColumnGenerator)
						classType = ((ExportableColumnGenerator) tcg).getType();
					else
						classType = String.class; // default type
				} else {
					// typ generowany dynamocznie z kontenera
					classType = getTable().getContainerDataSource().getType(propId);
				}
				return classType;
			}

			// LEFT and RIGHT map directly; CENTER, null and any other value give centred cells.
			private Short vaadinAlignmentToCellAlignment(Table.Align vaadinAlignment) {
				if (Table.Align.LEFT.equals(vaadinAlignment))
					return CellStyle.ALIGN_LEFT; // same as
													// HSSFCellStyle.ALIGN_LEFT
													// - returns 1
				if (Table.Align.RIGHT.equals(vaadinAlignment))
					return CellStyle.ALIGN_RIGHT; // same as
													// HSSFCellStyle.ALIGN_RIGHT
													// - returns 3
				return CellStyle.ALIGN_CENTER; // same as
												// HSSFCellStyle.ALIGN_CENTER -
												// returns 2
			}

			// Boxed and primitive int, long, double, short and float, plus BigDecimal, count as
			// numeric and receive a total formula.
			private boolean isNumeric(Class<?> type) {
				if (Integer.class.equals(type) || int.class.equals(type))
					return true;
				if (Long.class.equals(type) || long.class.equals(type))
					return true;
				if (Double.class.equals(type) || double.class.equals(type))
					return true;
				if (Short.class.equals(type) || short.class.equals(type))
					return true;
				if (Float.class.equals(type) || float.class.equals(type))
					return true;
				if (BigDecimal.class.equals(type) || BigDecimal.class.equals(type))
					return true;
				return false;
			}
		};

		return pExcelExport;
	}

}
