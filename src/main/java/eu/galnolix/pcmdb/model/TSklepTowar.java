/*
 * JPA entity on table SKLEPTOWAR, identified by the embedded two-part TSklepTowarPK and linked to
 * at most one TTowar through the towId column.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.ALabels;
import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "SKLEPTOWAR")
public class TSklepTowar extends TEntity {

	private static final long serialVersionUID = 1L;

	private static final String C_TOW_ID = "towId";

	private TSklepTowarPK primaryKey;
	private TTowar towar;

	@EmbeddedId
	public TSklepTowarPK getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(TSklepTowarPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	/**
	 * nullable = true allows rows with no matching TTowar, so getTowar can return null; the label
	 * annotation shows the related object's nazwa in forms.
	 */
	@ManyToOne
	@JoinColumn(name = C_TOW_ID, nullable = true)
	@ALabels(labels = { @ALabel(propId = "nazwa", formFieldLabel = "Towar") })
	public TTowar getTowar() {
		return towar;
	}

	public void setTowar(TTowar towar) {
		this.towar = towar;
	}

}
