package eu.galnolix.ui.validators;

import com.vaadin.data.validator.AbstractValidator;
import com.vaadin.ui.Field;

import eu.galnolix.ui.IItemModule;

import java.util.Calendar;
import java.util.Date;

/**
 * Walidator porównujący dwie daty.
 */
public class TDateNotBeforeValidator extends AbstractValidator<Object> {

    private static final long serialVersionUID = -3376301692286290392L;

    /**
     * Obsługa formularza
     *
     * @param itemModule
     * @param refValueTabCaption zakładka
     * @param refValueTFieldName pole
     * @param errorMessage
     */
    public TDateNotBeforeValidator(IItemModule itemModule, String refValueTabCaption, String refValueTFieldName, String errorMessage) {
        super(errorMessage);
        form = itemModule;
        this.refValueTabCaption = refValueTabCaption;
        this.refValueTFieldName = refValueTFieldName;
    }

    /**
     * Walidacja względem systemowego czasu
     *
     * @param itemModule
     * @param errorMessage
     */
    public TDateNotBeforeValidator(IItemModule itemModule, String errorMessage) {
        super(errorMessage);
        form = itemModule;
        refValueTabCaption = "";
        refValueTFieldName = "";
    }

    /**
     * obsługa formularza
     */
    protected IItemModule form = null;

    /**
     * zakładka z polem
     */
    protected String refValueTabCaption = "";

    /**
     * pole wzorcowe do porównania
     */
    protected String refValueTFieldName = "";

    /**
     * Walidacja
     *
     * @param value waerość
     * @inheritDoc
     */
    @Override
    protected boolean isValidValue(Object value) {
        // The reference date is either the value of a field on another form tab or, when either
        // name is empty, the current system time.
        Date rd = null;

        if (!refValueTabCaption.isEmpty() && !refValueTFieldName.isEmpty()) {
            Field<?> refFld = form.getField(refValueTabCaption, refValueTFieldName);
            rd = (Date) refFld.getValue();
        } else {
            rd = new Date(); // wartość systemowa
        }

        // An empty value or reference field leaves nothing to compare, so it passes.
        Date d = (Date) value;
        if (d == null || rd == null) {
            return true;
        }

        // usuwamy sekundy przed porównaniem
        d = getDateWithoutSeconds(d);
        rd = getDateWithoutSeconds(rd);

        // Equal minutes pass: 10:15:59 against 10:15:02 both become 10:15:00, so the value is not
        // before the reference.
        return !d.before(rd);
    }

    @Override
    public Class<Object> getType() {
        return Object.class;
    }

    /**
     * Bez sekund.
     *
     * @param d
     * @return
     */
    private Date getDateWithoutSeconds(Date d) {
        if (d == null) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // usuwamy sekundy
        calendar.set(Calendar.SECOND, 0);
        // usuwamy milisekundy
        calendar.set(Calendar.MILLISECOND, 0);
        // nowa wartość w oryginalnej daty
        return calendar.getTime();
    }
};
