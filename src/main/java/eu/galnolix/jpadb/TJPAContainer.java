/*
 * Exposes the rows of one JPA entity type as a Vaadin container. Up front it loads only the
 * ordered list of entity ids, and it fetches each entity lazily when an item is asked for. refresh
 * is the central path: it clears the caches (except in buffered edit), asks TJPASession for the
 * filtered and sorted ids, recomputes the footer aggregates and then notifies item-set listeners.
 * getItem reads through entityCache and wraps each entity in a TJPAItem. The tree methods answer
 * only for entity types with a tree structure. Structural edits throw, except appending ids, which
 * also marks them selected so they show up among the roots.
 */
package eu.galnolix.jpadb;

import com.vaadin.data.Container;
import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.data.util.AbstractContainer;

import eu.galnolix.jpadb.model.IAdditionalPropertyProvider;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.IViewModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Vaadin property 'Container' spojený s JPA databází. Implementuje Read Only, Wrie Through a Buffered Edit správání tabulky
 */
public class TJPAContainer  extends AbstractContainer implements IDataContainer {

	private static final long serialVersionUID = -859968207399964419L;
    protected static final String ROW_SELECTION_PROPERTY_ID = "rowSelected"; //pridavane property pre potrebu selectovania zaznamov v tabulke
    protected static final int ENTITY_CACHE_LIMIT = 200; //pri Read Olny a Write Through mode ma cache limit
    /**
     * Filled once in the constructor from the entity's property names, and returned only as
     * unmodifiable views.
     */
    protected List<Object> propertyIds = new ArrayList<Object>();
    protected Map<Object, TJPASession.AggregateFunction> aggregateFunctions = new HashMap(); //agregaje na koni tabulky vo footri pre aktualne propertes defndovane pri volani addAggregateFunction
    /**
     * Extra aggregate columns keyed by property id; their values follow the plain aggregate values
     * in the result row that loadAggregate reads.
     */
    protected Map<Object, TJPASession.TComposedAggregate> composedAggregates = new HashMap();
    protected Map<Object, Object> aggregates = new HashMap(); //zoznam vypocitannych agregátor
    
    protected Class<? extends TEntity> entityType;
    /**
     * Position-to-id mapping in the order the sorter gives; all index-based navigation and size()
     * read this list.
     */
    protected List<Object> index2EntityId = new ArrayList<Object>();
    protected TEntityCache<Object, TEntity> entityCache = new TEntityCache(); //aktualne drzane entity pri TABE
    protected TEntityCache<Object, TEntity> modifiedEntityCache = new TEntityCache(); //aktualne drzane entity modifikovane a commited do JPA
    protected Collection<Object> selectedIds = new ArrayList<Object>(); //zoznam hodnot ID vybranych zaznamou cez check box v tabulke
    protected IJPQLFilter filter = null;
    protected TJPQLSorter sorter = null;
    protected String sqlEntityIdSelectClause= "";
    protected TJPADatabase jpaDatabase;
    protected TJPASession jpaSession;
    protected int entityCount = -1;
    /**
     * When false, size() returns 0, lookups return -1 or null, and loads and aggregates are
     * skipped.
     */
    boolean enabled = true;
    protected boolean editable = false;
    protected IAdditionalPropertyProvider additionalPropertyProvider = null;
    
    private WorkMode workMode = WorkMode.WRITE_THROUGH_DB_EDIT;
    /**
     * Together with firstLoadedItems, keeps a snapshot of the ids from the first successful
     * loadIds only.
     */
    private boolean firstDataLoad = true;
    private Collection<Object> firstLoadedItems;
    
    
    /**
     * Each container opens its own TJPASession, which refresh clears and which
     * setAdditionalPropertyProvider hands on to the provider.
     */
    public TJPAContainer(Class<? extends TEntity> type, TJPADatabase jpaDb ) {
        super();
        this.entityType = type;
        Collection<String> propIds = TEntity.getAllPropertyNames(entityType);
        for(String propertyId : propIds) {
        	propertyIds.add(propertyId);
        }
        
        this.jpaDatabase = jpaDb;
        jpaSession = jpaDatabase.createJPASession();
    }


    public TJPADatabase getJPADatabase() {
    	return jpaDatabase;
    }
    
