/*
 * Builds and caches, per entity class, a reflection-based description of its properties, and
 * answers UI and query questions about them. getEntityInfo scans an entity's declared getters once
 * and wraps each in a TPropertyInfo. For properties whose type is itself an entity or embeddable,
 * it adds TNestedPropertyInfo entries keyed by dotted paths such as customer.name. Annotations on
 * the getters and the class supply the primary key, description property, tree structure, labels,
 * JPQL expressions and column names. Every public method resolves the class through that cache
 * and, instead of throwing, returns a fallback such as "???", "", null or false when the lookup
 * fails. Reading and writing values walks a dotted path one segment at a time through the actual
 * entity objects.
 */
package eu.galnolix.jpadb.model;

import eu.galnolix.jpadb.TJPADbException;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.TApplication;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;

/**
 * Klasa TEntityMetadata
 * 
 * Dostarcza informacji o klasach encji
 * 
 */
class TEntityMetadata implements Serializable {

    private static final long serialVersionUID = -1313464465035193723L;
    /**
     * Depth limit checked in getAllNestedProperties: with the value 2, a top-level entity property
     * yields paths of up to three segments, for example customer.address.city, before recursion
     * stops.
     */
    private static final int MAX_NESTED_PROPERTY_LEVEL = 2;

    /**
     * Fallback text most public string getters return when the entity cannot be described or the
     * property name is not in its map.
     */
    private static final String DEFAULT_TXT_VALUE = "???";

    /**
     * Cache of scanned entity classes, filled lazily and only written inside the synchronized
     * getEntityInfo. An entry is stored before its nested properties are expanded, so it can be
     * seen half built during that expansion.
     */
    private Map<Class<? extends TEntity>, TEntityInfo> jpaInfo;

    public TEntityMetadata() {
        jpaInfo = new HashMap<Class<? extends TEntity>, TEntityInfo>();
    }

    /**
     * Common view of one property, read either straight from a getter or reached through an
     * entity-typed parent. The ...ForNestedPropId methods give the labels an entity-typed property
     * defines for properties of its target type; an empty string means none is defined.
     */
    private interface IPropertyInfo extends Serializable {

        TEntityInfo getEntityInfo();

        String getViewColumnLabelForNestedPropId(String propId);

        String getFormFieldLabelForNestedPropId(String propId);

        String getViewColumnTooltipForNestedPropId(String propId);

        String getFilterLabelForNestedPropId(String propId);

        String getName();

        String getJpqlExpresion();

        String getJpqlSortExpression();

        Class<?> getType() throws TJPADbException;

        Object getValue(final TEntity entity) throws TJPADbException;

        void setValue(final TEntity entity, final Object value)
                throws TJPADbException;

        boolean isSimpleLookup();

        boolean isEntity();

        String getFormFieldLabel();

        String getFilterLabel();

        String getViewColumnLabel();

        String getViewColumnTooltip();

        String getDbColumnName();
    }

    /**
     * Holds the owning entity description and the property name shared by both implementations;
     * TNestedPropertyInfo prefixes that name with its parent's.
     */
    private abstract class TAbstractPropertyInfo implements IPropertyInfo {

        private static final long serialVersionUID = 57451329578000666L;

        private String name;
        private TEntityInfo entityInfo;

        public TAbstractPropertyInfo(final TEntityInfo entityInfo,
                final String name) {
            this.entityInfo = entityInfo;
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public TEntityInfo getEntityInfo() {
            return entityInfo;
        }

    }

    /**
     * Describes one getter declared on an entity class, together with its matching setter and the
     * label, JPQL and lookup annotations, all read from the getter once at construction.
     */
    private class TPropertyInfo extends TAbstractPropertyInfo {

        private static final long serialVersionUID = 6016472096174168503L;

        private Class<? extends Object> type;
        private Method getter;
        /**
         * Null when the entity has no public setter taking exactly the getter's return type; in
         * that case the reflective call in setValue fails and surfaces as TJPADbException.
         */
        private Method setter;
        private boolean isSimplyLookup = false;
        private boolean isEntity = false;
        private AJpql jpql = null;
        private ALabel label = null;
        /**
         * ALabels entries let this entity-typed property override labels of its target's
         * properties, matched by propId.
         */
        private ALabels nestedLabels = null;

