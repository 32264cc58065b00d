/*
 * Base entity for stored report headers: id, description, type, user, creation date and raw
 * parameter bytes, with the id also returned by the generic getId. The table name is read from the
 * concrete subclass's JPA Table annotation, and the expiry date is derived from the creation date.
 * The P_ constants give property paths for generic property access.
 */
package eu.galnolix.jpadb.model;

import eu.galnolix.pcmdb.model.TUzytkownik;
import eu.galnolix.pcutils.DateUtil;

import java.util.Date;

import javax.persistence.Table;

public abstract class TAbstractReportHeader extends TEntity
{
	private static final long serialVersionUID = 1L;

	// Nazwy pol w javie
	public static final String P_ID = "raportId";
	public static final String P_OPIS = "opis";
	public static final String P_DATA_UTW = "dataUtw";
	/**
	 * A nested path through the user reference, not a direct field of this class.
	 */
	public static final String P_UZYTKOWNIK = "uzytkownik.nazwisko";
	public static final String P_RAPORT_PARAM = "raportParam";

	protected Long raportId;

	protected String opis;

	protected Short typ;

	protected TUzytkownik uzytkownik;

	protected Date dataUtw;

	protected byte[] raportParam;

	public Long getRaportId()
	{
		return raportId;
	}

	public void setRaportId(Long raportId)
	{
		this.raportId = raportId;
	}

	public String getOpis()
	{
		return opis;
	}

	public void setOpis(String opis)
	{
		this.opis = opis;
	}

	public Short getTyp()
	{
		return typ;
	}

	public void setTyp(Short typ)
	{
		this.typ = typ;
	}

	public TUzytkownik getUzytkownik()
	{
		return uzytkownik;
	}

	public void setUzytkownik(TUzytkownik uzytkownik)
	{
		this.uzytkownik = uzytkownik;
	}

	public Date getDataUtw()
	{
		return dataUtw;
	}

	public void setDataUtw(Date dataUtw)
	{
		this.dataUtw = dataUtw;
	}

	public byte[] getRaportParam()
	{
		return raportParam;
	}

	public void setRaportParam(byte[] raportParam)
	{
		this.raportParam = raportParam;
	}

	/**
	 * Passes the creation date and an offset of 1 to DateUtil.dateAfter, so the result depends on
	 * dataUtw having been set.
	 */
	public Date getExpiryDate()
	{
		return DateUtil.dateAfter(getDataUtw(), 1);
	}

	public Object getId()
	{
		return getRaportId();
	}

	public String getDbTableName()
	{
		// Reads the annotation from the runtime subclass; a subclass must carry a JPA Table
		// annotation, otherwise table is null here.
		Table table = (Table) getClass().getAnnotation(Table.class);
		return table.name();
	}

	/**
	 * Same name as P_ID, the property holding the primary key.
	 */
	public String getDbColIdName()
	{
		return "raportId";
	}

	/**
	 * The base class supplies no generated description and returns null.
	 */
	public String getGeneratedDesc()
	{
		return null;
	}

}
