/*
 * JPA entity for the parametr table that stores a named parameter with a short type code, an
 * integer wartMin/wartMax pair and a centrParId value. getTypParAsEnum reads the raw typPar code
 * back as a TypPar constant. getId and getCaption let the entity be listed as a simple item by its
 * id and name.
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
@Table(name = "parametr")
public class TParametr extends TEntity implements TSimpleUtil.IItem {

	private static final long serialVersionUID = 1L;

	public static final String P_NAZWA = "nazwa";

	private Long parId;
	private String nazwa;
	private Short typPar;
	private Integer wartMin;
	private Integer wartMax;
	private Long centrParId;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getParId() {
		return parId;
	}

	public void setParId(Long parId) {
		this.parId = parId;
	}

	public String getNazwa() {
		return nazwa;
	}

	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	public Short getTypPar() {
		return typPar;
	}

	public void setTypPar(Short typPar) {
		this.typPar = typPar;
	}

	public Integer getWartMin() {
		return wartMin;
	}

	public void setWartMin(Integer wartMin) {
		this.wartMin = wartMin;
	}

	public Integer getWartMax() {
		return wartMax;
	}

	public void setWartMax(Integer wartMax) {
		this.wartMax = wartMax;
	}

	public Long getCentrParId() {
		return centrParId;
	}

	public void setCentrParId(Long centrParId) {
		this.centrParId = centrParId;
	}

	@Transient
	public TypPar getTypParAsEnum() {
		return getEnumValue(TypPar.values(), getTypPar());
	}

	public enum TypPar implements TEntity.IEnumType {
		/**
		 * These are the codes kept in typPar: 0 for LISTA and 1 for ZAKRES. toString gives the
		 * display label, so ZAKRES prints as "Zakres".
		 */
		LISTA((short) 0, "Lista"), ZAKRES((short) 1, "Zakres");

		private TypPar(short value, String stringValue) {
			this.value = value;
			this.stringValue = stringValue;
		}

		private short value;
		private String stringValue;

		public Short getValue() {
			return value;
		}

		public String toString() {
			return stringValue;
		}
	}

	/**
	 * Returns parId for the list-item interface. It stays null on a new object until the database
	 * assigns the identity on insert or a caller sets it.
	 */
	@Transient
	@Override
	public Object getId() {
		return getParId();
	}

	@Transient
	@Override
	public String getCaption() {
		return getNazwa();
	}
}
