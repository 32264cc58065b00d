/*
 * Maps the CennikUprAsort table, which holds one permission code typ for each pair of user and
 * asort. The pair forms the embedded key, and the uzytkownik and asort associations are read
 * through it. Named native queries add missing rows with typ 0, either for every user or for one
 * user, and read the asid and typ pairs of one user. The SQ_ constants are JPQL subqueries that
 * other queries can embed to keep only asorts where the user's typ is not 0. The tree annotation
 * and getParentPK make each user's rows into a hierarchy that follows the asort parent links.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.AJpql;
import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.ALabels;
import eu.galnolix.jpadb.model.ATreeStructure;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.TCentralaUprawnienia.TTypUprawnien;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A row is a root when its asort has no TAsortParent entry, or when that entry's parentAsId, cast
 * to text, matches the literal in the clause.
 */
@Entity
@Table(name="CennikUprAsort")
@ATreeStructure(parentIdProperty="asort.parent.parentAsId", joinPropertyId="centralaUprAsortPK.asId", rootIdsFilterClause = " not exists( select p.id from TAsortParent p where p.id = this.asort.asId) or exists (select tpa.parentAsId from TAsortParent tpa where tpa.id = this.asort.asId and CAST(tpa.parentAsId varchar(20))='') ")
@NamedNativeQueries(
		value={
			@NamedNativeQuery(name=TCentralaUprAsort.NQ_POPULATE_TABLE_ALL,
				query="insert into CennikUprAsort(uzid, asid, typ) " +
				"select u.uzid, a.asid, 0 "+
				"from Asort a, Uzytkownik u " +
				"where not exists (select * from CennikUprAsort ua where ua.uzid=u.uzid and ua.asid=a.asid) "
				)
			,
			@NamedNativeQuery(name=TCentralaUprAsort.NQ_POPULATE_TABLE,
					query="insert into CennikUprAsort(uzid, asid, typ) " +
					"select ?1 as uzid, a.asid, 0 "+
					"from Asort a " +
					"where asid not in (select asid from CennikUprAsort where uzid=?2) "
				)
			,
			@NamedNativeQuery(name=TCentralaUprAsort.NQ_UPR_DLA_UZYTK,
					query="select asid, typ " +
					"from CennikUprAsort "+
					"where uzid=?1"
				)
		}
)
public class TCentralaUprAsort extends TEntity {
	
	private static final long serialVersionUID = -1322381969622457892L;
	private TCentralaUprAsortPK centralaUprAsortPK;
	// Each subquery has a ??? placeholder in front of a property path and takes the user id as ?1.
	// It returns the asort id only when that user's row has a typ other than 0.
	public static final String SQ_ASORT_IN_ASORTUPR = 
			"select u.centralaUprAsortPK.asId " +
					"from TCentralaUprAsort u " +
					"where u.centralaUprAsortPK.asId = ???.asId and u.centralaUprAsortPK.uzId = ?1"
					+ " and u.typ <> 0";
	// These constants differ only in the path compared with the key: asort.asId here, towar.asId
	// in SQ_POZ_IN_ASORTUPR, and a plain asId in the others.
	public static final String SQ_TOWAR_IN_ASORTUPR = 
			"select u.centralaUprAsortPK.asId " +
					"from TCentralaUprAsort u " +
					"where u.centralaUprAsortPK.asId = ???.asort.asId and u.centralaUprAsortPK.uzId = ?1"
					+ " and u.typ <> 0";
	public static final String SQ_TOWAR_IN_ASORTUPR_OPT = 
			"select u.centralaUprAsortPK.asId " +
					"from TCentralaUprAsort u " +
					"where u.centralaUprAsortPK.asId = ???.asId and u.centralaUprAsortPK.uzId = ?1"
					+ " and u.typ <> 0";
	public static final String SQ_CENNIKASORT_IN_ASORTUPR = 
			"select u.centralaUprAsortPK.asId " +
					"from TCentralaUprAsort u " +
					"where u.centralaUprAsortPK.asId = ???.asId and u.centralaUprAsortPK.uzId = ?1"
					+ " and u.typ <> 0";
	public static final String SQ_POZ_IN_ASORTUPR = 
			"select u.centralaUprAsortPK.asId " +
					"from TCentralaUprAsort u " +
					"where u.centralaUprAsortPK.asId = ???.towar.asId and u.centralaUprAsortPK.uzId = ?1"
					+ " and u.typ <> 0";
	public static final String E_NAME			= TCentralaUprAsort.class.getSimpleName();
	// These are property paths, resolved from this entity, for use in filters and views.
	public static final String P_NAZWA			= "asort.nazwa";
	public static final String P_TYP			= "typ";
	public static final String P_TYP_AS_ENUM	= "typAsEnum";
	public static final String P_TYP_AS_ENUM_READ_ONLY	= "typAsEnumReadOnly";
	public static final String P_UZ_ID			= "uzytkownik.uzId";
	public static final String P_ASORT_ID		= "asort.asId";
	// Both populate queries insert only pairs that have no row yet, so running them again adds no
	// duplicates. The single-user query binds the same user id to ?1 and ?2.
	public static final String NQ_POPULATE_TABLE = "TCentralaUprAsort.initialize";
	public static final String NQ_POPULATE_TABLE_ALL = "TCentralaUprAsort.initializeAll";
	public static final String NQ_UPR_DLA_UZYTK = "TCentralaUprAsort.uprDlaUzytk";
	
