/*
 * Maps one row of CennikUprSklep: a permission level in typ for one user and one shop, keyed by an
 * embedded user id and shop id. Three native queries fill the table with typ 0 rows for user–shop
 * pairs that are missing, and read one user's permissions. Two JPQL subquery strings test whether
 * user ?1 has a nonzero typ for a shop. The uzytkownik and sklep relations read the same columns
 * as the key, so a row's user and shop are set through the key. Transient enum properties let
 * forms show and edit typ, and copy builds a deep copy with a fresh key, shop and user.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.AJpql;
import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.ALabels;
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
 * The persistent class for the CennikUprSklep database table.
 * 
 */
@Entity
@Table(name="CennikUprSklep")
@NamedNativeQueries({
	// Cross-joins every Sklep with every Uzytkownik and inserts typ 0 for each pair not yet in the
	// table. With 2 users, 3 shops and 1 existing row it inserts 5 rows, and running it again
	// inserts none.
	@NamedNativeQuery(name=TCentralaUprSklep.NQ_POPULATE_TABLE_ALL,
			query="insert into CennikUprSklep(uzid, sklepid, typ) " +
					"select u.uzid, s.sklepid as sklepid, 0 as typ from Sklep s, Uzytkownik u " +
					"where not exists (" +
							"select * from CennikUprSklep us where us.uzid=u.uzid and us.sklepId = s.sklepid)"),
	@NamedNativeQuery(name=TCentralaUprSklep.NQ_POPULATE_TABLE,
	query="insert into CennikUprSklep(uzid, sklepid, typ) " +
			"select ?1 as uzid, s.sklepid as sklepid, 0 as typ from Sklep s join Kontrahent k on(k.kontrid=s.sklepid) " +
			"where sklepid not in (select sklepid from CennikUprSklep where uzid=?2)"),
	@NamedNativeQuery(name=TCentralaUprSklep.NQ_UPR_DLA_UZYTK,
	query="select sklepid, typ from CennikUprSklep where uzid=?1")
})
public class TCentralaUprSklep extends TEntity {
	private static final long serialVersionUID = -1322381969622457892L;
	
	// Returns the shop id when user ?1 has a nonzero typ for the shop whose kontrId is compared.
	// ??? is not valid JPQL, so the string runs only after that token is replaced by an outer
	// alias.
	public final static  String SQ_SKLEP_IN_SKLEPUPR = "select u.centralaUprSklepPK.sklepId" +
			" from TCentralaUprSklep u" +
			" where u.centralaUprSklepPK.sklepId = ???.kontrId" +
			" and u.centralaUprSklepPK.uzId = ?1" +
			" and u.typ <> 0";
	// Same test as SQ_SKLEP_IN_SKLEPUPR, but reaches the shop's kontrId through a sklep relation
	// of the outer entity.
	public final static  String SQ_POZ_IN_SKLEPUPR = "select u.centralaUprSklepPK.sklepId" +
			" from TCentralaUprSklep u" +
			" where u.centralaUprSklepPK.sklepId = ???.sklep.kontrId" +
			" and u.centralaUprSklepPK.uzId = ?1" +
			" and u.typ <> 0";
	public final static String E_NAME = TCentralaUprSklep.class.getSimpleName();
	// Property paths for filters and columns; the nested ones go through the sklep relation, so
	// P_SKLEP_NAZWA is sklep.nazwa.
	public final static String P_SKLEP = "sklep";
	public final static String P_SKLEP_NAZWA = P_SKLEP + ".nazwa";
	public final static String P_SKLEP_ID = P_SKLEP + ".kontrId";
	public final static String P_SKLEP_NR = P_SKLEP + ".nrSklepu";
	public final static String P_SKLEP_MIASTO = P_SKLEP + ".miasto";
	public final static String P_SKLEP_ULICA = P_SKLEP + ".ulica";
	public final static String P_SKLEP_SKROT = P_SKLEP + ".skrot";
	public final static Object P_ICON = "icon";
	public final static String P_TYP = "typ";
	// Built from P_TYP, these name the transient getters below: typAsEnum and typAsEnumReadOnly.
	public final static String P_TYP_AS_ENUM = P_TYP + "AsEnum";
	public final static String P_TYP_AS_ENUM_READ_ONLY = P_TYP_AS_ENUM + "ReadOnly"; 
	public final static String P_UZYTK = "uzytkownik";
	public final static String P_UZ_ID = P_UZYTK + ".uzId";
	
