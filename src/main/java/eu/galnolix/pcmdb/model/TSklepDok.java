/*
 * JPA entity for the SKLEPDOK table: a document row keyed by the pair (sklepId, sklepDokId) that
 * carries data, kolejnyWDniu, nrDok, typDok, four option codes and price settings. It links to its
 * TSklep through the sklepId column, which is also part of the key. It links to a TSklepKontr
 * through sklepKontrId plus that same sklepId. Both links leave sklepId to the embedded key, so
 * that column is written only through primaryKey.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.ALabels;
import eu.galnolix.jpadb.model.TEntity;

import java.util.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "SKLEPDOK")
public class TSklepDok extends TEntity {
	private static final long serialVersionUID = 1L;

	public static final String E_NAME = TSklepDok.class.getSimpleName();

	/**
	 * Column names shared by the key and the join mappings below. sklepId takes part in three
	 * mappings at once.
	 */
	private static final String C_SKLEP_ID = "sklepId";

	private static final String C_SKLEP_KONTR_ID = "sklepKontrId";

	private TSklepDokPK primaryKey;
	private Date data;
	private Integer kolejnyWDniu;
	private String nrDok;
	private Short typDok;

	private Short opcja1;
	private Short opcja2;
	private Short opcja3;
	private Short opcja4;

	private Short cenyZakBrutto;
	private Short cenySpBrutto;
	private Short poziomCen;

	// powiazania
	private TSklep sklep;
	private TSklepKontr sklepKontr;

	/**
	 * The key fields come from the embedded TSklepDokPK, whose equals and hashCode compare both
	 * ids.
	 */
	@EmbeddedId
	public TSklepDokPK getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(TSklepDokPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Temporal(TemporalType.TIMESTAMP)
	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	@ALabel(filterLabel = "Dokument", formFieldLabel = "Dokument", viewColumnLabel = "Dokument")
	public String getNrDok() {
		return nrDok;
	}

	public void setNrDok(String nrDok) {
		this.nrDok = nrDok;
	}

	public Short getTypDok() {
		return typDok;
	}

	public void setTypDok(Short typDok) {
		this.typDok = typDok;
	}

	public Short getOpcja1() {
		return opcja1;
	}

	public void setOpcja1(Short opcja1) {
		this.opcja1 = opcja1;
	}

	public Short getOpcja2() {
		return opcja2;
	}

	public void setOpcja2(Short opcja2) {
		this.opcja2 = opcja2;
	}

	public Short getOpcja3() {
		return opcja3;
	}

	public void setOpcja3(Short opcja3) {
		this.opcja3 = opcja3;
	}

	public Short getOpcja4() {
		return opcja4;
	}

	public void setOpcja4(Short opcja4) {
		this.opcja4 = opcja4;
	}

	public Short getPoziomCen() {
		return poziomCen;
	}

	public void setPoziomCen(Short poziomCen) {
		this.poziomCen = poziomCen;
	}

	public Short getCenyZakBrutto() {
		return cenyZakBrutto;
	}

	public void setCenyZakBrutto(Short cenyZakBrutto) {
		this.cenyZakBrutto = cenyZakBrutto;
	}

	public Short getCenySpBrutto() {
		return cenySpBrutto;
	}

	public void setCenySpBrutto(Short cenySpBrutto) {
		this.cenySpBrutto = cenySpBrutto;
	}

	/**
	 * insertable and updatable are false because the embedded key already writes sklepId, which
	 * would otherwise be mapped as writable twice. Changing this link alone does not move the
	 * document to another shop. The label shows the linked shop's skrot under "Sklep".
	 */
	@ManyToOne
	@JoinColumn(name = C_SKLEP_ID, nullable = true, insertable = false, updatable = false)
	@ALabels(labels = { @ALabel(propId = TSklep.P_SKROT, formFieldLabel = "Sklep") })
	public TSklep getSklep() {
		return sklep;
	}

	public void setSklep(TSklep sklep) {
		this.sklep = sklep;
	}

	/**
	 * Two-column join to SKLEPKONTR by sklepKontrId and sklepId; sklepKontrId is written through
	 * this link, while sklepId is read-only here and written only through the primary key.
	 */
	@ManyToOne
	@JoinColumns(value = {
			@JoinColumn(name = C_SKLEP_KONTR_ID, referencedColumnName = C_SKLEP_KONTR_ID, nullable = true, insertable = true, updatable = true),
			@JoinColumn(name = C_SKLEP_ID, referencedColumnName = C_SKLEP_ID, nullable = true, insertable = false, updatable = false) })
	@ALabels(labels = { @ALabel(propId = TSklepKontr.P_SKROT, formFieldLabel = "Dostawca") })
	public TSklepKontr getSklepKontr() {
		return sklepKontr;
	}

	/**
	 * If the new link's sklepId differs from the primary key's, the stored sklepId stays
	 * unchanged. Only sklepKontrId is taken from the link.
	 */
	public void setSklepKontr(TSklepKontr sklepKontr) {
		this.sklepKontr = sklepKontr;
	}

	public Integer getKolejnyWDniu() {
		return kolejnyWDniu;
	}

	public void setKolejnyWDniu(Integer kolejnyWDniu) {
		this.kolejnyWDniu = kolejnyWDniu;
	}

}
