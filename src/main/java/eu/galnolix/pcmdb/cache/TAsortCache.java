/*
 * Caches all TAsort entities and also a tree of their ids in a Vaadin HierarchicalContainer. The
 * tree is rebuilt from the database level by level, sorted by the nazwa property, and read through
 * the hierarchy methods. loadData refills the entities first, then the tree.
 */
package eu.galnolix.pcmdb.cache;

import com.vaadin.data.util.HierarchicalContainer;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.TJPQLSorter;
import eu.galnolix.pcmdb.model.TAsort;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

class TAsortCache extends TGlobalEntityCache<TAsort> implements IPcmDbCache.IEntityHierarchy, Serializable {

	private static final long serialVersionUID = 1L;

	protected HierarchicalContainer hierarchy;

	public TAsortCache(TJPADatabase db) {
		super(db, TAsort.class,"Asortymenty");
		hierarchy = new HierarchicalContainer();
	}

	/**
	 * A new item is a leaf until loadHierarchyForAsort finds a child for it.
	 */
	private void createAsortItem(Object asId, Object parentId) {
		hierarchy.addItem(asId);
		if (parentId != null) {
			hierarchy.setParent(asId, parentId);
		}
		hierarchy.setChildrenAllowed(asId, false);
	}

	/**
	 * Depth first: each child is added and its own subtree loaded before the next sibling, with
	 * one children query per node.
	 */
	private void loadHierarchyForAsort(TJPASession se, Object asId, TJPQLSorter sorter) {
		Collection<?> childrenIds = se.getChildrenIdsOfEntity(TAsort.class, asId, null, sorter);
		if (childrenIds.size() > 0) {
			hierarchy.setChildrenAllowed(asId, true);
			Iterator<?> it = childrenIds.iterator();
			while (it.hasNext()) {
				Object id = it.next();
				createAsortItem(id, asId);
				loadHierarchyForAsort(se, id, sorter);
			}
		}
	}

	@Override
	public synchronized void loadHierarchy() {
		TJPASession se = db.createJPASession();
		try {
			TJPQLSorter sorter = new TJPQLSorter();
			sorter.addPropertySorter(TAsort.class, "nazwa", true);
			// The old tree is emptied so that ids deleted from the database do not survive a
			// reload.
			hierarchy.removeAllItems();
			Collection<?> rootIds = se.getRootEntityIdList(TAsort.class, null, sorter);
			Iterator<?> it = rootIds.iterator();
			while (it.hasNext()) {
				Object id = it.next();
				createAsortItem(id, null);
				loadHierarchyForAsort(se, id, sorter);
			}
			// The session is closed on both the normal and the failing path, and the failure is
			// rethrown to the caller.
			se.close();
		} catch (Exception e) {
			se.close();
			throw e;
		}
	}

	@Override
	public boolean hasChildren(Object id) {
		return hierarchy.hasChildren(id);
	}

	@Override
	public boolean isRoot(Object id) {
		return hierarchy.isRoot(id);
	}

	@Override
	public Object getParentId(Object id) {
		return hierarchy.getParent(id);
	}

	/**
	 * Children come before grandchildren of the same parent. For A with children B and C, and D
	 * under B, the result is B, C, D.
	 */
	@Override
	public List<Object> getAllDescendantIds(Object id) {
		if(!hasChildren(id))
			return new ArrayList<Object>();
		List<Object> allDesc = new ArrayList<Object>();
		allDesc.addAll(getChildrenIds(id));
		for (Object c : getChildrenIds(id)) {
			if (hasChildren(c))
				allDesc.addAll(getAllDescendantIds(c));
		}
		return allDesc;
	}

	@Override
	public Collection<?> getChildrenIds(Object id) {
		return hierarchy.getChildren(id);
	}

	@Override
	public void loadData() {
		super.loadData();
		loadHierarchy();
	}

	@Override
	public Collection<?> getRootIds() {
		return hierarchy.rootItemIds();
	}




}