    /**
     * Concrete event type so refresh can fire the base item-set change event with this container
     * as its source.
     */
    protected class TItemSetEvent extends AbstractContainer.BaseItemSetChangeEvent {
		private static final long serialVersionUID = -793712751568093703L;

		protected TItemSetEvent(Container container) {
            super(container);
        }
    }

    @Override
    public int getFirstLoadItemsSize() {
	// Returns 0 until loadIds has run once, and also when that first load returned no ids.
	return !TObjectUtil.nullOrEmpty(firstLoadedItems) ? firstLoadedItems.size() : 0;
    }

    @Override
    public IAdditionalPropertyProvider getAdditionalPropertyProvider() {
    	return additionalPropertyProvider;
    }
    
    @Override
    public void setAdditionalPropertyProvider(IAdditionalPropertyProvider additionalPropertyProvider) {
    	// The provider must not be null, because it is handed this container's session at once.
    	this.additionalPropertyProvider = additionalPropertyProvider;
    	this.additionalPropertyProvider.setJPASession(jpaSession);
    }
    
    @Override
    public TEntityCache<Object, TEntity> getModifiedEntitiesCache() {
        return modifiedEntityCache;
    }
    
    @Override
    public void setModifiedEntitiesCache(TEntityCache<Object, TEntity> cache) {
        modifiedEntityCache = cache;
    }
    
    @Override
    public String getSqlEntityIdSelectClause(){
        return sqlEntityIdSelectClause;
    }

    @Override
    public void setSqlEntityIdSelectClause(String sql){
        sqlEntityIdSelectClause = sql;
    }
    
    public Collection<TEntity> getCachedModifiedEntities() {
        return modifiedEntityCache.values();
    }
    
    @Override
    public TEntityCache<Object, TEntity> getEntityCache() {
        return entityCache;
    }
    
    @Override
    public void setEntityCache(TEntityCache<Object, TEntity> cache) {
        entityCache = cache;
    }
    
    public Collection<TEntity> getCachedEntities() {
        return entityCache.values();
    }
    
    @Override
    public void clearEntityCache() {
        // Also empties the modified cache and the provider's own cache, so that no entity or
        // computed value outlives a reload.
        entityCache.clear();
        modifiedEntityCache.clear();
    	if (additionalPropertyProvider != null)
    		additionalPropertyProvider.clearCache();
    }
    
    @Override
    public void setEditable(boolean value) {
    	// setEditable and setWorkMode both overwrite the cache limits, so whichever is called last
    	// decides them: -1 or ENTITY_CACHE_LIMIT (200).
    	editable = value;
        entityCache.setCacheLimit(value ? -1 : ENTITY_CACHE_LIMIT);
    	modifiedEntityCache.setCacheLimit(value ? -1 : ENTITY_CACHE_LIMIT);
    }
    
    @Override
    public boolean isEditable() {
    	return editable;
    }
    
    @Override
    public WorkMode getWorkMode() {
    	return workMode;
    }
    
    @Override
    public void setWorkMode(WorkMode workMode) {
    	this.workMode = workMode;
        // Only buffered edit gets -1; read-only and write-through keep the 200-entity limit,
        // matching refresh, which clears caches only in those two modes.
        int entityCacheLimit = (workMode == WorkMode.BUFFERED_EDIT)  ? -1 : ENTITY_CACHE_LIMIT;
        entityCache.setCacheLimit(entityCacheLimit);
    	modifiedEntityCache.setCacheLimit(entityCacheLimit);
    }
    
    @Override
    public Object getItemSelectionPropertyId(){
        return ROW_SELECTION_PROPERTY_ID;
    }
    
    @Override
    public Object getItemDescriptionPropertyId(){
        return TEntity.getEntityDescriptionName(entityType);
    }
    
