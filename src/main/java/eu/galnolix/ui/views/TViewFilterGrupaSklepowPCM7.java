/*
 * Presents shop groups, read from Konfig rows of group GrupySklepow, as a flat tree in which
 * clicks toggle a checked mark, and turns the checked groups into an IN filter on shop ids.
 * doCreateUI builds the tree and must run before loadData, which otherwise returns at once.
 * loadData fills both the tree and grupaSklep, the group-to-ids map that getSklepIds reads.
 * checkedItems is the shared selection state: the click listener and handleCheckChange toggle it,
 * and the style generator paints from it. getComposedFilter, getComposedFilterDescription and the
 * ISelectableModule methods read or replace it, and each click also asks the parent view to
 * refresh.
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
import eu.galnolix.pcmdb.model.TKonfig;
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
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class TViewFilterGrupaSklepowPCM7 extends TAbstractModule implements IViewModule.IViewFilter, ISelectableModule {

    private static final long serialVersionUID = 4609634140537242436L;

    /**
     * Tree caption used when loadData leaves the tree without any group.
     */
    private static final String BRAK_GRUP_SKLEPOW = "Brak grup sklepów";

    /**
     * Container property holding each item's caption; doCreateUI registers it on the tree and
     * loadData writes the group name into it.
     */
    protected final static String ITEM_CAPTION_PROPERTY_ID = "nazwa";
    protected Tree paramList = null;

    protected Object filterPropertyId;
    /**
     * Group names marked as checked. The tree's own selection is switched off, so this set is the
     * only record of what the user picked.
     */
    protected Set<Object> checkedItems = new HashSet<Object>();

    /**
     * Maps a group name to the shop id strings loaded for it. loadData overwrites entries by name
     * and never clears the map, while getSklepIds only looks up names that are items of the tree.
     */
    protected Map<String, List<Object>> grupaSklep = new TreeMap<String, List<Object>>();

    /**
     * May stay null when neither the parent's data container nor the application supplies a
     * database.
     */
    TJPADatabase db;

    /**
     * Konstruktor
     *
     * @param parentModule nadrzędny moduł
     * @param filterPropertyId id filtrowanej właściwości
     */
    public TViewFilterGrupaSklepowPCM7(IViewModule parentModule, Object filterPropertyId) {
        this.filterPropertyId = filterPropertyId;
        setParentModule(parentModule);

        // The parent container's database wins; the application database is used only when that
        // chain yields none.
        if (parentModule != null && parentModule.getDataContainer() != null &&
                parentModule.getDataContainer().getJPADatabase() != null) {
            db = parentModule.getDataContainer().getJPADatabase();
        }

        if (db == null && getApp() != null) {
            db = getApp().getDb();
        }
    }

    public TViewFilterGrupaSklepowPCM7(TJPADatabase db, Object filterPropertyId) {

        this.filterPropertyId = filterPropertyId;

        this.db = db;

    }

    @Override
    public TJPADatabase getDb() {
        return db;
    }

    /**
     * Metoda ładująca dane do list
     *
     */
    public void loadData() {
        // Without the tree from doCreateUI there is nothing to fill, so loading before the UI
        // exists does nothing.
        if (paramList == null) {
            return;
        }

        paramList.removeAllItems();
        TJPQLSorter sorter = new TJPQLSorter();
        sorter.addPropertySorter(TKonfig.class, "parNazwa", true);

        // SUBSTRING(ParNazwa, 7, 42) keeps up to 42 characters starting at the seventh, and
        // DISTINCT gives each group once. The Java trim below matches the LTRIM/RTRIM used by the
        // per-group query.
        List<Object> params = (List<Object>) db.getNativeQueryResultList(
                "SELECT DISTINCT SUBSTRING(ParNazwa, 7 , 42 ) FROM Konfig WHERE ParGrupa = 'GrupySklepow'",
                "");
        for (Object p : params) {
            p = p.toString().trim();
            // The trimmed name is both the item id and its caption, and children are disallowed,
            // so the tree stays a flat list.
            Item pItem = paramList.addItem(p.toString());
            pItem.getItemProperty(ITEM_CAPTION_PROPERTY_ID).setValue(p.toString());
            paramList.setChildrenAllowed(p.toString(), false);

            // grupy sklepów
            List<Object> sklepIds = (List<Object>) db.getNativeQueryResultList(
                    "SELECT SUBSTRING(ParWartosc, 2 , 256) FROM Konfig WHERE ParGrupa = 'GrupySklepow' "
                    + "and ParWartosc like 'S%' and LTRIM(RTRIM(SUBSTRING(ParNazwa , 7 ,42))) = "
                    + toSqlLiteral(p.toString()), "");

            // The ParWartosc match keeps only values starting with S, and the substring from
            // position 2 drops that first character, so "S15" stores "15". The trimmed name is
            // compared exactly, so each group picks up only its own ids.
            grupaSklep.put(p.toString(), sklepIds);
        }

        // The caption is changed only when the tree ends up with no items.
        if (TObjectUtil.nullOrEmpty(paramList.getItemIds())) {
            paramList.setCaption(BRAK_GRUP_SKLEPOW);
        }
    }    

    /**
     * Metoda zwracająca listę z popranymi klikkami
     */
    public Tree getParamList() {
        return paramList;
    }

    /**
     * Keeps the order of the given collection and drops every id not in checkedItems.
     */
    private Collection<?> getSelectedFromCollection(Collection<?> collection) {
        Collection<Object> selectedIds = new ArrayList<>();
        for (Object id : collection) {
            if (checkedItems.contains(id)) {
                selectedIds.add(id);
            }
        }
        return selectedIds;
    }

    /**
     * Collects the id strings of every checked group that is a tree item, then asks Sklep which of
     * them exist. Example: groups A with 15 and 7 and B with 7, both checked, give IN
     * ('15','7','7'), and the query returns the matching SklepId values. When no group is checked,
     * when the checked groups hold no ids, or when Sklep matches none, the result is a one-element
     * collection holding -1 rather than an empty one.
     */
    public Collection<Object> getSklepIds() {

        Collection<?> selectedGroupIds = getSelectedFromCollection(paramList.getItemIds());
        
        Collection<Object> selectedIds = new ArrayList<>();
        for (Object object : selectedGroupIds) {
            selectedIds.addAll(grupaSklep.get(object));
        }
        if (selectedIds.isEmpty()) {
            selectedIds.add(new Long(-1));
            return selectedIds;
        }
        StringBuilder literals = new StringBuilder();
        for (Object id : selectedIds) {
            if (literals.length() > 0) {
                literals.append(",");
            }
            // Every id is quoted through toSqlLiteral, so ids travel as string literals in the IN
            // list.
            literals.append(toSqlLiteral(String.valueOf(id)));
        }
        String selectedIdss = literals.toString();
        Collection<Object> idsCol = (Collection<Object>) getDb().getNativeQueryResultList(
                "Select SklepId FROM Sklep WHERE sklepId IN (" + selectedIdss + ")", "");
        if (idsCol.size() == 0) {
            idsCol.add(new Long(-1));
        }
        return idsCol;
    }    

    /**
     * Wraps a value in single quotes and doubles any quote inside it, so O'Neil becomes 'O''Neil'.
     */
    private static String toSqlLiteral(String value) {
        return "'" + value.replace("'", "''") + "'";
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
        // Vaadin selection is off. Checked state lives in checkedItems and is shown only through
        // the style generator below.
        paramList.setSelectable(false);

        paramList.setItemStyleGenerator(new Tree.ItemStyleGenerator() {
            private static final long serialVersionUID = 6789158566479596330L;

            @Override
            public String getStyle(Tree source, Object itemId) {
                // The style name comes from the current contents of checkedItems, so a toggle
                // becomes visible only when the tree is painted again.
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

                // A repaint is requested so the style generator runs again for the toggled item.
                paramList.markAsDirty();

                // The parent is refreshed after checkedItems has changed, so anything it reads
                // from this filter during the refresh already sees the new state.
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
     * Metoda obsługująca zmiany checkbox
     *
     * @param id identyfikator elementu
     */
    protected void handleCheckChange(Object id) {
        // Toggles the id, so a second click on the same item removes it again.
        if (checkedItems.contains(id)) {
            checkedItems.remove(id);
        } else {
            checkedItems.add(id);
        }
    }

    @Override
    public IJPQLFilter getComposedFilter() {
        IJPQLFilter model = null;
        // With no group checked, no filter object is built and null is returned.
        if (checkedItems.size() == 0) {
            return model;
        }

        Collection<Object> sklepIds = getSklepIds();
        // The ids come from getSklepIds, so the IN list is never empty.
        model = TJPQLFilterFactory.in(TSklep.class, filterPropertyId, sklepIds);
        return model;

    }

    @Override
    public String getComposedFilterDescription() {
        if (checkedItems.size() == 0) {
            return "";
        }

        String filterDescription = "";
        // When every tree item is checked, the text says all groups. Otherwise the checked names
        // are joined with ", " in HashSet order, e.g. A and B out of A, B, C give "Grupy sklepów:
        // A, B", with A and B in either order. An empty tree with a non-empty checked set also
        // counts as all.
        if (!checkedItems.containsAll(paramList.getItemIds())) {
            for (Object p : checkedItems) {
                if (!filterDescription.isEmpty()) {
                    filterDescription = filterDescription.concat(", ");
                }
                filterDescription = filterDescription.concat(p.toString());
            }
        } else {
            return "Grupy sklepów: wszystkie";
        }

        return "Grupy sklepów: " + filterDescription;
    }

    /**
     * Copies the ids into a new list and gives an empty list for null or empty input, so callers
     * cannot change checkedItems through the result.
     */
    private Collection<?> getSelectableIds(Collection<?> idCollection) {
        List<Object> selectedIds = new ArrayList<Object>();
        if (TObjectUtil.nullOrEmpty(idCollection)) {
            return selectedIds;
        }
        for (Object p : idCollection) {
            selectedIds.add(p);
        }
        return selectedIds;
    }

    @Override
    public Collection<Object> getSelectedIds() {
        return (Collection<Object>) this.getSelectableIds(checkedItems);
    }

    @Override
    public Collection<Object> getAllIds() {
        // Before doCreateUI the tree is null, and this returns null.
        if (TObjectUtil.nullOrEmpty(paramList)) {
            return null;
        }
        return (Collection<Object>) getSelectableIds(paramList.getItemIds());
    }

    @Override
    public Collection<?> getSelectedOrAllIds() {
        // Falls back to every tree item when nothing is checked; getSelectedOrVisibleIds below
        // behaves the same, because visible ids are all ids.
        return TObjectUtil.nullOrEmpty(getSelectedIds()) ? getAllIds() : getSelectedIds();
    }

    @Override
    public Collection<?> getSelectedOrVisibleIds() {
        return TObjectUtil.nullOrEmpty(getSelectedIds()) ? getVisibleIds() : getSelectedIds();
    }

    @Override
    public void clearSelection() {
        // A fresh set replaces the old one; nothing here repaints the tree.
        checkedItems = new HashSet<Object>();
    }

    @Override
    public void setSelectedIds(Collection<?> ids) {
        // The tree is flat, so roots have no children; a root is only checked on account of its
        // children when it has some.
        checkedItems = new HashSet<Object>(ids);

        // czy trzeba zaznaczyć rooty ?
        Collection<?> rootIds = paramList.rootItemIds();
        for (Object rId : rootIds) {
            Collection<?> children = paramList.getChildren(rId);
            if (children != null && !children.isEmpty() && checkedItems.containsAll(children)) {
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
        return this.getAllIds();
    }   

    @Override
    public String getAllAfectedAltName() {
        return getAllAfectedName();
    }   

    @Override
    public List<TFilteredProperty> getFilteredPropertyList() {
        return null;
    }

    @Override
    public int getAllItemSize() {
        // Zero when the tree is missing or empty; otherwise the number of tree items.
        return !TObjectUtil.nullOrEmpty(getAllIds()) ? getAllIds().size() : 0;
    }

    @Override
    public boolean isAllChoosen() {
        // Compares counts only: true when nothing is checked or when at least as many ids are
        // checked as the tree holds, e.g. 3 of 3 gives true and 2 of 3 gives false.
        return getSelectedIds().size() == 0 || getSelectedIds().size() >= getAllIds().size();
    }

    //nieobslugiwane:
    @Override
    public void showInModalWindow() {
    }

    @Override
    public String getCurrentSelectionDescription() {
        return null;
    }

    @Override
    public TEntityIdsSelectionMode getCurrentSelectionMode() {
        return null;
    }

    @Override
    public void setAppriopriateSelection(TEntityIdsSelectionMode selectionMode, Collection<?> itemIds) {
    }

    @Override
    public void setSelectionResultHandler(ISelectionResultHandler h) {
    }

    @Override
    public void resetSelection() {
    }
}