        public TPropertyInfo(final TEntityInfo eInfo, final String name,
                final Method getter, final Method setter) {
            super(eInfo, name);
            this.getter = getter;
            this.setter = setter;
            // The declared return type decides both isEntity and how setValue converts string
            // input.
            type = (Class<? extends Object>) getter.getReturnType();
            // A simple lookup needs both a one-to-one or many-to-one mapping and the ASimpleLookup
            // marker on the same getter; either alone leaves the flag false.
            isSimplyLookup = (getter.getAnnotation(OneToOne.class) != null ||
                    getter.getAnnotation(ManyToOne.class) != null) &&
                    getter.getAnnotation(ASimpleLookup.class) != null;
            // Checked on the property's type, not on the getter, so any getter returning an Entity
            // or Embeddable class counts and gets nested entries built for it in getEntityInfo.
            isEntity = type.getAnnotation(Entity.class) != null ||
                    type.getAnnotation(Embeddable.class) != null;
            jpql = getter.getAnnotation(AJpql.class);
            label = getter.getAnnotation(ALabel.class);
            nestedLabels = getter.getAnnotation(ALabels.class);
        }

        @Override
        public Class<?> getType() throws TJPADbException {
            // Primitive return types are rejected here, so callers such as getPropertyType log the
            // failure and return null for an int or boolean getter.
            if (type.isPrimitive()) {
                throw new TJPADbException(
                        "Niedozwolony typ właściwości %s obiektu %s",
                        getName(), getEntityInfo().getName());
            }
            return type;
        }

        @Override
        public Object getValue(final TEntity entity) throws TJPADbException {
            try {
                // Any reflective failure, including an exception thrown by the getter itself, is
                // printed and rethrown as TJPADbException carrying the cause's message.
                return getter.invoke(entity);
            } catch (final Exception e) {
                e.printStackTrace();
                throw new TJPADbException(
                        "Błąd odczytu właściwości %s obiektu %s: %s",
                        getName(), getEntityInfo().getName(), e.getMessage());
            }
        }

        @Override
        public void setValue(final TEntity entity, final Object value)
                throws TJPADbException {
            try {
                // String input is parsed into the property's wrapper type before the call. For
                // example, "12.5" on a BigDecimal property goes through Double.parseDouble and
                // BigDecimal.valueOf to give 12.5. "abc" on an Integer property throws
                // NumberFormatException, which becomes TJPADbException. Boolean.parseBoolean turns
                // any text other than "true", in any case, into false.
                if (value instanceof String) {
                    if (type.equals(String.class)) {
                        setter.invoke(entity, value);
                    } else if (type.equals(BigDecimal.class)) {
                        setter.invoke(
                                entity,
                                BigDecimal.valueOf(Double.parseDouble((String) value)));
                    } else if (type.equals(Byte.class)) {
                        setter.invoke(entity, Byte.parseByte((String) value));
                    } else if (type.equals(Short.class)) {
                        setter.invoke(entity, Short.parseShort((String) value));
                    } else if (type.equals(Integer.class)) {
                        setter.invoke(entity, Integer.parseInt((String) value));
                    } else if (type.equals(Long.class)) {
                        setter.invoke(entity, Long.parseLong((String) value));
                    } else if (type.equals(Float.class)) {
                        setter.invoke(entity, Float.parseFloat((String) value));
                    } else if (type.equals(Double.class)) {
                        setter.invoke(entity, Double.parseDouble((String) value));
                    } else if (type.equals(Boolean.class)) {
                        setter.invoke(entity, Boolean.parseBoolean((String) value));
                    }
                } else {
                    // Non-string values go to the setter unchanged, so their runtime type must
                    // already fit the setter's parameter.
                    setter.invoke(entity, value);
                }

            } catch (final Exception e) {
                throw new TJPADbException(
                        "Błąd zapisu właściwości %s obiektu %s: %s",
                        getName(), getEntityInfo().getName(), e.getMessage());
            }

        }

        @Override
        public boolean isSimpleLookup() {
            return isSimplyLookup;
        }

        @Override
        public boolean isEntity() {
            return isEntity;
        }

        @Override
        public String getJpqlExpresion() {
            // An empty result makes getPropertyJpqlFilterExpression fall back to the placeholder
            // followed by the property path.
            if (jpql == null) {
                return "";
            }
            return jpql.propertyFilterExpression();
        }

