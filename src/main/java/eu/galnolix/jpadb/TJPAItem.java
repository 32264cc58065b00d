package eu.galnolix.jpadb;

import com.vaadin.data.Item;
import com.vaadin.data.Property;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.IViewModule;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Vaadin item over an entity: its properties are the entity's properties (nested ones included,
 * as dotted paths) and read and write the entity directly.
 */
public class TJPAItem implements Item, IFilterableItem, Comparable<TJPAItem> {

	private static final long serialVersionUID = 1L;

	private TEntity entity;
	private IDataContainer container;

	public TJPAItem(TEntity entity) {
		this(entity, null);
	}

	/**
	 * @param container The container of the item; its sorter sets the natural order of items.
	 */
	public TJPAItem(TEntity entity, IDataContainer container) {
		this.entity = entity;
		// A null container is allowed; compareTo then treats every item as equal.
		this.container = container;
	}

	public TEntity getEntity() {
		return entity;
	}

	public Object getEntityId() {
		return entity.getPK();
	}

	public String getEntityDescription() {
		return entity.getDescription();
	}

	/**
	 * Returns null for an id that is not a property of the entity.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public Property getItemProperty(Object id) {
		// Ids are matched by their toString against the entity's property names, so a nested
		// property is found by its dotted path. A new TEntityProperty is made on every call, so a
		// read-only flag set on one does not carry over to the next.
		if (id == null || !entity.getAllPropertyNames().contains(id.toString()))
			return null;
		return new TEntityProperty(entity, id.toString());
	}

	@Override
	public Collection<?> getItemPropertyIds() {
		// Callers cannot add or remove ids through the returned collection.
		return Collections.unmodifiableCollection(entity.getAllPropertyNames());
	}

	@Override
	@SuppressWarnings("rawtypes")
	public boolean addItemProperty(Object id, Property property) throws UnsupportedOperationException {
		// Properties come from the entity alone, so adding or removing them is always refused.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeItemProperty(Object id) throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Every filter, keyed by property id, must pass on its property.
	 */
	@Override
	public boolean matches(Map<Object, IViewModule.IViewFilter> filters) {
		// A null or empty filter map matches every item.
		if (TObjectUtil.nullOrEmpty(filters))
			return true;
		for (Object propertyId : filters.keySet()) {
			// The cast holds because getItemProperty only ever returns a TEntityProperty or null.
			IFilterableProperty property = (IFilterableProperty) getItemProperty(propertyId);
			// A filter on an id the entity does not have rejects the item rather than being
			// ignored.
			if (property == null || !property.matches(filters.get(propertyId)))
				return false;
		}
		return true;
	}

	/**
	 * Orders by the property sorters of the container's sorter, in sorter order; nulls come first in
	 * ascending order. Without a container or sorter all items are equal.
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public int compareTo(TJPAItem o) {
		if (container == null || container.getSorter() == null)
			return 0;
		for (TJPQLSorter.TPropertySorter s : container.getSorter().getPropSorters()) {
			Object v1 = entity.getPropertyValue(s.getPropertyId().toString());
			Object v2 = o.getEntity().getPropertyValue(s.getPropertyId().toString());
			int result;
			// Nulls sort before any value. Descending order negates the result, which puts nulls
			// last. Comparable is used only when v2 is an instance of v1's class; otherwise both
			// are compared as strings, which avoids a ClassCastException for mixed types. For
			// example, an Integer 10 and a Long 9 compare as "10" against "9", so 10 sorts first.
			if (v1 == null && v2 == null)
				result = 0;
			else if (v1 == null)
				result = -1;
			else if (v2 == null)
				result = 1;
			else if (v1 instanceof Comparable && v1.getClass().isInstance(v2))
				result = ((Comparable) v1).compareTo(v2);
			else
				result = v1.toString().compareTo(v2.toString());
			// The first sorter with unequal values decides; later sorters only break ties.
			if (result != 0)
				return s.isAscending() ? result : -result;
		}
		return 0;
	}

	/**
	 * Property reading and writing one (possibly nested) property of the entity.
	 */
	public static class TEntityProperty implements Property<Object>, IFilterableProperty {

		private static final long serialVersionUID = 1L;

		private TEntity entity;
		private String propertyId;
		private boolean readOnly;

		public TEntityProperty(TEntity entity, String propertyId) {
			this.entity = entity;
			this.propertyId = propertyId;
		}

		@Override
		public Object getValue() {
			// Reads the entity on every call, so the value follows any change made to the entity.
			return entity.getPropertyValue(propertyId);
		}

		@Override
		public void setValue(Object newValue) throws ReadOnlyException {
			// The flag belongs to this property object only; the entity can still be written
			// through other property objects.
			if (readOnly)
				throw new ReadOnlyException();
			entity.setPropertyValue(propertyId, newValue);
		}

		@Override
		@SuppressWarnings("unchecked")
		public Class<? extends Object> getType() {
			return (Class<? extends Object>) entity.getPropertyType(propertyId);
		}

		@Override
		public boolean isReadOnly() {
			return readOnly;
		}

		@Override
		public void setReadOnly(boolean newStatus) {
			readOnly = newStatus;
		}

		@Override
		public boolean matches(IViewModule.IViewFilter filter) {
			return new TFilterMatcher(this).matches(filter);
		}
	}
}
