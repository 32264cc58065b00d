/*
 * Maps one row of the ASORT table: a name, stored marza, hurtRabat and nocNarzut values, one
 * option short for each, and a one-to-one TAsortParent row that shares the asId key and holds the
 * parent's id. The ...AsPercent getters multiply the stored values by 100, and the ...AsEnum
 * getters map the option shorts to TPCMRachunek through TEntity.getEnumValue. The getRach...AsEnum
 * getters prefer a mode read from the property provider when it is a TPCMKonfigParam.
 * modifyDBValue re-expresses a value from one mode in another, and copy duplicates another TAsort,
 * including a new parent instance.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.AJpql;
import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.ATreeStructure;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmwin.TPCMKonfigParam;
import eu.galnolix.pcmwin.TPCMKonfigParam.TPCMParam;
import eu.galnolix.pcmwin.modyfikatory.TPCMModyfikator;
import eu.galnolix.pcmwin.modyfikatory.TPCMModyfikator.TPCMRachunek;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;
import javax.persistence.Transient;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The persistent class for the ASORT database table.
 * 
 * 
 */
@Entity
@Table( name = "ASORT" )
@ATreeStructure( parentIdProperty = TAsort.P_PARENT_ID, rootIdsFilterClause = " not exists( select p.id from TAsortParent p where p.id = this.asId)  or not exists (select a1.asId from TAsort a1, TAsortParent p1 where cast(a1.asId varchar(20)) = p1.parentAsId and p1.id = this.asId)", joinPropertyId = "" )
public class TAsort extends TEntity {
	private static final long serialVersionUID = -1922265457465918242L;

	public static final String NQ_ROOT_IDS = "TAsort.sqlSelectRootIds";

	public static final String Q_ROOT_IDS = "TAsort.selectRootIds";

	public static final String P_AS_ID = "asId";
	public static final String P_NAZWA = "nazwa";
	public static final String P_MARZA = "marza";
	public static final String P_MARZA_AS_PERCENT = "marzaAsPercent";
	public static final String P_OPCJA_MARZA = "opcjaMarzy";
	public static final String P_OPCJA_MARZA_AS_ENUM = "opcjaMarzyAsEnum";
	public static final String P_HURT_RABAT = "hurtRabat";
	public static final String P_HURT_RABAT_AS_PERCENT = "hurtRabatAsPercent";
	public static final String P_HURT_MARZA_AS_PERCENT= "hurtMarzaAsPercent";
	public static final String P_OPCJA_RABAT = "opcjaRabatu";
	public static final String P_OPCJA_RABAT_AS_ENUM = "opcjaRabatuAsEnum";
	public static final String P_NOC_NARZUT = "nocNarzut";
	public static final String P_NOC_NARZUT_AS_PERCENT = "nocNarzutAsPercent";
	public static final String P_NOC_MARZA_AS_PERCENT = "nocMarzaAsPercent";
	public static final String P_OPCJA_NARZUT = "opcjaNarzutu";
	public static final String P_OPCJA_NARZUT_AS_ENUM = "opcjaNarzutuAsEnum";
	public static final String P_PARENT = "parent";
	public static final String P_PARENT_ID = P_PARENT+".parentAsId";

	/**
	 * Native SQL: the first returns the distinct asId values of Towar rows whose towId is in the
	 * list bound to parameter 1; the second returns every asId in Asort.
	 */
	public static final String NSQL_SELECT_ASID_FOR_TOWIDS = "SELECT distinct asId from Towar WHERE towId IN(?1)";
	public static final String NSQL_SELECT_ALL_ASIDS = "SELECT asId FROM Asort";

	/**
	 * The marza, hurtRabat and nocNarzut values are kept as fractions, which the percent getters
	 * scale by 100 (0.25 becomes 25); the Short options are codes that getEnumValue maps into
	 * TPCMRachunek.
	 */
	private Long asId;
	private String nazwa;
	private Double marza;
	private Short opcjaMarzy;
	private Double hurtRabat;
	private Short opcjaRabatu;
	private Double nocNarzut;
	private Short opcjaNarzutu;
	private TAsortParent parent;


	public TAsort() {
	}

	/**
	 * Delegates to copy, so all fields, and a fresh TAsortParent, come from e.
	 */
	public TAsort( TAsort e ) {
		copy( e );
	}

	/**
	 * Mapping annotations sit on getters, so JPA reads and writes through these accessors; the
	 * identity value is also the key that the parent row is joined on.
	 */
	@Id
	@GeneratedValue( strategy = GenerationType.IDENTITY )
	@ALabel( filterLabel = "ID Asortymentu" )
	public Long getAsId() {
		return this.asId;
	}

	/**
	 * @param asId the asId to set
	 */
	public void setAsId( Long asId ) {
		this.asId = asId;
	}

	@ADescription
	public String getNazwa() {
		return this.nazwa;
	}

	public void setNazwa( String nazwa ) {
		this.nazwa = nazwa;
	}

	@ALabel( formFieldLabel = "Marża" )
	public Double getMarza() {
		return this.marza;
	}