	private TUzytkownik uzytkownik;
	private TAsort asort;
	
	// A new row starts with the BRAK value until it is set.
	private Short typ = eu.galnolix.pcmdb.TCentralaUprawnienia.TTypUprawnien.BRAK.getValue();
	
	@EmbeddedId
	public TCentralaUprAsortPK getCentralaUprAsortPK() {
		return centralaUprAsortPK;
	}
	
	public void setCentralaUprAsortPK(TCentralaUprAsortPK pCentralaAsortPK) {
		this.centralaUprAsortPK = pCentralaAsortPK;
	}
	
	public Short getTyp() {
		return typ;
	}
	public void setTyp(Short typ) {
		this.typ = typ;
	}

	// The join column can be neither inserted nor updated, so the user id is written only through
	// the embedded key.
	@ManyToOne
	@JoinColumn(name="uzId", insertable=false, updatable=false)
	public TUzytkownik getUzytkownik() {
		return uzytkownik;
	}

	public void setUzytkownik(TUzytkownik uzytkownik) {
		this.uzytkownik = uzytkownik;
	}

	// This is also read-only, so the asort id comes from centralaUprAsortPK.asId.
	@ManyToOne
	@JoinColumn(name="asId", insertable=false, updatable=false)
	@ADescription(nestedPropertyId="nazwa")
	@ALabels(labels={@ALabel(propId="nazwa", formFieldLabel="Nazwa")})
	public TAsort getAsort() {
		return asort;
	}
	public void setAsort(TAsort asort) {
		this.asort = asort;
	}

	@Transient
	@AJpql(propertyFilterExpression="???.typ")
	@ALabel(formFieldLabel="Uprawnienia")
	public TTypUprawnien getTypAsEnum() {
		// The stored short code is turned into the matching TTypUprawnien constant through
		// getEnumValue.
		return eu.galnolix.jpadb.model.TEntity.getEnumValue(TTypUprawnien.values(), getTyp());
	}
	
	// A null argument throws a NullPointerException when getValue is called on it.
	public void setTypAsEnum(TTypUprawnien pTyp) {
		setTyp(pTyp.getValue());
	}

	@Override
	@Transient
	@AJpql(propertyFilterExpression = "???.asort.parent.parentAsId")
	public Object getParentPK() {
		if (getAsort().getParentPK() == null ) {
			return null;
		}
		TCentralaUprAsortPK pk = new TCentralaUprAsortPK();
		pk.setAsId((Long)getAsort().getParentPK());
		pk.setUzId(getCentralaUprAsortPK().getUzId());
		return pk;
	}
	
	@Transient
	@AJpql(propertyFilterExpression="???.typ")
	@ALabel(formFieldLabel="Uprawnienia")
	public TTypUprawnien getTypAsEnumReadOnly() {
		// A code of 0 or 1 goes through the normal enum lookup, and any code of 2 or more is
		// reported as ODCZYT: typ 3 gives ODCZYT. A null typ throws on unboxing.
		return getTyp() < 2 ? getTypAsEnum() : TTypUprawnien.ODCZYT;
	}
	
	// The setter does not limit the value, so any enum constant is stored as it is.
	public void setTypAsEnumReadOnly(TTypUprawnien pTyp) {
		setTypAsEnum(pTyp);
	}

	
	@Override
	public TCentralaUprAsort copy(TEntity entity){
		if (entity==null) {
			return this;
		}
		if (!entity.getClass().equals(TCentralaUprAsort.class)) {
			return this;
		}
		super.copy(entity);
		TCentralaUprAsort from = (TCentralaUprAsort)entity;
		setCentralaUprAsortPK(new TCentralaUprAsortPK(from.getCentralaUprAsortPK()));
		setTyp(((TCentralaUprAsort)entity).getTyp());
		if (from.getAsort()!=null) {
			setAsort(new TAsort(from.getAsort()));
		}
		if (from.getUzytkownik()!=null) {
			setUzytkownik(new TUzytkownik(from.getUzytkownik()));
		}
		return this;
	}
}
