/*
 * Keeps a VAT rate as one int code in hundredths of a percent, so 23% is 2300, with -1 for the
 * tax-free "zw" rate and -2 for an unset rate. Constructors, setters and fromString write that
 * code. getNumericValue turns it back into a percent and getNumericValueAsHundredth into a
 * fraction, from which the compute methods derive net, gross and tax amounts. Equality, hashing
 * and ordering use only the code.
 */
package eu.galnolix.pcmwin;

import java.io.Serializable;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class TVatRate implements Serializable
{
	private static final long serialVersionUID = 6067267363983641535L;
	
	private static final int VAT_ZW_VAL = -1;
	private static final String VAT_ZW_STR = "zw";
	private static final int VAT_NULL = -2;
	
	// rate in hundredths of a percent; VAT_ZW_VAL for tax free, VAT_NULL when unset
	private int loc_vat = VAT_NULL;

	public TVatRate(){}
	public TVatRate( int dbValue )
	{
		loc_vat = dbValue;
	}
	/**
	 * The taxFree flag wins, because the percent is converted first and then overwritten. For 23
	 * the code is 2300, and intValue drops any digits beyond two decimals.
	 */
	public TVatRate( INumber value, boolean taxFree )
	{
		loc_vat = value.asBigDecimal().movePointRight( 2 ).intValue();
		if ( taxFree )
		{
			loc_vat = VAT_ZW_VAL;
		}
	}
	public TVatRate duplicate()
	{
		TVatRate vr = new TVatRate();
		vr.loc_vat = this.loc_vat;
		
		return vr;
	}

	public String toString()
	{
		String name;
		
		if ( loc_vat >= 0 )
		{
			INumber tmp = getNumericValue();
			name = tmp.toStringFormattedNoTrailingZeros( 2 );
		}
		else if (  loc_vat == VAT_ZW_VAL )
		{
			name = VAT_ZW_STR;
		}
		else
		{
			name = "";
		}
		
		return name;
	}

	public boolean isTaxFree()
	{
		if ( loc_vat == VAT_ZW_VAL )
			return true;
		else
			return false;
	}
	public int getDbValue()
	{
		return this.loc_vat;
	}
	public INumber getNumericValue()
	{
		int ivat = loc_vat;
		// Tax-free and unset codes both yield 0 here, so every compute method treats them as a
		// zero rate.
		if ( ivat < 0 )
		{
			ivat = 0;
		}
		INumber tmp = TNumbersFactory.createNumber( ivat );
		tmp = tmp.moveDecimalPoint( -2 );
		
		return tmp;
	}

	/**
	 * Moves the percent two more places, turning 23 into 0.23, while a zero rate is returned
	 * unshifted as a new number.
	 */
	public INumber getNumericValueAsHundredth() {
		if(getNumericValue().isZero()) {
			return TNumbersFactory.createNumber(getNumericValue());
		}
		return TNumbersFactory.createNumber(getNumericValue().moveDecimalPoint(-2));
	}

	public void setTaxFree( boolean taxFree )
	{
		if ( taxFree )
			loc_vat = VAT_ZW_VAL;
		else if ( loc_vat == VAT_ZW_VAL )
			loc_vat = 0;
	}

	public void setNumericValue( INumber value )
	{
		// Codes outside 0..9999, meaning below 0% or above 99.99%, fall back to 0 rather than
		// raising an error.
		loc_vat = value.moveDecimalPoint( 2 ).asInt();
		if ( loc_vat < 0 || loc_vat > 9999 )
		{
			loc_vat = 0;
		}
	}

	public INumber computeNettoFrom(INumber value) {
		INumber jedenVat = TNumbersFactory.createNumber(getNumericValueAsHundredth().add(TNumbersFactory.createNumber(1)));
		if(value.isZero()) {
			return TNumbersFactory.createNumber(value);		
		} 
		// Net is value / (1 + rate): at 23%, a gross of 123 gives 100.
		return TNumbersFactory.createNumber(value.divideStd(jedenVat, 10));
	}
	
	public INumber computeBruttoFrom(INumber value) {
		INumber jedenVat = TNumbersFactory.createNumber(getNumericValueAsHundredth().add(TNumbersFactory.createNumber(1)));
		return TNumbersFactory.createNumber(value.multiply(jedenVat));
	}
	
	public INumber computeVatFromBrutto( INumber value )
	{
		// Tax is gross minus the computed net, so 123 at 23% gives 23.
		return TNumbersFactory.createNumber(value.subtract(computeNettoFrom(value)));
	}	
	
	public INumber computeVatFromNetto( INumber value )
	{
		if (getNumericValue().isZero()) {
			return TNumbersFactory.createNumber(0);
		}
		return TNumbersFactory.createNumber(value.multiply(getNumericValueAsHundredth()));
	}	

	public void fromString( String text )
	{
		String str = text.replace( '%', ' ' ).trim();

		int ivat = VAT_NULL;
		
		if ( str.compareToIgnoreCase( VAT_ZW_STR ) == 0 )
		{
			setTaxFree( true );
		}
		else
		{
			try 
			{
				// For "23%" this gives 2300. A parse failure is swallowed and leaves ivat at the
				// unset code, which the range check then rejects, so the stored rate stays as it
				// was.
				ivat = TNumbersFactory.createNumber( str ).moveDecimalPoint( 2 ).asInt();
			} catch ( Exception e ) {}
			
			if ( ivat > -1 && ivat < 9900 )
			{
				loc_vat = ivat;
			}
		}
	}

	public int compareTo( TVatRate vat )
	{
		// Orders by the raw code, so unset sorts before tax-free, which sorts before 0%.
		if ( loc_vat == vat.loc_vat )
			return 0;
		else return (loc_vat - vat.loc_vat) < 0 ? -1 : 1;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + loc_vat;
		return result;
	}
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TVatRate other = (TVatRate) obj;
		if (loc_vat != other.loc_vat)
			return false;
		return true;
	}
}