	@Transient
	@AJpql( propertyFilterExpression = "???." + P_MARZA + " * 100" )
	@ALabel( formFieldLabel = "Domyślna marża [%]", viewColumnLabel = "Domyślna marża" )
	public INumber getMarzaAsPercent() {
		// A null marza throws NullPointerException here because doubleValue is called on the
		// result of getMarza().
		return TNumbersFactory.createNumber( getMarza().doubleValue() ).multiply( TNumbersFactory.HUNDRED );
	}


	public void setMarza( Double marza ) {
		this.marza = marza;
	}

	@ALabel( formFieldLabel = "Opcja marży" )
	public Short getOpcjaMarzy() {
		return opcjaMarzy;
	}

	@Transient
	public TPCMRachunek getRachMarzyAsEnum() {
		// With a TPCMKonfigParam provider, the mode comes from its pcmparRachunekMarzy parameter
		// and this row's opcjaMarzy is ignored; otherwise the row's own option decides.
		if ( getPropertyProvider() != null && getPropertyProvider() instanceof TPCMKonfigParam ) {
			return TEntity.getEnumValue( TPCMRachunek.values(), ( (TPCMKonfigParam) getPropertyProvider() ).getParamAsShort( TPCMParam.pcmparRachunekMarzy ) );
		}
		return getOpcjaMarzyAsEnum();
	}

	@Transient
	public TPCMRachunek getRachNarzutuAsEnum() {
		// Same precedence as getRachMarzyAsEnum, using the pcmparRachunekNarzutuNocnego parameter
		// or else opcjaNarzutu.
		if ( getPropertyProvider() != null && getPropertyProvider() instanceof TPCMKonfigParam ) {
			return TEntity.getEnumValue( TPCMRachunek.values(), ( (TPCMKonfigParam) getPropertyProvider() ).getParamAsShort( TPCMParam.pcmparRachunekNarzutuNocnego ) );
		}
		return getOpcjaNarzutuAsEnum();
	}

	@Transient
	public TPCMRachunek getRachRabatuAsEnum() {
		// Same precedence again, using pcmparRachunekRabatuHurtowego or else opcjaRabatu.
		if ( getPropertyProvider() != null && getPropertyProvider() instanceof TPCMKonfigParam ) {
			return TEntity.getEnumValue( TPCMRachunek.values(), ( (TPCMKonfigParam) getPropertyProvider() ).getParamAsShort( TPCMParam.pcmparRachunekRabatuHurtowego ) );
		}
		return getOpcjaRabatuAsEnum();
	}

	public void setOpcjaMarzy( Short opcjaMarzy ) {
		this.opcjaMarzy = opcjaMarzy;
	}

	@ALabel( formFieldLabel = "Domyślny rabat hurtowy" )
	public Double getHurtRabat() {
		return this.hurtRabat;
	}

	public void setHurtRabat( Double hurtRabat ) {
		this.hurtRabat = hurtRabat;
	}

	@ALabel( formFieldLabel = "Opcja rabatu" )
	public Short getOpcjaRabatu() {
		return this.opcjaRabatu;
	}

	public void setOpcjaRabatu( Short opcjaRabatu ) {
		this.opcjaRabatu = opcjaRabatu;
	}

	@Transient
	@ALabel( formFieldLabel="Domyślna marża hurtowa [%]", viewColumnLabel="Domyślna marża hurt." )
	public INumber getHurtMarzaAsPercent() {
		// The hurtRabat value is taken as expressed in its own opcjaRabatu mode, re-expressed in
		// the margin mode from getRachMarzyAsEnum, and then multiplied by 100. The field is read
		// directly, so a null hurtRabat throws NullPointerException.
		return modifyDBValue( TNumbersFactory.createNumber(hurtRabat.doubleValue()), getOpcjaRabatuAsEnum(), getRachMarzyAsEnum() ).multiply( TNumbersFactory.HUNDRED );
	}

	@Transient
	@AJpql( propertyFilterExpression = "???." + P_HURT_RABAT + " * 100" )
	@ALabel( formFieldLabel = "Domyślny rabat hurtowy [%]", viewColumnLabel = "Domyślny rabat hurt." )
	public INumber getHurtRabatAsPercent() {
		// Plain scaling with no mode conversion, unlike getHurtMarzaAsPercent; 0.1 gives 10.
		return TNumbersFactory.createNumber( getHurtRabat().doubleValue() ).multiply( TNumbersFactory.HUNDRED );
	}

	@ALabel( formFieldLabel = "Narzut nocny" )
	public Double getNocNarzut() {
		return this.nocNarzut;
	}

	public void setNocNarzut( Double nocNarzut ) {
		this.nocNarzut = nocNarzut;
	}

	@Transient
	@ALabel( formFieldLabel = "Domyślny narzut nocny [%]", viewColumnLabel = "Domyślny narzu nocny" )
	@AJpql( propertyFilterExpression = " ???." + P_NOC_NARZUT + " * 100 " )
	public INumber getNocNarzutAsPercent() {
		return TNumbersFactory.createNumber( getNocNarzut().doubleValue() ).multiply( TNumbersFactory.HUNDRED );
	}

