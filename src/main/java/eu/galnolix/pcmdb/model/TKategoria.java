/*
 * Maps a KATEGORIA row with a generated katId and a nazwa marked as its description. copy
 * transfers both fields from another exact TKategoria.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="KATEGORIA")
public class TKategoria extends TEntity {
	private static final long serialVersionUID = -829401561398779231L;
	public static final String E_NAME = TKategoria.class.getSimpleName();
	public static final String P_KAT_ID = "katId";
	public static final String P_NAZWA = "nazwa";
	
	private Long katId;
	private String nazwa;
	
	public TKategoria() {
	}
	
	public TKategoria(TKategoria e) {
		copy(e);
	}
	
	/**
	 * The database assigns katId on insert, so a new object has a null id until it is saved.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	public Long getKatId() {
		return katId;
	}
	public void setKatId(Long katId) {
		this.katId = katId;
	}
	
	@ADescription
	public String getNazwa() {
		return nazwa;
	}
	public void setNazwa(String nazwa) {
		this.nazwa = nazwa;
	}
	
	@Override 
	public TKategoria copy(TEntity e) {
		super.copy(e);
		if (e == null) return this;
		// Null or any class other than exactly TKategoria leaves katId and nazwa unchanged.
		if (!e.getClass().equals(TKategoria.class)) return this;
				
		setKatId(((TKategoria) e).getKatId());
		setNazwa(((TKategoria) e).getNazwa());
		
		return this;
	}
	
}
