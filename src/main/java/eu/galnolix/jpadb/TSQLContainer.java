/*
 * Presents a map of IRecord rows to a Vaadin Table as an in-memory, two-dimensional container. The
 * constructor reads column labels and description flags from the special header record, removes
 * that record, then sorts the remaining rows ascending by the first field. A call to filter fills
 * a second map, and a flag then decides whether size, paging, indexing, sorting and footers use
 * that map or the full one. Lookups by id, such as getItem and containsId, always use the full
 * map. Footers sum the numeric cell values of each column and show either the total or the
 * average, depending on the summary function.
 */
package eu.galnolix.jpadb;

import com.vaadin.data.Container;
import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.ui.Table;

import eu.galnolix.jpadb.model.IField;
import eu.galnolix.jpadb.model.IRecord;
import eu.galnolix.jpadb.model.SummaryFunction;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.converters.TMoneyFormatUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TSQLContainer implements ITableContainer {
    private static final long          serialVersionUID = 1L;
    /**
     * All data rows keyed by item id. Sorting while unfiltered replaces this map with a new one.
     */
    private              Map<Object, IRecord>      records;
    /**
     * Rows kept by the last filter call, in the same relative order as records. They are read only
     * while filtered is true.
     */
    private              Map<Object, IRecord>      filteredRecords;
    /**
     * Column id to label and description flag. Its insertion order sets the column order and
     * decides which column counts as the first.
     */
    private              Map<Object,TColumnInfo>   columnHeaders;
    /* Summary value will always have id - HEADER_SUMMARY_COL_ID */
    private static final String                    SUMMARY_CAPT = "Podsumowanie";
    /**
     * AVG turns footers into averages; any other value gives plain sums.
     */
    private              SummaryFunction           summaryFunction;
    private              String                    columnName;
    private              String                    rowName;
    private              String                    shownValueName;
    /**
     * Chooses between filteredRecords and records in getRightRecords and setRightRecords.
     */
    private              boolean                   filtered;

    public TSQLContainer(Map<Object, IRecord> records, SummaryFunction summaryFunction) {
        this.records        = records;
        this.summaryFunction= summaryFunction;
        this.columnHeaders = new LinkedHashMap<>();
        this.filteredRecords = new LinkedHashMap<>();
        // Headers must be read before removeHeaderRow deletes the record they come from, and the
        // header row must be gone before sorting so it is not ordered among the data rows.
        fillColumnHeaders(records);
        removeHeaderRow();
        sortByFirstProperty(records);
    }

    /**
     * Takes the first field id of the first record as the sort key. Nothing happens when there are
     * no records or that record has no fields.
     */
    protected void sortByFirstProperty(Map<Object, IRecord> records) {
        if (!TObjectUtil.nullOrEmpty(records.keySet()) &&
            !TObjectUtil.nullOrEmpty(records.get(records.keySet().iterator().next()).getFields())) {
            sort(new Object[]{records.get(records.keySet().iterator().next()).getFields().keySet().iterator().next()}, new boolean[]{true});
        }
    }

    protected void fillColumnHeaders(Map<Object, IRecord> records) {
        if (!TObjectUtil.nullOrEmpty(records)) {
            // The header row is looked up under HEADER_ROW_ID, which is boxed as a Short. Each of
            // its fields describes one column.
            Map<Object,IField> fields = (Map<Object,IField>) records.get(TSQLTypeConverter.HEADER_ROW_ID).getFields();
            for ( Object key : fields.keySet()) {
                IField field = fields.get(key);
                columnHeaders.put(field.getId(),new TColumnInfo().setDescription(field.isDescription()).setColumnLabel(field.getLabel()));
            }
        }
    }

    private void removeHeaderRow(){
        if (!TObjectUtil.nullOrEmpty(records)) {
            records.remove(TSQLTypeConverter.HEADER_ROW_ID);
        }
    }

    /**
     * Returns null when there are no records. getType depends on this to fall back to
     * Object.class.
     */
    private IRecord getFirstRecord(){
        if (!TObjectUtil.nullOrEmpty(records)){
            Object firstRecordKey = getFirstKey();
            return records.get(firstRecordKey);
        }
        return null;
    }

    private Object getFirstKey() {
        return records.keySet().iterator().next();
    }

    @Override
    public Map<Object, IRecord> getRecords() {
        return records;
    }

    public void setRecords(Map<Object, IRecord> records) {
        this.records = records;
    }


    @Override
    public Item getItem(Object itemId) {
        return records.get(itemId);
    }

    public Collection<?> getContainerPropertyIds() {
        return columnHeaders.keySet();
    }



    @Override
    public List<?> getItemIds() {
        return new ArrayList(records.keySet());
    }

    @Override
    public com.vaadin.data.Property<IField> getContainerProperty(Object itemId, Object propertyId) {
        IRecord record = (IRecord)getItem(itemId);
        if (record != null && !TObjectUtil.nullOrEmpty(record.getFields())){
            return (com.vaadin.data.Property)record.getFields().get(propertyId);
        }
        return null;
    }

    @Override
    public Class<?> getType(Object propertyId) {
        // Column types come from the first record's field, so every row is assumed to share that
        // field's type.
        IRecord record = getFirstRecord();
        if (record != null) {
            return record.getFields().get(propertyId).getType();
        }
        return Object.class;
    }

    @Override
    public int size() {
        Map<Object, IRecord> rightRecords = getRightRecords();
        return TObjectUtil.nullOrEmpty(rightRecords)?0:rightRecords.size();
    }

    /**
     * Checks the full map even while filtered. isItemInContainer checks only the visible rows.
     */
    public boolean containsId(Object itemId) {
        return getItemIds().contains(itemId);
    }

    public com.vaadin.data.Item addItem(Object itemId) throws UnsupportedOperationException {
        return null;
    }

    public Object addItem() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /**
     * Removes only from the full map.
     */
    public boolean removeItem(Object itemId) throws UnsupportedOperationException {
        return records.remove(itemId) != null;
    }

    public boolean removeContainerProperty(Object propertyId) throws UnsupportedOperationException {
        return false;
    }

    /**
     * Clears each record's fields, then the headers and both maps. Afterwards
     * getContainerPropertyIds is empty.
     */
    public boolean removeAllItems() throws UnsupportedOperationException {
        columnHeaders.clear();
        for (Object key : records.keySet()) {
            records.get(key).getFields().clear();
        }
        records.clear();
        filteredRecords.clear();
        return true;
    }

    public Object nextItemId(Object itemId) {
        return null;
    }

    public boolean isItemInContainer(Object itemId) {
        return getRightRecords().containsKey(itemId);
    }

    public IRecord getRecord(Object itemId) {
        return (IRecord) getItem(itemId);
    }

    public Object prevItemId(Object itemId) {
        return null;
    }

    public Object firstItemId() {
        return getFirstKey();
    }

    public Object lastItemId() {
        return null;
    }

    /**
     * Compares against the first key of the full map, not the filtered one.
     */
    public boolean isFirstId(Object itemId) {
        return itemId != null && itemId.equals(getFirstKey());
    }

    public boolean isLastId(Object itemId) {
        return false;
    }

    public Object addItemAfter(Object previousItemId) throws UnsupportedOperationException {
        return null;
    }

    public Item addItemAfter(Object previousItemId, Object newItemId) throws UnsupportedOperationException {
        return null;
    }

    public Collection<?> getSortableContainerPropertyIds() {
        return getContainerPropertyIds();
    }

    /**
     * Position in the visible map's iteration order. A null or unknown id also gives 0, the same
     * as the first row.
     */
    public int indexOfId(Object itemId) {
        int index = 0;
        for (Object id : getRightRecords().keySet()) {
            if (itemId != null && itemId.equals(id)) {
                return index;
            }
            index++;
        }
        return 0;
    }

    @Override
    public Object getIdByIndex(int index) {
        Map<Object, IRecord> rightRecords = getRightRecords();
        // Returns the id at that position in the visible map's iteration order.
        return TObjectUtil.nullOrEmpty(rightRecords) ? null : getItemIds(index, 1).get(0);
    }

    /**
     * Walks the whole visible map and collects keys from startIndex onward until numberOfItems are
     * taken. For example, start 2 and count 3 over ten keys returns the keys at positions 2, 3 and
     * 4. A start past the end returns an empty list.
     */
    public List<?> getItemIds(int startIndex, int numberOfItems) {
        int position = 0;
        int addedItems = 0;
        Map<Object, IRecord> rightRecords = getRightRecords();
        List<Object> itemIds = new ArrayList<>();
        for (Object key : rightRecords.keySet()) {
            if (position >= startIndex && addedItems < numberOfItems) {
                itemIds.add(key);
                addedItems++;
            }
            position++;
        }
        return itemIds;
    }

    public Object addItemAt(int index) throws UnsupportedOperationException {
        return null;
    }

    public Item addItemAt(int index, Object newItemId) throws UnsupportedOperationException {
        return null;
    }


    public void addItemSetChangeListener(Container.ItemSetChangeListener listener) {

    }

    @Deprecated
    public void addListener(Container.ItemSetChangeListener listener) {
    }

    public void removeItemSetChangeListener(Container.ItemSetChangeListener listener) {

    }

    @Deprecated
    public void removeListener(Container.ItemSetChangeListener listener) {
    }


    @Override
    public String getHeaderForProperty(Object propertyId) {
        return columnHeaders.get(propertyId).getColumnLabel();
    }

    public boolean addContainerProperty(Object propertyId, Class<?> type, Object defaultValue) throws UnsupportedOperationException {
        return false;
    }

    @Override
    public void sort(Object[] propertyId, boolean[] ascending) {
        // Only the first property id and the first direction are used. Each record stores them,
        // and its compareTo, called by Collections.sort, reads them.
        List<IRecord> recordList = new ArrayList<IRecord>();
        Map<Object, IRecord> rightRecords = getRightRecords();
        for (Object key : rightRecords.keySet()) {
            IRecord record = rightRecords.get(key);
            record.setFieldIdToSort(propertyId[0]);
            record.setSortAsc(ascending[0]);
            recordList.add(record);
        }
        Collections.sort(recordList);
        // Clearing empties the map object itself, so after a sort while unfiltered the map passed
        // to the constructor is left empty and records points to a new LinkedHashMap.
        rightRecords.clear();
        rightRecords = new LinkedHashMap<>();
        for (IRecord record : recordList) {
            // The rebuilt map is keyed by record.getId(), not by the old map keys.
            rightRecords.put(record.getId(), record);
        }
        setRightRecords(rightRecords);
        recordList.clear();
    }

    @Override
    public String getFooterForProperty(Object propertyId) {
        // The first column shows the caption instead of a number.
        if (isFirstPropertyId(propertyId)){
                return SUMMARY_CAPT;
        }
        BigDecimal value = BigDecimal.ZERO;
        for (Object itemId : getRightRecords().keySet()) {
            Property<?> property = getItem(itemId).getItemProperty(propertyId);
            if (property != null) {
                Object fieldValue = property.getValue();
                // A BigDecimal is added exactly, while other Number types pass through
                // doubleValue. Values that are not numbers and missing properties are skipped. For
                // example, with a sum, 1.005 and 2 total 3.005, which is shown as 3.01.
                if (fieldValue instanceof Number) {
                    if (fieldValue instanceof BigDecimal) {
                        value = value.add((BigDecimal) fieldValue);
                    } else {
                        value = value.add(BigDecimal.valueOf(((Number) fieldValue).doubleValue()));
                    }
                }
            }
        }
        // AVG divides the rounded total by the visible row count, with an empty set dividing by 1;
        // for example, 10.005 becomes 10.01, and over 3 rows gives 3.34 (HALF_UP), formatted
        // without currency. The sum itself comes from the visible records only.
        return summaryFunction == SummaryFunction.AVG ? TMoneyFormatUtil.format(TMoneyFormatUtil.Currency.NO_CURRENCY, value.setScale(2,RoundingMode.HALF_UP).divide(BigDecimal.valueOf(size()==0?1:size()), RoundingMode.HALF_UP).setScale(2,RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP)) :
                TMoneyFormatUtil.format(TMoneyFormatUtil.Currency.NO_CURRENCY, value.setScale(2, RoundingMode.HALF_UP));
    }

    /**
     * The first column is the first key in columnHeaders. An empty header map means no column
     * counts as first.
     */
    private boolean isFirstPropertyId(Object propertyId) {
        return !TObjectUtil.nullOrEmpty(getContainerPropertyIds()) && getContainerPropertyIds().iterator().next().equals(propertyId);
    }

    @Override
    public Table.Align getAlignmentForProperty(Object propertyId) {
        // The first column, which holds row labels, is left-aligned; value columns are
        // right-aligned.
        if (propertyId.equals(getContainerPropertyIds().iterator().next())){
            return Table.Align.LEFT;
        }
        return Table.Align.RIGHT;
    }

    @Override
    public Table.CellStyleGenerator getCellStyleGenerator() {
        // A new generator is built on each call. Its null style adds no extra CSS class to any
        // cell.
        return new Table.CellStyleGenerator() {
            private static final long serialVersionUID = 1L;
            public String getStyle(Table source, Object itemId, Object propertyId) {
                return null;
            }
        };
    }

    public Map<Object, TColumnInfo> getColumnHeaders() {
        return columnHeaders;
    }

    public void setColumnHeaders(Map<Object, TColumnInfo> columnHeaders) {
        this.columnHeaders = columnHeaders;
    }

    @Override
    public SummaryFunction getSummaryFunction() {
        return summaryFunction;
    }

    public void setSummaryFunction(SummaryFunction summaryFunction) {
        this.summaryFunction = summaryFunction;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String getRowName() {
        return rowName;
    }

    @Override
    public void setRowName(String rowName) {
        this.rowName = rowName;
    }

    @Override
    public boolean isDescription(Object propertyId) {
        return columnHeaders.get(propertyId).isDescription();
    }

    /**
     * Per-column label and description flag. The setters return this so that fillColumnHeaders can
     * chain them.
     */
    private static class TColumnInfo {
        private String  columnLabel;
        private boolean description;

        public TColumnInfo() {
        }

        public String getColumnLabel() {
            return columnLabel;
        }

        public TColumnInfo setColumnLabel(String columnLabel) {
            this.columnLabel = columnLabel;
            return this;
        }

        public boolean isDescription() {
            return description;
        }

        public TColumnInfo setDescription(boolean description) {
            this.description = description;
            return this;
        }
    }


    @Override
    public boolean isSummary(Object propertyId) {
        // Equality needs a Short id. An Integer holding the same number does not match.
        return Short.valueOf(TSQLTypeConverter.HEADER_SUMMARY_COL_ID).equals(propertyId);
    }

    @Override
    public void setShownValueName(String shownValueName) {
        this.shownValueName = shownValueName;
    }

    @Override
    public String getShownValueName() {
        return this.shownValueName;
    }

    @Override
    public String getNameByIndex(int index) {
        // Even indexes map to the row name and odd ones to the column name. For example, 0 gives
        // the row name and 3 gives the column name.
        return index % 2 == 0 ? getRowName() : getColumnName();
    }

    @Override
    public byte getNumberOfDimensions() {
        return 2;
    }

    @Override
    public int getCacheSize() {
        return size();
    }

    @Override
    public boolean isMemory() {
        return true;
    }

    @Override
    public void filter(Map<Object, IViewModule.IViewFilter> columnFilters) {
        // An empty or null filter map turns filtering off, and the full map becomes visible again.
        filteredRecords.clear();
        if (TObjectUtil.nullOrEmpty(columnFilters)){
            filtered = false;
            return;
        }
        for (Object key : records.keySet()) {
            IRecord record = records.get(key);
            // Kept rows preserve the order of the full map. A sort made earlier on the full map is
            // reflected here, but a later sort of the full map is not.
            if (record.matches(columnFilters)){
                filteredRecords.put(key, record);
            }
        }
        filtered = true;
    }

    /**
     * The map that is currently visible. It is used for size, paging, indexing, sorting and
     * footers.
     */
    private Map<Object, IRecord> getRightRecords() {
        return filtered ? filteredRecords : records;
    }

    /**
     * Writes the sorted map back to whichever map is active, so a sort while filtered leaves the
     * order of the full map unchanged.
     */
    private void setRightRecords(Map<Object, IRecord> rightRecords) {
        if (filtered){
            this.filteredRecords = rightRecords;
        } else {
            this.records = rightRecords;
        }
    }
}
