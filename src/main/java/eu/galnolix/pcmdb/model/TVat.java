/*
 * Persists a VAT rate whose integer stawka is both the primary key and the stored value, and turns
 * it into display text through TVatRate. Equality and hash code depend on stawka alone, matching
 * the key. The IItem methods expose the rate as id and its percent text as caption.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmwin.TVatRate;
import eu.galnolix.ui.TSimpleUtil;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "Vat")
public class TVat extends TEntity implements TSimpleUtil.IItem {
	private static final long serialVersionUID = 1L;

	public static final String E_NAME = TVat.class.getSimpleName();

	public static final String P_STAWKA = "stawka";

	private int stawka;

	public TVat() {
	}

	public TVat(int stawka) {
		super();
		this.stawka = stawka;
	}

	@Id
	@ADescription
	public int getStawka() {
		return stawka;
	}

	public void setStawka(int stawka) {
		this.stawka = stawka;
	}

	@Transient
	public TVatRate getVatRate() {
		return new TVatRate(stawka);
	}
	
	@Transient
	public String getName() {
		return getVatRate().toString();
	}
	
	@Transient
	public String getNameWithPercent() {
		String name = getName();
		// Names containing "zw" are shown as they are; others get a percent sign, %% being a
		// literal percent, so a name of 23 becomes "23 %".
		return name.contains("zw") ? name : String.format("%s %%", name);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With stawka 8 the hash is 31 * 1 + 8 = 39.
		result = prime * result + stawka;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TVat other = (TVat) obj;
		if (stawka != other.stawka) {
			return false;
		}
		return true;
	}

	@Override
	@Transient
	public Object getId() {
		return stawka;
	}

	@Override
	@Transient
	public String getCaption() {
		return getNameWithPercent();
	}

}
