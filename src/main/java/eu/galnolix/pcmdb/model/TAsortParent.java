/*
 * Maps ZASOB rows, narrowed by EclipseLink's additional criteria to typ 'TREE_PARENT' and tabela
 * 1052, where each row links an ASORT row, through the shared id, to its parent's id. The SCIEZKA
 * text column is read and written as a Long through LongToStringConverter, and copy duplicates the
 * four fields.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.jpadb.model.TLongToStringConverter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.AdditionalCriteria;
import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * The persistent class for the ZASOB database table.
 * 
 * 
 */
@Entity
@Table( name = "ZASOB" )
@Converter( name = "LongToStringConverter", converterClass = TLongToStringConverter.class )
@AdditionalCriteria(value="this.typ = 'TREE_PARENT' and this.tabela=1052")
public class TAsortParent extends TEntity {
	private static final long serialVersionUID = -1746476707801754580L;

	/**
	 * Equals the asId of the TAsort that owns the row; it has no generated value, so it must be
	 * set before persisting.
	 */
	private Long id;
	private Short tabela;
	private String typ;
	private Long parentAsId;

	public TAsortParent() {
	}

	public TAsortParent(TAsortParent e) {
		copy(e);
	}

	@Id
	public Long getId() {
		return this.id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}

	public Short getTabela() {
		return this.tabela;
	}

	public void setTabela(Short tabela) {
		this.tabela = tabela;
	}

	public String getTyp() {
		return this.typ;
	}

	public void setTyp(String typ) {
		this.typ = typ;
	}

	/**
	 * Stored as text, which is why TAsort's root clause casts asId to varchar before comparing it
	 * with this column.
	 */
	@Column(name = "SCIEZKA")
	@Convert(value = "LongToStringConverter")
	public Long getParentAsId() {
		return this.parentAsId;
	}

	public void setParentAsId(Long v) {
		this.parentAsId = v;
	}


	@Override
	public TEntity copy( TEntity e ) {
		// Follows the same rules as TAsort.copy: null and other classes leave the fields
		// untouched.
		super.copy( e );
		if ( e == null )
			return this;

		if ( !e.getClass().equals( TAsortParent.class ) )
			return this;

		setId( ( (TAsortParent) e ).getId() );
		setTabela( ( (TAsortParent) e ).getTabela() );
		setTyp( ( (TAsortParent) e ).getTyp() );
		setParentAsId( ( (TAsortParent) e ).getParentAsId() );
		return this;
	}

}