    /**
     * pre zoznam propertáku v aggregateFunctions pocita agregaciu
     */
    protected void loadAggregate() {
        // Returns without touching aggregates, so values from an earlier load stay visible while
        // disabled or when no plain function is registered.
        if (!isEnabled())
            return;
        if (aggregateFunctions.size() == 0)
            return;
        // Keys and functions are taken into two parallel arrays so that column i of the result row
        // belongs to aggrPropIds[i].
        Object[] aggrPropIds = aggregateFunctions.keySet().toArray();
        TJPASession.AggregateFunction[] aggrFnc = new TJPASession.AggregateFunction[aggrPropIds.length];
        for(int i = 0; i < aggrPropIds.length; i++) {
            aggrFnc[i] = aggregateFunctions.get(aggrPropIds[i]);
        }
        List<Object> auxAggregatesList = getAggregatesForEntities(aggrPropIds, aggrFnc);

        aggregates.clear();
        if (auxAggregatesList.size() > 0){
            Object aux = auxAggregatesList.get(0);
            if (aux != null){
                // Several columns come back as an Object[]. For example, keys [a, b] with one
                // composed key c give the row [x, y, z], stored as a→x, b→y, c→z; the composed
                // keys are read in the map's key order.
                if (aux.getClass().isArray()){
                    Object[] auxAggregates =  (Object[])auxAggregatesList.get(0);
                    for(int i = 0; i < aggrPropIds.length; i++) {
                        aggregates.put(aggrPropIds[i], auxAggregates[i]);
                    }
                    if (!TObjectUtil.nullOrEmpty(composedAggregates)){
                        int index = aggrPropIds.length;
                        for (Object key : composedAggregates.keySet()){
                            aggregates.put(key, auxAggregates[index++]);
                        }
                    }
                }else{
                    // A single non-array value is stored under every plain and composed key.
                    Object auxAggregate = auxAggregatesList.get(0);
                    for(int i = 0; i < aggrPropIds.length; i++) {
                        aggregates.put(aggrPropIds[i], auxAggregate);
                    }
                    if (!TObjectUtil.nullOrEmpty(composedAggregates)){
                        for (Object key : composedAggregates.keySet()){
                            aggregates.put(key, auxAggregate);
                        }
                    }
                }
            } else{
                // A null first row sets every key to null; an empty result list leaves the map
                // empty after the clear above.
                for(int i = 0; i < aggrPropIds.length; i++) {
                    aggregates.put(aggrPropIds[i], null);
                }
                if (!TObjectUtil.nullOrEmpty(composedAggregates)){
                    for (Object key : composedAggregates.keySet()){
                        aggregates.put(key, null);
                    }
                }
            }
        }
    }
    
    

    protected List<Object> getAggregatesForEntities(Object[] aggrPropIds, TJPASession.AggregateFunction[] aggrFnc) {
        // Uses the current filter and passes composedAggregates so their columns come back in the
        // same row.
        return (List<Object>) jpaSession.getAggregatesForEntities(entityType, filter, aggrPropIds, aggrFnc, composedAggregates);
    }
    
    
    /**
     * nacita identifikatory z databazy do property  index2EntityId
     */
    protected void loadIds() {
        if (!isEnabled())
            return;
        // An empty SQL clause selects ids through the entity type; otherwise the custom SQL is
        // used, both with the same filter and sorter.
        if (sqlEntityIdSelectClause.isEmpty())
            index2EntityId = (List) jpaSession.getEntityIdList(entityType, filter, sorter);
        else
            index2EntityId = (List) jpaSession.getEntityIdListBySQL(getSqlEntityIdSelectClause(), filter, sorter);
        
        if (firstDataLoad) {
        	// Copied so that later reloads, addItem or removeAllItems do not change the first-load
        	// snapshot.
        	firstLoadedItems = new ArrayList<>(index2EntityId);
        	firstDataLoad = false;
        }
    }
    
    @Override
    public boolean isEnabled() {
        return enabled;
    }
    
    @Override
    public void setEnabled(boolean value) {
        enabled = value;
    }
    
    @Override
    public TJPQLSorter getSorter() {
        return sorter;
    }
    
    @Override
    public void setSorter(TJPQLSorter sorter) {
        this.sorter = sorter;
    }
 
    @Override
    public IJPQLFilter getFilter() {
        return filter;
    }
    
    @Override
    public void setFilter(IJPQLFilter filter) {
        this.filter = filter;
    }
    
    
    @Override
    public void refresh(IJPQLFilter filter){
        setFilter(filter);
        refresh();
    }
    
    @Override
    public void refresh(IJPQLFilter filter, TJPQLSorter sorter){
        setFilter(filter);
        setSorter(sorter);
        refresh();
    }
    
