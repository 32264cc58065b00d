/*
 * Holds a factor stored as a fraction (0.2 shows as 20 %) plus the accounting mode that links a
 * smaller amount to a larger one. obliczWartosc derives the factor from such a pair and setWartosc
 * sets it directly. obliczWiecej and obliczMniej then convert between the two amounts. Changing
 * the mode converts the stored factor so it still describes the same pair.
 */
package eu.galnolix.pcmwin.modyfikatory;

import eu.galnolix.jpadb.model.TEntity;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class TPCMModyfikator {

    /**
     * Four decimals are used for divisions and range checks, two for rounding input amounts and
     * for capping displayed decimals.
     */
    private static final int CALC_PRECISION = 4;
    private static final int FRMT_PRECISION = 2;

    /**
     * rachW100 relates the factor to the larger amount, rachOd100 to the smaller one.
     */
    public static enum TPCMRachunek implements TEntity.IEnumType {

        rachW100("Rachunek w stu", 0),
        rachOd100("Rachunek od stu", 1);

        private final String name;
        private final Short value;

        private TPCMRachunek(String n, int v) {
            name = n;
            value = new Short((short) v);
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public Short getValue() {
            return value;
        }
    }

    private INumber FWartosc = TNumbersFactory.ZERO;
    private TPCMRachunek FRachunek;

    public TPCMModyfikator(TPCMRachunek ARachunek) {
        FRachunek = ARachunek;
    }

    public INumber getWartosc() {
        INumber val;

        val = FWartosc;
        CzyJestWDopuszczalnymPrzedziale(val);

        return val;
    }

    /**
     * Out-of-range values snap to the nearer bound, e.g. -1.5 in rachOd100 mode becomes -0.9999.
     * The bounds keep 1 - factor nonzero in rachW100 and 1 + factor nonzero in rachOd100.
     */
    public void setWartosc(INumber Value) {
        if (!CzyJestWDopuszczalnymPrzedziale(Value)) {
            Value = Value.compareTo(getMin()) < 0 ? getMin() : getMax();
        }
        FWartosc = Value;
    }

    public TPCMRachunek getRachunek() {
        return FRachunek;
    }

    /**
     * Only a real change of mode converts the factor: 0.2 in rachW100 becomes 1/(1-0.2)-1 = 0.25
     * in rachOd100, and 0.25 converts back to 1-1/(1+0.25) = 0.2. The mode is switched before
     * setWartosc so that the clamp uses the new mode's bounds.
     */
    public void setRachunek(TPCMRachunek Value) {
        INumber wart;

        if (getRachunek().equals(TPCMRachunek.rachW100) && !Value.equals(TPCMRachunek.rachW100)) {
            wart = getWartosc();
            FRachunek = TPCMRachunek.rachOd100;
            setWartosc(TNumbersFactory.ONE.divideStd(TNumbersFactory.ONE.subtract(wart),CALC_PRECISION)
                    .subtract(TNumbersFactory.ONE));
        } else if (!getRachunek().equals(TPCMRachunek.rachW100) && Value.equals(TPCMRachunek.rachW100)) {
            wart = getWartosc();
            FRachunek = TPCMRachunek.rachW100;
            setWartosc(TNumbersFactory.ONE.subtract(TNumbersFactory.ONE.divideStd(TNumbersFactory.ONE.add(wart),CALC_PRECISION)));
        }
    }

    private boolean CzyJestWDopuszczalnymPrzedziale(INumber Value) {

        INumber min = getMin().round(CALC_PRECISION);
        INumber max = getMax().round(CALC_PRECISION);
        INumber val = Value.round(CALC_PRECISION);

        if (val.compareTo(min) == -1) {
            val = min;
            return false;
        } else if (val.compareTo(max) == 1) {
            val = max;
            return false;
        }
        return true;
    }

    public String getTekst() {
        return getWartosc().multiply(TNumbersFactory.HUNDRED).toStringFormatted("0.00")+" %";
    }

    public String getTekstWyrownany() {
        return getWartosc().multiply(TNumbersFactory.HUNDRED).toStringFormatted("00.00");
    }

    /**
     * DADP is forced into the range 0..2, then the factor times 100 is rounded to that many
     * places, e.g. 0.1234 with DADP 1 gives 12.3. A zero result yields an empty string unless
     * ADrukujZerowy is set.
     */
    public String TekstFormatowany(int DADP, boolean ADrukujZerowy, boolean AZnakProc) {
        INumber w;
        String result = "";

        if (DADP < 0) {
            DADP = 0;
        } else if (DADP > FRMT_PRECISION) {
            DADP = FRMT_PRECISION;
        }

        w = getWartosc().multiply(TNumbersFactory.HUNDRED);
        w = w.round(DADP);

        if (ADrukujZerowy || w.compareTo(TNumbersFactory.ZERO) != 0) {
            result = w.toStringFormatted("00.00");
            if (AZnakProc) {
                result = result.concat(" %");
            }
        }

        return result;
    }

    public String GetTekstEdytowany() {
        return getWartosc().multiply(TNumbersFactory.HUNDRED).toStringFormatted("0.00");
    }

    protected INumber getMin() {

        if (getRachunek().equals(TPCMRachunek.rachW100)) {
            return TNumbersFactory.createNumber(-999999.9999);
        }
        return TNumbersFactory.createNumber(-0.9999);
    }

    protected INumber getMax() {

        if (getRachunek().equals(TPCMRachunek.rachW100)) {
            return TNumbersFactory.createNumber(0.9999);
        }
        return TNumbersFactory.createNumber(999999.9999);
    }

    /**
     * Both amounts are rounded to two decimals and raised to at least 0.01, so neither divisor is
     * zero. Either raise, or a factor outside the mode's range, makes the result false, but the
     * factor is stored unclamped in every case. Example: 80 and 100 give 1-80/100 = 0.2 in
     * rachW100 and 100/80-1 = 0.25 in rachOd100.
     */
    protected boolean obliczWartosc(INumber AMniej, INumber AWiecej, INumber WartoscNiezaokraglona) {

        INumber localMin = TNumbersFactory.createNumber(0.01);
        boolean result = true;
        INumber nw;

        INumber auxMniej = AMniej.round(FRMT_PRECISION);
        INumber auxWiecej = AWiecej.round(FRMT_PRECISION);

        if (auxMniej.compareTo(localMin) == -1) {
            auxMniej = localMin;
            result = false;

        }
        if (auxWiecej.compareTo(localMin) == -1) {
            auxWiecej = localMin;
            result = false;
        }

        if (getRachunek().equals(TPCMRachunek.rachW100)) {
            nw = (TNumbersFactory.ONE.subtract(auxMniej.divideStd(auxWiecej,CALC_PRECISION)));
        } else {
            nw = (auxWiecej.divideStd(auxMniej,CALC_PRECISION).subtract(TNumbersFactory.ONE));
        }

        if (WartoscNiezaokraglona != null) {
            WartoscNiezaokraglona = nw;
        }

        if (!CzyJestWDopuszczalnymPrzedziale(nw)) {
            result = false;
        }
        FWartosc = nw;
        return result;
    }

    /**
     * Inverse of obliczMniej: a factor of 0.2 in rachW100 turns 80 into 80/0.8 = 100, and 0.25 in
     * rachOd100 turns 80 into 80*1.25 = 100.
     */
    protected INumber obliczWiecej(INumber AMniej) {
        if (getRachunek().equals(TPCMRachunek.rachW100)) {
            return (AMniej.divideStd(TNumbersFactory.ONE.subtract(getWartosc()),CALC_PRECISION));
        }
        return AMniej.multiply(TNumbersFactory.ONE.add(getWartosc()));
    }

    /**
     * Reverses obliczWiecej, e.g. 100 becomes 100*0.8 = 80 in rachW100 or 100/1.25 = 80 in
     * rachOd100.
     */
    protected INumber obliczMniej(INumber AWiecej) {
        if (getRachunek().equals(TPCMRachunek.rachW100)) {
            return ((AWiecej.multiply(TNumbersFactory.ONE.subtract(getWartosc()))));
        }
        return (AWiecej.divideStd(TNumbersFactory.ONE.add(getWartosc()),CALC_PRECISION));
    }
}
