/*
 * Lets the user narrow a store list by ticking contractor parameter values in a two-level tree.
 * Roots are parameters, stored under their negated id; leaves are parameter values, stored under
 * their kpwId; the sign tells the two apart. Clicks change the checkedItems set, which drives the
 * row styles and triggers a refresh of the parent view. getComposedFilter then turns the checked
 * values into an IN filter on store ids. The ISelectableModule methods report only positive ids,
 * that is, the checked values. doCreateUI has to run before loadData, which does nothing while the
 * tree does not exist.
 */
package eu.galnolix.ui.views;

import com.vaadin.data.Item;
import com.vaadin.event.ItemClickEvent;
import com.vaadin.ui.AbstractOrderedLayout;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.Panel;
import com.vaadin.ui.Tree;
import com.vaadin.ui.VerticalLayout;

import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.TJPQLSorter;
import eu.galnolix.pcmdb.model.TKthParWartosc;
import eu.galnolix.pcmdb.model.TKthParam;
import eu.galnolix.pcmdb.model.TSklep;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.ISelectableModule;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.TAbstractModule;
import eu.galnolix.ui.TEntityIdsSelectionMode;
import eu.galnolix.ui.TFilteredProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TViewFilterGrupaSklepow extends TAbstractModule
        implements IViewModule.IViewFilter, ISelectableModule {

    private static final long serialVersionUID = 4609634140537242436L;
    private static final String BRAK_GRUP_SKLEPOW = "Brak grup sklepów";
    /**
     * The container property that holds each item's caption; loadData fills it for both roots and
     * leaves.
     */
    protected static final String ITEM_CAPTION_PROPERTY_ID = "nazwa";
    // Interfejs użytkownika
    protected Tree paramList = null;
    /**
     * The property of the filtered entity that getComposedFilter compares against the store ids.
     */
    protected Object filterPropertyId;
    // Lista checkbox'ów, które są wybrane
    protected Set<Object> checkedItems = new HashSet<>();
    /**
     * Set by the constructors and returned by getDb for every query here.
     */
    TJPADatabase db;

    /**
     * Filtr sklepów po przypisanych grupach.
     *
     */
    public TViewFilterGrupaSklepow(IViewModule parentModule, Object filterPropertyId) {
        super();
        this.filterPropertyId = filterPropertyId;
        setParentModule(parentModule);
        // Prefers the parent's data container database and falls back to the application database;
        // db stays null if neither is available.
        if (parentModule != null
                && parentModule.getDataContainer() != null
                && parentModule.getDataContainer().getJPADatabase() != null)
            db = parentModule.getDataContainer().getJPADatabase();
        if (db == null && getApp() != null) {
            db = getApp().getDb();
        }
    }

    public TViewFilterGrupaSklepow(TJPADatabase db, Object filterPropertyId) {
        super();
        this.filterPropertyId = filterPropertyId;
        this.db = db;
    }

    @Override
    public TJPADatabase getDb() {
        return db;
    }

    // Wczytuje parametry kontrahentów (ujemne id) i ich wartości jako drzewo grup sklepów
    public void loadData() {
        if (paramList == null)
            return;
        // Only the tree is cleared, so checkedItems keeps its ids across a reload.
        paramList.removeAllItems();
        TJPQLSorter sorter = new TJPQLSorter();
        sorter.addPropertySorter(TKthParam.class, "nazwa", true);
        // Only parameters with wymagany equal to 0 are offered, sorted by name.
        IJPQLFilter filter = TJPQLFilterFactory.equal(TKthParam.class, "wymagany", (short) 0);
        List<TKthParam> params = getDb().getEntityList(TKthParam.class, filter, sorter);
        for (TKthParam p : params) {
            // For example, parameter id 3 becomes root -3, which keeps it apart from value ids;
            // the rest of the code tells values by their positive sign.
            Long pItemId = -1L * p.getKthParId();
            Item pItem = paramList.addItem(pItemId);
            pItem.getItemProperty("nazwa").setValue(p.getNazwa());
            paramList.setChildrenAllowed(pItemId, true);
            sorter = new TJPQLSorter();
            sorter.addPropertySorter(TKthParWartosc.class, "tekst", true);
            filter = TJPQLFilterFactory.equal(TKthParWartosc.class, "param.kthParId", p.getKthParId());
            // One query per parameter, returning its values sorted by text.
            List<TKthParWartosc> values = getDb().getEntityList(TKthParWartosc.class, filter, sorter);
            for (TKthParWartosc v : values) {
                Item vItem = paramList.addItem(v.getKpwId());
                vItem.getItemProperty("nazwa").setValue(v.getTekst());
                paramList.setParent(v.getKpwId(), pItemId);
                paramList.setChildrenAllowed(v.getKpwId(), false);
            }
            // Each parameter node is expanded so its values show straight away.
            paramList.expandItem(pItemId);
        }
        // With no parameters at all, the tree caption says there are no store groups.
        if (TObjectUtil.nullOrEmpty(paramList.getItemIds())) {
            paramList.setCaption(BRAK_GRUP_SKLEPOW);
        }
    }

    public Tree getParamList() {
        return paramList;
    }

    /**
     * Returns the members of the collection that are checked, in the collection's order. A null
     * collection, as for a node without children, gives an empty list.
     */
    private Collection<?> getSelectedFromCollection(Collection<?> collection) {
        Collection<Object> selectedIds = new ArrayList<>();
        if (collection == null) {
            return selectedIds;
        }
        for (Object id : collection) {
            if (checkedItems.contains(id)) {
                selectedIds.add(id);
            }
        }
        return selectedIds;
    }

    protected IJPQLFilter createSklepyFilter() {
        IJPQLFilter f = null;
        String jpql = "select e from TKthWartosc e "
                + "where e.id.kontrId = ???.kontrId and e.id.kpwId ";
        // Values under one parameter combine as an IN list, so any of them matches; different
        // parameters combine with AND. For example, checked values 5 and 7 under one root and 9
        // under another give an exists over kpwId in 5 and 7, ANDed with an exists over kpwId in
        // 9. A checked root adds nothing by itself. The result is null when no value is checked.
        Collection<?> rootIds = paramList.rootItemIds();
        for (Object rId : rootIds) {
            Collection<?> selectedIds = getSelectedFromCollection(paramList.getChildren(rId));
            if (!TObjectUtil.nullOrEmpty(selectedIds)) {
                IJPQLFilter fexists = TJPQLFilterFactory.exists(jpql + " in (" + TObjectUtil.getElementsSeparatedByComa(selectedIds) + ")");
                if (f == null) {
                    f = fexists;
                } else {
                    f = TJPQLFilterFactory.and(f, fexists);
                }
            }
        }
        return f;
    }

    public Collection<Object> getSklepIds() {
        IJPQLFilter f = createSklepyFilter();
        Collection<Object> sklepIds = getDb().getEntityIdList(TSklep.class, f, null);
        // Keeps the IN list non-empty, so the composed filter matches no store instead of being
        // built from an empty list.
        if (sklepIds.size() == 0) {
            // Dodaje wartość ujemną, która nie identyfikuje żadnego z rekordów
            sklepIds.add(new Long(-1L));
        } // W pozostałych przypadkach nie modyfikuj listy identyfikatorów
        return sklepIds;
    }

    @Override
    protected void doCreateUI() {
        Panel p = new Panel();
        p.setContent(new VerticalLayout());
        p.setStyleName("light");
        p.addStyleName("pcm-filter-panel");
        p.setSizeFull();
        ((VerticalLayout) p.getContent()).setMargin(false);
        paramList = new Tree("");
        paramList.setItemCaptionMode(AbstractSelect.ItemCaptionMode.PROPERTY);
        paramList.setItemCaptionPropertyId(ITEM_CAPTION_PROPERTY_ID);
        paramList.addContainerProperty(ITEM_CAPTION_PROPERTY_ID, String.class, "");
        paramList.addStyleName("pcm-grupa-sklep-filter");
        paramList.setImmediate(true);
        paramList.setSizeFull();
        // Tree selection is switched off; checks live in checkedItems and show only through the
        // style generator.
        paramList.setSelectable(false);
        paramList.setItemStyleGenerator(new Tree.ItemStyleGenerator() {

            private static final long serialVersionUID = 6789158566479596330L;

            @Override
            public String getStyle(Tree source, Object itemId) {
                // Each item's style is read from checkedItems whenever the tree is rendered.
                if (checkedItems.contains(itemId)) {
                    return "checked";
                } else {
                    return "unchecked";
                }
            }
        });
        paramList.addItemClickListener(new ItemClickEvent.ItemClickListener() {

            private static final long serialVersionUID = -5681266157043367027L;

            @Override
            public void itemClick(ItemClickEvent event) {
                Object id = event.getItemId();
                handleCheckChange(id);
                // checkedItems is outside the tree's own data, so the tree has to be marked dirty
                // for the new styles to reach the client.
                paramList.markAsDirty();
                // The parent module is cast to IViewModule and refreshed after every change of
                // checks.
                if (parentModule != null) {
                    ((IViewModule) parentModule).refreshUI();
                }
            }
        });
        ((AbstractOrderedLayout) p.getContent()).addComponent(paramList);
        addComponent(p);
        setSizeFull();
    }

    /**
     * Clicking a parameter checks or unchecks it together with all its values. Clicking a checked
     * value unchecks it and its parameter. Clicking an unchecked value checks it, and also checks
     * the parameter once all of its siblings are checked. For example, with root -1 holding values
     * 5 and 7: clicking 5 gives {5}, clicking 7 then gives {5, 7, -1}, and clicking 5 again gives
     * {7}.
     */
    protected void handleCheckChange(Object id) {
        if (paramList.isRoot(id)) {
            Collection<?> rootChildren = paramList.getChildren(id);
            if (checkedItems.contains(id)) {
                checkedItems.remove(id);
                if (rootChildren != null)
                    checkedItems.removeAll(rootChildren);
            } else {
                checkedItems.add(id);
                if (rootChildren != null)
                    checkedItems.addAll(rootChildren);
            }
        } else {
            Object parentId = paramList.getParent(id);
            Collection<?> children = paramList.getChildren(parentId);
            if (checkedItems.contains(id)) {
                checkedItems.remove(id);
                checkedItems.remove(paramList.getParent(id));
            } else {
                checkedItems.add(id);
                if (checkedItems.containsAll(children)) {
                    checkedItems.add(parentId);
                }
            }
        }
    }

    @Override
    public IJPQLFilter getComposedFilter() {
        // With nothing checked, no filter is applied at all.
        if (checkedItems.size() == 0) {
            return null;
        }
        Collection<Object> sklepIds = getSklepIds();
        // Matches entities whose filterPropertyId is among the store ids from getSklepIds.
        return TJPQLFilterFactory.in(TSklep.class, filterPropertyId, sklepIds);
    }

    @Override
    public String getComposedFilterDescription() {
        if (checkedItems.size() == 0) {
            return "";
        }
        String filterDescription = "";
        // When every tree item is checked, the description says all. Otherwise it joins the
        // captions of the checked values (positive ids) with commas, in the HashSet's iteration
        // order, which is unspecified.
        if (!checkedItems.containsAll(paramList.getItemIds())) {
            for (Object p : checkedItems) {
                if ((Long) p > 0) {
                    if (!filterDescription.isEmpty()) {
                        filterDescription = filterDescription.concat(", ");
                    }
                    filterDescription = filterDescription.concat(paramList.getItemCaption(p));
                }
            }
            return "Grupy sklepów: " + filterDescription;
        } else {
            return "Grupy sklepów: wszystkie";
        }
    }

    @Override
    public Collection<?> getSelectedIds() {
        return getSelectableIds(checkedItems);
    }

    /**
     * Keeps only positive ids, which are the parameter values; every id must be a Long, or the
     * cast throws.
     */
    private Collection<?> getSelectableIds(Collection<?> idCollection) {
        List<Object> selectedIds = new ArrayList<>();
        if (TObjectUtil.nullOrEmpty(idCollection)) {
            return selectedIds;
        }
        for (Object p : idCollection) {
            if ((Long) p > 0) {
                selectedIds.add(p);
            }
        }
        return selectedIds;
    }

    @Override
    public Collection<?> getAllIds() {
        // Returns null rather than an empty collection when nullOrEmpty holds for the tree.
        if (TObjectUtil.nullOrEmpty(paramList)) {
            return null;
        }
        return getSelectableIds(paramList.getItemIds());
    }

    @Override
    public Collection<?> getSelectedOrAllIds() {
        return TObjectUtil.nullOrEmpty(getSelectedIds()) ? getAllIds() : getSelectedIds();
    }

    @Override
    public Collection<?> getSelectedOrVisibleIds() {
        return TObjectUtil.nullOrEmpty(getSelectedIds()) ? getVisibleIds() : getSelectedIds();
    }

    @Override
    public void clearSelection() {
        // Replaces the set without marking the tree dirty.
        checkedItems = new HashSet<>();
    }

    @Override
    public void setSelectedIds(Collection<?> ids) {
        // Copies the given ids, then checks each parameter whose values are all among them, the
        // same rule handleCheckChange keeps. The tree must already exist.
        checkedItems = new HashSet<>(ids);
        Collection<?> rootIds = paramList.rootItemIds();
        for (Object rId : rootIds) {
            Collection<?> rootChildren = paramList.getChildren(rId);
            if (rootChildren != null && checkedItems.containsAll(rootChildren)) {
                checkedItems.add(rId);
            }
        }
    }

    @Override
    public String getAllAfectedName() {
        return "Wszystkie";
    }

    @Override
    public Collection<?> getVisibleIds() {
        // Every value in the tree counts as visible.
        return getAllIds();
    }

    @Override
    public String getAllAfectedAltName() {
        return getAllAfectedName();
    }

    @Override
    public List<TFilteredProperty> getFilteredPropertyList() {
        // No filtered property list is offered; callers get null.
        return null;
    }

    @Override
    public int getAllItemSize() {
        // The number of parameter values in the tree, or 0 when there are none.
        return !TObjectUtil.nullOrEmpty(getAllIds()) ? getAllIds().size() : 0;
    }

    @Override
    public boolean isAllChoosen() {
        // True when nothing is selected, or when the selected values are at least as many as all
        // values.
        return (getSelectedIds().size() == 0) || (getSelectedIds().size() >= getAllIds().size());
    }

    /**
     * This method and the remaining ISelectableModule methods below either do nothing or return
     * null.
     */
    @Override
    public void showInModalWindow() {
        // do nothing
    }

    @Override
    public String getCurrentSelectionDescription() {
        // do nothing
        return null;
    }

    @Override
    public TEntityIdsSelectionMode getCurrentSelectionMode() {
        // do nothing
        return null;
    }

    @Override
    public void setAppriopriateSelection(TEntityIdsSelectionMode selectionMode, Collection<?> itemIds) {
        // do nothing
    }

    @Override
    public void setSelectionResultHandler(ISelectableModule.ISelectionResultHandler h) {
        // do nothing
    }

    @Override
    public void resetSelection() {
        // do nothing
    }
}
