package eu.galnolix.jpadb;

import eu.galnolix.jpadb.model.TField;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Date;

/**
 * Maps JDBC column types to a field's Java type and reads the value with the matching getter.
 */
public class TSQLTypeConverter {

    /**
     * id of the record which stores names of columns
     */
    public static final short HEADER_ROW_ID = -2000;
    /**
     *  id of field in the every record which stores summary of function
     */
    public static final short HEADER_SUMMARY_COL_ID = -123;

    public static void setTypeAndValue(int type, int index, ResultSet resultSetRow, TField field) throws Exception {
        switch (type) {
            case Types.BIT:
                field.setTypeBuild(Byte.class).setValue(resultSetRow.getByte(index));
                break;
            case Types.BIGINT:
                // BIGINT is declared BigInteger and read through getLong, so the full range survives.
                field.setTypeBuild(BigInteger.class).setValue(BigInteger.valueOf(resultSetRow.getLong(index)));
                break;
            case Types.BINARY:
            case Types.BLOB:
                field.setTypeBuild(byte[].class).setValue(resultSetRow.getBytes(index));
                break;
            case Types.NUMERIC:
                // NUMERIC is read as a BigDecimal, so any fractional part is kept.
                field.setTypeBuild(BigDecimal.class).setValue(resultSetRow.getBigDecimal(index));
                break;
            case Types.DECIMAL:
                field.setTypeBuild(BigDecimal.class).setValue(resultSetRow.getBigDecimal(index));
                break;
            case Types.INTEGER:
                field.setTypeBuild(Integer.class).setValue(resultSetRow.getInt(index));
                break;
            case Types.FLOAT:
                field.setTypeBuild(Float.class).setValue(resultSetRow.getFloat(index));
                break;
            case Types.DOUBLE:
                field.setTypeBuild(Double.class).setValue(resultSetRow.getDouble(index));
                break;
            case Types.BOOLEAN:
                field.setTypeBuild(Boolean.class).setValue(resultSetRow.getBoolean(index));
                break;
            case Types.DATE:
                // DATE, TIME and TIMESTAMP each use their own getter, so the time-of-day part is kept.
                field.setTypeBuild(Date.class).setValue(resultSetRow.getDate(index));
                break;
            case Types.TIME:
                field.setTypeBuild(Date.class).setValue(resultSetRow.getTime(index));
                break;
            case Types.TIMESTAMP:
                field.setTypeBuild(Date.class).setValue(resultSetRow.getTimestamp(index));
                break;
            case Types.ARRAY:
                field.setTypeBuild(Object[].class).setValue(resultSetRow.getArray(index));
                break;
            default:
                // Any unlisted type, such as VARCHAR, falls back to its string form.
                field.setTypeBuild(String.class).setValue(resultSetRow.getString(index));
                break;
        }
    }

}
