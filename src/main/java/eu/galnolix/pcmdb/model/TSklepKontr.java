/*
 * JPA entity for the SKLEPKONTR table, keyed by an embedded TSklepKontrPK. It points to a
 * TKontrahent through the kontrId column, which may be null.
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
@Table(name = "SKLEPKONTR")
public class TSklepKontr extends TEntity {
	private static final long serialVersionUID = 1L;

	public static final String C_KONTR_ID = "kontrId";
	/**
	 * A dotted path through the kontrahent link. TSklepDok uses it to label its sklepKontr link
	 * with the linked TKontrahent's skrot.
	 */
	public static final String P_SKROT = "kontrahent.skrot";

	private TSklepKontrPK primaryKey;
	private TKontrahent kontrahent;

	@EmbeddedId
	public TSklepKontrPK getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(TSklepKontrPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	/**
	 * Unlike the joins in TSklepDok, this column is insertable and updatable through the link
	 * itself.
	 */
	@ManyToOne
	@JoinColumn(name = C_KONTR_ID, nullable = true)
	@ALabels(labels = { @ALabel(propId = "nazwa", formFieldLabel = "Kontrahent") })
	public TKontrahent getKontrahent() {
		return kontrahent;
	}

	public void setKontrahent(TKontrahent kontrahent) {
		this.kontrahent = kontrahent;
	}

}
