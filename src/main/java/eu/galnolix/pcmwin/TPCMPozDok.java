/*
 * Holds seven BigDecimal amounts behind plain getters and setters: quantity, net and gross value,
 * net and gross value at purchase price, and net and gross discount. toString prints all seven.
 * The fields are independent, because no setter derives or checks another amount, so keeping net
 * and gross consistent is up to the caller.
 */
package eu.galnolix.pcmwin;

import java.math.BigDecimal;

public class TPCMPozDok {
	/**
	 * Every amount starts at BigDecimal.ZERO, so an instance that was never set reads as zero
	 * rather than null. A setter given null stores it as it is.
	 */
	private BigDecimal ilosc = BigDecimal.ZERO;
	private BigDecimal wartoscNetto = BigDecimal.ZERO;
	private BigDecimal wartoscBrutto = BigDecimal.ZERO;

	private BigDecimal wartSprzedWCenieZakNetto = BigDecimal.ZERO;
	private BigDecimal wartSprzedWCenieZakBrutto = BigDecimal.ZERO;

	private BigDecimal rabatNetto = BigDecimal.ZERO;
	private BigDecimal rabatBrutto = BigDecimal.ZERO;	

	public BigDecimal getWartSprzedWCenieZakNetto() {
		return wartSprzedWCenieZakNetto;
	}

	public void setWartSprzedWCenieZakNetto(BigDecimal wartSprzedWCenieZakNetto) {
		this.wartSprzedWCenieZakNetto = wartSprzedWCenieZakNetto;
	}

	public BigDecimal getWartSprzedWCenieZakBrutto() {
		return wartSprzedWCenieZakBrutto;
	}

	public void setWartSprzedWCenieZakBrutto(BigDecimal wartSprzedWCenieZakBrutto) {
		this.wartSprzedWCenieZakBrutto = wartSprzedWCenieZakBrutto;
	}

	public BigDecimal getRabatNetto() {
		return rabatNetto;
	}

	public void setRabatNetto(BigDecimal rabatNetto) {
		this.rabatNetto = rabatNetto;
	}

	public BigDecimal getRabatBrutto() {
		return rabatBrutto;
	}

	public void setRabatBrutto(BigDecimal rabatBrutto) {
		this.rabatBrutto = rabatBrutto;
	}

	public BigDecimal getIlosc() {
		return ilosc;
	}

	public void setIlosc(BigDecimal ilosc) {
		this.ilosc = ilosc;
	}

	public BigDecimal getWartoscNetto() {
		return wartoscNetto;
	}

	public void setWartoscNetto(BigDecimal wartoscNetto) {
		this.wartoscNetto = wartoscNetto;
	}

	public BigDecimal getWartoscBrutto() {
		return wartoscBrutto;
	}

	public void setWartoscBrutto(BigDecimal wartoscBrutto) {
		this.wartoscBrutto = wartoscBrutto;
	}

	@Override
	public String toString() {
		// Concatenation prints each value through BigDecimal.toString, and a field set to null
		// appears as the text null.
		return "TPCMPozDok [ilosc=" + ilosc + ", wartoscNetto=" + wartoscNetto + ", wartoscBrutto=" + wartoscBrutto + ", wartSprzedWCenieZakNetto="
				+ wartSprzedWCenieZakNetto + ", wartSprzedWCenieZakBrutto=" + wartSprzedWCenieZakBrutto + ", rabatNetto=" + rabatNetto + ", rabatBrutto="
				+ rabatBrutto + "]";
	}
}
