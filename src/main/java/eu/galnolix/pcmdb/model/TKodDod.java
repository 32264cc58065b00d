/*
 * Maps a KodDod row holding a kod, skrot, typKodu, ileWKodzie and a numeric poziomCen, keyed by an
 * embedded primary key that includes towId. The towar relation reads that towId column read-only.
 * A transient getter turns poziomCen into a TPCMUtils.TPoziomCen constant for filters and tables.
 * The P_ constants name the properties that search, table and query code refer to, and copy
 * transfers the key and every plain column.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.AJpql;
import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmwin.TPCMUtils;

import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "KodDod")
public class TKodDod extends TEntity {
	private static final long serialVersionUID = 1L;
	
	private TKodDodPK primaryKey;
	private Short poziomCen;
	private String kod;
	private String skrot;
	private String typKodu;
	private BigDecimal ileWKodzie;
	
	private TTowar towar;
	
	// szukane
	public final static String P_KOD = "kod";
	/**
	 * P_POZIOM_CEN names the transient getPoziomCenAsEnum, not the stored poziomCen column.
	 * P_PRIMARY_KEY_TOW_ID reaches towId through the embedded key, so queries can select the codes
	 * of one product.
	 */
	public final static String P_ILE_W_KODZIE = "ileWKodzie";
	
	// tabela
	public final static String P_POZIOM_CEN = "poziomCenAsEnum";
	
	// zapytania
	public static final String P_PRIMARY_KEY_TOW_ID = "primaryKey.towId";
	
	public TKodDod() {
	}
	
	public TKodDod(TKodDod e) {
		copy(e);
	}

	@EmbeddedId
	public TKodDodPK getPrimaryKey() {
		return this.primaryKey;
	}

	public void setPrimaryKey(TKodDodPK primaryKey) {
		this.primaryKey = primaryKey;
	}
	
	public Short getPoziomCen() {
		return this.poziomCen;
	}

	public void setPoziomCen(Short poziomCen) {
		this.poziomCen = poziomCen;
	}
	
	/**
	 * Transient, so it is not stored. Its AJpql filter expression points filters at the poziomCen
	 * column, so a filter on the enum compares the stored short value.
	 */
	@Transient
	@AJpql(propertyFilterExpression = "???.poziomCen")
	@ALabel(filterLabel="Poziom cen", viewColumnLabel = "Poziom cen", formFieldLabel = "Poziom cen")
	public TPCMUtils.TPoziomCen getPoziomCenAsEnum() {
		return getEnumValue(TPCMUtils.TPoziomCen.values(), getPoziomCen());
	}
	
	public String getKod() {
		return this.kod;
	}

	public void setKod(String kod) {
		this.kod = kod;
	}

	public String getSkrot() {
		return this.skrot;
	}

	public void setSkrot(String skrot) {
		this.skrot = skrot;
	}
	
	@ALabel(filterLabel="Ilość w opakowaniu zbiorczym", viewColumnLabel="Il. w opak. zb.", formFieldLabel="Ilość w opakowaniu zbiorczym")
	public BigDecimal getIleWKodzie() {
		return ileWKodzie;
	}

	public void setIleWKodzie(BigDecimal ileWKodzie) {
		this.ileWKodzie = ileWKodzie;
	}

	/**
	 * insertable and updatable are false, so the towId column is written only through the primary
	 * key and setTowar never changes it.
	 */
	@ManyToOne
	@JoinColumn(name = "towId", 
		referencedColumnName="towId", insertable=false, updatable=false)
	public TTowar getTowar() {
		return towar;
	}

	public void setTowar(TTowar towar) {
		this.towar = towar;
	}

	public String getTypKodu() {
		return typKodu;
	}

	public void setTypKodu(String typKodu) {
		this.typKodu = typKodu;
	}

	@Override
	public TKodDod copy(TEntity e) {
		super.copy(e);
		if (e == null) return this;
		// Copies only from an exact TKodDod; null or any other class leaves the fields as they
		// were.
		if (!e.getClass().equals(TKodDod.class)) return this;
		
		// The key goes into a new TKodDodPK, so the two objects do not share it. towar is not
		// copied and keeps its current value.
		setPrimaryKey((TKodDodPK) new TKodDodPK().copy(((TKodDod) e).getPrimaryKey()));
		setPoziomCen(((TKodDod) e).getPoziomCen());
		setKod(((TKodDod) e).getKod());
		setSkrot(((TKodDod) e).getSkrot());
		setTypKodu(((TKodDod) e).getTypKodu());
		setIleWKodzie(((TKodDod) e).getIleWKodzie());
		
		return this;
	}

}