        @Override
        public String getJpqlSortExpression() {
            if (jpql == null) {
                return "";
            }
            // A sort expression is optional in AJpql; when it is blank, the filter expression is
            // reused for ordering.
            if (jpql.propertySorterExpression().isEmpty()) {
                return jpql.propertyFilterExpression();
            }
            return jpql.propertySorterExpression();
        }

        @Override
        public String getFormFieldLabel() {
            // Without an ALabel, or with a blank form field label, the name is capitalised, so
            // firstName becomes FirstName.
            if (label == null) {
                return getName().substring(0, 1).toUpperCase() +
                        getName().substring(1);
            }
            if (label.formFieldLabel().isEmpty()) {
                return getName().substring(0, 1).toUpperCase() +
                        getName().substring(1);
            }
            return label.formFieldLabel();
        }

        @Override
        public String getFormFieldLabelForNestedPropId(final String propId) {
            if (nestedLabels == null) {
                return "";
            }
            // Finds the ALabels entry whose propId equals the nested property's name; the first
            // match wins. No match yields "", which TNestedPropertyInfo treats as a signal to use
            // the child's own label.
            for (final ALabel l : nestedLabels.labels()) {
                if (l.propId().equals(propId)) {
                    return l.formFieldLabel();
                }
            }
            return "";
        }

        @Override
        public String getFilterLabel() {
            // Unlike the other labels, a filter label has no name-based default and stays empty
            // unless the annotation sets it.
            if (label == null) {
                return "";
            }
            if (label.filterLabel().isEmpty()) {
                return "";
            }
            return label.filterLabel();
        }

        @Override
        public String getFilterLabelForNestedPropId(final String propId) {
            if (nestedLabels == null) {
                return "";
            }
            for (final ALabel l : nestedLabels.labels()) {
                if (l.propId().equals(propId)) {
                    // For a nested entry, a blank filter label falls back to that entry's view
                    // column label, which may itself be blank.
                    return l.filterLabel().isEmpty() ? l.viewColumnLabel() :
                            l.filterLabel();
                }
            }
            return "";
        }

        @Override
        public String getViewColumnLabel() {
            // Fallback chain: the annotated view column label; else the form field label
            // (annotated, or the capitalised name); or, with no ALabel at all, the capitalised
            // name.
            if (label == null) {
                return getName().substring(0, 1).toUpperCase() +
                        getName().substring(1);
            }
            if (label.viewColumnLabel().isEmpty()) {
                return getFormFieldLabel();
            }
            return label.viewColumnLabel();
        }

        @Override
        public String getViewColumnLabelForNestedPropId(final String propId) {
            if (nestedLabels == null) {
                return "";
            }
            for (final ALabel l : nestedLabels.labels()) {
                if (l.propId().equals(propId)) {
                    // A blank view label falls back to the same entry's form field label.
                    return l.viewColumnLabel().isEmpty() ? l
                            .formFieldLabel() : l.viewColumnLabel();
                }
            }
            return "";
        }

        @Override
        public String getViewColumnTooltip() {
            // Tooltip is an empty string when the getter carries no ALabel.
            if (label == null) {
                return "";
            }
            return label.viewColumnTooltip();
        }

        @Override
        public String getViewColumnTooltipForNestedPropId(final String propId) {
            if (nestedLabels == null) {
                return "";
            }
            for (final ALabel l : nestedLabels.labels()) {
                if (l.propId().equals(propId)) {
                    return l.viewColumnTooltip();
                }
            }

            return "";
        }

        @Override
        public String getDbColumnName() {
            // The column name comes only from ALabel and is "" when the getter has none.
            if (label == null) {
                return "";
            }
            return label.dbColumnName();
        }

    }

    /**
     * Property of an entity-typed property's target, named by a dotted path. Its type, value
     * access, flags and JPQL come from the target's own property description, while labels come
     * first from annotations on the parent property.
     */
    private class TNestedPropertyInfo extends TAbstractPropertyInfo {

        private static final long serialVersionUID = 1852245635237717502L;

        private IPropertyInfo info;
        private IPropertyInfo parent;

        /**
         * eInfo is the target entity's description and name is a key in its property map, which
         * may itself be dotted; the parent's type must be a TEntity class for the lookup.
         */
        public TNestedPropertyInfo(TEntityInfo eInfo, String name, IPropertyInfo parent) throws TJPADbException {
            super(eInfo, name);
            this.parent = parent;

            // Fetching the target's description may scan that class now; because getEntityInfo
            // caches entries before expanding them, entity types that refer to each other do not
            // recurse forever here.
            info = (IPropertyInfo) TEntityMetadata.this.getEntityInfo((Class<? extends TEntity>) parent.getType()).getPropertyInfoList().get(name);
        }

