/*
 * JPA entity for one line of note text attached to a TTowar, stored in table Notatki. It is keyed
 * by TNotatkiPK (towId plus position kolejnosc) and also carries an end-of-line marker. Mapping
 * annotations sit on getters, so JPA uses property access and the getters and setters are the
 * mapping. The P_ constants are property paths, with key fields reached through primaryKey.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "Notatki")
public class TNotatki extends TEntity {
	private static final long	serialVersionUID	= 1L;
	public static final String	P_TEKST				= "tekst";
	public static final String	P_TOW_ID				= "primaryKey.towId";
	public static final String	P_KOLEJNOSC			= "primaryKey.kolejnosc";
	public static final String	P_PK 					= "primaryKey";

	private TNotatkiPK			primaryKey;
	/**
	 * Defaults give a new note an empty text and a zero marker instead of nulls.
	 */
	private String					tekst					= "";
	private Short					koniecLinii			= 0;
	private TTowar					towar;

	public TNotatki() {
	}

	public TNotatki(TNotatki e) {
		copy(e);
	}

	@EmbeddedId
	public TNotatkiPK getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(TNotatkiPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	public String getTekst() {
		return tekst;
	}

	public void setTekst(String tekst) {
		this.tekst = tekst;
	}

	public Short getKoniecLinii() {
		return koniecLinii;
	}

	public void setKoniecLinii(Short koniecLinii) {
		this.koniecLinii = koniecLinii;
	}

	/**
	 * The base part is copied first. Own fields are copied only when the source is exactly
	 * TNotatki, not a subclass. The key object is shared by reference, not duplicated, and towar
	 * is not copied.
	 */
	@Override
	public TNotatki copy(TEntity e) {
		super.copy(e);

		if (e == null)
			return this;
		if (!e.getClass().equals(TNotatki.class))
			return this;

		setPrimaryKey(((TNotatki) e).getPrimaryKey());
		setTekst(((TNotatki) e).getTekst());
		setKoniecLinii(((TNotatki) e).getKoniecLinii());
		return this;
	}

	/**
	 * The towId column is written only through the embedded key. This relation reads the same
	 * column but never inserts or updates it.
	 */
	@ManyToOne
	@JoinColumn(referencedColumnName = "towId", name = "towId", insertable = false, updatable = false)
	public TTowar getTowar() {
		return towar;
	}

	public void setTowar(TTowar towar) {
		this.towar = towar;
	}
}
