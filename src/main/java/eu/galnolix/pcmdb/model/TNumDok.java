/*
 * JPA entity for table NUMDOK: one row per typNumeru with an integer counter and a format string.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "NUMDOK")
public class TNumDok extends TEntity {
	private static final long	serialVersionUID	= -4591963016202024998L;
	public static short			TD_CENNIK			= 101;
	private Short					typNumeru;
	private Integer				licznik;
	private String					format;

	@Id
	public Short getTypNumeru() {
		return typNumeru;
	}

	public void setTypNumeru(Short typNumeru) {
		this.typNumeru = typNumeru;
	}

	public Integer getLicznik() {
		return licznik;
	}

	public void setLicznik(Integer licznik) {
		this.licznik = licznik;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
