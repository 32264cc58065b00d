package eu.galnolix.jpadb;

import com.vaadin.data.Container;

import eu.galnolix.jpadb.model.IAdditionalPropertyProvider;
import eu.galnolix.jpadb.model.TEntity;

import java.util.Collection;

/**
 * Interfejs i miejsce dla wszystkich potencjnalnych containerów, które mogą
 * obsługiwać Tabsheet Table Tree etc. 
 * 
 */
public interface IDataContainer extends Container.Indexed,
		Container.Sortable, Container.Hierarchical, Container.ItemSetChangeNotifier, IContainer {
	/**
	 * Trzyma nazwe property, ktore jest obiektem, do którego referencje powinno się 
	 * trzymac przy zaznaczeniu w polach wyboru
	 * @return
	 */
	Object getItemSelectionPropertyId();
	
	/**
	 * Takze trzeba mieć property, w którym jest wartość opisowa
	 * @return
	 */
	Object getItemDescriptionPropertyId();

	/**
	 * Zwraca wartość, czy klasa jest włączona 
	 * @return
	 */
	public boolean isEnabled();

	/**
	 * Wyłącza działanie cache i wyłania wszelkie operacje na bazie danych.
	 * Stosowane, gdy składamy kilka operacji. Np. gdy otrzymamy event zmiany pola filtrującego, 
	 * to najpierw dokonujemy wyłączenia, potem ustawiamy nowy filtr, potem generujemy nowy sorter a na koniec włączamy
	 * aby tylko raz wykonac operację. 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled);
	
	/**
	 * Ustawia, czy można edytować
	 * @param isEditable
	 */
	public void setEditable(boolean isEditable);
	
	/**
	 * Zwraca true jeżeli można edytować w msksymalny sposób ale i tak trzeba sprawdzac czy zaglądają tu stringi
	 * @return
	 */
	public boolean isEditable();
	
	/**
	 * Zwraca sorter
	 * @return
	 */
	TJPQLSorter getSorter();
	/**
	 * Ustawia sorter. Ustawienie tak naprawde nie resetuje po cichu id, ale tylko ustala dokładny sposób sortowania.
	 * @param sorter
	 */
	void setSorter(TJPQLSorter sorter);

	/**
	 * Zwraca aktualnyu filtr
	 * @return
	 */
	IJPQLFilter getFilter();

	/**
	 * Ustawia filtr, ale nie mapuje zadnych id.
	 * 
	 * @param filter
	 */
	void setFilter(IJPQLFilter filter);

	/**
	 * Ustawia filtr i sorter a takze wyzwala pobieranie danych z bazy dancyh
	 * 
	 * @param filter
	 * @param sorter
	 */
	void refresh(IJPQLFilter filter, TJPQLSorter sorter);

	/**
	 * Ustawia filtr i wyzwala pobieranie danych z bazy danych
	 * 
	 * @param filter
	 */
	void refresh(IJPQLFilter filter);

	/**
	 * Klauzula SQL
	 */
	String getSqlEntityIdSelectClause();

	/**
	 * Klauzula SQL
	 */
	void setSqlEntityIdSelectClause(String sqlEntityIdSelectClause);

	/**
	 * Zwraca klasę enteity, ktorą obsługuje ten container
	 * 
	 * @return Zwraca type pod kątem Klasy
	 */
	Class<? extends TEntity> getEntityType();

	/**
	 * Zwraca pamiec entity
	 * 
	 * @return
	 */
	TEntityCache<Object, TEntity> getEntityCache();

	/**
	 * Ustawia cache pobierania rekordow
	 * 
	 * @param en
	 */
	void setEntityCache(TEntityCache<Object, TEntity> en);

	/**
	 * Additional propoerty provider ustawić przed filterem
	 * 
	 * @return
	 */
	IAdditionalPropertyProvider getAdditionalPropertyProvider();

	/**
	 * Ustawic additional propoerty provider. Ustawiać zawsze przed filterem aby
	 * obsluzyc dodatkowe klolumny
	 */
	void setAdditionalPropertyProvider(
			IAdditionalPropertyProvider additionalPropertyProvider);

	/**
	 * Zwraca obiekt, który zapamiętuje te obiekty, które uległy zmianie. Ma to
	 * na celu wystawienie tego paczkami do bazy danych
	 * 
	 * @return
	 */
	TEntityCache<Object, TEntity> getModifiedEntitiesCache();

	/**
	 * Ustawie cache, który zapamiętuje zmienione obiekty
	 * 
	 * @param modifiedEntitiesCache
	 */
	void setModifiedEntitiesCache(
			TEntityCache<Object, TEntity> modifiedEntitiesCache);

	/**
	 * Wraps the entity with the given id as an item of this container.
	 */
	TJPAItem getItemForThisEntity(Object entityId);

	TJPADatabase getJPADatabase();

	/**
	 * Czysci w calosci cacheEntity
	 */
	void clearEntityCache();

	/**
	 * Work mode decides whether edits are refused, buffered in the modified-entities cache, or
	 * written straight to the database.
	 */
	WorkMode getWorkMode();

	void setWorkMode(WorkMode workMode);

	/**
	 * Number of items fetched on the first load.
	 */
	int getFirstLoadItemsSize();

	/**
	 * Container Indexed_Ordered_Sorted_simple_filtered i.t.d. moze zwrocic
	 * informacje o tym, jakie isotemy jako pierwsze sa ladowane
	 * 
	 * @return
	 */
	Collection<Object> getFirstLoadedItems();

	/**
	 * Dodaje agregację
	 * 
	 * @param selectedPropId
	 * 
	 * @param selectedAggregat
	 */
	void addAggregateFunction(Object selectedPropId,
			TJPASession.AggregateFunction selectedAggregat);

	/**
	 * Dodaje obiekt składający wartości z intami / floatami / bigdecimalami
	 * 
	 * @param selectedPropId
	 * @param compos
	 */
	void addComposedAggregate(Object selectedPropId,
			TJPASession.TComposedAggregate compos);

	/**
	 * Czysci wszystkie agregaty
	 */
	void clearAggregateFunctions();

	/**
	 * Get aggregated property
	 * 
	 * @param propertyId
	 * @return
	 */
	Object getAggregate(Object propertyId);

	/**
	 * True when aggregate functions or composed aggregates are registered for this container.
	 */
	boolean isAggregation();
	
	void setCennikImportId(Long id);
	
	void setMode(int mode);

	/**
	 * How edits made through the container reach the database.
	 */
	static enum WorkMode {
		READ_ONLY,
		/**
		 * Zmiany są gromadzone w buforze
		 */
		BUFFERED_EDIT,
		/**
		 * Zmiany kapują do bazy natychmiastowo
		 */
		WRITE_THROUGH_DB_EDIT;
	}
}
