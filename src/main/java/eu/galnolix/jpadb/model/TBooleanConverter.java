/*
 * EclipseLink converter between an integer column and a Boolean attribute: null or 0 reads as
 * false and any other integer as true, while writing stores 1 only for Boolean.TRUE and 0 for
 * everything else, including null.
 */
package eu.galnolix.jpadb.model;

import org.eclipse.persistence.mappings.DatabaseMapping;
import org.eclipse.persistence.mappings.converters.Converter;
import org.eclipse.persistence.sessions.Session;

public class TBooleanConverter implements Converter
{
	private static final long serialVersionUID = 281431093050269780L;

	@Override
	public Object convertDataValueToObjectValue(Object dataValue, Session session)
	{
		// The cast is only a type view for the null test; a data value that is not an Integer
		// throws ClassCastException.
		if ((Integer) dataValue == null)
			return false;
		else
		{
			return ((Integer) dataValue).equals(0) ? new Boolean(false) : new Boolean(true);
		}
	}

	@Override
	public Object convertObjectValueToDataValue(Object objectValue, Session session)
	{
		return Boolean.TRUE.equals(objectValue) ? new Integer(1) : new Integer(0);
	}

	@Override
	public void initialize(DatabaseMapping mapping, Session session)
	{
	}

	/**
	 * Tells EclipseLink that the converted Boolean values are immutable.
	 */
	public boolean isMutable()
	{
		return false;
	}
}