    private void refresh(){
        // Buffered edit keeps its caches across a refresh so pending edits survive; the other
        // modes drop cached entities so they are read fresh.
        if (workMode == WorkMode.READ_ONLY || workMode == WorkMode.WRITE_THROUGH_DB_EDIT)
            clearEntityCache();
        jpaSession.clearCache();
        // Ids are reloaded before aggregates and the event, so listeners that call size() or
        // getItemIds see the new result.
        loadIds();
        loadAggregate();
        fireItemSetChange(new TItemSetEvent(this));
    }
    
    
    public Class<? extends TEntity> getEntityType() {
        return entityType;
    }
    
    /**
     * Same read-through caching as getItem, but fetches through the four-argument session
     * getEntity with the last two arguments null.
     */
    public TJPAItem getItemForThisEntity(Object eId){
        if (entityCache.containsKey(eId))
            return new TJPAItem(entityCache.get(eId), this);
        TEntity entity = jpaSession.getEntity(entityType, eId, null, null);
        if (entity == null)
            return null;
        entityCache.put(eId, entity);
    	entity.setPropertyProvider(additionalPropertyProvider);
        TJPAItem item = new TJPAItem(entity, this);
        return item;
    }
    
    /**
     * Vrati polozku 
     * @param itemId
     * @return 
     */
    public Item getItem(Object itemId) {
        // A cache hit returns a new TJPAItem wrapping the cached entity; the property provider is
        // attached only when the entity is first loaded.
        if (entityCache.containsKey(itemId))
            return new TJPAItem(entityCache.get(itemId), this);
        TEntity entity = jpaSession.getEntity(entityType, itemId);
        if (entity == null)
            return null;
        // The entity is cached under the requested id, so later property reads for that row skip
        // the session.
        entityCache.put(itemId, entity);
    	entity.setPropertyProvider(additionalPropertyProvider);
        TJPAItem item = new TJPAItem(entity, this);
        return item;
    }
    
    @Override
    public Collection<?> getContainerPropertyIds() {
        return Collections.unmodifiableCollection(propertyIds);
    }
    
    @Override
    public Collection<?> getItemIds() {
        // Returns the live list, so later loadIds, addItem and removeAllItems calls show through
        // any reference a caller keeps.
        return index2EntityId;
    }
    
    @Override
    public Property<?> getContainerProperty(Object itemId, Object propertyId) {
        Item item = getItem(itemId);
        if (item == null)
            return null;
        return item.getItemProperty(propertyId); 
    }
    
    @Override
    public Class<?> getType(Object propertyId) {
        return TEntity.getTypeOfProperty(entityType, propertyId.toString());

    }
    
    @Override
    public int size() {
        if (!isEnabled())
            return 0;
        // Reloads ids only when the list is null.
        if (index2EntityId == null)
            loadIds();
        return index2EntityId.size();
    }
    
    @Override
    public boolean containsId(Object itemId) {
        return index2EntityId.contains(itemId);
    }
    
    @Override
    public Item addItem(Object itemId) throws UnsupportedOperationException {
    	index2EntityId.add(itemId);
    	selectedIds.add(itemId); //je spravidlo dajme vybrane
    	return null;
    }
    
    @Override
    public Object addItem() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean removeItem(Object itemId) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean addContainerProperty(Object propertyId, Class<?> type, Object defaultValue) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean removeContainerProperty(Object propertyId) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean removeAllItems()  throws UnsupportedOperationException {
    	
    	index2EntityId.clear();
    	selectedIds.clear();
        return true;
    }
    
    @Override
    public int indexOfId(Object itemId) {
        if (!isEnabled())
            return -1;
        if (index2EntityId == null)
            loadIds();
        // Returns -1 both when disabled and when the id is absent; nextItemId relies on this
        // value.
        if (index2EntityId.contains(itemId))
            return index2EntityId.indexOf(itemId);
        return -1;
    }
    
    @Override
    public Object getIdByIndex(int index) {
        if (!isEnabled())
            return null;
        // Out-of-range indexes give null rather than throwing; for example, prevItemId of the
        // first id asks for index -1 and gets null.
        if (index >= 0 && index < size())
            return index2EntityId.get(index);
        return null;
    }
    
