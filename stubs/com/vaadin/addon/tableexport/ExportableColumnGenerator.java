/*
 * Stand-in written for this project for the TableExport Vaadin add-on (com.vaadin.addon.tableexport),
 * server side only.
 */
package com.vaadin.addon.tableexport;

import com.vaadin.ui.Table;

/**
 * Column generator that tells the type of the values it generates, so that the export can treat
 * the column as numeric, date etc.
 */
public interface ExportableColumnGenerator extends Table.ColumnGenerator {

	Class<?> getType();
}
