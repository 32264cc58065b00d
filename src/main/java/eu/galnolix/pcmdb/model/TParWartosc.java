/*
 * JPA entity for table ParWartosc: one allowed value of a parameter, keyed by parId and wartosc,
 * with a list position and display text. It implements TSimpleUtil.IItem, exposing wartosc as the
 * item id and tekst as its caption.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.ui.TSimpleUtil;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "ParWartosc")
public class TParWartosc extends TEntity implements TSimpleUtil.IItem {
	private static final long	serialVersionUID	= 1L;
	public static final String	P_PK_PAR_ID			= "primaryKey.parId";
	public static final String	P_KOL_LISTY			= "kolejnoscListy";
	public static final String	P_TEKST				= "tekst";

	private TParWartoscPK		primaryKey;
	private Integer				kolejnoscListy;
	private String					tekst;

	@EmbeddedId
	public TParWartoscPK getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(TParWartoscPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	public Integer getKolejnoscListy() {
		return kolejnoscListy;
	}

	public void setKolejnoscListy(Integer kolejnoscListy) {
		this.kolejnoscListy = kolejnoscListy;
	}

	public String getTekst() {
		return tekst;
	}

	public void setTekst(String tekst) {
		this.tekst = tekst;
	}

	/**
	 * Returns only wartosc, not parId, so rows of different parameters with the same wartosc share
	 * an id. It throws NullPointerException while primaryKey is null.
	 */
	@Transient
	@Override
	public Object getId() {
		return getPrimaryKey().getWartosc();
	}

	@Transient
	@Override
	public String getCaption() {
		return getTekst();
	}

}
