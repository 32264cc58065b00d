/*
 * Callbacks of a spreadsheet import: a per-sheet filter, then events for each sheet, row and cell,
 * and a final notification.
 */
package eu.galnolix.excelimport;

public interface IImportHandler
{
    boolean isSheetToBoProcessed(String sheetName);

    void handleNewSheet(String sheetName);

    void handleNewCell(TCell cell);

    void handleNewRow(int rowIndex);

    void handleEndOfRow(int rowIndex);

    void handleEndOfSheet(String sheetName);

    void handleImportFinished();


}
