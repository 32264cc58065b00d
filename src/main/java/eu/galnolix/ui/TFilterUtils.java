/*
 * Static helpers for the column-filter bar of a table view. They pick a filter type for a
 * property, join filter descriptions, build HTML links and register the JavaScript callbacks those
 * links invoke. The function names given to getFiltersLinks and getComposedDescription must match
 * the ones registered by initJavaScriptListeners, because the links call them by name with a
 * property id or an empty string. The edit callback reopens an existing column filter, or else
 * falls back to the general editor.
 */
package eu.galnolix.ui;

import com.vaadin.server.VaadinSession;
import com.vaadin.ui.JavaScript;
import com.vaadin.ui.JavaScriptFunction;

import elemental.json.JsonArray;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcutils.TObjectUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pl.com.galnolix.utilities.numbers.INumber;

public class TFilterUtils {

	@SuppressWarnings("rawtypes")
	public static TAbstractViewModule.TColumnFilter createFilter(Object propertyId, IFilterableTableModule filterableTableModule) {
		TAbstractViewModule.TColumnFilter f = null;
		if (filterableTableModule.alreadyHasFilter(propertyId)) {
			f = (TAbstractViewModule.TColumnFilter) filterableTableModule.getFilter(propertyId);
			// ponowne ustawienie zawartości filtra
			f.setMainContent(f.getMainContent());
		} else {
			// The type comes from the data container when the module has no entity type, and
			// otherwise from the entity's property metadata.
			Class propertyType = (filterableTableModule.getEntityType() == null) ? filterableTableModule.getDataContainer().getType(propertyId) : TEntity.getTypeOfProperty(filterableTableModule.getEntityType(), propertyId.toString());
			if (String.class.equals(propertyType)) {
				f = new TAbstractViewModule.TTextColumnFilter(propertyId, filterableTableModule);
			} else if (propertyType.equals(TEntity.TBoolean.class)) {
				f = new TAbstractViewModule.TBooleanColumnFilter((Object) propertyId, filterableTableModule);
			} else if (TEntity.isEnumType(propertyType)) {
				f = new TAbstractViewModule.TEnumColumnFilter(propertyId, filterableTableModule);
			} else if (BigDecimal.class.equals(propertyType) || INumber.class.equals(propertyType)) {
				f = new TAbstractViewModule.TNumberColumnFilter(propertyId, filterableTableModule);
			} else if (Long.class.equals(propertyType) || Number.class.isAssignableFrom(propertyType)) {
				f = new TAbstractViewModule.TNumberColumnFilter(propertyId, filterableTableModule);
			} else if (Date.class.equals(propertyType)) {
				f = new TAbstractViewModule.TDateColumnFilter(propertyId, filterableTableModule);
			}
		}
		return f;
	}

	/**
	 * Joins descriptions with ", ", taking view filters first and then column filters in the map's
	 * iteration order. Empty descriptions after the first text are skipped, so "A", "", "B" gives
	 * "A, B".
	 */
	public static String createComposedFilterDescription(List<IViewModule.IViewFilter> filters, Map<Object, IViewModule.IViewFilter> columnFilters) {
		String filterDescription = "";
		if (!TObjectUtil.nullOrEmpty(filters)) {

			for (IViewModule.IViewFilter f : filters) {
				// While the joined text is still empty, the next description replaces it even if
				// that one is empty too, so leading empty descriptions leave no stray comma.
				if (filterDescription.isEmpty())
					filterDescription = f.getComposedFilterDescription();
				else {
					String d = f.getComposedFilterDescription();
					if (!d.isEmpty())
						filterDescription += ", " + d;
				}
			}
		}

		if (!TObjectUtil.nullOrEmpty(columnFilters)) {
			for (IViewModule.IViewFilter f : columnFilters.values()) {
				if (filterDescription.isEmpty())
					filterDescription = f.getComposedFilterDescription();
				else {
					String d = f.getComposedFilterDescription();
					if (!d.isEmpty())
						filterDescription += ", " + d;
				}
			}
		}

		return filterDescription;
	}