        protected IPropertyInfo getParentPropertyInfo() {
            return parent;
        }

        protected IPropertyInfo getPropertyInfo() {
            return info;
        }

        @Override
        public String getName() {
            // Prefixing with the parent's full name builds the path: parent customer and name
            // address give customer.address, and parent customer.address with name city gives
            // customer.address.city.
            return getParentPropertyInfo().getName() + "." + super.getName();
        }

        @Override
        public Class<?> getType() throws TJPADbException {
            return getPropertyInfo().getType();
        }

        @Override
        public Object getValue(TEntity entity) throws TJPADbException {
            return getPropertyInfo().getValue(entity);
        }

        @Override
        public void setValue(TEntity entity, Object value) throws TJPADbException {
            getPropertyInfo().setValue(entity, value);

        }

        @Override
        public boolean isSimpleLookup() {
            return getPropertyInfo().isSimpleLookup();
        }

        @Override
        public boolean isEntity() {
            return getPropertyInfo().isEntity();
        }

        @Override
        public String getJpqlExpresion() {
            return getPropertyInfo().getJpqlExpresion();
        }

        @Override
        public String getJpqlSortExpression() {
            return getPropertyInfo().getJpqlSortExpression();
        }

        @Override
        public String getFormFieldLabel() {
            // Parent annotations win: if the customer getter has an ALabels entry for name with
            // form label "Customer name", the entry customer.name shows that; otherwise it shows
            // the child's own label, such as "Name".
            String tmp = parent.getFormFieldLabelForNestedPropId(info.getName());
            return tmp.isEmpty() ? info.getFormFieldLabel() : tmp;
        }

        @Override
        public String getViewColumnLabel() {
            String tmp = parent.getViewColumnLabelForNestedPropId(info.getName());
            return tmp.isEmpty() ? info.getViewColumnLabel() : tmp;
        }

        @Override
        public String getFilterLabel() {
            String tmp = parent.getFilterLabelForNestedPropId(info.getName());
            return tmp.isEmpty() ? info.getFilterLabel() : tmp;
        }

        @Override
        public String getViewColumnTooltip() {
            String tmp = parent.getViewColumnTooltipForNestedPropId(info.getName());
            return tmp.isEmpty() ? info.getViewColumnTooltip() : tmp;
        }

        /**
         * Passes nested-label requests down to the target property, so a level-two entry such as
         * customer.address.city takes its override from the ALabels on the address getter in the
         * customer's class.
         */
        @Override
        public String getViewColumnLabelForNestedPropId(String propId) {
            return info.getViewColumnLabelForNestedPropId(propId);
        }

        @Override
        public String getViewColumnTooltipForNestedPropId(String propId) {
            return info.getViewColumnTooltipForNestedPropId(propId);
        }

        @Override
        public String getFilterLabelForNestedPropId(String propId) {
            return info.getFilterLabelForNestedPropId(propId);
        }

        @Override
        public String getFormFieldLabelForNestedPropId(String propId) {
            return info.getFormFieldLabelForNestedPropId(propId);
        }

        @Override
        public String getDbColumnName() {
            return info.getDbColumnName();
        }

    }

    /**
     * Cached description of one entity class. Its property map is keyed by short names for
     * declared getters and by dotted paths for nested entries; alongside it sit the primary key,
     * description and tree-structure settings.
     */
    private class TEntityInfo implements Serializable {

        private static final long serialVersionUID = -6193754445779940718L;

        private Map<String, IPropertyInfo> properties;
        private String name;
        private String pkPropId;
        private ATreeStructure treeStructure;
        private String descriptionPropId;

        public TEntityInfo(final Class<? extends TEntity> type) {
            properties = new HashMap<String, IPropertyInfo>();
            this.name = "";
            this.pkPropId = "";
            // Read from the class annotation; every tree getter below returns "" when the class
            // has none.
            this.treeStructure = type.getAnnotation(ATreeStructure.class);
            this.descriptionPropId = "";

            this.name = type.getSimpleName();
        }

        public String getDescriptionPropId() {
            return descriptionPropId;
        }