	public final static String NQ_POPULATE_TABLE_ALL = "TCentralaUprSklep.initializeAll";
	// ?1 is written as uzid and ?2 excludes the shops that user already has, so the same user id
	// goes to both. Only shops with a matching Kontrahent row are added, each with typ 0.
	public final static String NQ_POPULATE_TABLE = "TCentralaUprSklep.initialize";
	// Returns raw sklepid and typ pairs for user ?1.
	public final static String NQ_UPR_DLA_UZYTK = "TCentralaUprSklep.uprDlaUzytk";
	
	private TUzytkownik uzytkownik;
	private TSklep sklep;
	private TCentralaUprSklepPK centralaUprSklepPK;
	// A new row starts at the BRAK value.
	private Short typ = TTypUprawnien.BRAK.getValue();
	
	public TCentralaUprSklep() {
	}
	
	public TCentralaUprSklep(TCentralaUprSklep e) {
		copy(e);
	}

	// uzId and sklepId are written only through this embedded key, because both relations below
	// map the same columns read-only.
	@EmbeddedId
	public TCentralaUprSklepPK getCentralaUprSklepPK() {
		return this.centralaUprSklepPK;
	}

	public void setCentralaUprSklepPK(TCentralaUprSklepPK centralaUprSklepPK) {
		this.centralaUprSklepPK = centralaUprSklepPK;
	}

	public Short getTyp() {
		return this.typ;
	}

	public void setTyp(Short typ) {
		this.typ = typ;
	}
	
	// The uzId column is not insertable or updatable here, so setUzytkownik never changes which
	// user owns the row; change the key for that.
	@ManyToOne
	@JoinColumn(name="uzId", insertable=false, updatable=false)
	public TUzytkownik getUzytkownik() {
		return uzytkownik;
	}

	public void setUzytkownik(TUzytkownik uzytkownik) {
		this.uzytkownik = uzytkownik;
	}
	
	// Read-only on sklepId like the user relation, so setSklep does not move the row to another
	// shop.
	@ManyToOne
	@JoinColumn(name="sklepId", insertable=false, updatable=false)
	@ADescription(nestedPropertyId="nazwa")
	@ALabels(labels={
		@ALabel(propId="nazwa", formFieldLabel = "Nazwa")
	})
	public TSklep getSklep() {
		return sklep;
	}

	public void setSklep(TSklep sklep) {
		this.sklep = sklep;
	}

	/* properties */
	@Transient
	@AJpql(propertyFilterExpression = "???." + P_TYP)
	@ALabel(formFieldLabel = "Uprawnienia")
	public TTypUprawnien getTypAsEnum() {
		return getEnumValue(TTypUprawnien.values(), getTyp());
	}
	@Transient
	@AJpql(propertyFilterExpression = "???." + P_TYP)
	@ALabel(formFieldLabel = "Uprawnienia")
	public TTypUprawnien getTypAsEnumReadOnly() {
		// Values below 2 map straight to their enum constant, and any higher value shows as
		// ODCZYT; typ 3 reads as ODCZYT, while typ 1 reads as its own constant. The setter writes
		// the chosen value unchanged.
		return getTyp().shortValue() < 2? getTypAsEnum(): TTypUprawnien.ODCZYT;
	}
	public void setTypAsEnumReadOnly(TTypUprawnien v) {setTypAsEnum(v);}

	public void setTypAsEnum(TTypUprawnien v) {	setTyp(v.getValue());}

	// Constant 0 and transient, so it is not mapped to a column.
	@Transient
	public Short getIcon(){return (short)0;}
	
	@Override
	public TCentralaUprSklep copy(TEntity e) {
		// Copies only from an exact TCentralaUprSklep; null or any other class, subclasses
		// included, leaves this object unchanged.
		if (e == null) return this;
		if (!e.getClass().equals(TCentralaUprSklep.class)) return this;
		super.copy(e);
		
		// The key is always replaced by a fresh object. A source without a key gives an empty key
		// here, since the copy constructor's copy(null) leaves both ids null.
		setCentralaUprSklepPK(new TCentralaUprSklepPK(((TCentralaUprSklep)e).getCentralaUprSklepPK()));		
		setTyp(((TCentralaUprSklep)e).getTyp());
		// Shop and user are copied into new objects only when the source has them, so a null in
		// the source keeps this object's current value.
		if (((TCentralaUprSklep)e).getSklep() != null) setSklep(new TSklep(((TCentralaUprSklep)e).getSklep()));
		if (((TCentralaUprSklep)e).getUzytkownik() != null) setUzytkownik(new TUzytkownik(((TCentralaUprSklep)e).getUzytkownik()));
		
		return this;
	}
}
