/*
 * JPA entity for the KONTRAHENT table, mapped by property access because its annotations sit on
 * the getters. Each flag (aktywny, dostawca, staly, producent, odbiorca) is stored as a Short and
 * shown to forms and filters through a transient TBoolean property. That property's filter
 * expression points back at the stored field. The TSimpleUtil.IItem methods supply id and caption
 * for lists, and copy() transfers every persistent field from another instance of exactly this
 * class.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.AJpql;
import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.ui.TSimpleUtil;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "KONTRAHENT")
public class TKontrahent extends TEntity implements TSimpleUtil.IItem {
	private static final long serialVersionUID = -1843438720768794407L;

	/**
	 * Holds the simple class name "TKontrahent", which is also the default JPA entity name used in
	 * JPQL.
	 */
	public final static String E_NAME = TKontrahent.class.getSimpleName();

	/**
	 * Property name constants for queries and forms. The *_BOOL constants name the transient
	 * TBoolean properties, while P_PRODUCENT names the stored Short.
	 */
	public final static String P_KONTR_ID = "kontrId";
	public final static String P_NAZWA = "nazwa";
	public final static String P_SKROT = "skrot";
	public final static String P_ULICA = "ulica";
	public final static String P_KOD = "kod";
	public final static String P_MIASTO = "miasto";
	public final static String P_NIP = "nip";
	public final static String P_DOSTAWCA_BOOL = "dostawcaAsBoolean";
	public final static String P_AKTYWNY_BOOL = "aktywnyAsBoolean";
	public final static String P_STALY_BOOL = "stalyAsBoolean";
	public final static String P_PRODUCENT_BOOL = "producentAsBoolean";
	public final static String P_PRODUCENT = "producent";
	public final static String P_ODBIORCA_BOOL = "odbiorcaAsBoolean";

	private Long kontrId;
	private String nazwa;
	private String skrot;
	private String ulica;
	private String kod;
	private String miasto;
	private String nip;
	private Short aktywny;
	private Short dostawca;
	private Short staly;
	private Short producent;
	private Short odbiorca;
	private Date zmiana;
	
	public TKontrahent() {}
	
	public TKontrahent(TKontrahent e) {
		copy(e);
	}

	/**
	 * The database assigns the id on insert, so a new entity has a null id until it is persisted.
	 * Until then getNazwa returns the placeholder text.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@ALabel(formFieldLabel = "ID")
	public Long getKontrId() {
		return kontrId;
	}

	public void setKontrId(Long kontrId) {
		this.kontrId = kontrId;
	}

	@ADescription
	@ALabel(formFieldLabel = "Nazwa")
	public String getNazwa() {
		// With no id, or id 0, this returns the fixed text "Brak kontrahenta" instead of the
		// stored name. copy() reads the stored field directly, so copying such an entity keeps
		// its stored name.
		return ((kontrId == null) || (kontrId == 0)) ? "Brak kontrahenta"
				: nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}
	
	@ALabel(formFieldLabel = "Skrót")
	public String getSkrot() {
		return skrot;
	}

	public void setSkrot(String skrot) {
		this.skrot = skrot;
	}

	public String getUlica() {
		return ulica;
	}

	public void setUlica(String ulica) {
		this.ulica = ulica;
	}

	public String getKod() {
		return kod;
	}

	public void setKod(String kod) {
		this.kod = kod;
	}

	public String getMiasto() {
		return miasto;
	}

	public void setMiasto(String miasto) {
		this.miasto = miasto;
	}

	public String getNip() {
		return nip;
	}

	public void setNip(String nip) {
		this.nip = nip;
	}

	public Short getAktywny() {
		return aktywny;
	}

	public void setAktywny(Short aktywny) {
		this.aktywny = aktywny;
	}

	/**
	 * The property is transient, so it has no column. Its filter expression refers to the stored
	 * aktywny field, which lets a filter on this property run against the Short column.
	 */
	@Transient
	@ALabel(formFieldLabel = "Aktywny", filterLabel = "Aktywny", viewColumnLabel = "A", viewColumnTooltip = "Czy rekord dotyczący kontrahenta jest aktywny")
	@AJpql(propertyFilterExpression = "???.aktywny")
	public TBoolean getAktywnyAsBoolean() {
		// getEnumValue from TEntity turns the stored Short into the matching TBoolean constant.
		return getEnumValue(TBoolean.values(), getAktywny());
	}

	public void setAktywnyAsBoolean(TBoolean v) {
		// Unlike the other flag setters, this one turns null into TBoolean.NIE, so it writes NIE's
		// value instead of clearing the field to null.
		if (v == null)
			v = TBoolean.NIE;
		setAktywny(v.getValue());
	}

	public Short getDostawca() {
		return dostawca;
	}

	public void setDostawca(Short dostawca) {
		this.dostawca = dostawca;
	}

	@Transient
	@ALabel(formFieldLabel = "Czy dostawca", viewColumnLabel = "D", filterLabel = "Dostawca", viewColumnTooltip = "Czy rekord kontrahenta opisuje dostawcę")
	@AJpql(propertyFilterExpression = "???.dostawca")
	public TBoolean getDostawcaAsBoolean() {
		return getEnumValue(TBoolean.values(), getDostawca());
	}

	public void setDostawcaAsBoolean(TBoolean v) {
		// A null TBoolean stores null here; the staly, producent and odbiorca setters below work
		// the same way.
		setDostawca(v == null ? null : v.getValue());
	}

	public Short getStaly() {
		return staly;
	}

	public void setStaly(Short staly) {
		this.staly = staly;
	}

	@Transient
	@ALabel(formFieldLabel = "Czy stały kontrahent", filterLabel = "Stały", viewColumnLabel = "S", viewColumnTooltip = "Czy rekord opisuje stałego kontrahenta")
	@AJpql(propertyFilterExpression = "???.staly")
	public TBoolean getStalyAsBoolean() {
		return getEnumValue(TBoolean.values(), getStaly());
	}

	public void setStalyAsBoolean(TBoolean v) {
		setStaly(v == null ? null : v.getValue());
	}

	public Short getProducent() {
		return producent;
	}

	public void setProducent(Short producent) {
		this.producent = producent;
	}

	@Transient
	@ALabel(formFieldLabel = "Czy producent", filterLabel = "Producent", viewColumnLabel = "P", viewColumnTooltip = "Czy rekord opisuje producenta")
	@AJpql(propertyFilterExpression = "???.producent")
	public TBoolean getProducentAsBoolean() {
		return getEnumValue(TBoolean.values(), getProducent());
	}

	public void setProducentAsBoolean(TBoolean v) {
		setProducent(v == null ? null : v.getValue());
	}

	public Short getOdbiorca() {
		return odbiorca;
	}

	public void setOdbiorca(Short odbiorca) {
		this.odbiorca = odbiorca;
	}

	@Transient
	@ALabel(formFieldLabel = "Czy odbiorca", filterLabel = "Odbiorca", viewColumnLabel = "O", viewColumnTooltip = "Czy rekord opisuje odbiorcę")
	@AJpql(propertyFilterExpression = "???.odbiorca")
	public TBoolean getOdbiorcaAsBoolean() {
		return getEnumValue(TBoolean.values(), getOdbiorca());
	}

	public void setOdbiorcaAsBoolean(TBoolean v) {
		setOdbiorca(v == null ? null : v.getValue());
	}

	/**
	 * TIMESTAMP keeps both the date and the time of day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	public Date getZmiana() {
		return zmiana;
	}

	public void setZmiana(Date zmiana) {
		this.zmiana = zmiana;
	}

	@Transient
	public Short getIcon() {
		// Every entity reports icon 0.
		return 0;
	}

	@Transient
	public Object getId() {
		// The IItem id is the database id, so a dummy gives 0 and an unsaved entity gives null.
		return getKontrId();
	};

	@Transient
	public String getCaption() {
		// The caption goes through getNazwa, so with id null or 0 it is "Brak kontrahenta"
		// whatever name is stored.
		return getNazwa();
	}

	@Transient
	public static TKontrahent getDummy() {
		// Builds an entity with id 0 and every other field null; its name and caption are then the
		// fixed placeholder text.
		TKontrahent dummy = new TKontrahent();
		dummy.setKontrId((long)0);
		return dummy;
	}
	
	@Override
	public TKontrahent copy(TEntity e) {
		super.copy(e);
		if (e == null)
			return this;
		// This checks for the exact class, so from a subclass or another entity type nothing
		// beyond super.copy is taken.
		if (!e.getClass().equals(TKontrahent.class))
			return this;

		setKontrId(((TKontrahent) e).getKontrId());
		setNazwa(((TKontrahent) e).nazwa);
		setSkrot(((TKontrahent) e).getSkrot());

		setUlica(((TKontrahent) e).getUlica());
		setKod(((TKontrahent) e).getKod());
		setMiasto(((TKontrahent) e).getMiasto());
		setNip(((TKontrahent) e).getNip());

		// Flags are copied as raw Shorts rather than through the TBoolean setters, so a null flag
		// stays null, aktywny included.
		setAktywny(((TKontrahent) e).getAktywny());
		setDostawca(((TKontrahent) e).getDostawca());
		setStaly(((TKontrahent) e).getStaly());
		setProducent(((TKontrahent) e).getProducent());
		setOdbiorca(((TKontrahent) e).getOdbiorca());

		setZmiana(((TKontrahent) e).getZmiana());

		return this;

	}
}