        public void setDescriptionPropId(final String descriptionName) {
            descriptionPropId = descriptionName;
        }

        public String getName() {
            return name;
        }

        public String getPkPropId() {
            return pkPropId;
        }

        public void setPkPropId(final String n) {
            pkPropId = n;
        }

        public String getParentPropId() {
            return treeStructure == null ? "" : treeStructure
                    .parentIdProperty();
        }

        public String getParentJoinPropId() {
            return treeStructure == null ? "" : treeStructure.joinPropertyId();
        }

        public String getRootIdsFilterClause() {
            return treeStructure == null ? "" : treeStructure
                    .rootIdsFilterClause();
        }

        public ATreeStructure getTreeStructure() {
            return treeStructure;
        }

        /**
         * Keyed by getName, so a later property with the same name replaces the earlier one.
         */
        public IPropertyInfo addPropertyInfo(final IPropertyInfo pInfo) {
            properties.put(pInfo.getName(), pInfo);
            return pInfo;
        }

        /**
         * Returns the live map rather than a copy; getEntityInfo adds nested entries through it.
         */
        public Map<String, IPropertyInfo> getPropertyInfoList() {
            return properties;
        }

    }

    /**
     * Drops the get prefix and lower-cases the next letter: getFirstName gives firstName, and
     * getURL gives uRL.
     */
    private static String getPropertyNameForGetterName(
            final String getterName) {
        return getterName.substring(3, 4).toLowerCase() +
                getterName.substring(4);
    }

    /**
     * level counts how deep the expansion already is and is incremented locally, so the caller's
     * value is unchanged. Starting from 0, the first call lists the target's properties at depth
     * 1, recurses once more for entity-typed ones, and stops at depth 2.
     */
    private List<TNestedPropertyInfo> getAllNestedProperties(final IPropertyInfo entityProp, Integer level) throws TJPADbException {
        level = level + 1;
        final List<TNestedPropertyInfo> nestedProps = new ArrayList<TNestedPropertyInfo>();

        if (entityProp.isEntity()) {
            final TEntityInfo parentPropEntityInfo = getEntityInfo((Class<? extends TEntity>) entityProp.getType());
            // The key set also holds the target's own dotted entries once its scan has finished,
            // so those are prefixed too and can reach deeper than the limit; a path produced twice
            // ends as one map entry after the put in getEntityInfo.
            for (String pId : parentPropEntityInfo.getPropertyInfoList().keySet()) {
                final TNestedPropertyInfo nProp = new TNestedPropertyInfo(parentPropEntityInfo, pId, entityProp);
                nestedProps.add(nProp);
                if (nProp.isEntity() && level < MAX_NESTED_PROPERTY_LEVEL) {
                    nestedProps.addAll(getAllNestedProperties(nProp, level));
                }
            }
        }
        return nestedProps;
    }

