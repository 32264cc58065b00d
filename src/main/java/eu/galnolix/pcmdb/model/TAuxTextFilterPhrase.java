/*
 * Maps one AuxTextFilterPhrase row: an identity-generated key, a phrase string, and the auxId of
 * the TAuxTextFilter row it belongs to. The link is a plain Long column rather than a JPA
 * relationship, so the entities load and persist independently.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="AuxTextFilterPhrase")
public class TAuxTextFilterPhrase extends TEntity {
	private static final long serialVersionUID = 1L;
	
	private Long auxPhraseId;
	
	/**
	 * Holds a TAuxTextFilter key; nothing here enforces that such a row exists.
	 */
	private Long auxId;
	
	private String phrase;
	
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	public Long getAuxPhraseId() {
		return auxPhraseId;
	}

	public void setAuxPhraseId(Long auxPhraseId) {
		this.auxPhraseId = auxPhraseId;
	}


	public Long getAuxId() {
		return auxId;
	}

	public void setAuxId(Long auxId) {
		this.auxId = auxId;
	}

	public String getPhrase() {
		return phrase;
	}

	public void setPhrase(String phrase) {
		this.phrase = phrase;
	}
	
	
}
