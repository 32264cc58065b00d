/*
 * JPA entity for table TowWartosc holding one Integer value, wartosc, for each pair of ids. The
 * row's identity is the embedded composite key TTowWartoscPK, so entity identity relies on that
 * key's equals and hashCode.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TowWartosc")
public class TTowWartosc extends TEntity {

	private static final long serialVersionUID = 1L;

	private TTowWartoscPK primaryKey;
	private Integer wartosc;

	@EmbeddedId
	public TTowWartoscPK getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(TTowWartoscPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	public Integer getWartosc() {
		return wartosc;
	}

	public void setWartosc(Integer wartosc) {
		this.wartosc = wartosc;
	}

}
