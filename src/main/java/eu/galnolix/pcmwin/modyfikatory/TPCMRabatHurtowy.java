/*
 * Applies the shared modifier arithmetic to a discount, where the amount after the discount is the
 * smaller one.
 */
package eu.galnolix.pcmwin.modyfikatory;

import pl.com.galnolix.utilities.numbers.INumber;

public class TPCMRabatHurtowy extends TPCMModyfikator {

    public TPCMRabatHurtowy(TPCMModyfikator.TPCMRachunek ARachunek) {
        super(ARachunek);
    }

    public boolean obliczRabat(INumber APrzedRabatem, INumber APoRabacie, INumber WartoscNiezaokraglona) {
        // The arguments are passed in swapped order, so with 100 before and 80 after, rachW100
        // yields 1-80/100 = 0.2.
        return obliczWartosc(APoRabacie, APrzedRabatem, WartoscNiezaokraglona);
    }

    public boolean obliczRabat(INumber APrzedRabatem, INumber APoRabacie) {
        return obliczWartosc(APoRabacie, APrzedRabatem, null);
    }

    public INumber obliczPoRabacie(INumber APrzedRabatem) {
        return obliczMniej(APrzedRabatem);
    }

    public INumber obliczPrzedRabatem(INumber APoRabacie) {
        return obliczWiecej(APoRabacie);
    }

}
