/*
 * Maps the CentralaUprGrupaSklepow table, which holds a permission code typ for each pair of user
 * and shop group. A group is one value of a KthParam parameter. The populate query creates rows
 * with typ 0 for each user and each value of parameter ?1 that has no row yet. The update query
 * copies a chosen typ onto the CennikUprSklep rows of every shop linked to a group, for one user.
 * SQ_GRUPA_IN_UPR is an embeddable JPQL check for groups the user has a nonzero code on, and
 * SQL_SKLEPID_BY_GRUPAID lists the shop ids in a group.
 */
package eu.galnolix.pcmdb.model;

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

@Entity
@Table(name="CentralaUprGrupaSklepow")
@NamedNativeQueries(value={
		@NamedNativeQuery(name=TCentralaUprGrupaSklepow.NQ_POPULATE_TABLE_ALL,
				query="INSERT INTO CentralaUprGrupaSklepow(uzid, grupaId, typ) " +
						"SELECT u.uzid, k.kpwId, 0 as typ " +
						"FROM KthParWartosc k " +
						"JOIN KthParam kp " +
						"ON (kp.kthParId = k.kthParId), Uzytkownik u " +
						"WHERE kp.kthParId = ?1" +
						" AND  NOT EXISTS (SELECT 1 FROM CentralaUprGrupaSklepow us WHERE us.uzid=u.uzid AND us.grupaId = k.kpwId)"
				),
		@NamedNativeQuery(name=TCentralaUprGrupaSklepow.NQ_UPDATE_SKLEPY,
		query = "UPDATE CennikUprSklep SET typ=?1 \r\n" + 
				"WHERE  EXISTS (SELECT 1 FROM KthWartosc kt WHERE kt.kontrId = CennikUprSklep.sklepId \r\n" + 
				"\t\t  AND kt.kpwId=?2) AND uzId=?3")
})
public class TCentralaUprGrupaSklepow extends TEntity {

	private static final long serialVersionUID = 1L;
	
	public static final String P_GRUPA_NAZWA  = "grupa.tekst";
	public static final String P_GRUPA_ID  = "grupa.param.kthParId";
	public static final String P_TYP_AS_ENUM  = "typAsEnum";
	
	private TUzytkownik uzytkownik;
	private TKthParWartosc grupa;
	// There is no default value, so typ stays null until it is set or loaded.
	private Short typ;
	private TCentralaUprGrupaSklepowPK primaryKey;
	
	public static final String NQ_POPULATE_TABLE_ALL = "TCentralaUprGrupaSklepow.initializeAll";
	public static final String NQ_UPDATE_SKLEPY = "TCentralaUprGrupaSklepow.updateSklepy";
	public static final String SQ_GRUPA_IN_UPR = "SELECT u FROM TCentralaUprGrupaSklepow u "
			+ "WHERE u.grupa.kpwId = ???.kpwId AND u.typ <> 0 AND u.uzytkownik.uzId = ?1";
	
	public static final String SQL_SKLEPID_BY_GRUPAID = "select kontrId from KthWartosc where kpwId = ?1";
	
	@EmbeddedId
	public TCentralaUprGrupaSklepowPK getPrimaryKey() {
		return primaryKey;
	}
	public void setPrimaryKey(TCentralaUprGrupaSklepowPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	// Both join columns are read-only, so the user and group ids are written only through
	// primaryKey.
	@ManyToOne
	@JoinColumn(name="uzId", referencedColumnName="uzId", insertable=false, updatable=false)
	public TUzytkownik getUzytkownik() {
		return uzytkownik;
	}

	public void setUzytkownik(TUzytkownik uzytkownik) {
		this.uzytkownik = uzytkownik;
	}
	
	@ManyToOne
	@JoinColumn(name="grupaId", referencedColumnName="kpwId", insertable=false, updatable=false)
	@ALabels(labels={
			@ALabel(propId="tekst", viewColumnLabel="Nazwa grupy", formFieldLabel="Nazwa grupy")
	})
	public TKthParWartosc getGrupa() {
		return grupa;
	}

	public void setGrupa(TKthParWartosc grupa) {
		this.grupa = grupa;
	}
	
	public Short getTyp() {
		return typ;
	}

	public void setTyp(Short typ) {
		this.typ = typ;
	}
	
	@Transient
	@AJpql(propertyFilterExpression="???.typ")
	@ALabel(viewColumnLabel="Uprawnienia", formFieldLabel="Uprawnienia")
	public TTypUprawnien getTypAsEnum() {
		// A code above 2 reads as ODCZYT, and any other code goes through the enum lookup: 5 gives
		// ODCZYT, and 1 gives the constant whose value is 1. A null typ throws on unboxing.
		return getTyp() > 2 ? TTypUprawnien.ODCZYT :
			eu.galnolix.jpadb.model.TEntity.getEnumValue(TTypUprawnien.values(), getTyp());
	}
	
	public void setTypAsEnum(TTypUprawnien pTyp) {
		setTyp(pTyp.getValue());
	}
	
	@Transient
	public Short getIcon(){
		// The icon code is the same constant 0 for every row.
		return 0;
	}
}
