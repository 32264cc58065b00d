/*
 * Table-facing container that adds a cell style generator, a record map, names for the row, column
 * and shown-value properties, and a cache size.
 */
package eu.galnolix.jpadb;

import com.vaadin.ui.Table;

import eu.galnolix.jpadb.model.IRecord;

import java.util.Map;

public interface ITableContainer extends IGeneralContainer {

	public Table.CellStyleGenerator getCellStyleGenerator();

	Map<Object, IRecord> getRecords();

	void setRowName(String rowName);

	void setColumnName(String columnName);

	String getRowName();

	String getColumnName();

	void setShownValueName(String shownValueName);

	String getShownValueName();

	int getCacheSize();

}
