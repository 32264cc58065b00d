/*
 * JPA entity on table Struktura_7_3 with one row per modId, recording typAplikacji, wersja and a
 * kiedy timestamp. The C_ constants hold the property names as strings. The four-argument
 * constructor fills every field at once, while the empty one serves JPA.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "Struktura_7_3")
public class TStruktura extends TEntity {

	private static final long serialVersionUID = 2193907234711234480L;

	public static String C_MOD_ID = "modId";
	public static String C_TYP_APLIKACJI = "typAplikacji";
	public static String C_WERSJA = "wersja";
	public static String C_KIEDY = "kiedy";

	private Short modId;
	private Short typAplikacji;
	private String wersja;
	private Date kiedy;

	public TStruktura() {
	}

	public TStruktura(Short modId, Short typAplikacji, String wersja, Date kiedy) {
		this.modId = modId;
		this.typAplikacji = typAplikacji;
		this.wersja = wersja;
		this.kiedy = kiedy;
	}

	@Id
	public Short getModId() {
		return modId;
	}

	public void setModId(Short modId) {
		this.modId = modId;
	}

	public Short getTypAplikacji() {
		return typAplikacji;
	}

	public void setTypAplikacji(Short typAplikacji) {
		this.typAplikacji = typAplikacji;
	}

	public String getWersja() {
		return wersja;
	}

	public void setWersja(String wersja) {
		this.wersja = wersja;
	}

	/**
	 * TIMESTAMP keeps both the date and the time of day of kiedy.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	public Date getKiedy() {
		return kiedy;
	}

	public void setKiedy(Date kiedy) {
		this.kiedy = kiedy;
	}

}
