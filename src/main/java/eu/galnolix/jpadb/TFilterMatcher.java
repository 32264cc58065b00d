/*
 * Decides in memory whether one Vaadin property's current value passes a JPQL filter tree or a
 * filtered-property condition. Composite filters recurse over their children, binary filters
 * compare against their first parameter value by type, and any other filter kind passes.
 */
package eu.galnolix.jpadb;

import com.vaadin.data.Property;

import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.TFilteredProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Date;

public class TFilterMatcher implements Serializable {
	private static final long serialVersionUID = 1L;

	private Property<?> thisProperty;

	public TFilterMatcher(Property<?> thisProperty) {
		this.thisProperty = thisProperty;
	}

	/**
	 * A null value passes only IS_NULL. Numbers and dates compare with the first parameter value.
	 * Everything else compares as text, where an empty parameter set fails and IS_NULL on a
	 * non-null value reaches the default and fails.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private boolean matches(TJPQLBinaryFilter filter) {
		Collection<Object> values = filter.getParameterValues().values();
		if (thisProperty.getValue() == null) {
			return filter.getOperator() == IJPQLFilter.TJPQLFilterOperator.IS_NULL;
		}

		if (Number.class.isAssignableFrom(thisProperty.getType())
				&& !TObjectUtil.nullOrEmpty(values)) {
			return numberValuesMatches(values.iterator().next(),
					filter.getOperator());
		} else if (Date.class.isAssignableFrom(thisProperty.getType())
				&& !TObjectUtil.nullOrEmpty(values)) {
			return matchesByCompare((Date) thisProperty.getValue(),
					(Date) values.iterator().next(), filter.getOperator());
		} else {
			if (TObjectUtil.nullOrEmpty(values)) {
				return false;
			}
			String firstElement = values.iterator().next() + "";
			String propertyValue = thisProperty.getValue() + "";
			switch (filter.getOperator()) {
			case IS_EMPTY:
				return propertyValue.isEmpty();
			case IS_NOT_EMPTY:
				return !propertyValue.isEmpty();
			case IS_NOT_NULL:
				return true;
			case LIKE:
				// LIKE drops the % wildcards, so "%red car%" matches any value containing red or
				// car, ignoring case.
				return stringValuesMatches(firstElement.replace("%", "").toLowerCase());
			default:
				return matchesByCompare(propertyValue, firstElement, filter.getOperator());
			}
		}
	}

	/**
	 * Types must be identical, so an Integer property never matches a Long one. Numbers use the
	 * scaled comparison; other values pass IS_NULL only when null, and otherwise use word matching
	 * for String LIKE or plain equals.
	 */
	public boolean matches(TFilteredProperty filteredProperty) {
		Property<?> property = filteredProperty.getProperty();
		if (!property.getType().equals(thisProperty.getType())) {
			return false;
		} else {
			if (Number.class.isAssignableFrom(property.getType())) {
				return numberValuesMatches(filteredProperty);
			} else {
				if (thisProperty.getValue() == null) {
					return filteredProperty.getOperator() == IJPQLFilter.TJPQLFilterOperator.IS_NULL;
				}
				switch (filteredProperty.getOperator()) {
				case IS_NOT_NULL:
					return thisProperty.getValue() != null;
				case LIKE:
					if (String.class.equals(thisProperty.getType())) {
						return stringValuesMatches((String) property.getValue());
					} else {
						return false;
					}
				default:
					if (String.class.equals(thisProperty.getType())) {
						((String) thisProperty.getValue()).toLowerCase()
								.contains(((String) property.getValue()).toLowerCase());
					}
					return thisProperty.getValue().equals(
							property.getValue());
				}
			}
		}
	}

	/**
	 * The value must be a non-null String. Succeeds if any space-separated word of the parameter
	 * occurs in it, ignoring case; an empty parameter yields one empty word, which every value
	 * contains.
	 */
	protected boolean stringValuesMatches(String paramValue) {
		String currentValue = ((String) thisProperty.getValue()).toLowerCase();
		for (String word : paramValue.toLowerCase().split(" ")) {
			if (currentValue.contains(word)) {
				return true;
			}
		}
		return false;
	}

	public boolean matches(IViewModule.IViewFilter filter) {
		IJPQLFilter f = filter.getComposedFilter();
		return matches(f);
	}

	public boolean matches(IJPQLFilter f) {
		if (f instanceof TJPQLCompositeFilter) {
			return matches(((TJPQLCompositeFilter) f));
		}

		else if (f instanceof TJPQLBinaryFilter) {
			return matches((TJPQLBinaryFilter) f);
		} else {
			return true;
		}
	}

	/**
	 * OR stops at the first matching child and AND at the first failing one; an empty OR list
	 * fails and an empty AND list passes.
	 */
	private boolean matches(TJPQLCompositeFilter filter) {
		switch (filter.getMode()) {
		case OR:
			for (IJPQLFilter f : filter.getFilters()) {
				if (matches(f)) {
					return true;
				}
			}
			return false;
		default: // AND
			for (IJPQLFilter f : filter.getFilters()) {
				if (!matches(f)) {
					return false;
				}
			}
			return true;
		}
	}

	private boolean numberValuesMatches(TFilteredProperty filteredProperty) {
		return numberValuesMatches(filteredProperty.getProperty().getValue(),
				filteredProperty.getOperator());
	}

	/**
	 * A null value counts as zero, and a BigDecimal value requires a BigDecimal parameter. Both
	 * sides are rounded half-up to two decimals, so 1.005 equals 1.01.
	 */
	protected boolean numberValuesMatches(Object param, IJPQLFilter.TJPQLFilterOperator operator) {
		Object value = thisProperty.getValue();
		if (value == null) {
			value = BigDecimal.ZERO;
		}
		BigDecimal currentValue = null;
		BigDecimal paramValue = null;
		if (value instanceof BigDecimal) {
			currentValue = (BigDecimal) value;
			paramValue = (BigDecimal) param;
		} else {
			currentValue = TObjectUtil.fromObject(value + "");
			paramValue = TObjectUtil.fromObject(param + "");
		}
		return matchesByCompare(
				currentValue.setScale(2, RoundingMode.HALF_UP),
				paramValue.setScale(2, RoundingMode.HALF_UP), operator);
	}

	/**
	 * Uses compareTo, so text compares lexicographically ("10" is LESS than "9"); IS_NOT_NULL and
	 * IS_NOT_EMPTY only check for null, and unlisted operators fail.
	 */
	private <T extends Comparable<T>> boolean matchesByCompare(T currentValue,
			T paramValue, IJPQLFilter.TJPQLFilterOperator operator) {
		switch (operator) {
		case IS_NOT_NULL:
		case IS_NOT_EMPTY:
			return currentValue != null;
		case EQUAL:
			return currentValue.compareTo(paramValue) == 0;
		case GREATER_OR_EQUAL:
			return currentValue.compareTo(paramValue) >= 0;
		case GREATER:
			return currentValue.compareTo(paramValue) > 0;
		case LESS_OR_EQUAL:
			return currentValue.compareTo(paramValue) <= 0;
		case LESS:
			return currentValue.compareTo(paramValue) < 0;
		case NOT_EQUAL:
			return currentValue.compareTo(paramValue) != 0;
		default:
			return false;
		}
	}
}
