/*
 * Stand-in written for this project for the TimeField Vaadin add-on (org.vaadin.thomas.timefield),
 * server side only.
 */
package org.vaadin.thomas.timefield;

import com.vaadin.data.Property;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.NativeSelect;

import java.util.Calendar;
import java.util.Date;

/**
 * Edits the hour and minute of a Date with two selects. A change keeps the date part of the
 * current value (today when there is none) and clears the seconds.
 */
public class TimeField extends CustomField<Date> {

	private static final long serialVersionUID = 1L;

	/**
	 * This stub offers only hours and minutes on a 24-hour clock, while the add-on can also show
	 * seconds and a 12-hour clock.
	 */
	private final NativeSelect hourSelect = createSelect(24);
	private final NativeSelect minuteSelect = createSelect(60);
	private boolean updatingSelects = false;

	public TimeField() {
		Property.ValueChangeListener listener = new Property.ValueChangeListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void valueChange(Property.ValueChangeEvent event) {
				if (!updatingSelects) {
					setValue(composeValue());
				}
			}
		};
		hourSelect.addValueChangeListener(listener);
		minuteSelect.addValueChangeListener(listener);
	}

	public TimeField(String caption) {
		this();
		setCaption(caption);
	}

	private static NativeSelect createSelect(int count) {
		NativeSelect select = new NativeSelect();
		for (int i = 0; i < count; i++) {
			select.addItem(i);
			select.setItemCaption(i, (i < 10 ? "0" : "") + i);
		}
		select.setNullSelectionAllowed(false);
		select.setImmediate(true);
		return select;
	}

	@Override
	protected Component initContent() {
		Label separator = new Label(":");
		separator.setSizeUndefined();
		HorizontalLayout layout = new HorizontalLayout(hourSelect, separator, minuteSelect);
		layout.setSpacing(true);
		layout.setComponentAlignment(separator, Alignment.MIDDLE_CENTER);
		return layout;
	}

	@Override
	public Class<? extends Date> getType() {
		return Date.class;
	}

	private Date composeValue() {
		if (hourSelect.getValue() == null || minuteSelect.getValue() == null) {
			return getValue();
		}
		Calendar calendar = Calendar.getInstance();
		if (getValue() != null) {
			calendar.setTime(getValue());
		}
		calendar.set(Calendar.HOUR_OF_DAY, (Integer) hourSelect.getValue());
		calendar.set(Calendar.MINUTE, (Integer) minuteSelect.getValue());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	@Override
	protected void setInternalValue(Date newValue) {
		super.setInternalValue(newValue);
		updatingSelects = true;
		try {
			if (newValue == null) {
				hourSelect.setValue(null);
				minuteSelect.setValue(null);
			} else {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(newValue);
				hourSelect.setValue(calendar.get(Calendar.HOUR_OF_DAY));
				minuteSelect.setValue(calendar.get(Calendar.MINUTE));
			}
		} finally {
			updatingSelects = false;
		}
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		hourSelect.setReadOnly(readOnly);
		minuteSelect.setReadOnly(readOnly);
	}
}
