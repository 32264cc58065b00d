/*
 * Embeddable composite key of four nullable parts, filled one at a time through its setters. Its
 * equals and hashCode cover all four parts through the Objects helpers, so two keys match only
 * when every part matches, nulls included, and equal keys always hash alike.
 */
package eu.galnolix.pcmdb.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Embedded key of a change log entry: when, which object of which table, and which application it
 * concerns.
 */
@Embeddable
public class TPCDBZmianaPK implements Serializable {
	private static final long	serialVersionUID	= 1L;
	private Date				data;
	private Long				obiektId;
	private String				tabela;
	private Short				dotyczy;

	/**
	 * The annotation sits on the getter, so it applies when the key is mapped through its
	 * accessors; data then keeps both date and time.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Long getObiektId() {
		return obiektId;
	}

	public void setObiektId(Long obiektId) {
		this.obiektId = obiektId;
	}

	public String getTabela() {
		return tabela;
	}

	public void setTabela(String tabela) {
		this.tabela = tabela;
	}

	public Short getDotyczy() {
		return dotyczy;
	}

	public void setDotyczy(Short dotyczy) {
		this.dotyczy = dotyczy;
	}

	@Override
	public int hashCode() {
		// With all four parts null the hash is 31 to the fourth, 923521.
		return Objects.hash(data, obiektId, tabela, dotyczy);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		TPCDBZmianaPK other = (TPCDBZmianaPK) obj;
		return Objects.equals(data, other.data) && Objects.equals(obiektId, other.obiektId)
				&& Objects.equals(tabela, other.tabela) && Objects.equals(dotyczy, other.dotyczy);
	}
}