    @Override
    public Object addItemAt(int index) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public Item addItemAt(int index, Object newItemId) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public Object nextItemId(Object itemId) {
        // An unknown id gives indexOfId -1, so this asks for index 0 and returns the first id.
        return getIdByIndex(indexOfId(itemId) + 1);
    }
    
    @Override
    public Object prevItemId(Object itemId) {
        return getIdByIndex(indexOfId(itemId) - 1);
    }
    
    @Override
    public Object firstItemId() {
        return getIdByIndex(0);
    }
    
    @Override
    public Object lastItemId() {
        return getIdByIndex(size() - 1);
    }
    
    @Override
    public boolean isFirstId(Object itemId) {
        // Compares from firstItemId, so the list must not be empty here.
        return firstItemId().equals(itemId);
    }
    
    @Override
    public boolean isLastId(Object itemId) {
        return lastItemId().equals(itemId);
    }
    
    @Override
    public Object addItemAfter(Object previousItemId) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public Item addItemAfter(Object previousItemId, Object newItemId) throws UnsupportedOperationException {
        // Apart from addItem(Object) and removeAllItems, structural changes through the Vaadin API
        // throw.
        throw new UnsupportedOperationException();
    }
    
    
    @Override
    public void sort(Object[] propertyId, boolean[] ascending) {
        // The new sorter triggers a full database reload, not an in-memory sort.
        createSortes(propertyId, ascending);
        refresh();
    }
    
    protected void createSortes(Object[] propertyId, boolean[] ascending) {
        // With no properties the old sorter is kept, yet sort still runs refresh with it.
        if (propertyId.length == 0)
            return;
        TJPQLSorter sorter = new TJPQLSorter(); 
        for(int i = 0; i < propertyId.length; i++){
            // ascending must be at least as long as propertyId; index i pairs each property with
            // its direction.
            sorter.addPropertySorter(getEntityType(), propertyId[i], ascending[i]);
        }
        setSorter(sorter);
    }
    
    /**
     * Vrati property, podla ktorych sa da sortovat, bez property pre vyber riadku
     */
    public Collection<?> getSortableContainerPropertyIds(){
        List<Object> auxIds = new ArrayList<Object>();
        auxIds.addAll(propertyIds);
        // Removes one occurrence of the row-selection id if it is in the list.
        auxIds.remove(getItemSelectionPropertyId());
        return Collections.unmodifiableCollection(auxIds);
    }
    
    /**
     * Vrati ids vsetkych priamych potomkov daneho entity  
     * @param itemId
     * @return  
     */
    @Override
    public Collection<?> getChildren(Object itemId) {
        // Disabled containers and non-tree entity types both answer with an empty list.
        if (!isEnabled())
            return new ArrayList<Object>();
        if (!TEntity.hasTreeStructure(getEntityType()))
            return new ArrayList<Object>();
        // Children are queried with the current filter and sorter, not taken from index2EntityId.
        return jpaSession.getChildrenIdsOfEntity(entityType, itemId, filter, sorter);
    }
    
    /**
     * Vrati rodica daneho entity 
     * @param itemId
     * @return  
     */
    @Override
    public Object getParent(Object itemId) {
        if (!isEnabled())
            return null;
        if (!TEntity.hasTreeStructure(getEntityType()))
            return null;
        // The parent key is read from the entity behind the item, which loads it through getItem
        // and caches it.
        TJPAItem it = (TJPAItem)getItem(itemId);
        return it.getEntity().getParentPK();
    }
    
    /**
     * Vrati ids vsetkych entity, ktore nemaju rodica  
     * @return  
     */
    public Collection<?> rootItemIds(){
        if (!isEnabled())
            return new ArrayList<Object>();
        // Unlike the disabled case, a non-tree entity type yields null here.
        if (!TEntity.hasTreeStructure(getEntityType()))
            return null;
        // A LinkedHashSet keeps the query's order and drops selected ids the query already
        // returned.
        Collection<Object> rootIds = new LinkedHashSet(jpaSession.getRootEntityIdList(entityType, filter, sorter));
        //v rootoch naform vystavime aj cerstve vytvorene zaznamy, ktore do query nemuseli prepadnut
        rootIds.addAll(selectedIds);
        return rootIds;
    }
    
