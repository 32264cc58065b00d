/*
 * Aggregation choices for summaries, each carrying a Polish display name that toString returns.
 */
package eu.galnolix.jpadb.model;

public enum SummaryFunction
{
	SUM("Suma"), AVG("Średnia"), MIN("Min"), MAX("Max"), NONE("Brak");

	private String name;

	SummaryFunction(String name_)
	{
		name = name_;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
