/*
 * Package-private contract giving a report position's header id name and its database table name.
 */
package eu.galnolix.jpadb.model;

interface IAbstractReportPosition
{
	String getHeaderIdName();

	String getDbTableName();
}
