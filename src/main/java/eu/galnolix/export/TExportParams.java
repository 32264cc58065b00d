/*
 * Collects the settings for one export in a fluent builder whose setters return the same instance:
 * file name, title, date range, execution parameters, image paths, a result set or Vaadin table,
 * and a footer flag. The nested TTableData turns a Vaadin Table into a grid of TCell rows: a
 * header row from the column captions, then one row per data item, then a footer row when the
 * table shows its footer. The data rows come from all items, from the selected items, or from
 * result-set rows. Each pass calls filterTable separately, so the header, body and footer rows
 * line up by column index as long as the table's columns don't change in between. While body cells
 * are built, each column's relative width starts at COL_WIDTH_UNIT and is narrowed by value type,
 * and number and date cells get a default format pattern when the column config gives none.
 */
package eu.galnolix.export;

import com.vaadin.data.Item;
import com.vaadin.ui.Table;

import eu.galnolix.pcmdb.TJPAContainerWithGlobalCache;
import eu.galnolix.pcmdb.cache.TGlobalEntityCacheForTowar;
import eu.galnolix.pcmwin.TVatRate;
import eu.galnolix.pcutils.TColumnValueFactory;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.TAbstractViewModule;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pl.com.galnolix.utilities.numbers.INumber;

public class TExportParams {

    /**
     * Column id of a row-number column. It is compared case-insensitively in createFooter to
     * decide which cell gets the total label, and the result-set builder compares against the same
     * text written as a literal.
     */
    public static final String NUMBER = "RowNumber";
    private String fileName;
    private String reportTitle;
    private Date startDate;
    private Date endDate;
    private Map<String, Object> executeParams;
    private List<TTableData> tables;
    private ResultSet resultSet;
    private List<String> imagePaths;
    private com.vaadin.ui.Table vaadinTable;
    /**
     * Starts as true, so footer sums are wanted unless setFooter(false) is called.
     */
    private boolean isFooter = true;

    /**
     * @return isFooter - Czy mają być sumy poziome
     */
    public boolean isFooter() {
        return isFooter;
    }

    /**
     * Each setter of this class returns this, so calls chain, e.g. new
     * TExportParams().setFileName(name).setReportTitle(title).setFooter(false).
     */
    public TExportParams setFooter(boolean isFooter) {
        this.isFooter = isFooter;
        return this;
    }

    /**
     *
     * @return reportTitle
     */
    public String getReportTitle() {
        return reportTitle;
    }