    /**
     * Returns the cached description, or scans the class: each declared non-static, parameterless
     * get method becomes a property, then entity-typed properties are expanded into dotted nested
     * entries. getDeclaredMethods leaves out inherited getters.
     */
    private synchronized TEntityInfo getEntityInfo(
            final Class<? extends TEntity> eClass) throws TJPADbException {
        if (jpaInfo.containsKey(eClass)) {
            return jpaInfo.get(eClass);
        }

        final List<IPropertyInfo> nestedEntities = new ArrayList<IPropertyInfo>();
        final TEntityInfo eInfo = new TEntityInfo(eClass);
        // Stored before expansion so that recursive calls for entity types referring back to this
        // one find it instead of looping; such callers see all direct properties but possibly not
        // every nested entry.
        jpaInfo.put(eClass, eInfo);

        final Method[] mList = eClass.getDeclaredMethods();
        for (final Method m : mList) {
            Method setter = null;
            if (m.getName().startsWith("get") &&
                    !Modifier.isStatic(m.getModifiers()) &&
                    TObjectUtil.nullOrEmpty(m.getParameterTypes())) {
                final String propName = getPropertyNameForGetterName(m
                        .getName());
                // The first getter carrying Id or EmbeddedId sets the key; getDeclaredMethods has
                // no fixed order, so a class with several such getters has no defined winner.
                if (eInfo.getPkPropId().isEmpty() && (m.getAnnotation(Id.class) != null || m.getAnnotation(EmbeddedId.class) != null)) {
                    eInfo.setPkPropId(propName);
                }

                // Unlike the key, each annotated getter overwrites the description id, so the last
                // one scanned wins; a nestedPropertyId of name on a customer getter gives
                // customer.name.
                final ADescription d = m.getAnnotation(ADescription.class);
                if (d != null) {
                    if (d.nestedPropertyId().isEmpty()) {
                        eInfo.setDescriptionPropId(propName);
                    } else {
                        eInfo.setDescriptionPropId(propName + "." + d.nestedPropertyId());
                    }

                }

                try {
                    // getMethod finds public setters, inherited ones included, whose single
                    // parameter is exactly the getter's return type; for getPrice returning
                    // BigDecimal it looks for setPrice(BigDecimal).
                    setter = eClass.getMethod("set" + m.getName().substring(3),
                            m.getReturnType());
                } catch (final NoSuchMethodException e) {
                    // setter is not found
                }
                final IPropertyInfo pInfo = eInfo
                        .addPropertyInfo(new TPropertyInfo(eInfo, propName, m,
                                setter));
                if (pInfo.isEntity()) {
                    nestedEntities.add(pInfo);
                }
            }
        }

        // Nested expansion runs only after every direct getter is registered, so the target
        // lookups it triggers already see this entity's direct properties.
        for (final IPropertyInfo eProp : nestedEntities) {
            Integer level = 0;
            final List<TNestedPropertyInfo> nesteProperties = getAllNestedProperties(eProp, level);
            for (final TNestedPropertyInfo p : nesteProperties) {
                // Nested entries go under dotted names such as customer.address, beside the short
                // names of direct properties.
                eInfo.getPropertyInfoList().put(p.getName(), p);
            }
        }

        return eInfo;
    }

