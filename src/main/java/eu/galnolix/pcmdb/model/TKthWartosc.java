/*
 * JPA entity for the KTHWARTOSC table, pairing a kontrId with a kpwId through the composite key
 * TKthWartoscPK. The kpwId column is written only through that key, while the parWartosc relation
 * reads the same column to load the matching TKthParWartosc.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "KTHWARTOSC")
public class TKthWartosc extends TEntity {
	private static final long serialVersionUID = 827070225122279491L;

	/**
	 * Path into the embedded key, used in JPQL as alias.id.kpwId; it is declared as Object, not
	 * String.
	 */
	public final static Object P_KPWID = "id.kpwId";
	
	// PK
	private TKthWartoscPK id;
	
	private TKthParWartosc parWartosc;
	
	/**
	 * Selects TCentralaUprSklep rows whose sklep has the kontrId at ???.id.kontrId, whose user id
	 * equals parameter ?1 and whose typ is not 0.
	 */
	public final static String SQ_EXISTS_SKLEP_UPR = "SELECT upr FROM TCentralaUprSklep upr "
	+ " WHERE upr.sklep.kontrId = ???.id.kontrId "
	+ " and upr.uzytkownik.uzId = ?1" 
	+ " and upr.typ <>0";
	
	/** Zwraca listę sklepów należących do grupy (kpwID)
	 *  identyfikowanej przez parametr ?1 dla bieżącego rekordu
	 */
	public final static String SQ_EXISTS_SKLEPY_DLA_GRUPY = " SELECT kt"
		+ " FROM TKthWartosc kt WHERE kt.id.kontrId = ???.kontrId" 
		+ " AND kt.id.kpwId = ?1 ";
	
	@EmbeddedId 
	public TKthWartoscPK getId() {
		return id;
	}
	
	public void setId(TKthWartoscPK id) {
		this.id = id;
	}
	
	@ManyToOne 
	@JoinColumn (name = "kpwId", nullable = false, insertable = false, updatable = false)
	public TKthParWartosc getParWartosc() {
		return parWartosc;
	}
	
	public void setParWartosc (TKthParWartosc parWartosc) {
		this.parWartosc = parWartosc;
	}

}
