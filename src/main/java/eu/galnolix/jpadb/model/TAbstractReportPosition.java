/*
 * Base entity for report position rows, naming raportId as the header id property and taking its
 * table name from the concrete subclass's JPA Table annotation.
 */
package eu.galnolix.jpadb.model;

import javax.persistence.Table;

public abstract class TAbstractReportPosition extends TEntity implements IAbstractReportPosition
{
	private static final long serialVersionUID = 1L;

	/**
	 * Path from a position through its header reference to the header's id.
	 */
	public static final String P_STANDARD_HEADER_ID = "header.raportId";

	@Override
	public String getHeaderIdName()
	{
		return "raportId";
	}

	@Override
	public String getDbTableName()
	{
		Table table = (Table) getClass().getAnnotation(Table.class);
		return table.name();
	}

}
