/*
 * Renders table cells by value type. BigDecimal and Double values are rounded half-up and
 * formatted as plain amounts, two named BigDecimal columns get their own formats, strings go
 * through TColumnValueFactory, and other types use Vaadin's default. Exceptions from the base
 * variable-change and dirty-marking calls are discarded.
 */
package eu.galnolix.ui;

import com.vaadin.data.Property;
import com.vaadin.ui.Table;

import eu.galnolix.pcutils.TColumnValueFactory;
import eu.galnolix.ui.converters.TMoneyFormatUtil;
import eu.galnolix.ui.converters.TPropertyFormater;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

public class TSimpleFormattingTable extends Table {

	private static final long serialVersionUID = 1L;

	@Override
	protected String formatPropertyValue(Object rowId, Object colId,
			Property<?> property) {
		if (BigDecimal.class.equals(property.getType())) {
			// Quantity column: null counts as zero and the value is rounded half-up to three
			// places, so 1.23456 is formatted from 1.235.
			if (colId.equals("stanIlosc")) {
				return TPropertyFormater.formatBigDecimal(
						((BigDecimal) property.getValue() == null ? BigDecimal.ZERO
								: (BigDecimal) property.getValue()).setScale(
								3, RoundingMode.HALF_UP), "0.000");
			}
			if (colId.equals("StanMag")) {
				// A missing value in this column shows a fixed placeholder text instead of a zero.
				if (property.getValue() == null) {
					return "n.d.";
				}
				return TPropertyFormater.formatStanMag((BigDecimal) property.getValue());
			}
			// Every other BigDecimal column: null counts as zero, rounded half-up to two places
			// and formatted without a currency, so 2.005 becomes 2.01.
			return TMoneyFormatUtil.format(
					TMoneyFormatUtil.Currency.NO_CURRENCY,
					((BigDecimal) property.getValue() == null ? BigDecimal.ZERO
							: (BigDecimal) property.getValue()).setScale(2,
							RoundingMode.HALF_UP));
		}
		if (Double.class.equals(property.getType())) {
			return TMoneyFormatUtil.format(
					TMoneyFormatUtil.Currency.NO_CURRENCY,
					BigDecimal.valueOf((Double) property.getValue() == null ? 0
							: (Double) property.getValue()).setScale(2,
							RoundingMode.HALF_UP));
		}
		if (String.class.equals(property.getType())) {
			// Both column id and value are turned into strings by concatenation, so a null value
			// arrives as "null".
			return TColumnValueFactory.generateColumnValue(colId + "",
					property.getValue() + "");
		}
		return super.formatPropertyValue(rowId, colId, property);
	}

	@Override
	public void changeVariables(Object source, Map<String, Object> variables) {
		// Any exception from the base call is discarded and does not reach the caller.
		try {
			super.changeVariables(source, variables);
		} catch (Exception e) {
		}
	}

	@Override
	public void markAsDirty() {
		try {
			super.markAsDirty();
		} catch (Exception e) {
		}
	}

	@Override
	public void markAsDirtyRecursive() {
		try {
			super.markAsDirtyRecursive();
		} catch (Exception e) {
		}
	}
}
