/*
 * Maps a KatParam row keyed by a category id and a parameter id, with kolejnosc and wartDom as
 * plain columns.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name="KatParam")
public class TKatParam extends TEntity {
	private static final long serialVersionUID = 1L;

	public static final String P_PK_KAT_ID = "primaryKey.katId";
	public static final String P_PK_PAR_ID = "primaryKey.parId";
	
	/**
	 * Finds rows of category ?1 that hold the same parId as the row named this. A non-empty result
	 * means that parameter already exists in category ?1.
	 */
	public static final String SQ_EXISTS_IN_KAT = 
			"SELECT kp1" +
			" FROM TKatParam kp1" +
			" WHERE kp1.primaryKey.katId =?1" +
			" and kp1.primaryKey.parId=this.primaryKey.parId";
	
	private TKatParamPK primaryKey;

	private Short kolejnosc;
	private Integer wartDom;
	
	@EmbeddedId
	public TKatParamPK getPrimaryKey() {
		return primaryKey;
	}
	public void setPrimaryKey(TKatParamPK primaryKey) {
		this.primaryKey = primaryKey;
	}
	public Short getKolejnosc() {
		return kolejnosc;
	}
	public void setKolejnosc(Short kolejnosc) {
		this.kolejnosc = kolejnosc;
	}

	public Integer getWartDom() {
		return wartDom;
	}

	public void setWartDom(Integer wartDom) {
		this.wartDom = wartDom;
	}
	
	
}
