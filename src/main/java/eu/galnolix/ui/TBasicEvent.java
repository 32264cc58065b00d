/*
 * Calendar event that carries a typed payload alongside the standard caption, description and
 * dates. Chainable setters return this for fluent construction.
 */
package eu.galnolix.ui;

import com.vaadin.ui.components.calendar.event.BasicEvent;

import java.util.Date;

public class TBasicEvent<T> extends BasicEvent {
    private static final long serialVersionUID = 1L;

    private T data;

    public TBasicEvent() {
        super();
    }

    public TBasicEvent(String caption, String description, Date startDate, Date endDate) {
        super(caption, description, startDate, endDate);
    }

    public TBasicEvent(String caption, String description, Date date) {
        super(caption, description, date);
    }

    /**
     * Creates a single-date event with an empty caption and description, marked all-day.
     */
    public TBasicEvent(Date date) {
        this("", "", date);
        setAllDay(true);//by default it is always true here

    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Builder-style setter, for example new
     * TBasicEvent<X>(date).setDataBuild(x).setCaptionBuild(text).
     */
    public TBasicEvent<T> setDataBuild(T data) {
        setData(data);
        return this;
    }

    public TBasicEvent<T> setCaptionBuild(String caption) {
        setCaption(caption);
        return this;
    }

    public TBasicEvent<T> setDescriptionBuild(String description) {
        setDescription(description);
        return this;
    }
}
