/*
 * Declares a per-connection cache that holds one entity cache per entity type. Some of these
 * entity caches also keep a parent and child tree of entity ids.
 */
package eu.galnolix.pcmdb.cache;

import eu.galnolix.jpadb.model.TEntity;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IPcmDbCache extends Serializable {

	/**
	 * An entity cache whose ids also form a tree; loadHierarchy rebuilds that tree from the
	 * database.
	 */
	public interface IEntityHierarchy extends IEntityCache {

		public Object getParentId(Object id);

		public boolean hasChildren(Object id);

		public boolean isRoot(Object id);

		public List<Object> getAllDescendantIds(Object id);

		Collection<?> getRootIds();

		Collection<?> getChildrenIds(Object id);

		void loadHierarchy();


	}

	public interface IEntityCache{

		Class<? extends TEntity> getEntityType();

		TEntity getEntity(Object id);

		int getEntityCount();

		String getName();

		void loadData();

		boolean containsEntity(Object id);

		Set<Object> getEntityIds();

		void removeEntity(Object id);

		void loadEntity(Object id);

		void loadEntities(Collection<Object> ids);

	}

	/**
	 * Builds and fills the entity caches; in TPcmDbCache, getEntityCache returns null for every
	 * type until this has run.
	 */
	void loadData();

	/**
	 * Returns null when the cache for that type is absent or keeps no tree.
	 */
	IEntityHierarchy getEntityHierarchy(Class<? extends TEntity> eType);

	IEntityCache getEntityCache(Class<? extends TEntity> eType);

}
