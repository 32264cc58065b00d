/*
 * Maps a JM row with a generated id, a nazwa and a precyzja. It serves as a selectable item by
 * returning its id and nazwa through getId and getCaption. Identity depends only on jmId, and copy
 * transfers all three fields from another exact TJM.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.ui.TSimpleUtil;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * The persistent class for the JM database table.
 */
@Entity
@Table(name="JM")
public class TJM extends TEntity implements TSimpleUtil.IItem {
	private static final long serialVersionUID = 1L;

	public static final String E_NAME = TJM.class.getSimpleName();
	public static final String P_ID = "jmId";
	public static final String P_NAZWA = "nazwa";
	
	private Long jmId;
	private String nazwa;
	private Short precyzja;
	
	public TJM() {
	}
	
	public TJM(TJM e) {
		copy(e);
	}

	/**
	 * The database assigns jmId on insert, so the id stays null until the row is saved.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	public Long getJmId() {
		return this.jmId;
	}
	public void setJmId(Long jmId) {
		this.jmId = jmId;
	}
	
	@ADescription
	public String getNazwa() {
		return this.nazwa;
	}
	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	public Short getPrecyzja() {
		return precyzja;
	}

	public void setPrecyzja(Short precyzja) {
		this.precyzja = precyzja;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes jmId alone, so nazwa and precyzja never affect equality; two objects with the
		// same id but different names are equal.
		result = prime * result + ((jmId == null) ? 0 : jmId.hashCode());
		return result;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TJM other = (TJM) obj;
		// Unsaved objects, whose jmId is null, all equal each other.
		if (jmId == null) {
			if (other.jmId != null)
				return false;
		} else if (!jmId.equals(other.jmId))
			return false;
		return true;
	}

	@Override 
	public TJM copy(TEntity e) {
		super.copy(e);
		if (e == null) return this;
		// Only an exact TJM is copied; any other class leaves the fields untouched.
		if (!e.getClass().equals(TJM.class)) return this;
		
		setJmId(((TJM) e).getJmId());
		setNazwa(((TJM) e).getNazwa());
		setPrecyzja(((TJM)e).getPrecyzja());
		
		return this;
	}

	/**
	 * Transient, so it is not mapped as a column; it returns jmId for the item interface.
	 */
	@Override
	@Transient
	public Object getId() {
		return getJmId();
	}

	@Override
	@Transient
	public String getCaption() {
		return getNazwa();
	}

}
