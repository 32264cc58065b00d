/*
 * Maps a user row of the Uzytkownik table, keyed by a database-generated uzId. The row holds a
 * login, surname, password and a Short aktywny status. The status is also exposed as a TBoolean
 * through a transient virtual property. The IKasjer methods expose the key and an in-memory parent
 * id.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.AJpql;
import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.TEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Encja "Uzytkownik" sluzy do przechowywania informacji o uzytkownikach
 * (kasjerach)
 *
 */
@Entity
@Table(name = "Uzytkownik")
@NamedQueries({
		// Both queries take the value to match as parameter 1 and the aktywny status as parameter
		// 2, the same Short that getAktywny returns.
		@NamedQuery(name = TUzytkownik.Q_BYLOGINANDSTATUS, query = "SELECT u FROM TUzytkownik u WHERE u.identyfikator = ?1 and u.aktywny = ?2"),
		@NamedQuery(name = TUzytkownik.Q_BYIDANDSTATUS, query = "SELECT u FROM TUzytkownik u WHERE u.uzId = ?1 and u.aktywny = ?2") })
public class TUzytkownik extends TEntity implements Serializable, IKasjer {
	private static final long serialVersionUID = 1L;

	// Property names as the getters expose them, for code that refers to properties by string;
	// P_AKTYWNY_BOOL names the transient virtual property rather than a stored one.
	public static final String P_ID = "uzId";
	public static final String P_IDENTYFIKATOR = "identyfikator";
	public static final String P_NAZWISKO = "nazwisko";
	public static final String P_AKTYWNY_BOOL = "aktywnyAsBoolean";
	public static final String P_AKTYWNY = "aktywny";

	// The @NamedQuery annotations above read these constants, so callers and declarations share
	// one string.
	public static final String Q_BYLOGINANDSTATUS = "TUzytkownik.ByLoginAndStatus";
	public static final String Q_BYIDANDSTATUS = "TUzytkownik.ByIdAndStatus";

	/**
	 * Klucz glowny
	 */
	private Long uzId;

	/**
	 * Login uzytkownika
	 */
	private String identyfikator;

	/**
	 * Nazwisko uzytkownika
	 */
	private String nazwisko;
	private String haslo;
	/**
	 * Status aktywnosci uzytkownika
	 */
	private Short aktywny;
	
	// Parent identifier kept only in memory: with @Id on a getter the entity uses property access,
	// and getParentId is @Transient, so this value is not written to the table.
	private Object tempMagId;
	
	public TUzytkownik() {
	}

	// Fills the new instance from e through the inherited copy method.
	public TUzytkownik(TUzytkownik e) {
		copy(e);
	}

	/**
	 * Get: Klucz glowny
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getUzId() {
		return uzId;
	}

	/**
	 * Set: Klucz glowny
	 */
	public void setUzId(Long uzId) {
		this.uzId = uzId;
	}

	/**
	 * Get: Login uzytkownika
	 */
	@ADescription
	public String getIdentyfikator() {
		return identyfikator;
	}

	/**
	 * Set: Login uzytkownika
	 */
	public void setIdentyfikator(String identyfikator) {
		this.identyfikator = identyfikator;
	}

	/**
	 * Get: Nazwisko uzytkownika
	 */
	@Override
	public String getNazwisko() {
		return nazwisko;
	}

	/**
	 * Set: Nazwisko uzytkownika
	 */
	public void setNazwisko(String nazwisko) {
		this.nazwisko = nazwisko;
	}


	public String getHaslo() {
		return haslo;
	}

	public void setHaslo(String haslo) {
		this.haslo = haslo;
	}

	/**
	 * Get: Status aktywnosci uzytkownika
	 */
	public Short getAktywny() {
		return aktywny;
	}

	/**
	 * Set: Status aktywnosci uzytkownika
	 */
	public void setAktywny(Short aktywny) {
		this.aktywny = aktywny;
	}

	/**
	 * Get wirtualny: Status aktywnosci uzytkownika jako {@link TBoolean}
	 */
	@Transient
	@ALabel(formFieldLabel = "Aktywny", viewColumnLabel = "A", viewColumnTooltip = "Czy konto użytkownika jest aktywne")
	@AJpql(propertyFilterExpression = "???.aktywny")
	public TBoolean getAktywnyAsBoolean() {
		// Maps the stored Short onto a TBoolean constant through the inherited getEnumValue
		// helper, given all TBoolean.values().
		return getEnumValue(TBoolean.values(), getAktywny());
	}

	/**
	 * Set wirtualny: Status aktywnosci uzytkownika jako {@link TBoolean}
	 */
	public void setAktywnyAsBoolean(TBoolean v) {
		// A null argument is stored as TBoolean.NIE, so this setter never leaves aktywny null;
		// setAktywny(null) still can.
		if (v == null)
			v = TBoolean.NIE;
		setAktywny(v.getValue());
	}

	
	@Transient
	public String getIcon() {
		// An empty string is returned rather than null.
		return "";
	}
	
	@Override
	@Transient
	public Object getParentId() {
		return tempMagId;
	}

	@Override
	@Transient
	public Object getPrimaryKey() {
		// The key is the generated uzId, which stays null until the identity column assigns it on
		// insert.
		return getUzId();
	}

	@Override
	public void setParentId(Object tempMagId) {
		this.tempMagId = tempMagId;
	}

}
