/*
 * JPA entity for the Konfig table, holding one configuration value per row, keyed by the pair
 * parGrupa and parNazwa through TKonfigPK. The named queries fetch either one row by group and
 * name or all rows of a group. They take the group as positional parameter ?1 and the name as ?2.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@IdClass(TKonfigPK.class)
@Table(name = "Konfig")
@NamedQueries({
		@NamedQuery(name = TKonfig.Q_BYGROUPANDNAME, query = "SELECT k FROM TKonfig k WHERE k.parGrupa = ?1 and k.parNazwa = ?2"), 
		@NamedQuery(name = TKonfig.Q_BYGROUP, query = "SELECT k FROM TKonfig k WHERE k.parGrupa = ?1")})
public class TKonfig extends TEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public final static String Q_BYGROUPANDNAME = "TKonfig.ByGroupAndName";
	public final static String Q_BYGROUP = "TKonfig.ByGroup";

	public static final String P_PAR_GRUPA = "parGrupa";
	public static final String P_PAR_NAZWA = "parNazwa";
	public static final String P_PAR_WARTOSC = "parWartosc";

	// @Id on fields rather than getters gives this entity field access. With @IdClass, these two
	// key fields must match the fields of TKonfigPK in name and type.
	@Id
	private String parGrupa;
	
	@Id
	private String parNazwa;
	
	private String parWartosc;
	
	// Native SQL text reading the ParWartosc column. ?1 and ?2 sit inside quotes and ?3 stands
	// before the table name, so they are markers in the text, not bound parameters.
	public static final String NSQL_PARWARTOSC_BY_GROUP_AND_NAME = 
		  " SELECT k.ParWartosc FROM ?3.Konfig k "
		+ "WHERE k.parGrupa = '?1' and k.parNazwa = '?2'";

	public String getParGrupa() {
		return parGrupa;
	}

	public void setParGrupa(String parGrupa) {
		this.parGrupa = parGrupa;
	}

	public String getParNazwa() {
		return parNazwa;
	}

	public void setParNazwa(String parNazwa) {
		this.parNazwa = parNazwa;
	}

	public String getParWartosc() {
		return parWartosc;
	}

	public void setParWartosc(String parWartosc) {
		this.parWartosc = parWartosc;
	}

}
