/*
 * Applies the shared modifier arithmetic to a markup: the price before the markup is the smaller
 * amount and the price after it is the larger one. Each method forwards to the matching base
 * calculation in that order.
 */
package eu.galnolix.pcmwin.modyfikatory;

import pl.com.galnolix.utilities.numbers.INumber;

public class TPCMMarza extends TPCMModyfikator {
	public TPCMMarza(TPCMRachunek ARachunek) {
		super(ARachunek);
	}

	public boolean obliczMarze(INumber APrzedMarza, INumber APoMarzy, INumber WartoscNiezaokraglona) {
		return obliczWartosc(APrzedMarza, APoMarzy, WartoscNiezaokraglona);
	}

	public boolean obliczMarze(INumber APrzedMarza, INumber APoMarzy) {
		return obliczWartosc(APrzedMarza, APoMarzy, null);
	}

	public INumber obliczPoMarzy(INumber APrzedMarza) {
		return obliczWiecej(APrzedMarza);
	}

	public INumber obliczPrzedMarza(INumber APoMarzy) {
		return obliczMniej(APoMarzy);
	}

}
