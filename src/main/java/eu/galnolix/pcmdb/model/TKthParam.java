/*
 * JPA entity for the KTHPARAM table, describing a named parameter with a sort order and a wymagany
 * code. The nested enum pairs each known wymagany code with a display label. The IItem methods
 * expose the generated id and the name for lists.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.ui.TSimpleUtil;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "KTHPARAM")
public class TKthParam extends TEntity implements TSimpleUtil.IItem {
	private static final long serialVersionUID = 827070225122279491L;

	public final static String P_KOLEJNOSC = "kolejnosc";
	public final static String P_WYMAGANY = "wymagany";
	public final static String P_NAZWA = "nazwa";
	public final static String P_PK = "kthParId";
	
	/**
	 * Named value 0, used by kpwSklepy and usable to compare a stored wymagany code without going
	 * through the enum.
	 */
	public final static short SKLEPY = 0;
	
	public enum TParamWymagany implements IEnumType {
		kpwSklepy(SKLEPY, "Sklepy"), 
		kpwStaliKlienci((short) 1, "Stali klienci");
		/**
		 * The value is kept as a boxed Short to match the type of the wymagany field, although the
		 * constructor takes a primitive short.
		 */
		private Short value;
		private String name;

		private TParamWymagany(short v, String name) {
			this.value = v;
			this.name = name;
		}

		public Short getValue() {
			return value;
		}

		@Override
		public String toString() {
			// Returns the Polish label, so a constant appears as "Sklepy" or "Stali klienci"
			// wherever it is rendered as text.
			return name;
		}
	};
	
	//ID
	private Long kthParId;
	
	// Kolejność sortowania
	private Short kolejnosc;
	
	private String nazwa;
	
	/*
	 * 0 - sklep
	 */
	private Short wymagany;

	/**
	 * Sets only id and name; kolejnosc and wymagany stay null.
	 */
	public TKthParam(Long kthParId, String nazwa) {
		this.kthParId = kthParId;
		this.nazwa = nazwa;
	}

	/**
	 * Declaring the two-argument constructor removes Java's implicit default one, so this
	 * no-argument constructor is written out because JPA needs it to create instances.
	 */
	public TKthParam() {
	}

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	public Long getKthParId() {
		return kthParId;
	}

	public void setKthParId(Long kthParId) {
		this.kthParId = kthParId;
	}

	public Short getKolejnosc() {
		return kolejnosc;
	}

	public void setKolejnosc(Short kolejnosc) {
		this.kolejnosc = kolejnosc;
	}

	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	public Short getWymagany() {
		return wymagany;
	}

	public void setWymagany(Short wymagany) {
		this.wymagany = wymagany;
	}

	@Transient
	public Short getIcon() {
		return 0;
	}

	@Transient
	public Object getId() {
		return getKthParId();
	};

	@Transient
	public String getCaption() {
		return getNazwa();
	}
}
