/*
 * Calendar whose backward and forward navigation is confined to a date range set through setRange.
 * Its events are held in a private provider that can list or clear them in bulk. setRange stores
 * the bounds and installs navigation handlers that consult checkDates before moving the view.
 * disableAllHandlers instead installs empty handlers for clicks, moves, resizes, range selection
 * and week clicks. viewStartDate is only stored and returned here.
 */
package eu.galnolix.ui;

import com.vaadin.ui.Calendar;
import com.vaadin.ui.components.calendar.CalendarComponentEvents;
import com.vaadin.ui.components.calendar.event.BasicEventProvider;
import com.vaadin.ui.components.calendar.event.CalendarEvent;
import com.vaadin.ui.components.calendar.handler.BasicBackwardHandler;
import com.vaadin.ui.components.calendar.handler.BasicForwardHandler;

import eu.galnolix.pcutils.TObjectUtil;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Kalendarz z ograniczeniem nawigacji do zadanego zakresu dat.
 */
public class TCalendar extends Calendar {
    private static final long serialVersionUID = 1L;

    private Date startOfRange;
    private Date endOfRange;
    private Date viewStartDate;

    /**
     * Uses its own provider subclass so that removeAllEvents and getAllEvents can reach the
     * provider's event list. Both methods cast getEventProvider(), so they assume this provider is
     * still in place.
     */
    public TCalendar() {
        super(new TBasicEventProvider());
        setLocale(new Locale("PL", "pl"));
    }

    /**
     * Must be called before navigation is used: checkDates compares against these bounds, and the
     * range handlers are installed only here.
     */
    public void setRange(Date startOfRange, Date endOfRange) {
        this.startOfRange = startOfRange;
        this.endOfRange = endOfRange;
        initRangeHandlers();
    }

    /**
     * Null or empty input is ignored; otherwise each event is added one at a time.
     */
    public void addEvents(CalendarEvent... events) {
        if (!TObjectUtil.nullOrEmpty(events)) {
            for (CalendarEvent event : events) {
                addEvent(event);
            }
        }
    }

    public void addEvents(Collection<? extends CalendarEvent> events) {
        if (!TObjectUtil.nullOrEmpty(events)) {
            addEvents(events.toArray(new CalendarEvent[events.size()]));
        }
    }

    protected void initRangeHandlers() {

        // This handler overrides setDates so that a step leaving the range is dropped and the view
        // stays where it is.
        this.setHandler(new BasicBackwardHandler() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void setDates(CalendarComponentEvents.BackwardEvent event, Date start, Date end) {
                if (checkDates(start, end)) {
                    super.setDates(event, start, end);
                }
            }
        });

        this.setHandler(new BasicForwardHandler() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void setDates(CalendarComponentEvents.ForwardEvent event, Date start, Date end) {
                if (checkDates(start, end)) {
                    super.setDates(event, start, end);
                }
            }
        });

    }

    /**
     * Both ends must lie inside the range, inclusive. For example, if the next week ends one day
     * after endOfRange, end.compareTo(endOfRange) is positive and the forward step is refused.
     */
    public boolean checkDates(Date start, Date end) {
        return start.compareTo(startOfRange) >= 0 && end.compareTo(endOfRange) <= 0;
    }

    /**
     * Replaces each interaction handler with one that does nothing, so clicks, drags, resizes and
     * selections have no effect. The backward and forward navigation handlers are left as they
     * are.
     */
    public void disableAllHandlers() {

        this.setHandler(new CalendarComponentEvents.DateClickHandler() {
            private static final long serialVersionUID = 1L;

            @Override
            public void dateClick(CalendarComponentEvents.DateClickEvent event) {
            }
        });

        this.setHandler(new CalendarComponentEvents.EventClickHandler() {
            private static final long serialVersionUID = 1L;

            @Override
            public void eventClick(CalendarComponentEvents.EventClick event) {
            }
        });

        this.setHandler(new CalendarComponentEvents.EventMoveHandler() {
            private static final long serialVersionUID = 1L;

            @Override
            public void eventMove(CalendarComponentEvents.MoveEvent event) {
            }
        });

        this.setHandler(new CalendarComponentEvents.EventResizeHandler() {
            private static final long serialVersionUID = 1L;

            @Override
            public void eventResize(CalendarComponentEvents.EventResize event) {
            }
        });

        this.setHandler(new CalendarComponentEvents.RangeSelectHandler() {
            private static final long serialVersionUID = 1L;

            @Override
            public void rangeSelect(CalendarComponentEvents.RangeSelectEvent event) {
            }
        });

        this.setHandler(new CalendarComponentEvents.WeekClickHandler() {
            private static final long serialVersionUID = 1L;

            @Override
            public void weekClick(CalendarComponentEvents.WeekClick event) {
            }
        });

    }

    public void removeAllEvents() {
        // Clears the provider's list directly.
        TBasicEventProvider provider = (TBasicEventProvider) getEventProvider();
        provider.removeAllEvents();
    }

    public List<CalendarEvent> getAllEvents() {
        return ((TBasicEventProvider) getEventProvider()).getAllEvents();
    }

    private static class TBasicEventProvider extends BasicEventProvider {
        private static final long serialVersionUID = 1L;

        public void removeAllEvents() {
            eventList.clear();
        }

        /**
         * Returns the provider's own list rather than a copy, so changes to it change the
         * calendar's events.
         */
        public List<CalendarEvent> getAllEvents() {
            return eventList;
        }
    }

    public Date getViewStartDate() {
        return viewStartDate;
    }

    public void setViewStartDate(Date viewStartDate) {
        this.viewStartDate = viewStartDate;
    }

    public Date getStartOfRange() {
        return startOfRange;
    }

    public Date getEndOfRange() {
        return endOfRange;
    }
}