    public TExportParams setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
        return this;
    }

    /**
     *
     * @return stardDate
     */
    public Date getStartDate() {
        return startDate;
    }

    public TExportParams setStartDate(Date startDate) {
        this.startDate = startDate;
        return this;
    }

    /**
     *
     * @return endDate
     */
    public Date getEndDate() {
        return endDate;
    }

    public TExportParams setEndDate(Date endDate) {
        this.endDate = endDate;
        return this;
    }

    /**
     *
     * @return fileName
     */
    public String getFileName() {
        return fileName;
    }

    public TExportParams setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     *
     * @return executeParams
     */
    public Map<String, Object> getExecuteParams() {
        return executeParams;
    }

    public TExportParams setExecuteParams(Map<String, Object> executeParams) {
        this.executeParams = executeParams;
        return this;
    }

    public List<TTableData> getTables() {
        return tables;
    }

    public TExportParams setTables(List<TTableData> tables) {
        this.tables = tables;
        return this;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    /**
     * The result set is only stored here; it is never advanced, read or closed in this class.
     */
    public TExportParams setResultSet(ResultSet tableResultSet) {
        this.resultSet = tableResultSet;
        return this;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public TExportParams setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
        return this;
    }

    public Table getVaadinTable() {
        return vaadinTable;
    }

    public TExportParams setVaadinTable(Table vaadinTable) {
        this.vaadinTable = vaadinTable;
        return this;
    }

    /**
     * A printable table held as a row-major TCell[][] whose row 0 is always the header when built
     * by the factories below, plus one relative width per column. The header is bold by default,
     * the first data row is not bold, and a new page follows the table by default.
     */
    public static class TTableData {

        private boolean boldHeader = true;
        private boolean boldFirstRow = false;
        private boolean newPageAfter = true;
        private TCell[][] data;
        private int[] colsRelativeWidth;
        /**
         * Jednostka z jakiej zbudowana jest tabela
         */
        public static final int COL_WIDTH_UNIT = 12;

        /**
         * Gives one width per column id, each COL_WIDTH_UNIT, e.g. three ids give [12, 12, 12].
         * The builders then lower some entries: 6 for numbers and dates, 3 for VAT rates and row
         * numbers.
         */
        public static int[] getDefaultColumnWidths(Object[] propertyIds) {
            int[] columnWidths = new int[propertyIds.length];
            for (int i = 0; i < propertyIds.length; i++) {
                columnWidths[i] = COL_WIDTH_UNIT;
            }
            return columnWidths;
        }

        /**
         * Reads every item in table.getItemIds() order. The result holds one header row, one row
         * per item, and a footer row when the table's footer is visible. A column is narrowed
         * whenever one of its rows holds a typed value and is never widened again, so a column
         * with only strings or nulls keeps 12. A column with mixed types ends with the width set
         * by its last narrowing row.
         */
        public static TTableData createFromVaadinTable(Table table, HashMap<Object, TAbstractViewModule.TColumnParams> columnsConfig) {
            List<TCell[]> rows = new LinkedList<>();
            rows.add(createHeader(table));
            Collection<?> itemIds = table.getItemIds();
            int columnNumber = 0;
            // Same ids that createHeader computed, so cells[i] lines up with header cell i and
            // columnWidths[i].
            Object[] propertyIds = filterTable(table);
            int[] columnWidths = getDefaultColumnWidths(propertyIds);
            for (Object itemId : itemIds) {
                Item item = table.getItem(itemId);
                TCell[] cells = new TCell[propertyIds.length];
                rows.add(cells);
                // Resets the column index for each row, because the same index addresses both the
                // row's cells and columnWidths.
                columnNumber = 0;
                for (Object propertyId : propertyIds) {
                    TCell cell = new TCell();
                    cell.setAlignment(table.getColumnAlignment(propertyId));
                    // The configured format is set first, so the type branches below add their
                    // default only when it is null or empty.
                    if (columnsConfig != null && columnsConfig.containsKey(propertyId)) {
                        cell.setPresentationFormat(columnsConfig.get(propertyId).getPresentationFormat());
                    }
                    Object value = item.getItemProperty(propertyId).getValue();
                    // A null in the "stan" column is filled from the container's global cache,
                    // looked up by item id. This casts the data source to
                    // TJPAContainerWithGlobalCache and its cache to TGlobalEntityCacheForTowar, so
                    // it throws ClassCastException for any other container.
                    if (value == null && propertyId.equals("stan")) {
                        TJPAContainerWithGlobalCache gc = (TJPAContainerWithGlobalCache) table.getContainerDataSource();
                        TGlobalEntityCacheForTowar gct = (TGlobalEntityCacheForTowar) gc.getGlobalCache();
                        BigDecimal stan = (BigDecimal) gct.getStanyTowarow().get(itemId);
                        cell.setValue(stan);
                        if (TObjectUtil.nullOrEmpty(cell.getPresentationFormat())) {
                            cell.setPresentationFormat("#,##0.###");
                        }
                        columnWidths[columnNumber] = COL_WIDTH_UNIT / 2;
                    } else if (value == null) {
                        cell.setValue("");
                    } else if (TColumnValueFactory.isInDateColumns(propertyId, value)) { //TODO:uproscić ten kawałek jakoś
                        cell.setValue(TColumnValueFactory.generateColumnValue(propertyId, value));
                        columnWidths[columnNumber] = COL_WIDTH_UNIT / 2;
                    } else if (value instanceof TVatRate) {
                        cell.setValue(((TVatRate) value).toString());
                        columnWidths[columnNumber] = 3;
                    } else if (value instanceof INumber || value instanceof BigDecimal) {
                        cell.setValue(value);
                        if (TObjectUtil.nullOrEmpty(cell.getPresentationFormat())) {
                            cell.setPresentationFormat("#,##0.00");
                        }
                        columnWidths[columnNumber] = COL_WIDTH_UNIT / 2;
                    } else if (value instanceof Number) {
                        cell.setValue(value);
                        if (TObjectUtil.nullOrEmpty(cell.getPresentationFormat())) {
                            cell.setPresentationFormat("#,##0");
                        }
                        columnWidths[columnNumber] = COL_WIDTH_UNIT / 2;
                    } else if (value instanceof Date) {
                        cell.setValue(value);
                        if (TObjectUtil.nullOrEmpty(cell.getPresentationFormat())) {
                            cell.setPresentationFormat("yyyy-MM-dd HH:mm");
                        }
                        columnWidths[columnNumber] = COL_WIDTH_UNIT / 2;
                    } else {
                        // Everything else is stored as its toString text with HTML removed,
                        // keeping the column's current width.
                        cell.setValue(TObjectUtil.getValueWithoutHtml(value.toString()));
                    }
                    cells[columnNumber++] = cell;
                }
            }
            if (table.isFooterVisible()) {
                rows.add(createFooter(table, columnsConfig));
            }
            TTableData tableData = new TTableData();
            // The array is sized to the row count so toArray fills it in place.
            TCell[][] data = new TCell[rows.size()][];
            tableData.setData(rows.toArray(data));
            // Must follow setData, because setData resets every width to 10. Swapping the two
            // calls would lose the computed widths.
            tableData.setColsRelativeWidth(columnWidths);
            return tableData;
        }

        /**
         * Same cell rules as createFromVaadinTable, but rows come from table.getValue(), cast to a
         * Collection. That needs the table in multi-select mode, and rows follow the selection's
         * iteration order. The footer is still read from the table's own column footers.
         */
        public static TTableData createFromVaadinTableSelected(Table table, HashMap<Object, TAbstractViewModule.TColumnParams> columnsConfig) {
            List<TCell[]> rows = new LinkedList<>();
            rows.add(createHeader(table));
            Collection<?> itemIds = (Collection<?>) table.getValue();
            int columnNumber = 0;
            Object[] propertyIds = filterTable(table);
            int[] columnWidths = getDefaultColumnWidths(propertyIds);
            for (Object itemId : itemIds) {
                Item item = table.getItem(itemId);
                TCell[] cells = new TCell[propertyIds.length];
                rows.add(cells);
                columnNumber = 0;
                for (Object propertyId : propertyIds) {
                    TCell cell = new TCell();
                    cell.setAlignment(table.getColumnAlignment(propertyId));
                    if (columnsConfig != null && columnsConfig.containsKey(propertyId)) {
                        cell.setPresentationFormat(columnsConfig.get(propertyId).getPresentationFormat());
                    }
                    Object value = item.getItemProperty(propertyId).getValue();
                    if (value == null && propertyId.equals("stan")) {
                        TJPAContainerWithGlobalCache gc = (TJPAContainerWithGlobalCache) table.getContainerDataSource();
                        TGlobalEntityCacheForTowar gct = (TGlobalEntityCacheForTowar) gc.getGlobalCache();
                        BigDecimal stan = (BigDecimal) gct.getStanyTowarow().get(itemId);
                        cell.setValue(stan);
                        if (TObjectUtil.nullOrEmpty(cell.getPresentationFormat())) {
                            cell.setPresentationFormat("#,##0.###");
                        }
                        columnWidths[columnNumber] = COL_WIDTH_UNIT / 2;
                    } else if (value == null) {
                        cell.setValue("");
                    } else if (TColumnValueFactory.isInDateColumns(propertyId, value)) {
                        cell.setValue(TColumnValueFactory.generateColumnValue(propertyId, value));
                        columnWidths[columnNumber] = COL_WIDTH_UNIT / 2;
                    } else if (value instanceof TVatRate) {
                        cell.setValue(((TVatRate) value).toString());
                        columnWidths[columnNumber] = 3;
                    } else if (value instanceof INumber || value instanceof BigDecimal) {
                        cell.setValue(value);
                        if (TObjectUtil.nullOrEmpty(cell.getPresentationFormat())) {
                            cell.setPresentationFormat("#,##0.00");
                        }
                        columnWidths[columnNumber] = COL_WIDTH_UNIT / 2;
                    } else if (value instanceof Number) {
                        cell.setValue(value);
                        if (TObjectUtil.nullOrEmpty(cell.getPresentationFormat())) {
                            cell.setPresentationFormat("#,##0");
                        }
                        columnWidths[columnNumber] = COL_WIDTH_UNIT / 2;
                    } else if (value instanceof Date) {
                        cell.setValue(value);
                        if (TObjectUtil.nullOrEmpty(cell.getPresentationFormat())) {
                            cell.setPresentationFormat("yyyy-MM-dd HH:mm");
                        }
                        columnWidths[columnNumber] = COL_WIDTH_UNIT / 2;
                    } else {
                        cell.setValue(TObjectUtil.getValueWithoutHtml(value.toString()));
                    }
                    cells[columnNumber++] = cell;
                }
            }
            if (table.isFooterVisible()) {
                rows.add(createFooter(table, columnsConfig));
            }
            TTableData tableData = new TTableData();
            TCell[][] data = new TCell[rows.size()][];
            tableData.setData(rows.toArray(data));
            tableData.setColsRelativeWidth(columnWidths);
            return tableData;
        }

        /**
         * Passes no column config, so only the type-based default formats apply.
         */
        public static TTableData createFromVaadinTable(Table table) {
            return createFromVaadinTable(table, null);
        }

        public static TTableData createFromVaadinTableSelected(Table table) {
            return createFromVaadinTableSelected(table, null);
        }

        public static TTableData createFromVaadinTableAndResultSet(Table table, ResultSet rs) {
            return createFromVaadinTableAndResultSet(table, null, rs);
        }

        /**
         * The table supplies the column ids, captions, types, alignment and footer. The data rows
         * come from rs, read with next() from its current position until it is exhausted; the
         * result set is not closed here. The footer is built without columnsConfig, so footer
         * cells use only the default number format.
         */
        public static TTableData createFromVaadinTableAndResultSet(Table table, HashMap<Object, TAbstractViewModule.TColumnParams> columnsConfig, ResultSet rs) {
            List<TCell[]> auxRows = new ArrayList<TCell[]>(); //kolejne wiersze do raportu	
            TTableData tableData = new TTableData(); //tabela danych do wydruku

            Object[] propertyIds = filterTable(table);
            int[] columnWidths = getDefaultColumnWidths(propertyIds);
            auxRows.add(createHeader(table)); // header
            int columnNumber = 0;
            try {
                while (rs.next()) { //wiersze (uporządkowane)		
                    TCell[] cell = new TCell[propertyIds.length];//wiersz
                    auxRows.add(cell);
                    columnNumber = 0;
                    for (Object propertyId : propertyIds) {
                        TCell c = new TCell();
                        c.setAlignment(table.getColumnAlignment(propertyId));
                        if (columnsConfig != null && columnsConfig.containsKey(propertyId)) {
                            c.setPresentationFormat(columnsConfig.get(propertyId).getPresentationFormat());
                        }
                        Class<?> propertyType = table.getType(propertyId);
                        // The JDBC getter is chosen from the Vaadin column type, and the property
                        // id is used as the result-set column label. Anything that isn't String,
                        // Integer or Date is read as BigDecimal, so such a column must be numeric
                        // in the result set. A null SQL date gives a null value, and rs.getInt
                        // returns 0 for SQL null, so Integer columns are never null here.
                        Object value = String.class.equals(propertyType)
                                ? rs.getString(propertyId.toString()) : Integer.class.equals(propertyType)
                                ? rs.getInt(propertyId.toString()) : Date.class.equals(propertyType)
                                ? toUtilDate(rs.getDate(propertyId.toString())) : rs.getBigDecimal(propertyId.toString());
                        // A null from the result set prints as an empty string. Integer columns
                        // never reach this, as rs.getInt turns SQL null into 0.
                        if (value == null) {
                            c.setValue("");
                        } else if ("RowNumber".equalsIgnoreCase(propertyId.toString())) {
                            c.setValue((Integer) value + 1);
                            c.setPresentationFormat("#0");
                            columnWidths[columnNumber] = COL_WIDTH_UNIT / 4;
                        } else if (TColumnValueFactory.isInDateColumns(propertyId, value)) { //TODO:uproscić ten kawałek jakoś
                            value = TColumnValueFactory.generateColumnValue(propertyId, value);
                            c.setValue(value);
                            columnWidths[columnNumber] = COL_WIDTH_UNIT / 2;
                        } else if (value instanceof BigDecimal || value instanceof INumber) {
                            c.setValue(value);
                            if (TObjectUtil.nullOrEmpty(c.getPresentationFormat())) {
                                c.setPresentationFormat("#,##0.00");
                            }
                            columnWidths[columnNumber] = COL_WIDTH_UNIT / 2;
                        } else if (value instanceof Number) {
                            c.setValue(value);
                            if (TObjectUtil.nullOrEmpty(c.getPresentationFormat())) {
                                c.setPresentationFormat("#,##0");
                            }
                            columnWidths[columnNumber] = COL_WIDTH_UNIT / 2;
                        } else if (value instanceof Date) {
                            c.setValue(value);
                            if (TObjectUtil.nullOrEmpty(c.getPresentationFormat())) {
                                c.setPresentationFormat("yyyy-MM-dd");
                            }
                            columnWidths[columnNumber] = COL_WIDTH_UNIT / 2;

                        } else {
                            // Only String values can reach here, since the getters above give
                            // String, Integer, Date or BigDecimal.
                            c.setValue(TObjectUtil.getValueWithoutHtml(value));
                        }
                        cell[columnNumber++] = c;
                    }
                }
                //footer kolumny (SUMY)
                if (table.isFooterVisible()) {
                    auxRows.add(createFooter(table));
                }

                TCell[][] data = new TCell[auxRows.size()][];
                tableData.setData(auxRows.toArray(data));
                tableData.setColsRelativeWidth(columnWidths);
                return tableData;
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
        }

        /**
         * Returns the visible, non-collapsed column ids, unchanged when the table has no items.
         * Otherwise it probes only the first column on the first item. If reading it throws, for
         * example because getItemProperty gives null for an id the item lacks, that id is dropped
         * along with every id equal to it and any null id. Example: ids [a, b, c] where reading a
         * throws gives [b, c].
         */
        public static Object[] filterTable(Table table) {
            Object[] propertyIds = getNotCollapsedColumnIds(table);
            List<Object> result = new LinkedList<>();
            if (table.size() == 0) {
                return propertyIds;
            }
            Item item = table.getItem(table.getItemIds().iterator().next()); //1szy Item          
            try {
                item.getItemProperty(propertyIds[0]).getValue();
                return propertyIds;
            } catch (Exception e) {

                Object toDelete = propertyIds[0];
                for (Object propertyId : propertyIds) {
                    if (!toDelete.equals(propertyId) && propertyId != null) {
                        result.add(propertyId);
                    }
                }
                return result.toArray();
            }
        }

        /**
         * Footer without column config, used by the result-set builder.
         */
        public static TCell[] createFooter(Table table) {
            return createFooter(table, null);
        }

        /**
         * Keeps the millisecond time of a java.sql.Date in a plain java.util.Date and passes null
         * through, so a null SQL date prints as an empty cell.
         */
        private static Date toUtilDate(java.sql.Date date) {
            return date == null ? null : new Date(date.getTime());
        }

        /**
         * Removes every character that Character.isSpaceChar accepts, such as spaces and no-break
         * spaces, but keeps tabs and newlines. For example "1 234.50" becomes "1234.50", so
         * grouped footer totals can be recognised as numbers.
         */
        private static String strippSpaceChars(String src) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < src.length(); i++) {
                if (!Character.isSpaceChar(src.codePointAt(i))) {
                    sb.append(src.charAt(i));
                }
            }
            return sb.toString();
        }

        /**
         * Builds one footer cell per filtered column from the table's column footer text. Text
         * that validBigDecimal accepts after space removal becomes a number via Double, with a
         * "#,##0.00" default. Any other text is replaced by either the total label or an empty
         * string. Example: columns [RowNumber, name, total] with footers [null, null, "1 500.00"]
         * give ["", "Razem:", 1500.0].
         */
        public static TCell[] createFooter(Table table, HashMap<Object, TAbstractViewModule.TColumnParams> columnsConfig) {
            Object[] propertyIds = filterTable(table);
            TCell[] footer = new TCell[propertyIds.length];
            int i = 0;
            for (Object propertyId : propertyIds) {
                TCell c = new TCell().setFooter(true);
                c.setAlignment(table.getColumnAlignment(propertyId));
                if (columnsConfig != null && columnsConfig.containsKey(propertyId)) {
                    c.setPresentationFormat(columnsConfig.get(propertyId).getPresentationFormat());
                }
                Object value = table.getColumnFooter(propertyId);
                String trimmedValue = value == null ? null : strippSpaceChars(value.toString());
                if (trimmedValue != null && TObjectUtil.validBigDecimal(trimmedValue)) {
                    value = BigDecimal.valueOf(Double.valueOf(trimmedValue));
                    c.setValue(value);
                    if (TObjectUtil.nullOrEmpty(c.getPresentationFormat())) {
                        c.setPresentationFormat("#,##0.00");
                    }
                } else if (i == 0 && !TExportParams.NUMBER.equalsIgnoreCase(propertyId.toString())) {
                    c.setValue("Razem:");
                } else if (i == 1 && TExportParams.NUMBER.equalsIgnoreCase(propertyIds[0].toString())) {
                    c.setValue("Razem:");
                } else {
                    c.setValue("");
                }
                footer[i] = c;
                i++;
            }
            return footer;
        }

        /**
         * Keeps the order of table.getVisibleColumns() and skips columns the user has collapsed.
         */
        private static Object[] getNotCollapsedColumnIds(Table table) {
            List<Object> notCollapsedColumnIds = new ArrayList<>();
            for (Object columnId : table.getVisibleColumns()) {
                if (!table.isColumnCollapsed(columnId)) {
                    notCollapsedColumnIds.add(columnId);
                }
            }
            return notCollapsedColumnIds.toArray(new Object[notCollapsedColumnIds.size()]);
        }

        /**
         * One header cell per filtered column, with the caption's HTML removed. Left-aligned
         * columns keep left alignment and all others are centred, so right-aligned numeric columns
         * get centred headers.
         */
        public static TCell[] createHeader(Table table) {
            Object[] propertyIds = filterTable(table);
            TCell[] headerRow = new TCell[propertyIds.length];
            int columnNumber = 0;
            for (Object header : propertyIds) {
                headerRow[columnNumber++] = new TCell()
                        .setHeader(true)
                        .setAlignment(table.getColumnAlignment(header).equals(com.vaadin.ui.Table.Align.LEFT)
                                ? com.vaadin.ui.Table.Align.LEFT : com.vaadin.ui.Table.Align.CENTER)
                        .setValue(TObjectUtil.getValueWithoutHtml(table.getColumnHeader(header)));
            }
            return headerRow;
        }

        public boolean isNewPageAfter() {
            return newPageAfter;
        }

        /**
         * Like the other TTableData setters except setColsRelativeWidth, returns this so flags can
         * be chained after a factory call.
         */
        public TTableData setNewPageAfter(boolean newPageAfter) {
            this.newPageAfter = newPageAfter;
            return this;
        }

        public boolean isBoldHeader() {
            return boldHeader;
        }

        public TTableData setBoldHeader(boolean boldHeader) {
            this.boldHeader = boldHeader;
            return this;
        }

        public boolean isBoldFirstRow() {
            return boldFirstRow;
        }

        public TTableData setBoldFirstRow(boolean boldFirstRow) {
            this.boldFirstRow = boldFirstRow;
            return this;
        }

        public TCell[][] getData() {
            return data;
        }

        /**
         * Stores the given array as is and resets the widths to 10 for each cell of row 0. The
         * array must therefore have at least one row, which the factories guarantee by adding the
         * header first. Call setColsRelativeWidth afterwards to keep custom widths.
         */
        public TTableData setData(TCell[][] data) {
            this.data = data;
            this.colsRelativeWidth = new int[data[0].length];
            for (int i = 0; i < data[0].length; i++) {
                this.colsRelativeWidth[i] = 10;
            }
            return this;
        }

        public int[] getColsRelativeWidth() {
            return colsRelativeWidth;
        }

        /**
         * Stores the array as given with no check against the column count, and returns nothing,
         * so it cannot be chained.
         */
        public void setColsRelativeWidth(int[] colsRelativeWidth) {
            this.colsRelativeWidth = colsRelativeWidth;
        }

        public enum TSplitMode {

            NO_SPLIT, ROW_SPLIT_ONLY, COLUMN_SPLIT_ONLY, ROW_AND_COLUMN_SPLIT
        }

        /**
         * One grid cell: a value, header and footer flags, column and row spans, a Vaadin
         * alignment and an optional format pattern. The spans start at 0, and the builders in this
         * class never set them.
         */
        public static class TCell {

            private Object value;
            private boolean header;
            private boolean footer;
            private int colspan;
            private int rowspan;
            private Table.Align alignment;

            private String presentationFormat;

            public TCell(Object value) {
                this.value = value;
            }

            public TCell() {
            }

            /**
             * Sets the value and the header flag, leaving the footer flag false and the alignment
             * and format null.
             */
            public TCell(Object value, boolean header) {
                this.value = value;
                this.header = header;
            }

            public int getColspan() {
                return colspan;
            }

            public TCell setColspan(int colspan) {
                this.colspan = colspan;
                return this;
            }

            public int getRowspan() {
                return rowspan;
            }

            public TCell setRowspan(int rowspan) {
                this.rowspan = rowspan;
                return this;
            }

            public Object getValue() {
                return value;
            }

            public TCell setValue(Object value) {
                this.value = value;
                return this;
            }

            public boolean isHeader() {
                return header;
            }

            public TCell setHeader(boolean header) {
                this.header = header;
                return this;
            }

            public boolean isFooter() {
                return footer;
            }

            public TCell setFooter(boolean footer) {
                this.footer = footer;
                return this;
            }

            public Table.Align getAlignment() {
                return alignment;
            }

            public TCell setAlignment(Table.Align alignment) {
                this.alignment = alignment;
                return this;
            }

            public String getPresentationFormat() {
                return presentationFormat;
            }

            /**
             * Returns void, unlike the other TCell setters, so the builders call it as a separate
             * statement after creating the cell.
             */
            public void setPresentationFormat(String presentationFormat) {
                this.presentationFormat = presentationFormat;
            }

        }
    }

}
