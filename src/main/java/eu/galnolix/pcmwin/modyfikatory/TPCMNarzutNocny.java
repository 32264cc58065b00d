/*
 * Applies the shared modifier arithmetic to a surcharge: the amount before the surcharge is the
 * smaller one and the amount after it is the larger. obliczNarzut derives the factor from such a
 * pair, and the two conversion methods apply it in either direction.
 */
package eu.galnolix.pcmwin.modyfikatory;

import pl.com.galnolix.utilities.numbers.INumber;

public class TPCMNarzutNocny extends TPCMModyfikator {

    public TPCMNarzutNocny(TPCMRachunek ARachunek) {
        super(ARachunek);
    }

    public boolean obliczNarzut(INumber APrzedNarzutem, INumber APoNarzucie, INumber WartoscNiezaokraglona) {
        return obliczWartosc(APrzedNarzutem, APoNarzucie, WartoscNiezaokraglona);
    }

    public boolean obliczNarzut(INumber APrzedNarzutem, INumber APoNarzucie) {
        return obliczWartosc(APrzedNarzutem, APoNarzucie, null);
    }

    public INumber obliczPoNarzucie(INumber APrzedNarzutem) {
        return obliczWiecej(APrzedNarzutem);
    }

    public INumber obliczPrzedNarzutem(INumber APoNarzucie) {
        return obliczMniej(APoNarzucie);
    }

}
