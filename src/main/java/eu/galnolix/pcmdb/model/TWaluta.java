/*
 * Maps a currency row of the WALUTA table, keyed by a database-generated walId. The row holds a
 * code, name, kurs, znaczenie and aktywny status as nullable values.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Encja "Waluta" służy do przechowywania informacji o walutach
 * 
 */
@Entity
@Table(name = "WALUTA")
public class TWaluta extends TEntity {
	private static final long serialVersionUID = -2164514305268719866L;

	public static final String P_KOD = "kod";
	public static final String P_NAZWA = "nazwa";

	/**
	 * Klucz glowny
	 */
	private Long walId;

	private String kod;
	private String nazwa;
	/**
	 * kurs is a nullable Double, so callers must check for null before unboxing it.
	 */
	private Double kurs;
	private Short znaczenie;

	private Short aktywny;

	public TWaluta() {

	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getWalId() {
		return walId;
	}

	public void setWalId(Long walId) {
		this.walId = walId;
	}

	/**
	 * The code is the descriptive property; toString returns it too, so a currency with no code
	 * prints as null.
	 */
	@ADescription
	public String getKod() {
		return kod;
	}

	public void setKod(String value) {
		kod = value;
	}

	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	public Double getKurs() {
		return kurs;
	}

	public void setKurs(Double kurs) {
		this.kurs = kurs;
	}

	public Short getZnaczenie() {
		return znaczenie;
	}

	public void setZnaczenie(Short znaczenie) {
		this.znaczenie = znaczenie;
	}

	public Short getAktywny() {
		return aktywny;
	}

	public void setAktywny(Short aktywny) {
		this.aktywny = aktywny;
	}

	@Override
	public String toString() {
		return getKod();
	}
}
