/*
 * JPA entity on table SklepUzytkownik keyed by the embedded TSklepUzytkownikPK, holding
 * identyfikator, nazwisko, the aktywny flag, nrKasjera, kodKasjera and nrSzuflady. The aktywny
 * column is a Short, and getAktywnyAsBoolean and setAktywnyAsBoolean give a TBoolean view over
 * that same column. The parent id required by the overridden methods is read from the sklepId half
 * of the key, and the P_ constants name its properties as strings.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SklepUzytkownik")
public class TSklepUzytkownik extends TEntity implements IKasjer {

	private static final long serialVersionUID = 1L;

	/**
	 * The path runs through the embedded key, so it addresses primaryKey.sklepId rather than a
	 * top-level property.
	 */
	public static final String P_SKLEP_ID = "primaryKey.sklepId";
	public static final String P_IDENT = "identyfikator";
	public static final String P_NAZWISKO = "nazwisko";
	public static final String P_AKTYWNY = "aktywny";
	public static final String P_NR_KASJERA = "nrKasjera";
	public static final String P_KOD_KASJERA = "kodKasjera";
	public static final String P_NR_SZUFLADY = "nrSzuflady";

	private TSklepUzytkownikPK primaryKey;

	private String identyfikator; // Identyfikator zewnetrzny
	private String nazwisko;
	private Short aktywny;

	private Short nrKasjera; // nr kasjera
	private String kodKasjera;
	private Short nrSzuflady; // Szuflada przypisana do kasjera

	@Override
	@EmbeddedId
	public TSklepUzytkownikPK getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(TSklepUzytkownikPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@ADescription
	public String getIdentyfikator() {
		return identyfikator;
	}

	public void setIdentyfikator(String identyfikator) {
		this.identyfikator = identyfikator;
	}

	@Override
	public String getNazwisko() {
		return nazwisko;
	}

	public void setNazwisko(String nazwisko) {
		this.nazwisko = nazwisko;
	}

	public Short getAktywny() {
		return aktywny;
	}

	public void setAktywny(Short aktywny) {
		this.aktywny = aktywny;
	}

	@Transient
	public TBoolean getAktywnyAsBoolean() {
		return getEnumValue(TBoolean.values(), getAktywny());
	}

	/**
	 * v must be non-null, since v.getValue() is called on it.
	 */
	public void setAktywnyAsBoolean(TBoolean v) {
		setAktywny(v.getValue());
	}

	public Short getNrKasjera() {
		return nrKasjera;
	}

	public void setNrKasjera(Short nrKasjera) {
		this.nrKasjera = nrKasjera;
	}

	public String getKodKasjera() {
		return kodKasjera;
	}

	public void setKodKasjera(String kodKasjera) {
		this.kodKasjera = kodKasjera;
	}

	public Short getNrSzuflady() {
		return nrSzuflady;
	}

	public void setNrSzuflady(Short nrSzuflady) {
		this.nrSzuflady = nrSzuflady;
	}

	@Transient
	public Short getIcon() {
		return 0;
	}

	@Override
	@Transient
	public Object getParentId() {
		// Needs the primary key to be set first; with a null key this throws NullPointerException.
		return getPrimaryKey().getSklepId();
	}

	/**
	 * The parent id is read from the primary key, so a value passed here is dropped; change the
	 * key's sklepId instead.
	 */
	@Override
	public void setParentId(Object tempMagId) {
		// Nic nie robimy
	}

}
