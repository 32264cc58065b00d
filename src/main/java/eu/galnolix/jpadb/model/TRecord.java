/*
 * Holds one result row as a map of IField cells keyed by field id. It exposes that row both as a
 * Vaadin Item (getItemProperty, addItemProperty) and through IRecord helpers that read and write
 * the same map. Records are ordered by the value of one chosen field, which setFieldIdToSort and
 * setSortAsc set before sorting. A record can also total or average its numeric cells and test
 * itself against filter lists or maps.
 */
package eu.galnolix.jpadb.model;

import com.vaadin.data.Property;

import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.TFilteredProperty;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Klasa implementująca interfejs {@link IRecord} oraz metodę {@link IRecord#compareTo(IRecord)} z interfejsu {@link Comparable}.
 */
public class TRecord implements IRecord {

    private static final long serialVersionUID = 1L;

    private Object id;

    /**
     * Cell map shared by the Item and IRecord methods. It stays null until setFields or addField
     * supplies one, so every lookup method except addField needs it set first. Only addField
     * creates it, as a LinkedHashMap that keeps insertion order.
     */
    private Map<Object, IField> fields;

    /**
     * Id of the field that compareTo reads on both records; only the receiver's setting is used,
     * and the other record's is ignored.
     */
    private Object fieldIdToSort;

    /**
     * Defaults to false, so a record sorts descending until setSortAsc(true) is called.
     */
    private boolean sortAsc;

    @Override
    public Object getId() {
        return id;
    }

    /**
     *
     * @param id ID wiersza wynikowego
     */
    public TRecord setId(Object id) {
        this.id = id;
        return this;
    }

    @Override
    public Map<Object, IField> getFields() {
        return fields;
    }

    public void setFields(final Map<Object, IField> fields) {
        this.fields = fields;
    }

    @Override
    public Property<?> getItemProperty(final Object id) {
        return fields.get(id);
    }

    @Override
    public Collection<?> getItemPropertyIds() {
        return fields.keySet();
    }

    @SuppressWarnings("rawtypes")
    public boolean addItemProperty(final Object id, final Property property) throws UnsupportedOperationException {
        // Only IField instances are stored; anything else is rejected with
        // IllegalArgumentException rather than the declared UnsupportedOperationException. An
        // existing cell with the same id is replaced.
        if (!(property instanceof IField)) {
            throw new IllegalArgumentException("Podany parametr nie jest instancją interfejsu IField!");
        }
        fields.put(id, (IField) property);
        return true;
    }

    public boolean removeItemProperty(final Object id) throws UnsupportedOperationException {
        // True only when a cell was present under this id.
        return fields.remove(id) != null;
    }

    @Override
    public void removeFieldById(final Object id) {
        removeItemProperty(id);
    }

    @Override
    public IField getFieldById(final Object id) {
        return (IField) getItemProperty(id);
    }

    @Override
    public void addField(final IField field) {
        if (fields == null) {
            fields = new LinkedHashMap<>();
        }
        // Keyed by the field's own id, so adding a field whose id already exists overwrites that
        // cell, which is how replaceField works.
        fields.put(field.getId(), field);
    }

    @Override
    public void replaceField(final IField field) {
        addField(field);
    }

    /**
     * Mutable pair of a column id and a row id; the setters return this so calls can be chained.
     */
    public static class TPrimaryKey {

        private Object columnId;

        private Object rowId;

        public Object getColumnId() {
            return columnId;
        }

        public TPrimaryKey setColumnId(final Object columnId) {
            this.columnId = columnId;

            return this;
        }

        public Object getRowId() {
            return rowId;
        }

        public TPrimaryKey setRowId(final Object rowId) {
            this.rowId = rowId;

            return this;
        }

    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public int compareTo(final IRecord o) {
        // TODO: Należy dokonać testów i w razie konieczności ulepszenia algorytmu!
        final IField actualRecordField = getFieldById(fieldIdToSort);
        final IField otherRecordField = o.getFieldById(fieldIdToSort);

        // null jest traktowany jak wartość mniejsza od każdej innej
        if (actualRecordField == null && otherRecordField == null) {
            return 0;
        } else if (actualRecordField == null) {
            return -1 * sortSign();
        } else if (otherRecordField == null) {
            return sortSign();
        } else if (actualRecordField != null && otherRecordField != null) {
            final Object actualRecordFieldValue = actualRecordField.getValue();
            final Object otherRecordFieldValue = otherRecordField.getValue();

            if (actualRecordFieldValue == null && otherRecordFieldValue == null) {
                return 0;
            } else if (actualRecordFieldValue == null) {
                return -1 * sortSign();
            } else if (otherRecordFieldValue == null) {
                return sortSign();
            } else if (actualRecordFieldValue != null && otherRecordFieldValue != null) {
                // Values are compared only when they are of exactly the same class, by natural
                // order multiplied by sortSign; for example Integers 3 and 7 give -1 ascending and
                // 1 descending. Mixed classes, such as an Integer against a Long, throw
                // IllegalArgumentException.
                if (actualRecordFieldValue.getClass().equals(otherRecordFieldValue.getClass())) {
                    return ((Comparable) actualRecordFieldValue).compareTo(otherRecordFieldValue) * sortSign(); // działa dla liczb i String (1 < A < a < Ąlfa)
                } else {
                    throw new IllegalArgumentException(); // co z różnymi typami numerycznymi?
                }
            }
        }
        return 0;
    }

    /**
     * Returns 1 for ascending and -1 for descending, which flips every comparison result.
     */
    private int sortSign() {
        return sortAsc ? 1 : -1;
    }

    @Override
    public void setFieldIdToSort(final Object fieldIdToSort) {
        this.fieldIdToSort = fieldIdToSort;
    }

    @Override
    public void setSortAsc(final boolean sortAsc) {
        this.sortAsc = sortAsc;
    }

    @Override
    public BigDecimal count(final SummaryFunction summaryFunction) {
        BigDecimal value = BigDecimal.ZERO;

        switch (summaryFunction) {
            case AVG: {
                // Divides the sum by the number of cells minus two, using a divisor of 1 when that
                // difference is zero; for example a sum of 30 over 5 cells gives 30 / 3 = 10. The
                // quotient keeps the sum's scale and rounds HALF_UP.
                value = countSum().divide(BigDecimal.valueOf(fields.keySet().size() - 2 == 0 ? 1 : fields.keySet().size() - 2), RoundingMode.HALF_UP);
            }
            break;
            case MIN: {

            }
            break;
            case MAX: {

            }
            break;
            default:
                // Any other function returns the plain sum of the numeric cells.
                value = countSum();
                break;
        }

        return TObjectUtil.round(value);
    }

    private BigDecimal countSum() {
        // Adds every cell whose value is a Number; null and non-numeric values are skipped, and a
        // null or empty map gives zero.
        BigDecimal sum = BigDecimal.ZERO;

        if (!TObjectUtil.nullOrEmpty(fields)) {
            for (Object key : fields.keySet()) {
                IField field = fields.get(key);
                Object fieldValue = field.getValue();

                if (fieldValue instanceof Number) {
                    if (fieldValue instanceof BigDecimal) {
                        sum = sum.add((BigDecimal) fieldValue);
                    } else {
                        // Non-BigDecimal numbers pass through doubleValue, so BigDecimal.valueOf
                        // turns an Integer 3 into 3.0 with scale 1.
                        sum = sum.add(BigDecimal.valueOf(((Number) fieldValue).doubleValue()));
                    }
                }
            }
        }

        return sum;
    }

    @Override
    public IField getFirstField() {
        if (!TObjectUtil.nullOrEmpty(fields)) {
            // Returns the cell that comes first in the map's iteration order, which is insertion
            // order when addField created the map; returns null when there are no cells.
            return fields.get(fields.keySet().iterator().next());
        }

        return null;
    }

    @Override
    public String toString() {
        // An unset id shows as an empty string.
        return id != null ? id.toString() : "";
    }

    @Override
    public boolean matches(final List<TFilteredProperty> filteredProperties) {
        // A null or empty filter list accepts the record.
        if (TObjectUtil.nullOrEmpty(filteredProperties)) {
            return true;
        }

        // Every filter must match its field for the record to pass; the first failing one ends the
        // check.
        for (TFilteredProperty filteredProperty : filteredProperties) {
            if (!getFieldById(filteredProperty.getPropertyId()).matches(filteredProperty)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean matches(final Map<Object, IViewModule.IViewFilter> filter) {
        if (TObjectUtil.nullOrEmpty(filter)) {
            return true;
        }

        // Each entry pairs a property id with the filter its field must satisfy, and all entries
        // must match.
        for (Object propertyId : filter.keySet()) {
            if (!(getFieldById(propertyId).matches(filter.get(propertyId)))) {
                return false;
            }
        }

        return true;
    }

}