	@Transient
	@ALabel( formFieldLabel="Domyślna marża nocna [%]", viewColumnLabel="Domyślna marża nocna" )
	public INumber getNocMarzaAsPercent() {
		// Like getHurtMarzaAsPercent, but nocNarzut is converted from its opcjaNarzutu mode into
		// the margin mode before it is scaled.
		return modifyDBValue( TNumbersFactory.createNumber(nocNarzut.doubleValue()), getOpcjaNarzutuAsEnum(), getRachMarzyAsEnum() ).multiply( TNumbersFactory.HUNDRED );
	}


	@ALabel( formFieldLabel = "Opcja narzutu" )
	public Short getOpcjaNarzutu() {
		return this.opcjaNarzutu;
	}

	public void setOpcjaNarzutu( Short opcjaNarzutu ) {
		this.opcjaNarzutu = opcjaNarzutu;
	}


	@Transient
	@ALabel( formFieldLabel = "Opcja rabatu" )
	@AJpql( propertyFilterExpression = "???." + P_OPCJA_RABAT )
	public TPCMRachunek getOpcjaRabatuAsEnum() {
		// Filtering on this property uses the raw opcjaRabatu column, as its @AJpql expression
		// shows, while the getter returns the mapped enum.
		return TEntity.getEnumValue( TPCMRachunek.values(), getOpcjaRabatu() );
	}

	@Transient
	@ALabel( formFieldLabel = "Opcja narzutu" )
	@AJpql( propertyFilterExpression = "???." + P_OPCJA_NARZUT )
	public TPCMRachunek getOpcjaNarzutuAsEnum() {
		return TEntity.getEnumValue( TPCMRachunek.values(), getOpcjaNarzutu() );
	}

	@Transient
	@ALabel( formFieldLabel = "Opcja marży" )
	@AJpql( propertyFilterExpression = "???." + P_OPCJA_MARZA )
	public TPCMRachunek getOpcjaMarzyAsEnum() {
		return TEntity.getEnumValue( TPCMRachunek.values(), getOpcjaMarzy() );
	}

	@Override
	@Transient
	@AJpql( propertyFilterExpression = "???." + P_PARENT_ID )
	public Object getParentPK() {
		// With no parent row the key is null; ASORT rows without a matching parent row are among
		// the roots selected by the class's rootIdsFilterClause.
		if ( getParent() == null )
			return null;
		return getParent().getParentAsId();
	}

	/**
	 * Joins ASORT.asId to the parent row's id, so the parent row shares this entity's key instead
	 * of having a foreign-key column here.
	 */
	@OneToOne
	@PrimaryKeyJoinColumn( name = "asId", referencedColumnName = "id" )
	public TAsortParent getParent() {
		return this.parent;
	}

	public void setParent( TAsortParent z ) {
		this.parent = z;
	}

	@Transient
	public Short getIcon() {
		// Every row returns 0; the value is transient and is never stored.
		return (short) 0;
	}

	// Converts the stored value from the source calculation mode to the destination one
	private INumber modifyDBValue( INumber dbValue, TPCMRachunek source, TPCMRachunek dest ) {
		// A modifier is created in rachW100, switched to the source mode, given the value, and
		// then switched to dest; reading getWartosc after the last switch yields the value in
		// dest.
		try {
			TPCMModyfikator m = new TPCMModyfikator( TPCMRachunek.rachW100 );
			m.setRachunek( source );
			m.setWartosc( dbValue );
			m.setRachunek( dest );
			return m.getWartosc();
		}
		catch(Throwable t)
		{
			// Any Throwable from the conversion falls back to the unconverted value, so callers
			// still get a number to scale.
			return dbValue;
		}
		
	}



	@Override
	public TAsort copy( TEntity e ) {
		// super.copy runs first, even for null; after it, a null or non-exact class leaves this
		// object's own fields unchanged, and subclasses are rejected because Class.equals is used.
		super.copy( e );
		if ( e == null )
			return this;

		if ( !e.getClass().equals( TAsort.class ) )
			return this;

		setAsId( ( (TAsort) e ).getAsId() );
		setNazwa( ( (TAsort) e ).getNazwa() );
		setMarza( ( (TAsort) e ).getMarza() );
		setOpcjaMarzy( ( (TAsort) e ).getOpcjaMarzy() );
		setHurtRabat( ( (TAsort) e ).getHurtRabat() );
		setOpcjaRabatu( ( (TAsort) e ).getOpcjaRabatu() );
		setNocNarzut( ( (TAsort) e ).getNocNarzut() );
		setOpcjaNarzutu( ( (TAsort) e ).getOpcjaNarzutu() );
		// The copy gets its own TAsortParent instance; when e has no parent, TAsortParent(null)
		// runs copy(null), which sets none of its fields.
		setParent( new TAsortParent( ( (TAsort) e ).getParent() ) );

		return this;
	}


}
