/*
 * Base class for entities that routes property access, labels, JPQL expressions, primary key and
 * tree-structure lookups to one TEntityMetadata created in a static initializer. Instance methods
 * pass getClass() and their static twins take an explicit entity class, so both routes read the
 * same per-class metadata. It also defines the IEnumType contract for enums coded as Short values,
 * the two-valued TBoolean enum coded 1 and 0, and helpers that map between codes, display texts
 * and constants, plus an optional per-instance additional property provider.
 */
package eu.galnolix.jpadb.model;

import eu.galnolix.jpadb.TJPADbException;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

import pl.com.galnolix.utilities.datetime.EInvalidDateTimeException;
import pl.com.galnolix.utilities.datetime.IDateTime;
import pl.com.galnolix.utilities.datetime.TDateTimeFactory;

public abstract class TEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	public static final CharSequence JPQL_PRFX_PLACEHOLDER = "???";

	/**
	 * One metadata instance shared by every entity class and instance.
	 */
	private static final TEntityMetadata metadata;

	static
	{
		metadata = new TEntityMetadata();
	}

	public static interface IEnumType
	{
		@Override
		String toString();

		Short getValue();
	}

	public static enum TBoolean implements IEnumType
	{
		TAK("TAK", 1), NIE("NIE", 0);

		private final String name;

		private final Short value;

		private TBoolean(String n, int v)
		{
			name = n;
			value = new Short((short) v);
		}

		@Override
		public String toString()
		{
			return name;
		}

		@Override
		public Short getValue()
		{
			return value;
		}

		public static TBoolean fromBoolean(boolean value)
		{
			return value ? TAK : NIE;
		}

		public static TBoolean fromDouble(double value)
		{
			// Compares bit patterns, so only positive 0.0 gives NIE; -0.0 and NaN both give TAK.
			return (Double.doubleToLongBits(value) == Double.doubleToLongBits(0.0)) ? NIE : TAK;
		}

		/**
		 * Tries the display names case-insensitively, then a numeric code: "tak" gives TAK, "0"
		 * gives NIE, while "5", "abc" and null all give null.
		 */
		public static TBoolean fromString(String string)
		{
			if (TAK.toString().equalsIgnoreCase(string))
				return TAK;
			if (NIE.toString().equalsIgnoreCase(string))
				return NIE;
			if (shortParseable(string))
				return getEnumValue(TBoolean.values(), Short.parseShort(string));
			return null;
		}

		/**
		 * Parses only to test; any exception, including the one for null, means not parseable, and
		 * the caller then parses again.
		 */
		private static boolean shortParseable(String string)
		{
			try
			{
				Short.parseShort(string);
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}

		public static boolean toBoolean(TBoolean tBoolean)
		{
			// A null argument maps to false.
			return tBoolean == TAK;
		}
	}

	/**
	 * Copies only the property provider from e and returns this for chaining; a null e leaves the
	 * provider unchanged.
	 */
	public TEntity copy(TEntity e)
	{
		if (e != null)
			propertyProvider = e.propertyProvider;
		return this;
	}

	public final Object getPK()
	{
		// Looks up the primary key property name for the runtime class, then reads that property
		// through the metadata.
		return getPropertyValue(metadata.getEntityPkPropId(getClass()));
	}

	public String getDescription()
	{
		Object v = getPropertyValue(metadata.getEntityDescriptionPropId(getClass()));
		// A null description becomes an empty string.
		return v == null ? "" : v.toString();
	}

	public Object getPropertyValue(String propName)
	{
		return metadata.getPropertyValue(this, propName);
	}

	public void setPropertyValue(String propName, Object value)
	{
		metadata.setPropertyValue(this, propName, value);
	}

	// przekazywanie info do UI (dynamiczne formularze, filtry, kolumny)
	public String getPropertyDisplayName(String propName)
	{
		return metadata.getPropertyFormFieldLabel(this.getClass(), propName);
	}

	public static String getDisplayNameForProperty(Class<? extends TEntity> eType, String propName)
	{
		return metadata.getPropertyFormFieldLabel(eType, propName);
	}

	public String getPropertyColumnHeader(String propName)
	{
		return metadata.getPropertyColumnHeader(getClass(), propName);
	}

	public String getPropertyFilterLabel(String propName)
	{
		return metadata.getPropertyFilterLabel(getClass(), propName);
	}

	public String getPropertyColumnTooltip(String propName)
	{
		return metadata.getPropertyColumnTooltip(getClass(), propName);
	}

	public static String getColumnTooltipForProperty(Class<? extends TEntity> eType, String propName)
	{
		return metadata.getPropertyColumnTooltip(eType, propName);
	}

	public static String getColumnHeaderForProperty(Class<? extends TEntity> eType, String propName)
	{
		// A null class gives an empty header instead of reaching the metadata.
		if (eType == null)
			return "";
		return metadata.getPropertyColumnHeader(eType, propName);
	}

	public static String getFilterLabelForProperty(Class<? extends TEntity> eType, String propName)
	{
		return metadata.getPropertyFilterLabel(eType, propName);
	}

	/**
	 * Returns the matching constant's text or falls back to the code itself, so code 2 with
	 * TBoolean values gives "2"; v must not be null for the fallback.
	 */
	public static String getEnumValueDescription(IEnumType[] values, Short v)
	{
		for (IEnumType en : values)
		{
			if (en.getValue().equals(v))
				return en.toString();
		}
		return v.toString();
	}

	/**
	 * Linear search by code; a null v matches only a constant whose code is also null, and no
	 * match returns null.
	 */
	public static <T extends IEnumType> T getEnumValue(T[] values, Short v)
	{
		for (T en : values)
		{
			if ((en.getValue() == null) && (v == null))
				return en;
			if (en.getValue().equals(v))
				return en;
		}
		return null;

	}

	/**
	 * Matches the display text exactly and case-sensitively, unlike TBoolean.fromString.
	 */
	public static <T extends IEnumType> T getEnumValue(T[] values, String dscr)
	{
		for (T en : values)
		{
			if (en.toString().equals(dscr))
				return en;
		}
		return null;

	}

	public static String getJpqlFilterExpressionForProperty(Class<? extends TEntity> entityType, String propName)
	{
		return metadata.getPropertyJpqlFilterExpression(entityType, propName);
	}

	public static String getJpqlSorterExpressionForProperty(Class<? extends TEntity> entityType, String propName)
	{
		return metadata.getPropertyJpqlSorterExpression(entityType, propName);
	}

	public Class<?> getPropertyType(String propName)
	{
		return metadata.getPropertyType(getClass(), propName);
	}

	public static Class<?> getTypeOfProperty(Class<? extends TEntity> entityType, String propName)
	{
		return metadata.getPropertyType(entityType, propName);
	}

	public static String getEntityName(Class<? extends TEntity> eType)
	{
		return metadata.getEntityName(eType);
	}

	public String getPKPropId() throws TJPADbException
	{
		return metadata.getEntityPkPropId(getClass());
	}

	public static String getPKPropId(Class<? extends TEntity> eType)
	{
		return metadata.getEntityPkPropId(eType);
	}

	public static String getDbColumnName(Class<? extends TEntity> eType, String propertyId)
	{
		return metadata.getDbColumnName(eType, propertyId);
	}

	// obiekt
	public static TEntity createObject(Class<? extends TEntity> eType)
	{
		// Needs an accessible no-argument constructor; any reflection failure is swallowed and
		// null is returned.
		try
		{
			return eType.newInstance();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Only direct subclasses count: a class extending TAbstractReportHeader gives false,
	 * TAbstractReportHeader itself gives true, and TEntity or Object give false.
	 */
	public static boolean isEntity(Class<? extends Object> eType)
	{
		Class<?> clazz = eType.getSuperclass();
		if (clazz == null)
		{
			return false;
		}
		return clazz.equals(TEntity.class);
	}

	/**
	 * Checks only interfaces declared directly on the type, so TBoolean passes, while a type that
	 * gets IEnumType through a superclass or a superinterface does not.
	 */
	public static boolean isEnumType(Class<?> type)
	{
		for (Class<?> ifc : type.getInterfaces())
		{
			if (ifc.equals(IEnumType.class))
				return true;
		}
		return false;
	}

	public static boolean isPropertySimpleLookup(Class<? extends TEntity> eType, String propName)
	{
		return metadata.isPropertySimpleLookup(eType, propName);
	}

	// zbior pol
	public Collection<String> getAllPropertyNames()
	{
		return metadata.getAllPropertyNames(this.getClass());
	}

	public static Collection<String> getAllPropertyNames(Class<? extends TEntity> eType)
	{
		return metadata.getAllPropertyNames(eType);
	}

	// struktura drzewa
	public static String getParentIdName(Class<? extends TEntity> eType)
	{
		return metadata.getParentPropId(eType);
	}

	public static String getParentJoinPropName(Class<? extends TEntity> eType)
	{
		return metadata.getParentJoinPropId(eType);
	}

	public static String getRootIdsFilterClause(Class<? extends TEntity> eType)
	{
		return metadata.getRootIdsFilterClause(eType);
	}

	public static ATreeStructure getTreeStructure(Class<? extends TEntity> eType)
	{
		return metadata.getTreeStructure(eType);
	}

	public Object getDescriptionName()
	{
		return metadata.getEntityDescriptionPropId(getClass());
	}

	public static Object getEntityDescriptionName(Class<? extends TEntity> entityType)
	{
		return metadata.getEntityDescriptionPropId(entityType);
	}

	public static boolean hasTreeStructure(Class<? extends TEntity> entityType)
	{
		return metadata.hasTreeStructure(entityType);
	}

	/**
	 * Optional per-instance source of extra property values; copy carries it over from another
	 * entity.
	 */
	private IAdditionalPropertyProvider propertyProvider = null;

	public IAdditionalPropertyProvider getPropertyProvider()
	{
		return propertyProvider;
	}

	public void setPropertyProvider(IAdditionalPropertyProvider propertyProvider)
	{
		this.propertyProvider = propertyProvider;
	}

	/**
	 * Sets the same field as setPropertyProvider.
	 */
	public void setPCParamProviderPropertyProvider(IAdditionalPropertyProvider propertyProvider)
	{
		this.propertyProvider = propertyProvider;

	}

	/**
	 * The base entity has no parent and returns null.
	 */
	public Object getParentPK()
	{
		return null;
	}

	public static final String P_ICON = "icon";
	public static final String P_ROW_SELECTION_CHECK = "rowSelected";

	/**
	 * Keeps hours and minutes and sets seconds to zero through IDateTime, so 10:15:42 becomes
	 * 10:15:00 and a new Date comes from the calendar. If setTime rejects the time, the fallback
	 * changes the passed Date in place and returns that same object.
	 */
	protected Date wyzerujSekundy(Date d)
	{
		IDateTime dt = TDateTimeFactory.createDateTime(d);
		try
		{
			dt.setTime(dt.getHour(), dt.getMinute(), 0);
		}
		catch (EInvalidDateTimeException e)
		{
			d.setSeconds(0);
			return d;
		}
		return dt.getCalendar().getTime();
	}

}