    /**
     * If getEntityInfo throws TJPADbException, the error is logged through TApplication and "???"
     * is returned instead.
     */
    public String getEntityName(final Class<? extends TEntity> eType) {
        try {
            return getEntityInfo(eType).getName();
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
        return DEFAULT_TXT_VALUE;
    }

    /**
     * "" when the entity has no Id or EmbeddedId getter; "???" only when the class cannot be
     * scanned.
     */
    public String getEntityPkPropId(final Class<? extends TEntity> eType) {
        try {
            return getEntityInfo(eType).getPkPropId();
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
        return DEFAULT_TXT_VALUE;
    }

    /**
     * Returns "" both when no getter carries ADescription and on failure.
     */
    public String getEntityDescriptionPropId(final Class<? extends TEntity> eType) {
        try {
            return getEntityInfo(eType).getDescriptionPropId();
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
        return "";
    }

    /**
     * "" when the class lacks ATreeStructure, "???" on failure; the two other tree getters below
     * behave the same way.
     */
    public String getParentPropId(final Class<? extends TEntity> eType) {
        try {
            return getEntityInfo(eType).getParentPropId();
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
        return DEFAULT_TXT_VALUE;
    }

    public String getParentJoinPropId(final Class<? extends TEntity> eType) {
        try {
            return getEntityInfo(eType).getParentJoinPropId();
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
        return DEFAULT_TXT_VALUE;
    }

    public ATreeStructure getTreeStructure(final Class<? extends TEntity> eType) {
        try {
            return getEntityInfo(eType).getTreeStructure();
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
        return null;
    }

    public String getRootIdsFilterClause(final Class<? extends TEntity> eType) {
        try {
            return getEntityInfo(eType).getRootIdsFilterClause();
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
        return DEFAULT_TXT_VALUE;
    }

    /**
     * Returns the key set view of the cached property map, with short and dotted names alike, or
     * an empty list on failure.
     */
    public Collection<String> getAllPropertyNames(
            final Class<? extends TEntity> eType) {
        TEntityInfo eInfo;
        try {
            eInfo = getEntityInfo(eType);
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
            return new ArrayList<String>();
        }
        return eInfo.getPropertyInfoList().keySet();
    }

    /**
     * Null for an unknown name and for a primitive-typed property, whose getType throws.
     */
    public Class<?> getPropertyType(final Class<? extends TEntity> eType,
            final String propName) {
        try {
            final TEntityInfo eInfo = getEntityInfo(eType);
            if (!eInfo.getPropertyInfoList().containsKey(propName)) {
                return null;
            }
            return eInfo.getPropertyInfoList().get(propName).getType();
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
        return null;
    }

    /**
     * False for unknown names as well as for properties without the lookup marker.
     */
    public boolean isPropertySimpleLookup(
            final Class<? extends TEntity> eType, final String propName) {
        try {
            final TEntityInfo eInfo = getEntityInfo(eType);
            if (!eInfo.getPropertyInfoList().containsKey(propName)) {
                return false;
            }
            return eInfo.getPropertyInfoList().get(propName).isSimpleLookup();
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
        return false;
    }

    /**
     * For this and the label getters below, an unknown property name gives "???", while a known
     * property without annotations gives its default label, which may be "".
     */
    public String getPropertyFilterLabel(final Class<? extends TEntity> eType,
            final String propName) {
        try {
            final TEntityInfo eInfo = getEntityInfo(eType);
            if (!eInfo.getPropertyInfoList().containsKey(propName)) {
                return DEFAULT_TXT_VALUE;
            }
            return eInfo.getPropertyInfoList().get(propName).getFilterLabel();
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
        return DEFAULT_TXT_VALUE;
    }

    public String getPropertyFormFieldLabel(
            final Class<? extends TEntity> eType, final String propName) {
        try {
            final TEntityInfo eInfo = getEntityInfo(eType);
            if (!eInfo.getPropertyInfoList().containsKey(propName)) {
                return DEFAULT_TXT_VALUE;
            }
            return eInfo.getPropertyInfoList().get(propName)
                    .getFormFieldLabel();
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
        return DEFAULT_TXT_VALUE;
    }

    public String getPropertyColumnHeader(
            final Class<? extends TEntity> eType, final String propName) {
        try {
            final TEntityInfo eInfo = getEntityInfo(eType);
            if (!eInfo.getPropertyInfoList().containsKey(propName)) {
                return DEFAULT_TXT_VALUE;
            }
            return eInfo.getPropertyInfoList().get(propName)
                    .getViewColumnLabel();
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
        return DEFAULT_TXT_VALUE;
    }

    public String getPropertyColumnTooltip(
            final Class<? extends TEntity> eType, final String propName) {
        try {
            final TEntityInfo eInfo = getEntityInfo(eType);
            if (!eInfo.getPropertyInfoList().containsKey(propName)) {
                return DEFAULT_TXT_VALUE;
            }
            return eInfo.getPropertyInfoList().get(propName)
                    .getViewColumnTooltip();
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
        return DEFAULT_TXT_VALUE;
    }

    /**
     * False when the class has no ATreeStructure and also when the class cannot be scanned.
     */
    public boolean hasTreeStructure(final Class<? extends TEntity> eType) {
        try {
            return getEntityInfo(eType).getTreeStructure() != null;
        } catch (final TJPADbException e) {
        }
        return false;
    }

    /**
     * Walks the path on the real objects: for customer.address.city it reads customer from the
     * entity, address from that customer, then city from the address. Each segment is looked up by
     * short name in the description of the current object's runtime class, and any unknown segment
     * gives null.
     */
    public Object getPropertyValue(final TEntity entity, final String propName) {

        final String[] propTerms = propName.split("\\.");
        TEntityInfo currentEntityInfo = null;
        Object currentValue = null;
        TEntity currentEntity = entity;
        try {
            for (int i = 0; i < propTerms.length; i++) {
                currentEntityInfo = getEntityInfo(currentEntity.getClass());
                final IPropertyInfo propInfo = currentEntityInfo
                        .getPropertyInfoList().get(propTerms[i]);
                if (propInfo == null) {
                    return null;
                }

                // A null value ends the walk, so a null intermediate and a null final value both
                // return null.
                currentValue = propInfo.getValue(currentEntity);
                if (currentValue == null) {
                    return null;
                }

                if (i + 1 < propTerms.length) {
                    // Continues only if the value is a TEntity; any other value stops the
                    // walk and gives null.
                    if (!(currentValue instanceof TEntity)) {
                        return null;
                    }
                    currentEntity = (TEntity) currentValue;
                }

            }
            return currentValue;
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
        return null;
    }

    /**
     * Walks like getPropertyValue up to the last segment, then calls that segment's setter on the
     * entity reached; for customer.name it reads customer and sets name on it. An unknown segment,
     * or a null or non-entity intermediate, returns without setting anything, and failures are
     * only logged.
     */
    public void setPropertyValue(final TEntity entity, final String propName, final Object value) {
        final String[] propTerms = propName.split("\\.");
        TEntityInfo currentEntityInfo = null;
        Object currentValue = null;
        TEntity currentEntity = entity;
        IPropertyInfo currentPropInfo = null;
        try {
            for (int i = 0; i < propTerms.length; i++) {
                currentEntityInfo = getEntityInfo(currentEntity.getClass());
                currentPropInfo = currentEntityInfo
                        .getPropertyInfoList().get(propTerms[i]);
                if (currentPropInfo == null) {
                    return;
                }

                if (i + 1 < propTerms.length) {
                    currentValue = currentPropInfo.getValue(currentEntity);
                    if (currentValue == null) {
                        return;
                    }
                    if (!(currentValue instanceof TEntity)) {
                        return;
                    }
                    currentEntity = (TEntity) currentValue;
                }
            }
            // currentPropInfo describes the last segment here; string values are converted in
            // TPropertyInfo.setValue.
            currentPropInfo.setValue(currentEntity, value);
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
    }

    /**
     * Looks up the dotted name as a nested entry, whose JPQL comes from the target entity's
     * annotation and is written against the placeholder; the placeholder is then widened to the
     * path of the leading segments. With P for the placeholder, LOWER(P.name) on the name property
     * becomes LOWER(P.customer.name) for customer.name.
     */
    public String getPropertyJpqlSorterExpression(Class<? extends TEntity> entityType, String propName) {
        String jpqlExpr = "";
        try {
            final TEntityInfo eInfo = getEntityInfo(entityType);
            if (!eInfo.getPropertyInfoList().containsKey(propName)) {
                return "";
            }
            jpqlExpr = eInfo.getPropertyInfoList().get(propName).getJpqlSortExpression();
            if (!jpqlExpr.isEmpty() && propName.contains(".")) {
                final String[] propTerms = propName.split("\\.");
                // The prefix covers every segment except the last: for a.b.c it is the placeholder
                // followed by .a.b.
                String prfx = TEntity.JPQL_PRFX_PLACEHOLDER + "." + propTerms[0];
                for (int i = 1; i < propTerms.length - 1; i++) {
                    prfx = prfx.concat("." + propTerms[i]);
                }
                // String.replace swaps every occurrence in one pass, so the inserted prefix, which
                // itself starts with the placeholder, is not replaced again.
                jpqlExpr = jpqlExpr.replace(TEntity.JPQL_PRFX_PLACEHOLDER, prfx);
            }
            // Without an annotated expression, the default is the placeholder, a dot and the full
            // property path, for example P.customer.name.
            return jpqlExpr.isEmpty() ? TEntity.JPQL_PRFX_PLACEHOLDER + "." + propName : jpqlExpr;
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
        return "";
    }

    /**
     * Same steps as the sorter version, but with the filter expression, which has no fallback to
     * another annotation field.
     */
    public String getPropertyJpqlFilterExpression(Class<? extends TEntity> entityType, String propName) {
        String jpqlExpr = "";
        try {
            final TEntityInfo eInfo = getEntityInfo(entityType);
            if (!eInfo.getPropertyInfoList().containsKey(propName)) {
                return "";
            }
            jpqlExpr = eInfo.getPropertyInfoList().get(propName).getJpqlExpresion();
            if (!jpqlExpr.isEmpty() && propName.contains(".")) {
                final String[] propTerms = propName.split("\\.");
                String prfx = TEntity.JPQL_PRFX_PLACEHOLDER + "." + propTerms[0];
                for (int i = 1; i < propTerms.length - 1; i++) {
                    prfx = prfx.concat("." + propTerms[i]);
                }
                jpqlExpr = jpqlExpr.replace(TEntity.JPQL_PRFX_PLACEHOLDER, prfx);
            }
            return jpqlExpr.isEmpty() ? TEntity.JPQL_PRFX_PLACEHOLDER + "." + propName : jpqlExpr;
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
        return "";
    }

    /**
     * Returns the ALabel database column name, "" when the getter has no ALabel, and null when the
     * class cannot be scanned.
     */
    public String getDbColumnName(Class<? extends TEntity> entityType, String propName) {
        try {
            return getEntityInfo(entityType).getPropertyInfoList().get(propName).getDbColumnName();
        } catch (final TJPADbException e) {
            TApplication.putOnLogIfLoggingMode(e);
        }
        return null;
    }

}
