/*
 * Presents entities as a two-level tree. Roots are the keys of the categories map; children are
 * entity ids whose category property equals the root id, combined with the container's current
 * filter and sorter. Root items are not loaded from the database: getItem builds a blank entity
 * carrying only the id. When the container is disabled, every tree query returns empty, false or
 * null. Entity types without tree structure are treated as all roots with no children.
 */
package eu.galnolix.jpadb;

import com.vaadin.data.Item;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.ui.TApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TJPACategorizedContainer extends TJPAContainer {
    
    private static final long serialVersionUID = -974675852811177261L;

    /**
     * Entity property that links a child to its category; tree queries read it, so set it through
     * setCategoryPropertyName first.
     */
    protected Object categoryPropertyId = "";

    protected Map<Object, String> categories = new HashMap<Object, String>();

    /**
     * When true, getParent negates the stored category value, e.g. 7 becomes -7.
     */
    protected boolean categoryPropertyIdModifier = true;

    public TJPACategorizedContainer(Class<? extends TEntity> type, TJPADatabase jpaDb) {
        
        super(type, jpaDb);
        
    }

    /**
     * Keeps the given map itself, so later changes to it show up in rootItemIds and isRoot.
     */
    public void setCategories(Map<Object, String> categories) {
        
        this.categories = categories;
        
    }

    public void setCategoryPropertyName(Object propId) {
        
        categoryPropertyId = propId;
        
    }

    /**
     * Root ids must be Long, since each becomes the primary key of a fresh entityType instance
     * created by reflection.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public Item getItem(Object itemId) {
        
        if (isRoot(itemId)) {
            
            TEntity e = null;
            
            try {
                
                e = entityType.newInstance();
                
            } catch (InstantiationException e1) {
                
                TApplication.putOnLogIfLoggingMode(e1);
                
            } catch (IllegalAccessException e1) {
                
                TApplication.putOnLogIfLoggingMode(e1);
                
            }
            
            try {
                
                e.setPropertyValue(e.getPKPropId(), (Long)itemId);
                
            } catch (TJPADbException e1) {
                
                TApplication.putOnLogIfLoggingMode(e1);
                
            }
            
            final TJPAItem item = new TJPAItem(e, this);
            
            return item;
            
        }
        
        return super.getItem(itemId);
        
    }

    @Override
    public Collection<?> getChildren(Object itemId) {
        
        if (!isEnabled()) return new ArrayList<Object>();
        
        if (!TEntity.hasTreeStructure(getEntityType())) return new ArrayList<Object>();
        
        IJPQLFilter parentFilter = null;
        
        parentFilter = TJPQLFilterFactory.equal(getEntityType(), categoryPropertyId, itemId);
        
        // Without a container filter only the category condition applies; otherwise both are
        // ANDed.
        if (filter == null) return jpaSession.getEntityIdList(getEntityType(), parentFilter, sorter);
        
        return jpaSession.getEntityIdList(getEntityType(), TJPQLFilterFactory.and(parentFilter, filter), sorter);
        
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Object getParent(Object itemId) {
        
        if (!isEnabled()) return null;
        
        if (!TEntity.hasTreeStructure(getEntityType())) return null;
        
        if (isRoot(itemId)) return null;
        
        TJPAItem it = (TJPAItem)getItem(itemId);
        
        // parent categories are stored with negated ids
        return categoryPropertyIdModifier ? (Long)(-1 * Long.parseLong(
            it.getEntity().getPropertyValue(categoryPropertyId.toString()).toString()
            )) : it.getEntity().getPropertyValue(categoryPropertyId.toString());
        
    }

    @Override
    public Collection<?> rootItemIds() {
        
        if (!isEnabled()) return new ArrayList<Object>();
        
        if (!TEntity.hasTreeStructure(getEntityType())) return null;
        
        return categories.keySet();
        
    }

    @Override
    public boolean isRoot(Object itemId) {
        
        if (!isEnabled()) return false;
        
        if (!TEntity.hasTreeStructure(getEntityType())) return true;
        
        return categories.containsKey(itemId);
        
    }

    @Override
    public boolean hasChildren(Object itemId) {
        
        if (!isEnabled()) return false;
        
        if (!TEntity.hasTreeStructure(getEntityType())) return false;
        
        // Every root reports children, even a category with no matching entities, so expanding it
        // may show nothing.
        return isRoot(itemId);
        
    }
    
}
