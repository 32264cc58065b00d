/*
 * Maps an AuxTextFilter row, which has only an identity-generated auxId and a date-time stamp.
 * TAuxTextFilterPhrase rows point to it by holding the same auxId value in a plain column.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The persistent class for the AuxTextFilter database table.
 * 
 */
@Entity
@Table(name="AuxTextFilter")
public class TAuxTextFilter extends TEntity {
	private static final long serialVersionUID = 92282361905554414L;

	private Long auxId;
	
	/**
	 * TIMESTAMP keeps both the date and the time of day, not only the date.
	 */
	private Date data;
	

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	public Long getAuxId() {
		return auxId;
	}

	public void setAuxId(Long v) {
		this.auxId = v;
	}


	@Temporal( TemporalType.TIMESTAMP )	
	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}


}
