/*
 * JPA entity for the POLITYKA table that holds a named record with a zastosowanie code and an
 * aktywny flag. A new instance starts with zastosowanie 0, an empty name and aktywny set to the
 * TBoolean.TAK code.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.AJpql;
import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity@Table(name="POLITYKA")
public class TPolityka extends TEntity {
	private static final long serialVersionUID = 2929524960449820706L;
	private Long polId;
	private Short zastosowanie=(short)0;
	private String nazwa="";
	private Short aktywny;
	{
		aktywny=TBoolean.TAK.getValue();
	}
	
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	public Long getPolId() {
		return polId;
	}
	
	public void setPolId(Long polId) {
		this.polId = polId;
	}
	
	public Short getZastosowanie() {
		return zastosowanie;
	}
	
	public void setZastosowanie(Short zastosowanie) {
		this.zastosowanie = zastosowanie;
	}
	
	public String getNazwa() {
		return nazwa;
	}
	
	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}

	public Short getAktywny() {
		return aktywny;
	}
	public void setAktywny(Short aktywny) {
		this.aktywny = aktywny;
	}
	
	/**
	 * The filter expression points filtering on this transient flag at the stored aktywny
	 * property.
	 */
	@Transient
	@AJpql(propertyFilterExpression="???.aktywny")
	public TBoolean getAktywnyAsBoolean(){
		return getEnumValue(TBoolean.values(), getAktywny());
	}
	/**
	 * A null argument throws NullPointerException, because getValue is called on it.
	 */
	public void setAktywnyAsBoolean(TBoolean v){
		setAktywny(v.getValue());
	}	
}