	public static String getFiltersLinks(String filterS, Map<Object, IViewModule.IViewFilter> columnFilters, String jscbEditColumFilterFunctionName, String jscbClearColumFiltersFunctionName) {

		// The edit link passes an empty string as id, and the edit callback opens the general
		// editor when the module has no filter under the id it receives.
		filterS = filterS.concat("&nbsp;&nbsp;&nbsp;&nbsp;<a title = \"Pozwala dodać nowe filtry kolumnowe, zmienić lub wyczyścić istniejące\" style=\"color:darkred\" " + "href=\"javascript:" + jscbEditColumFilterFunctionName + "('');\">Dodaj/Zmień</a>");

		// The clear link is added only when at least one column filter exists.
		if (columnFilters.size() > 0)
			filterS = filterS.concat("&nbsp;&nbsp;&nbsp;&nbsp;<a title = \"Czyści wszystkie założone filtry kolumnowe\" style=\"color:darkred\" href=\"javascript:" + jscbClearColumFiltersFunctionName + "();\">Wyczyść</a>");

		filterS = "<b>Filtry: </b>" + (filterS.isEmpty() ? "bez filtru" : filterS);

		return filterS;
	}

	/**
	 * Registers two browser-callable functions under the given names, one to edit a filter and one
	 * to clear all column filters. The session lock is held while they are added and is released
	 * in the finally block even if registration throws.
	 */
	public static void initJavaScriptListeners(String clearName, String editName, Map<Object, IViewModule.IViewFilter> columnFilters, final IFilterableTableModule module, final TAbstractViewModule.TGeneralColumnFilterEditor general) {
		try {
			VaadinSession.getCurrent().lock();
			JavaScript.getCurrent().addFunction(editName, new JavaScriptFunction() {
				private static final long serialVersionUID = 7362517906654864289L;

				@Override
				public void call(JsonArray arguments) {
					// przesłany paramter jest stringiem i został przesłany w
					// limku do którego podpięta
					// jest fukcja javascriptu
					Object id = arguments.getString(0);
					// An id with an existing filter reopens that filter's editor after its content
					// is reset; any other id rebuilds and opens the general editor.
					if (module.alreadyHasFilter(id)) {
						TAbstractViewModule.TColumnFilter f = (TAbstractViewModule.TColumnFilter) module.getFilter(id);
						// ponowne ustawienie zawartości filtra
						f.setMainContent(f.getMainContent());
						((TAbstractViewModule.TColumnFilter) f).edit();
					} else {
						general.recreateUI();
						general.edit();
					}
				}

			});
			JavaScript.getCurrent().addFunction(clearName, new JavaScriptFunction() {
				private static final long serialVersionUID = -5189484579587301927L;

				@Override
				public void call(JsonArray arguments) {
					// All column filters are removed first, then refreshUI redraws the view with
					// the new state.
					module.clearAllColumnFilters();
					module.refreshUI();
				}
			});
		} finally {
			VaadinSession.getCurrent().unlock();
		}
	}

	/**
	 * Builds a link that calls the edit function with the property id and is labelled with
	 * filterLabel, or with formFieldLabel when filterLabel is null or empty. An empty string is
	 * returned when the property is not in the configuration.
	 */
	public static String getComposedDescription(boolean existsInConfig, String detailDescription, String editColumnFunctionName, String filterLabel, String formFieldLabel, Object propertyId) {
		if (existsInConfig) {
			return ("<a title=\"" + escapeAttribute(detailDescription) + "\"" + " href = " + "\"javascript:" + editColumnFunctionName + "('" + propertyId + "');\">" + (TObjectUtil.nullOrEmpty(filterLabel) ? formFieldLabel : filterLabel) + "</a>");
		} else {
			return ("");
		}
	}

	/**
	 * Replaces the five characters that are special in HTML with entities, so the text can sit
	 * inside a quoted attribute; null gives an empty string. For example, a "b" & c becomes a
	 * &quot;b&quot; &amp; c.
	 */
	private static String escapeAttribute(String value) {
		if (value == null)
			return "";
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
