/*
 * JPA entity for the KTHPARWARTOSC table, holding one text value ordered by kolejnosc and tied to
 * the TKthParam it must reference. Through TSimpleUtil.IItem it offers its generated id and its
 * text as id and caption for lists.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.ui.TSimpleUtil;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "KTHPARWARTOSC")
public class TKthParWartosc extends TEntity implements TSimpleUtil.IItem  {
	private static final long serialVersionUID = -5254856026949218204L;

	public final static String P_KOLEJNOSC = "kolejnosc";
	public final static String P_PARID = "param.kthParId";  /* UWAGA tu musi dziłać po powiązaniu indeksowanym PK z tabeli KTHPARAM */
	public final static String P_TEKST = "tekst";
	public final static String P_KPWID = "kpwId";

	private Long kpwId;
	private Short kolejnosc;
	/**
	 * The field is named Tekst, but with property access the persistent property name comes from
	 * getTekst, so P_TEKST is "tekst".
	 */
	private String Tekst;
	private TKthParam param;
	
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	public Long getKpwId() {
		return kpwId;
	}
	public void setKpwId(Long kpwId) {
		this.kpwId = kpwId;
	}
	public Short getKolejnosc() {
		return kolejnosc;
	}
	public void setKolejnosc(Short kolejnosc) {
		this.kolejnosc = kolejnosc;
	}
	
	@ADescription
	public String getTekst() {
		return Tekst;
	}
	public void setTekst(String tekst) {
		Tekst = tekst;
	}
	
	/**
	 * The kthParId column may not be null, so param must be set before the row is written.
	 */
	@ManyToOne
	@JoinColumn(name = "kthParId", nullable = false)
	public TKthParam getParam() {
		return param;
	}
	
	public void setParam(TKthParam param) {
		this.param = param;
	}
	
	@Transient
	public Short getIcon() {
		return 0;
	}

	@Transient
	public Object getId() {
		return getKpwId();
	};

	@Transient
	public String getCaption() {
		// The caption is the text itself, which may be null.
		return getTekst();
	}

}
