/*
 * Keeps loaded items in memory on top of the JPA container so that sorting, column filtering and
 * aggregates run over cached items instead of new queries. A flag set by filter decides whether
 * size, item id lookups, sorting and item reads use the full cache with the inherited id list or
 * the filtered cache with its own id list. loadIds empties every cache before ids are reloaded,
 * and items missing from the active cache are fetched one by one through a short database session.
 * A background loader can fill fresh caches and swap them in when done.
 */
package eu.galnolix.jpadb;

import com.vaadin.data.Item;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcutils.TCountDownLatch;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.IViewModule;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Container keeping its items in memory, so that sorting and filtering by columns are performed
 * on the cached items.
 */
public class TMemoryContainer
   extends TJPAContainer
{
   private static final long serialVersionUID = 1L;

   /**
    * Cache of the loaded items. Filtering by columns works on this cache and fills
    * filteredItemsCache and filteredIndex2EntityId; when filtered by columns, size and the item id
    * methods work on the filtered cache. Note key is the entityId!
    */
   protected Map<Object, TJPAItem> itemsCache = new LinkedHashMap<Object, TJPAItem>();
   /**
    * Subset of itemsCache that matched the last column filters, kept in the same order as
    * filteredIndex2EntityId.
    */
   protected Map<Object, TJPAItem> filteredItemsCache = new LinkedHashMap<Object, TJPAItem>();
   protected List<Object> filteredIndex2EntityId = new ArrayList<Object>();

   /**
    * True between a filter call with filters and one with none; every overridden read checks it.
    */
   protected boolean filteredByColumns;
   /**
    * The loader thread counts this down once, whether it finishes or stops early.
    */
   protected TCountDownLatch latch;
   /**
    * Volatile so the loader thread sees a stop request set from another thread; it is checked
    * before each item.
    */
   protected volatile boolean stopThread;
   protected Thread loaderThread;

   public TMemoryContainer (Class<? extends TEntity> type, TJPADatabase jpaDb)
   {
      super(type, jpaDb);
   }

   @Override
   public void sort (Object[] propertyId, boolean[] ascending)
   {
      createSortes(propertyId, ascending);

      if (filteredByColumns)
         sort(filteredItemsCache, filteredIndex2EntityId);
      else
         sort(itemsCache, index2EntityId);
   }

   private void sort (Map<Object, TJPAItem> itemsCache, List<Object> index2EntityId)
   {
      // Items are put in their natural ordering, then the map and the id list are refilled in that
      // order; clearing and re-inserting is what reorders the LinkedHashMap.
      List<TJPAItem> items = new ArrayList<TJPAItem>(itemsCache.values());
      Collections.sort(items);

      itemsCache.clear();
      index2EntityId.clear();

      for (TJPAItem item : items)
      {
         itemsCache.put(item.getEntityId(), item);
         index2EntityId.add(item.getEntityId());
      }
   }

   @Override
   public Collection<?> getItemIds ()
   {
      return filteredByColumns ? filteredIndex2EntityId : super.getItemIds();
   }

   /**
    * Example: with 5 filtered ids, startIndex 3 and numberOfItems 2 give ids 3 and 4; a range past
    * the end makes subList throw IndexOutOfBoundsException.
    */
   @Override
   public List<?> getItemIds (int startIndex, int numberOfItems)
   {
      return filteredByColumns ? filteredIndex2EntityId
            .subList(startIndex, startIndex + numberOfItems) : super.getItemIds(startIndex,
            numberOfItems);
   }

   @Override
   public Item getItem (Object itemId)
   {
      // Items not in the active cache are loaded from the database, then cached in itemsCache and
      // in the entity cache.
      TJPAItem item = getItemWithoutPutOnCache(itemId);
      if (item == null)
         return null;

      // An item found in the filtered cache is also written into the full cache here.
      itemsCache.put(itemId, item);
      entityCache.put(itemId, item.getEntity());

      return item;
   }

   @Override
   public int indexOfId (Object itemId)
   {
      return filteredByColumns ? filteredIndex2EntityId.indexOf(itemId) : super.indexOfId(itemId);
   }

   @Override
   public Object getIdByIndex (int index)
   {
      return filteredByColumns ? filteredIndex2EntityId.get(index) : super.getIdByIndex(index);
   }

   private TJPAItem getItemWithoutPutOnCache (Object itemId)
   {
      return getItemWithoutPutOnCache(itemId, filteredByColumns ? filteredItemsCache : itemsCache);
   }

   /**
    * Returns the cached item when the given map has the id; otherwise it reads the entity in a new
    * session, which is closed even if the read throws, and returns null when no entity exists.
    * Items read from the database are not put into any cache here.
    */
   private TJPAItem getItemWithoutPutOnCache (Object itemId, Map<Object, TJPAItem> itemsCache)
   {
      if (itemsCache.containsKey(itemId))
         return itemsCache.get(itemId);

      TJPASession se = jpaDatabase.createJPASession();
      try
      {
         TEntity entity = se.getEntity(entityType, itemId);
         if (entity == null)
            return null;

         entity.setPropertyProvider(additionalPropertyProvider);
         return new TJPAItem(entity, this);
      }
      finally
      {
         se.close();
      }
   }

   @Override
   protected void loadIds ()
   {
      // Clearing first drops items and entities cached for the previous id list before the ids are
      // read again.
      clearCache();
      super.loadIds();
   }

   private void clearCache ()
   {
      itemsCache.clear();
      entityCache.clear();
      index2EntityId.clear();
      filteredItemsCache.clear();
      filteredIndex2EntityId.clear();
   }

   /********* LOADER THREAD **********************/

   private void loadAllItemsInAnotherThread ()
   {
      // The loader fills new local caches and only swaps them into the container after every id is
      // loaded; a stop request leaves the container's caches untouched.
      loaderThread = new Thread(new Runnable()
      {
         @Override
         public void run ()
         {
            Map<Object, TJPAItem> itemsCache = new LinkedHashMap<Object, TJPAItem>();
            TEntityCache<Object, TEntity> entityCache = new TEntityCache<Object, TEntity>();

            for (Object itemId : index2EntityId)
            {
               if (stopThread)
               {
                  latch.countDown();
                  return;
               }

               putOnCaches(itemsCache, entityCache, itemId);
            }

            refreshCaches(itemsCache, entityCache);
            latch.countDown();
         }

         private void refreshCaches (Map<Object, TJPAItem> itemsCache,
               TEntityCache<Object, TEntity> entityCache)
         {
            TMemoryContainer.this.entityCache.clear();
            TMemoryContainer.this.itemsCache.clear();
            TMemoryContainer.this.entityCache = entityCache;
            TMemoryContainer.this.itemsCache = itemsCache;
         }

         private void putOnCaches (Map<Object, TJPAItem> itemsCache,
               TEntityCache<Object, TEntity> entityCache, Object itemId)
         {
            // Lookup goes through the container's active cache, so already cached items are reused
            // and only the rest are read from the database.
            TJPAItem item = getItemWithoutPutOnCache(itemId);
            itemsCache.put(itemId, item);
            entityCache.put(itemId, item.getEntity());
         }
      });

      loaderThread.start();
   }

   @Override
   public boolean isMemory ()
   {
      return true;
   }

   @Override
   public void filter (Map<Object, IViewModule.IViewFilter> columnFilters)
   {
      // A null or empty filter map turns filtering off, but the filtered cache keeps its contents;
      // the aggregates are counted again over all rows.
      if (TObjectUtil.nullOrEmpty(columnFilters))
      {
         filteredByColumns = false;
         loadAggregate();
         return;
      }

      // Each call rebuilds the filtered cache from scratch over the full id list, so filters do
      // not narrow a previous result.
      filteredByColumns = true;
      filteredItemsCache.clear();
      filteredIndex2EntityId.clear();

      // Filtering goes through all ids; items that were never loaded are loaded from the database.
      for (Object itemId : index2EntityId)
      {
         // Lookup uses the full cache even while filtered, and items loaded here go only into the
         // filtered cache when they match.
         TJPAItem item = getItemWithoutPutOnCache(itemId, itemsCache);
         if (item != null && item.matches(columnFilters))
         {
            filteredItemsCache.put(itemId, item);
            filteredIndex2EntityId.add(itemId);
         }
      }

      countAggregateFromCache();
   }

   @Override
   public int size ()
   {
      return filteredByColumns ? filteredItemsCache.size() : super.size();
   }

   /**
    * Works on filteredCache.
    */
   protected void countAggregateFromCache ()
   {
      // One slot per aggregate property, in keySet order, which both loops rely on; with no
      // filtered items the slots stay null, so every aggregate is stored as null and AVG skips the
      // division.
      BigDecimal[] aggregateValues = new BigDecimal[aggregateFunctions.keySet().size()];
      for (Object itemId : filteredItemsCache.keySet()) // FIXME, TODO WHAT THE FUNCTION TO USE FOR DATES
      {
         int index = 0;
         for (Object aggregatePropertyId : aggregateFunctions.keySet())
         {
            if (aggregateValues[index] == null)
               aggregateValues[index] = BigDecimal.ZERO;
            BigDecimal value =
                  TObjectUtil
                        .fromObject(getContainerProperty(itemId, aggregatePropertyId).getValue());
            switch (aggregateFunctions.get(aggregatePropertyId))
            {
            case SUM:
            // AVG adds values here and is divided by the item count after the loop.
            case AVG:
               if (value != null)
                  aggregateValues[index] = aggregateValues[index].add(value);
               break;
            case COUNT:
               // COUNT is the size of the filtered cache, set once while the slot is still zero.
               if (aggregateValues[index].compareTo(BigDecimal.ZERO) == 0)
                  aggregateValues[index] = BigDecimal.valueOf(filteredItemsCache.size());
               break;
            case MAX:
               if (value != null && value.compareTo(aggregateValues[index]) > 0)
                  aggregateValues[index] = value;
               break;
            case MIN:
               if (value != null && value.compareTo(aggregateValues[index]) < 0)
                  aggregateValues[index] = value;
               break;
            default:
               break;
            }
            index++;
         }
      }

      int index = 0;
      for (Object aggregatePropertyId : aggregateFunctions.keySet())
      {
         switch (aggregateFunctions.get(aggregatePropertyId))
         {
         case AVG:
            // Example: AVG over three items with values 2, 4 and null sums to 6 and divides by 3,
            // giving 2, since items with null values still count in the divisor.
            if (aggregateValues[index] != null)
               aggregateValues[index] =
                     aggregateValues[index].divide(BigDecimal.valueOf(filteredItemsCache.size()),
                           MathContext.DECIMAL64);
            break;
         default:
            break;
         }
         aggregates.put(aggregatePropertyId, aggregateValues[index]);
         index++;
      }
   }
}
