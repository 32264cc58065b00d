/*
 * Lets an entity stand where a JDBC ResultSet is expected, as one fixed set of values read by
 * column label. Every ResultSet method this class defines throws SQLFeatureNotSupportedException,
 * built by one shared factory. The class gives no body for getString, getInt, getLong, getShort or
 * getBigDecimal by column label, so those are the only reads that can return data. Cursor moves,
 * closing, metadata, index reads and all updates fail, so a caller must read the current values by
 * label and never call next, close or wasNull.
 */
package eu.galnolix.pcmwin;

import eu.galnolix.jpadb.model.TEntity;

import java.math.BigDecimal;
import java.sql.*;

/**
 * An entity that hands its values to the TPCMUtils calculations as a read-only ResultSet. A
 * subclass answers the label getters the calculations read; every other ResultSet operation is not
 * supported.
 */
public abstract class TAbstractPCMDataProvider extends TEntity implements ResultSet {
	private static final long serialVersionUID = 1L;

	/**
	 * Returns the exception instead of throwing it, so each stub can read throw unsupported() and
	 * still compile without a return statement. SQLFeatureNotSupportedException extends
	 * SQLException, so it fits every throws clause, and a caller can catch it apart from other SQL
	 * errors. Each call builds a new instance, so the stack trace points at the stub that was hit.
	 */
	private static SQLException unsupported() {
		return new SQLFeatureNotSupportedException();
	}

