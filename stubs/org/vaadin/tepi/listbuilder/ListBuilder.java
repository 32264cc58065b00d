/*
 * Stand-in written for this project for the ListBuilder Vaadin add-on (org.vaadin.tepi.listbuilder),
 * server side only.
 */
package org.vaadin.tepi.listbuilder;

import com.vaadin.server.PaintException;
import com.vaadin.server.PaintTarget;
import com.vaadin.ui.TwinColSelect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Multi-select with the available items on the left and the chosen items on the right, moved with
 * the buttons between the two lists (the TwinColSelect widget of the default widgetset). Unlike
 * TwinColSelect, the chosen items keep their order: the order given to setValue as a List, and
 * otherwise the order in which they were chosen; the right list shows them in that order. The
 * value is that ordered collection (usable as a List and as a Set).
 */
public class ListBuilder extends TwinColSelect {

	private static final long serialVersionUID = 1L;

	private transient boolean painting = false;

	public ListBuilder() {
		super();
		setMultiSelect(true);
	}

	@Override
	public Object getValue() {
		Object value = super.getValue();
		if (value instanceof Collection) {
			return new TChosenItems((Collection<?>) value);
		}
		return value;
	}

	@Override
	protected void setValue(Object newValue, boolean repaintIsNotNeeded, boolean ignoreReadOnly) {
		if (isMultiSelect()) {
			newValue = orderChosen(newValue);
		}
		super.setValue(newValue, repaintIsNotNeeded, ignoreReadOnly);
	}

	/**
	 * A List keeps its order; any other collection (the client's selection, select()) keeps the
	 * order of the items already chosen and puts the newly chosen ones after them.
	 */
	private List<Object> orderChosen(Object newValue) {
		List<Object> ordered = new ArrayList<Object>();
		if (newValue == null) {
			return ordered;
		}
		if (!(newValue instanceof Collection)) {
			ordered.add(newValue);
			return ordered;
		}
		Collection<?> chosen = (Collection<?>) newValue;
		if (!(newValue instanceof List)) {
			Object current = super.getValue();
			if (current instanceof Collection) {
				for (Object id : (Collection<?>) current) {
					if (chosen.contains(id)) {
						ordered.add(id);
					}
				}
			}
		}
		for (Object id : chosen) {
			if (!ordered.contains(id)) {
				ordered.add(id);
			}
		}
		return ordered;
	}

	@Override
	public void paintContent(PaintTarget target) throws PaintException {
		painting = true;
		try {
			super.paintContent(target);
		} finally {
			painting = false;
		}
	}

	/**
	 * While painting, the chosen items come first in their order, so that the right list shows
	 * them in that order.
	 */
	@Override
	public Collection<?> getItemIds() {
		Collection<?> ids = super.getItemIds();
		if (!painting) {
			return ids;
		}
		List<Object> ordered = new ArrayList<Object>();
		Object current = super.getValue();
		if (current instanceof Collection) {
			for (Object id : (Collection<?>) current) {
				if (ids.contains(id)) {
					ordered.add(id);
				}
			}
		}
		for (Object id : ids) {
			if (!ordered.contains(id)) {
				ordered.add(id);
			}
		}
		return Collections.unmodifiableList(ordered);
	}

	/**
	 * The chosen item ids in order. Callers read the value as a List; AbstractSelect reads it as a
	 * Set. The ids are distinct.
	 */
	private static class TChosenItems extends ArrayList<Object> implements Set<Object> {

		private static final long serialVersionUID = 1L;

		TChosenItems(Collection<?> ids) {
			super(ids);
		}
	}
}
