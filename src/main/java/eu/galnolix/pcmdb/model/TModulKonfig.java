/*
 * JPA entity holding one user's layout for one module: two splitter positions and the ordered list
 * of column configurations. It is keyed by the pair uzId and modulId through TModulKonfigPK. A
 * named JPQL query loads every configuration of a user. Two native deletes wipe a user's column
 * rows and module rows; because column rows point at module rows through uzId and modulId, the
 * column delete goes first.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

@Entity
@IdClass(TModulKonfigPK.class)
@Table(name = "ModulKonfig")
@NamedQuery(name = TModulKonfig.Q_BY_USER_ID, query = "SELECT m FROM TModulKonfig m WHERE m.uzId = ?1")
@NamedNativeQueries({
		// Plain SQL on table names with ?1 bound to the user id. These deletes bypass the cascade
		// on cols, and entities already loaded in the persistence context are not updated by them.
		@NamedNativeQuery(name = TModulKonfig.CLEAR_MODUL_COL_KONFIG_BY_USER_ID, query = "DELETE FROM ModulColKonfig WHERE uzId=?1"),
		@NamedNativeQuery(name = TModulKonfig.CLEAR_MODUL_KONFIG_BY_USER_ID, query = "DELETE FROM ModulKonfig WHERE uzId=?1")})

public class TModulKonfig extends TEntity implements Serializable {
	private static final long					serialVersionUID						= 1L;
	public static final String					Q_BY_USER_ID							= "TModulKonfig.ByUserId";
	public static final String					CLEAR_MODUL_COL_KONFIG_BY_USER_ID	= "TModulColKonfig.ClearModulColKonfigByUserId";
	public static final String					CLEAR_MODUL_KONFIG_BY_USER_ID			= "TModulKonfig.ClearModulKonfigByUserId";

	@Id
	private Long									uzId;

	@Id
	private Integer								modulId;

	/** pozycja pionowego splittera */
	private Short									vertSplitterPos;

	/** pozycja poziomego splittera */
	private Short									horSplitterPos;

	/** colConfig */
	@OneToMany(mappedBy = "table", cascade = CascadeType.ALL)
	@OrderBy("orderNo ASC")
	private List<TModulColKonfig>				cols;

	// Leaves cols null until set or loaded.
	public TModulKonfig(Long uzId, Integer modulId, Short vertSplitterPos, Short horSplitterPos) {
		super();
		this.uzId = uzId;
		this.modulId = modulId;
		this.vertSplitterPos = vertSplitterPos;
		this.horSplitterPos = horSplitterPos;
	}

	public TModulKonfig() {
	}

	public Long getUzId() {
		return uzId;
	}

	public void setUzId(Long uzId) {
		this.uzId = uzId;
	}

	public Integer getModulId() {
		return modulId;
	}

	public void setModulId(Integer modulId) {
		this.modulId = modulId;
	}

	public Short getVertSplitterPos() {
		return vertSplitterPos;
	}

	public void setVertSplitterPos(Short vertSplitterPos) {
		this.vertSplitterPos = vertSplitterPos;
	}

	public Short getHorSplitterPos() {
		return horSplitterPos;
	}

	public void setHorSplitterPos(Short horSplitterPos) {
		this.horSplitterPos = horSplitterPos;
	}

	public List<TModulColKonfig> getCols() {
		return cols;
	}

	public void setCols(List<TModulColKonfig> cols) {
		this.cols = cols;
	}

}
