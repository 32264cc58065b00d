/*
 * Links a price list to a shop in table CENNIKSKLEP, with an aktywny flag marking links as current
 * or removed. JPQL queries read the active links or shop ids of a list and bulk-delete all its
 * links. Native statements copy links between lists for shops a user is permitted, repoint links
 * to another list, purge inactive links, deactivate links of shops changed since a date, and
 * create links from CennikPodstRobPoz rows. These statements bypass the persistence context, so
 * loaded TCennikSklep instances may be stale after them.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.AJpql;
import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "CENNIKSKLEP")
@NamedQueries( {

		// Returns only links of list ?1 whose aktywny is 1.
		@NamedQuery(query = "SELECT s FROM TCennikSklep s "
				+ "WHERE s.aktywny = 1 and s.cennik.cennikId = ?1", name = TCennikSklep.Q_BYCENNIKID),

		@NamedQuery(query = "SELECT s.sklep.kontrId FROM TCennikSklep s "
				+ "WHERE s.aktywny = 1 and s.cennik.cennikId = ?1", name = TCennikSklep.Q_SKLEPID_BYCENNIKID),

		@NamedQuery(query = "DELETE FROM TCennikSklep e WHERE e.cennik.cennikId = ?1", name = TCennikSklep.Q_DELETE_BY_CENNIKID)

})
@NamedNativeQueries( {

		// ?1 is the target list, ?2 the source list and ?3 the user; only shops having a
		// CennikUprSklep row of typ 2 for that user are copied, each keeping its aktywny value.
		@NamedNativeQuery(query = "insert into CennikSklep(SklepId,CennikId, aktywny) select cs.SklepId, ?1, cs.aktywny from CennikSklep cs, CennikUprSklep us where cs.cennikId = ?2 and cs.sklepId = us.sklepId and us.typ = 2 and us.uzId = ?3", name = TCennikSklep.NQ_COPY_FROM_CENNIK),

		@NamedNativeQuery(query = "update CennikSklep set cennikId = ?1 where cennikId = ?2", name = TCennikSklep.NQ_CHANGE_CENNIKID),

		@NamedNativeQuery(query = "DELETE FROM CennikSklep WHERE cennikId = ?1 and aktywny=0", name = TCennikSklep.NQ_DELETE_DELETED_BY_CENNIKID),
		
		@NamedNativeQuery(query = "update CennikSklep set Aktywny = 0 where SklepId in (select SklepId from Sklep s join Kontrahent k on(k.kontrid=s.sklepid) where Aktywny=0 and Zmiana>?1)", name = TCennikSklep.NQ_UPDATE_NIEAKTYWNY_BY_DATE),

		@NamedNativeQuery(query = "insert into CennikSklep(SklepId, CennikId, Aktywny) select distinct SklepId, ?1, 1 from CennikPodstRobPoz c join Kontrahent k on(k.kontrid=c.sklepid and k.aktywny=1) where c.CennikPodstRobId=?2", name = TCennikSklep.NQ_INSERT_FROM_CENNIKPODSTROBPOZ) })
public class TCennikSklep extends TEntity {

	private static final long serialVersionUID = 2372963281676905456L;

	public static final String P_NAZWA = "sklep.nazwa";
	public static final String P_SKROT = "sklep.skrot";
	public static final String P_ULICA = "sklep.ulica";
	public static final String P_KOD = "sklep.kod";
	public static final String P_MIASTO = "sklep.miasto";
	public static final String P_NIP = "sklep.nip";
	public static final String P_NR_SKLEPU = "sklep.nrSklepu";
	public static final String P_NR_SERYJNY = "sklep.nrSeryjny";
	public static final String P_CENNIK_ID = "cennik.cennikId";
	public static final String P_SKLEP_ID = "sklep.kontrId";
	public static final String P_AKTYWNY = "aktywny";
	public static final String P_AKTYWNY_BOOL = "aktywnyAsBoolean";

	public static final String Q_BYCENNIKID = "TCennikSklep.ByCennikId";

	// Shop ids of the active links of list ?1, without loading the link entities.
	public static final String Q_SKLEPID_BYCENNIKID = "TCennikSklep.SklepIdByCennikId";

	// Bulk JPQL delete of every link of list ?1, active or not, unlike the native purge that
	// removes only aktywny = 0 rows.
	public static final String Q_DELETE_BY_CENNIKID = "TCennikSklep.deleteByCennikId";

	public static final String NQ_COPY_FROM_CENNIK = "TCennikSklep.copyFromCennik";

	// Moves all links of list ?2 to list ?1, leaving list ?2 with no shops.
	public static final String NQ_CHANGE_CENNIKID = "TCennikSklep.changeCennikId";

	public static final String NQ_DELETE_DELETED_BY_CENNIKID = "TCennikSklep.deleteDeletedByCennikId";
	
	// Sets Aktywny = 0 on links of every price list for shops picked by the Sklep and Kontrahent
	// join with Aktywny = 0 and Zmiana later than ?1.
	public static final String NQ_UPDATE_NIEAKTYWNY_BY_DATE = "TCennikSklep.updateNieaktywnyByDate";
	
	// Adds one active link to list ?1 for each distinct SklepId in the CennikPodstRobPoz rows of
	// ?2, skipping shops whose Kontrahent is inactive.
	public static final String NQ_INSERT_FROM_CENNIKPODSTROBPOZ = "TCennikSklep.insertFromCennikPodstRobPoz";

	private Long cennikSklepId;
	private TCennik cennik;
	private TSklep sklep;

	// New links start with the TBoolean.TAK code.
	private Short aktywny = TBoolean.TAK.getValue();

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getCennikSklepId() {
		return cennikSklepId;
	}

	public void setCennikSklepId(Long cennikSklepId) {
		this.cennikSklepId = cennikSklepId;
	}

	@ManyToOne
	@JoinColumn(name = "cennikId")
	public TCennik getCennik() {
		return cennik;
	}

	public void setCennik(TCennik cennik) {
		this.cennik = cennik;
	}

	@ManyToOne
	@JoinColumn(name = "sklepId")
	@ADescription(nestedPropertyId = "nazwa")
	public TSklep getSklep() {
		return sklep;
	}

	public void setSklep(TSklep sklep) {
		this.sklep = sklep;
	}

	public Short getAktywny() {
		return aktywny;
	}

	public void setAktywny(Short aktywny) {
		this.aktywny = aktywny;
	}

	// Transient enum view of aktywny; filters on it run against the stored Short.
	@Transient
	@AJpql(propertyFilterExpression = "???.aktywny")
	@ALabel(formFieldLabel = "Aktywny", viewColumnLabel = "Aktywny", filterLabel = "Aktywny")
	public TBoolean getAktywnyAsBoolean() {
		return TEntity.getEnumValue(TBoolean.values(), getAktywny());
	}

	// A null argument throws NullPointerException from v.getValue().
	public void setAktywnyAsBoolean(TBoolean v) {
		setAktywny(v.getValue());
	}
}