	/**
	 * Positioning of any kind fails, absolute, relative, first, last and the before-first and
	 * after-last moves alike; there is no row set to move through, only the current values.
	 */
	@Override public boolean absolute(int p0) throws SQLException { throw unsupported(); }
	@Override public void afterLast() throws SQLException { throw unsupported(); }
	@Override public void beforeFirst() throws SQLException { throw unsupported(); }
	/**
	 * Row editing fails as well, so nothing can change the entity through the ResultSet interface;
	 * any change has to go through the entity itself.
	 */
	@Override public void cancelRowUpdates() throws SQLException { throw unsupported(); }
	/**
	 * Warnings cannot be cleared or read: both methods throw instead of doing nothing or returning
	 * null, so generic JDBC code that tidies warnings after a read fails here.
	 */
	@Override public void clearWarnings() throws SQLException { throw unsupported(); }
	/**
	 * close throws, so this object must not go into try-with-resources or to helpers that close
	 * result sets; the exception would surface even after a good read, or be added as suppressed
	 * to one already in flight.
	 */
	@Override public void close() throws SQLException { throw unsupported(); }
	@Override public void deleteRow() throws SQLException { throw unsupported(); }
	/**
	 * With no label-to-index mapping, code that resolves a label to a position and then reads by
	 * index cannot use this object.
	 */
	@Override public int findColumn(String p0) throws SQLException { throw unsupported(); }
	@Override public boolean first() throws SQLException { throw unsupported(); }
	/**
	 * Array, Blob, Clob, NClob, Ref, RowId, SQLXML and URL reads fail by label and by index, so
	 * only the scalar types of the label getters left open can be handed out.
	 */
	@Override public Array getArray(String p0) throws SQLException { throw unsupported(); }
	@Override public Array getArray(int p0) throws SQLException { throw unsupported(); }
	/**
	 * Every stream and reader getter throws, by label or by index, so large text or binary values
	 * cannot be read through this object.
	 */
	@Override public java.io.InputStream getAsciiStream(String p0) throws SQLException { throw unsupported(); }
	@Override public java.io.InputStream getAsciiStream(int p0) throws SQLException { throw unsupported(); }
	/**
	 * The scale-taking form of getBigDecimal fails even by label; a caller wanting a value at a
	 * given scale must read the plain label form and set the scale itself.
	 */
	@Override public BigDecimal getBigDecimal(String p0, int p1) throws SQLException { throw unsupported(); }
	@Override public BigDecimal getBigDecimal(int p0, int p1) throws SQLException { throw unsupported(); }
	/**
	 * The index forms fail like every getter taking a column position.
	 */
	@Override public BigDecimal getBigDecimal(int p0) throws SQLException { throw unsupported(); }
	@Override public java.io.InputStream getBinaryStream(String p0) throws SQLException { throw unsupported(); }
	@Override public java.io.InputStream getBinaryStream(int p0) throws SQLException { throw unsupported(); }
	@Override public Blob getBlob(String p0) throws SQLException { throw unsupported(); }
	@Override public Blob getBlob(int p0) throws SQLException { throw unsupported(); }
	/**
	 * Boolean, byte, byte array, date, double, float, time and timestamp values cannot be read
	 * even by label; a value of such a type has to come through one of the label getters left
	 * open.
	 */
	@Override public boolean getBoolean(String p0) throws SQLException { throw unsupported(); }
	@Override public boolean getBoolean(int p0) throws SQLException { throw unsupported(); }
	@Override public byte getByte(String p0) throws SQLException { throw unsupported(); }
	@Override public byte getByte(int p0) throws SQLException { throw unsupported(); }
	@Override public byte[] getBytes(String p0) throws SQLException { throw unsupported(); }
	@Override public byte[] getBytes(int p0) throws SQLException { throw unsupported(); }
	@Override public java.io.Reader getCharacterStream(String p0) throws SQLException { throw unsupported(); }
	@Override public java.io.Reader getCharacterStream(int p0) throws SQLException { throw unsupported(); }
	@Override public Clob getClob(String p0) throws SQLException { throw unsupported(); }
	@Override public Clob getClob(int p0) throws SQLException { throw unsupported(); }
	/**
	 * Result set traits (type, concurrency, holdability, fetch direction and fetch size) are not
	 * reported; generic code that inspects them before reading gets an exception instead of a
	 * default.
	 */
	@Override public int getConcurrency() throws SQLException { throw unsupported(); }
	@Override public String getCursorName() throws SQLException { throw unsupported(); }
	/**
	 * Date here is java.sql.Date from the wildcard import, as no java.util type is imported; the
	 * Calendar forms of the date, time and timestamp getters fail too, so no zone-adjusted read is
	 * possible.
	 */
	@Override public Date getDate(String p0, java.util.Calendar p1) throws SQLException { throw unsupported(); }
	@Override public Date getDate(String p0) throws SQLException { throw unsupported(); }
	@Override public Date getDate(int p0, java.util.Calendar p1) throws SQLException { throw unsupported(); }
	@Override public Date getDate(int p0) throws SQLException { throw unsupported(); }
	@Override public double getDouble(String p0) throws SQLException { throw unsupported(); }
	@Override public double getDouble(int p0) throws SQLException { throw unsupported(); }
	@Override public int getFetchDirection() throws SQLException { throw unsupported(); }
	@Override public int getFetchSize() throws SQLException { throw unsupported(); }
	@Override public float getFloat(String p0) throws SQLException { throw unsupported(); }
	@Override public float getFloat(int p0) throws SQLException { throw unsupported(); }
	@Override public int getHoldability() throws SQLException { throw unsupported(); }
	/**
	 * The index forms of getInt, getLong, getShort and getString throw, while their label forms
	 * have no body here; only those label forms can yield data.
	 */
	@Override public int getInt(int p0) throws SQLException { throw unsupported(); }
	@Override public long getLong(int p0) throws SQLException { throw unsupported(); }
	/**
	 * No metadata is offered, so a caller cannot find out which labels exist and must already know
	 * the names a subclass answers.
	 */
	@Override public ResultSetMetaData getMetaData() throws SQLException { throw unsupported(); }
	@Override public java.io.Reader getNCharacterStream(String p0) throws SQLException { throw unsupported(); }
	@Override public java.io.Reader getNCharacterStream(int p0) throws SQLException { throw unsupported(); }
	@Override public NClob getNClob(String p0) throws SQLException { throw unsupported(); }
	@Override public NClob getNClob(int p0) throws SQLException { throw unsupported(); }
	@Override public String getNString(String p0) throws SQLException { throw unsupported(); }
	@Override public String getNString(int p0) throws SQLException { throw unsupported(); }
	/**
	 * getObject fails in every form, by label or index, with or without a target class or type
	 * map, so mappers that read rows as generic objects cannot use this class.
	 */
	@Override public <T> T getObject(String p0, Class<T> p1) throws SQLException { throw unsupported(); }
	@Override public Object getObject(String p0, java.util.Map<String, Class<?>> p1) throws SQLException { throw unsupported(); }
	@Override public Object getObject(String p0) throws SQLException { throw unsupported(); }
	@Override public <T> T getObject(int p0, Class<T> p1) throws SQLException { throw unsupported(); }
	@Override public Object getObject(int p0, java.util.Map<String, Class<?>> p1) throws SQLException { throw unsupported(); }
	@Override public Object getObject(int p0) throws SQLException { throw unsupported(); }
	@Override public Ref getRef(String p0) throws SQLException { throw unsupported(); }
	@Override public Ref getRef(int p0) throws SQLException { throw unsupported(); }
	/**
	 * No row number is reported for the single set of values; the call throws instead.
	 */
	@Override public int getRow() throws SQLException { throw unsupported(); }
	@Override public RowId getRowId(String p0) throws SQLException { throw unsupported(); }
	@Override public RowId getRowId(int p0) throws SQLException { throw unsupported(); }
	@Override public SQLXML getSQLXML(String p0) throws SQLException { throw unsupported(); }
	@Override public SQLXML getSQLXML(int p0) throws SQLException { throw unsupported(); }
	@Override public short getShort(int p0) throws SQLException { throw unsupported(); }
	/**
	 * There is no Statement behind this object, and the getter throws instead of returning null.
	 */
	@Override public Statement getStatement() throws SQLException { throw unsupported(); }
	@Override public String getString(int p0) throws SQLException { throw unsupported(); }
	@Override public Time getTime(String p0, java.util.Calendar p1) throws SQLException { throw unsupported(); }
	@Override public Time getTime(String p0) throws SQLException { throw unsupported(); }
	@Override public Time getTime(int p0, java.util.Calendar p1) throws SQLException { throw unsupported(); }
	@Override public Time getTime(int p0) throws SQLException { throw unsupported(); }
	@Override public Timestamp getTimestamp(String p0, java.util.Calendar p1) throws SQLException { throw unsupported(); }
	@Override public Timestamp getTimestamp(String p0) throws SQLException { throw unsupported(); }
	@Override public Timestamp getTimestamp(int p0, java.util.Calendar p1) throws SQLException { throw unsupported(); }
	@Override public Timestamp getTimestamp(int p0) throws SQLException { throw unsupported(); }
	@Override public int getType() throws SQLException { throw unsupported(); }
	@Override public java.net.URL getURL(String p0) throws SQLException { throw unsupported(); }
	@Override public java.net.URL getURL(int p0) throws SQLException { throw unsupported(); }
	@Override public java.io.InputStream getUnicodeStream(String p0) throws SQLException { throw unsupported(); }
	@Override public java.io.InputStream getUnicodeStream(int p0) throws SQLException { throw unsupported(); }
	@Override public SQLWarning getWarnings() throws SQLException { throw unsupported(); }
	/**
	 * Inserting a row fails like every other write, so the object stays read-only as a ResultSet.
	 */
	@Override public void insertRow() throws SQLException { throw unsupported(); }
	/**
	 * Cursor state queries fail as well, so a caller cannot test whether it sits on a row; it has
	 * to read the current values straight away.
	 */
	@Override public boolean isAfterLast() throws SQLException { throw unsupported(); }
	@Override public boolean isBeforeFirst() throws SQLException { throw unsupported(); }
	/**
	 * isClosed throws too; with close also failing, the object has no open or closed state a
	 * caller could check or rely on.
	 */
	@Override public boolean isClosed() throws SQLException { throw unsupported(); }
	@Override public boolean isFirst() throws SQLException { throw unsupported(); }
	@Override public boolean isLast() throws SQLException { throw unsupported(); }
	/**
	 * isWrapperFor throws instead of returning false, so code probing for a wrapped interface must
	 * catch the exception.
	 */
	@Override public boolean isWrapperFor(Class<?> p0) throws SQLException { throw unsupported(); }
	@Override public boolean last() throws SQLException { throw unsupported(); }
	@Override public void moveToCurrentRow() throws SQLException { throw unsupported(); }
	@Override public void moveToInsertRow() throws SQLException { throw unsupported(); }
	/**
	 * next throws instead of moving to a first row, so the usual loop over rows cannot drive
	 * reads; values are read without moving the cursor.
	 */
	@Override public boolean next() throws SQLException { throw unsupported(); }
	@Override public boolean previous() throws SQLException { throw unsupported(); }
	/**
	 * Refreshing the row from a data source is not possible, since no source stands behind the
	 * values.
	 */
	@Override public void refreshRow() throws SQLException { throw unsupported(); }
	@Override public boolean relative(int p0) throws SQLException { throw unsupported(); }
	@Override public boolean rowDeleted() throws SQLException { throw unsupported(); }
	@Override public boolean rowInserted() throws SQLException { throw unsupported(); }
	@Override public boolean rowUpdated() throws SQLException { throw unsupported(); }
	/**
	 * Fetch hints are rejected rather than ignored, so code that sets them by habit fails here.
	 */
	@Override public void setFetchDirection(int p0) throws SQLException { throw unsupported(); }
	@Override public void setFetchSize(int p0) throws SQLException { throw unsupported(); }
	/**
	 * unwrap throws for any requested class, the object's own types included.
	 */
	@Override public <T> T unwrap(Class<T> p0) throws SQLException { throw unsupported(); }
	/**
	 * From here on every update method throws, for every type and for label and index alike; none
	 * writes to the entity.
	 */
	@Override public void updateArray(String p0, Array p1) throws SQLException { throw unsupported(); }
	@Override public void updateArray(int p0, Array p1) throws SQLException { throw unsupported(); }
	/**
	 * Stream updates with an int length, a long length or none at all throw the same way, as do
	 * the binary, character and large object forms below.
	 */
	@Override public void updateAsciiStream(String p0, java.io.InputStream p1, int p2) throws SQLException { throw unsupported(); }
	@Override public void updateAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException { throw unsupported(); }
	@Override public void updateAsciiStream(String p0, java.io.InputStream p1) throws SQLException { throw unsupported(); }
	@Override public void updateAsciiStream(int p0, java.io.InputStream p1, int p2) throws SQLException { throw unsupported(); }
	@Override public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException { throw unsupported(); }
	@Override public void updateAsciiStream(int p0, java.io.InputStream p1) throws SQLException { throw unsupported(); }
	/**
	 * BigDecimal cannot be written back, even by the label through which getBigDecimal may read
	 * it.
	 */
	@Override public void updateBigDecimal(String p0, BigDecimal p1) throws SQLException { throw unsupported(); }
	@Override public void updateBigDecimal(int p0, BigDecimal p1) throws SQLException { throw unsupported(); }
	@Override public void updateBinaryStream(String p0, java.io.InputStream p1, int p2) throws SQLException { throw unsupported(); }
	@Override public void updateBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException { throw unsupported(); }
	@Override public void updateBinaryStream(String p0, java.io.InputStream p1) throws SQLException { throw unsupported(); }
	@Override public void updateBinaryStream(int p0, java.io.InputStream p1, int p2) throws SQLException { throw unsupported(); }
	@Override public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException { throw unsupported(); }
	@Override public void updateBinaryStream(int p0, java.io.InputStream p1) throws SQLException { throw unsupported(); }
	@Override public void updateBlob(String p0, java.io.InputStream p1, long p2) throws SQLException { throw unsupported(); }
	@Override public void updateBlob(String p0, java.io.InputStream p1) throws SQLException { throw unsupported(); }
	@Override public void updateBlob(String p0, Blob p1) throws SQLException { throw unsupported(); }
	@Override public void updateBlob(int p0, java.io.InputStream p1, long p2) throws SQLException { throw unsupported(); }
	@Override public void updateBlob(int p0, java.io.InputStream p1) throws SQLException { throw unsupported(); }
	@Override public void updateBlob(int p0, Blob p1) throws SQLException { throw unsupported(); }
	@Override public void updateBoolean(String p0, boolean p1) throws SQLException { throw unsupported(); }
	@Override public void updateBoolean(int p0, boolean p1) throws SQLException { throw unsupported(); }
	@Override public void updateByte(String p0, byte p1) throws SQLException { throw unsupported(); }
	@Override public void updateByte(int p0, byte p1) throws SQLException { throw unsupported(); }
	@Override public void updateBytes(String p0, byte[] p1) throws SQLException { throw unsupported(); }
	@Override public void updateBytes(int p0, byte[] p1) throws SQLException { throw unsupported(); }
	@Override public void updateCharacterStream(String p0, java.io.Reader p1, int p2) throws SQLException { throw unsupported(); }
	@Override public void updateCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException { throw unsupported(); }
	@Override public void updateCharacterStream(String p0, java.io.Reader p1) throws SQLException { throw unsupported(); }
	@Override public void updateCharacterStream(int p0, java.io.Reader p1, int p2) throws SQLException { throw unsupported(); }
	@Override public void updateCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException { throw unsupported(); }
	@Override public void updateCharacterStream(int p0, java.io.Reader p1) throws SQLException { throw unsupported(); }
	@Override public void updateClob(String p0, java.io.Reader p1, long p2) throws SQLException { throw unsupported(); }
	@Override public void updateClob(String p0, java.io.Reader p1) throws SQLException { throw unsupported(); }
	@Override public void updateClob(String p0, Clob p1) throws SQLException { throw unsupported(); }
	@Override public void updateClob(int p0, java.io.Reader p1, long p2) throws SQLException { throw unsupported(); }
	@Override public void updateClob(int p0, java.io.Reader p1) throws SQLException { throw unsupported(); }
	@Override public void updateClob(int p0, Clob p1) throws SQLException { throw unsupported(); }
	/**
	 * As in the getters, Date is java.sql.Date here.
	 */
	@Override public void updateDate(String p0, Date p1) throws SQLException { throw unsupported(); }
	@Override public void updateDate(int p0, Date p1) throws SQLException { throw unsupported(); }
	@Override public void updateDouble(String p0, double p1) throws SQLException { throw unsupported(); }
	@Override public void updateDouble(int p0, double p1) throws SQLException { throw unsupported(); }
	@Override public void updateFloat(String p0, float p1) throws SQLException { throw unsupported(); }
	@Override public void updateFloat(int p0, float p1) throws SQLException { throw unsupported(); }
	/**
	 * updateInt by label throws, though getInt by label has no body in this class, so the label
	 * reads work only one way.
	 */
	@Override public void updateInt(String p0, int p1) throws SQLException { throw unsupported(); }
	@Override public void updateInt(int p0, int p1) throws SQLException { throw unsupported(); }
	@Override public void updateLong(String p0, long p1) throws SQLException { throw unsupported(); }
	@Override public void updateLong(int p0, long p1) throws SQLException { throw unsupported(); }
	@Override public void updateNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException { throw unsupported(); }
	@Override public void updateNCharacterStream(String p0, java.io.Reader p1) throws SQLException { throw unsupported(); }
	@Override public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException { throw unsupported(); }
	@Override public void updateNCharacterStream(int p0, java.io.Reader p1) throws SQLException { throw unsupported(); }
	@Override public void updateNClob(String p0, java.io.Reader p1, long p2) throws SQLException { throw unsupported(); }
	@Override public void updateNClob(String p0, java.io.Reader p1) throws SQLException { throw unsupported(); }
	@Override public void updateNClob(String p0, NClob p1) throws SQLException { throw unsupported(); }
	@Override public void updateNClob(int p0, java.io.Reader p1, long p2) throws SQLException { throw unsupported(); }
	@Override public void updateNClob(int p0, java.io.Reader p1) throws SQLException { throw unsupported(); }
	@Override public void updateNClob(int p0, NClob p1) throws SQLException { throw unsupported(); }
	@Override public void updateNString(String p0, String p1) throws SQLException { throw unsupported(); }
	@Override public void updateNString(int p0, String p1) throws SQLException { throw unsupported(); }
	/**
	 * A column cannot be set to null either; a property can only be cleared through the entity.
	 */
	@Override public void updateNull(String p0) throws SQLException { throw unsupported(); }
	@Override public void updateNull(int p0) throws SQLException { throw unsupported(); }
	/**
	 * updateObject throws with or without a scale or length argument, by label and by index.
	 */
	@Override public void updateObject(String p0, Object p1, int p2) throws SQLException { throw unsupported(); }
	@Override public void updateObject(String p0, Object p1) throws SQLException { throw unsupported(); }
	@Override public void updateObject(int p0, Object p1, int p2) throws SQLException { throw unsupported(); }
	@Override public void updateObject(int p0, Object p1) throws SQLException { throw unsupported(); }
	@Override public void updateRef(String p0, Ref p1) throws SQLException { throw unsupported(); }
	@Override public void updateRef(int p0, Ref p1) throws SQLException { throw unsupported(); }
	/**
	 * Writing back the current row fails, so even a caller that got no exception from the update
	 * methods could not commit anything.
	 */
	@Override public void updateRow() throws SQLException { throw unsupported(); }
	@Override public void updateRowId(String p0, RowId p1) throws SQLException { throw unsupported(); }
	@Override public void updateRowId(int p0, RowId p1) throws SQLException { throw unsupported(); }
	@Override public void updateSQLXML(String p0, SQLXML p1) throws SQLException { throw unsupported(); }
	@Override public void updateSQLXML(int p0, SQLXML p1) throws SQLException { throw unsupported(); }
	@Override public void updateShort(String p0, short p1) throws SQLException { throw unsupported(); }
	@Override public void updateShort(int p0, short p1) throws SQLException { throw unsupported(); }
	/**
	 * updateString throws although getString by label is left open, so a value read by label
	 * cannot be written back through the same interface.
	 */
	@Override public void updateString(String p0, String p1) throws SQLException { throw unsupported(); }
	@Override public void updateString(int p0, String p1) throws SQLException { throw unsupported(); }
	@Override public void updateTime(String p0, Time p1) throws SQLException { throw unsupported(); }
	@Override public void updateTime(int p0, Time p1) throws SQLException { throw unsupported(); }
	@Override public void updateTimestamp(String p0, Timestamp p1) throws SQLException { throw unsupported(); }
	@Override public void updateTimestamp(int p0, Timestamp p1) throws SQLException { throw unsupported(); }
	/**
	 * wasNull throws, so a caller cannot use the JDBC habit of checking it after getInt, getLong
	 * or getShort by label; getString and getBigDecimal can signal a missing value as a null
	 * reference.
	 */
	@Override public boolean wasNull() throws SQLException { throw unsupported(); }
}
