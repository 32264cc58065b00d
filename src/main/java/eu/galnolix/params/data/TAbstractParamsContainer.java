/*
 * Presents TParam rows as a tree for a Vaadin hierarchical container. Roots are synthetic group
 * keys held in rootIds, and each key with children lists the database rows whose group equals its
 * own group, minus the rows marked hidden. Keys with children are never loaded from the database:
 * getItem builds an item around the bare key, while other keys go through TJPAContainer. Whenever
 * isEnabled is false, the tree reports no roots, children or parents.
 */
package eu.galnolix.params.data;

import com.vaadin.data.Item;

import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPAContainer;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPAItem;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.TJPQLSorter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class TAbstractParamsContainer extends TJPAContainer {

    private static final long serialVersionUID = 1L;

    /**
     * Mapa identyfikatorów pozycji root indeksowana identyfikatorami pozycji
     * root. Wartości - listy identyfikatorów dodatkowych elementów dzieci.
     */
    protected Map<TParamPK, List<TParamPK>> rootIds = new LinkedHashMap<>();

    /**
     * Keys whose skrot getChildren leaves out for the key's group; a list replaced through
     * setHiddenItems takes effect on the next getChildren call.
     */
    protected List<TParamPK> hiddenItems = new ArrayList<>();

    /**
     * Konstruktor.
     *
     * @param jpaDb Obiekt {@link TJPADatabase} umożliwiający dostęp do bazy
     * danych.
     */
    public TAbstractParamsContainer(final TJPADatabase jpaDb) {
        super(TParam.class, jpaDb);
        // Runs after super() and this class's field initializers, so rootIds already exists. An
        // overriding initializeRoots in a subclass runs before that subclass's own fields are
        // initialized.
        initializeRoots();
    }

    /**
     * Metoda umożliwiająca zdefiniowanie i stworzenie struktury głównych
     * elementów
     * (pozycji) kontenera. Każdy element struktury głównej jest indeksowany
     * przez swój
     * klucz, a zawiera listę identyfikatorów elementów podrzędnych.
     */
    protected void initializeRoots() {
        //Główny element
        rootIds.put(
                new TParamPK("_OgolneAll", ""), new ArrayList<TParamPK>()
        );
    }

    public List<TParamPK> getHiddenItems() {
        return hiddenItems;
    }

    public void setHiddenItems(List<TParamPK> hiddenItems) {
        this.hiddenItems = hiddenItems;
    }

    /**
     * Collects the skrot of each hidden key in the given group, for use as the NOT IN list in
     * getChildren.
     */
    protected Collection<Object> getHiddenShortcats(String group) {
        List<Object> hiddenShortcats = new ArrayList<>();
        for (TParamPK pk : hiddenItems) {
            if (pk.getRapGrupaSkrot().equals(group)) {
                hiddenShortcats.add(pk.getSkrot());
            }
        }
        return hiddenShortcats;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public Item getItem(final Object itemId) {

        // items having children (roots and their extra children) are not searched in database, an artificial item is created
        if (hasChildren(itemId)) {
            // The artificial entity carries only the key; lp, wartosc and lista stay null.
            TParam e = new TParam();
            e.setPrimaryKey((TParamPK) itemId);
            TJPAItem item = new TJPAItem(e, this);
            return item;
        } else {

            return super.getItem(itemId);
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<?> getChildren(final Object itemId) {

        // A disabled container, like a leaf key below, gives an empty list.
        if (!isEnabled()) {
            return new ArrayList<>();
        }

        if (!hasChildren(itemId)) {
            return new ArrayList<>();
        }

        // Children are rows whose rapGrupaSkrot equals the parent's group; the parent's own skrot
        // is not part of the filter.
        IJPQLFilter parentFilter = TJPQLFilterFactory.equal(getEntityType(), TParam.P_RAP_GRUPA, ((TParamPK) itemId).getRapGrupaSkrot());
        Collection<Object> notInValue = getHiddenShortcats(((TParamPK) itemId).getRapGrupaSkrot());
        // The NOT IN clause is added only when the group has hidden entries.
        if (notInValue.size() > 0) {
            parentFilter = TJPQLFilterFactory.and(
                    parentFilter,
                    TJPQLFilterFactory.notIn(getEntityType(),
                                             TParam.P_SKROT,
                                             notInValue)
            );
        }
        TJPASession se = jpaDatabase.createJPASession();
        try {

            // Ids come back ordered by the lp property.
            Collection<Object> list = se.getEntityIdList(getEntityType(), parentFilter, new TJPQLSorter().addPropertySorter(getEntityType(), TParam.P_LP, true));
            //Jeżeli dodane zostały pozycje root
            if (isRoot(itemId) && rootIds.get(itemId).size() > 0) {
                list.addAll(rootIds.get(itemId));
            }
            return list;
        } finally {
            // The session is closed on every path, including when the query throws.
            se.close();
        }
    }

    @Override
    public Object getParent(final Object itemId) {

        if (!isEnabled()) {
            return null;
        }

        if (isRoot(itemId)) {
            return null;
        }

        // An extra child reports the root whose list contains it; if several roots list it, the
        // first in rootIds order wins.
        for (TParamPK p : rootIds.keySet()) {
            if (rootIds.get(p).contains(itemId)) {
                return p;
            }
        }

        TJPAItem it = (TJPAItem) getItem(itemId);

        // Any other key is loaded, and its parent is its group with an empty skrot: (G, X) gives
        // (G, ""), the same form the root keys use.
        return new TParamPK(((TParam) it.getEntity()).getPrimaryKey().getRapGrupaSkrot(), "");
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<?> rootItemIds() {
        if (!isEnabled()) {
            return new ArrayList<Object>();
        }

        // Returns the live key set of rootIds, in insertion order.
        return rootIds.keySet();
    }

    @Override
    public boolean isRoot(final Object itemId) {

        if (!isEnabled()) {
            return false;
        }

        return rootIds.containsKey(itemId);
    }

    @Override
    public boolean hasChildren(final Object itemId) {

        if (!isEnabled()) {
            return false;
        }

        if (isRoot(itemId)) {
            return true;
        }

        // Besides roots, every key listed as an extra child counts as having children, so getItem
        // and getChildren treat it as a group node.
        for (List<TParamPK> l : rootIds.values()) {
            if (l.contains(itemId)) {
                return true;
            }
        }

        return false;
    }
}
