/*
 * Maps a DOSTAWCA row that joins a product and a contractor through a two-part embedded key, with
 * cenaZak, rabatOdWart and narzucany as plain columns. The kontrahent and towar relations read the
 * kontrId and towId columns read-only, so those ids change only through the key. The P_ constants
 * give property paths into the key and the contractor's nazwa.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table (name = "DOSTAWCA")
public class TDostawca extends TEntity {
	private static final long serialVersionUID = 1L;
	// These paths go through the embedded key, such as primaryKey.towId, so filters use the key
	// fields rather than the relations.
	public static final String P_TOWID = "primaryKey.towId";
	public static final String P_KONTRID = "primaryKey.kontrId";
	public static final String P_NAZWA = "kontrahent.nazwa";

	private TDostawcaPK primaryKey;
	private BigDecimal cenaZak;
	private BigDecimal rabatOdWart;
	private Short narzucany;
	private TKontrahent kontrahent;
	private TTowar towar;
	
	public TDostawca(){}
	
	public TDostawca(TDostawca c){
		copy(c);
	}
	
	@EmbeddedId
	public TDostawcaPK getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(TDostawcaPK primaryKey) {
		this.primaryKey = primaryKey;
	}
	
	public BigDecimal getCenaZak() {
		return cenaZak;
	}

	public void setCenaZak(BigDecimal cenaZak) {
		this.cenaZak = cenaZak;
	}

	public BigDecimal getRabatOdWart() {
		return rabatOdWart;
	}

	public void setRabatOdWart(BigDecimal rabatOdWart) {
		this.rabatOdWart = rabatOdWart;
	}
	
	public Short getNarzucany() {
		return narzucany;
	}

	public void setNarzucany(Short narzucany) {
		this.narzucany = narzucany;
	}
	
	// insertable and updatable are false, so setKontrahent never changes the stored kontrId.
	@ManyToOne
	@JoinColumn(name="kontrId", referencedColumnName="kontrId", insertable=false, updatable=false)
	public TKontrahent getKontrahent() {
		return kontrahent;
	}

	public void setKontrahent(TKontrahent kontrahent) {
		this.kontrahent = kontrahent;
	}
	
	@ManyToOne
	@JoinColumn(name="towId", referencedColumnName="towId", insertable=false, updatable=false)
	public TTowar getTowar() {
		return towar;
	}

	public void setTowar(TTowar towar) {
		this.towar = towar;
	}
	@Override
	public TDostawca copy(TEntity e) {
		if (e == null) return this;
		// Copies only from an exact TDostawca; null or any other class leaves this object
		// unchanged.
		if (!e.getClass().equals(TDostawca.class)) return this;
		super.copy(e);
		
		// The key is copied into a new TDostawcaPK, so the two entities do not share a key object.
		setPrimaryKey((TDostawcaPK) new TDostawcaPK().copy(((TDostawca)e).getPrimaryKey()));
		setNarzucany(((TDostawca)e).getNarzucany());
		// The contractor is taken from the source only when this object has none yet; an existing
		// one is kept.
		if (getKontrahent() == null){
			setKontrahent(new TKontrahent(((TDostawca)e).getKontrahent()));
		}
		
		return this;
	}
	

}