    @Override
    public boolean setParent(Object itemId, Object newParentId) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean areChildrenAllowed(Object itemId) {
        if (!TEntity.hasTreeStructure(getEntityType()))
            return false;
        // Only items that currently have children under the filter allow expanding.
        return hasChildren(itemId);
    }
    
    @Override
    public boolean setChildrenAllowed(Object itemId, boolean areChildrenAllowed) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean isRoot(Object itemId) {
        if (!isEnabled())
            return false;
        // Without a tree structure every item counts as a root.
        if (!TEntity.hasTreeStructure(getEntityType()))
            return true;
        Item it = getItem(itemId);
        // An item is a root when its parent-id property, named by the entity type, holds null.
        return it.getItemProperty(TEntity.getParentIdName(getEntityType())).getValue() == null;
    }
    
    @Override
    public boolean hasChildren(Object itemId) {
        if (!isEnabled())
            return false;
        if (!TEntity.hasTreeStructure(getEntityType()))
            return false;
        // Counts only children that pass the current filter.
        return jpaSession.hasEntityChildren(entityType, itemId, filter);
    }
    
    @Override
    public void addItemSetChangeListener(Container.ItemSetChangeListener listener) {
        super.addItemSetChangeListener(listener);
    }
    
    @Override
    public void addListener(Container.ItemSetChangeListener listener) {
        super.addListener(listener);
    }
    
    @Override
    public void removeItemSetChangeListener(Container.ItemSetChangeListener listener) {
        super.removeItemSetChangeListener(listener);
    }
    
    @Override
    public void removeListener(Container.ItemSetChangeListener listener) {
        super.removeListener(listener);
    }

	@Override
	public List<?> getItemIds(int startIndex, int numberOfItems) {
		// Copies the ids first, so the returned sublist stays stable across reloads; startIndex +
		// numberOfItems must not exceed the id count, or subList throws.
		List<Object> list = new ArrayList<>(index2EntityId).subList(startIndex, startIndex + numberOfItems);
		return list;
	}

	@Override
	public Collection<Object> getFirstLoadedItems() {
		// Before the first load a new empty list is returned each time; afterwards the same
		// snapshot collection is returned.
		return firstLoadedItems == null ? new ArrayList<>() : firstLoadedItems;
	}
	
    @Override
    public void addAggregateFunction(Object propertyId, TJPASession.AggregateFunction fnc){
        // Takes effect on the next refresh, which runs loadAggregate; registering a property again
        // replaces its function.
        aggregateFunctions.put(propertyId, fnc);
    }


    @Override
    public void clearAggregateFunctions(){
        // Composed aggregates are cleared too, but the computed aggregates map is kept until the
        // next loadAggregate.
        aggregateFunctions.clear();
        composedAggregates.clear();
    }

    @Override
    public Object getAggregate(Object propertyId) {
        // Returns null both for unknown property ids and for aggregates that were computed as
        // null.
        if (aggregates.containsKey(propertyId))
            return aggregates.get(propertyId);
        return null;
    }

    
    @Override
    public boolean isAggregation() {
        // A container with only composed aggregates still reports aggregation, although
        // loadAggregate skips computing when aggregateFunctions is empty.
        return aggregateFunctions.size() > 0 || composedAggregates.size() > 0;
    }

	@Override
	public boolean isMemory() {
		// Reports that rows come from the database through the session, not from an in-memory
		// list.
		return false;
	}
	
	/**
	 * Column filters are ignored here; filtering goes through the JPQL filter given to setFilter
	 * or refresh.
	 */
	@Override
	public void filter(Map<Object, IViewModule.IViewFilter> columnFilters) {		
	}

	@Override
	public void addComposedAggregate(Object propertyId, TJPASession.TComposedAggregate composedAggregate) {
		// Takes effect on the next refresh; clearAggregateFunctions removes it again.
		composedAggregates.put(propertyId, composedAggregate);
	}
    

    public TEntity getEntity(Object itemId) {
        // Loads and caches the entity through getItem and unwraps it from its TJPAItem.
        return ((TJPAItem)getItem(itemId)).getEntity();
    }


    @Override
    public void setCennikImportId(Long cennikImportId) {}

    @Override
	public void setMode(int Mode) {
	}
    
}
