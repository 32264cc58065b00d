/*
 * EclipseLink converter between a string column and a Long attribute: null or empty text reads as
 * null, other text is parsed as a long, and writing stores toString of the value or null.
 */
package eu.galnolix.jpadb.model;

import org.eclipse.persistence.mappings.DatabaseMapping;
import org.eclipse.persistence.mappings.converters.Converter;
import org.eclipse.persistence.sessions.Session;

public class TLongToStringConverter implements Converter
{
	private static final long serialVersionUID = -2245898671506047751L;

	@Override
	public Object convertDataValueToObjectValue(Object dataValue, Session session)
	{
		if (dataValue == null)
			return null;
		else if (dataValue.toString().isEmpty())
			return null;
		else
			return Long.parseLong((String) dataValue);
	}

	@Override
	public Object convertObjectValueToDataValue(Object objectValue, Session session)
	{
		// A null attribute is written as null, not as an empty string.
		if (objectValue == null)
			return null;
		else
			return objectValue.toString();
	}

	@Override
	public void initialize(DatabaseMapping mapping, Session session)
	{
	}

	public boolean isMutable()
	{
		return false;
	}

}
