/*
 * Field holder implementing IField: name, label, value, type, id, and read-only and description
 * flags, with chaining Build setters for fluent construction. Both matches methods hand their
 * filter to a TFilterMatcher that is created with the field itself as its subject.
 */
package eu.galnolix.jpadb.model;

import eu.galnolix.jpadb.TFilterMatcher;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.TFilteredProperty;

public class TField implements IField
{
	private String name;

	private String label;

	private Object value;

	private boolean readOnly;

	private Class<?> type;

	private Object id;
	
	private boolean description;

	private static final long serialVersionUID = 1L;
	
	/**
	 * One matcher per field, created together with the object and given this field.
	 */
	private TFilterMatcher matcher = new TFilterMatcher(this);

	public TField()
	{
	}

	@Override
	public String getName()
	{
		return name;
	}

	public TField setNameBuild(String name)
	{
		this.name = name;
		return this;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	public TField setLabelBuild(String label)
	{
		this.label = label;
		return this;
	}

	@Override
	public Object getValue()
	{
		return value;
	}

	/**
	 * Goes through setValue, so an override of setValue also applies to builder calls.
	 */
	public TField setValueBuild(Object value)
	{
		this.setValue(value);
		return this;
	}

	@Override
	public void setValue(Object value)
	{
		this.value = value;
	}

	@Override
	public Object getId()
	{
		return id;
	}

	public TField setIdBuild(Object id)
	{
		this.id = id;
		return this;
	}

	public void setId(Object id)
	{
		this.id = id;
	}

	@Override
	public Class<?> getType()
	{
		return type;
	}

	public void setType(Class<?> type)
	{
		this.type = type;
	}

	public TField setTypeBuild(Class<?> type)
	{
		// Goes through setType, like setValueBuild, and returns this for chaining.
		this.setType(type);
		return this;
	}

	@Override
	public boolean isReadOnly()
	{
		return readOnly;
	}

	@Override
	public void setReadOnly(boolean newStatus)
	{
		readOnly = newStatus;
	}

	@Override
	public boolean isDescription()
	{
		return description;
	}

	@Override
	public TField setDescription(boolean description)
	{
		this.description = description;
		return this;
	}

	@Override
	public boolean matches(TFilteredProperty filteredProperty)
	{
		return matcher.matches(filteredProperty);
	}

	@Override
	public boolean matches(IViewModule.IViewFilter filter)
	{
		return matcher.matches(filter);
	}

}
