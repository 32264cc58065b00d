package eu.galnolix.ui;
import com.vaadin.data.Property;
import com.vaadin.event.ShortcutAction;
import com.vaadin.shared.ui.MarginInfo;
import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbstractOrderedLayout;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.DateField;
import com.vaadin.ui.Label;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.Panel;
import com.vaadin.ui.Table;
import com.vaadin.ui.VerticalLayout;

import de.steinwedel.messagebox.ButtonId;
import de.steinwedel.messagebox.Icon;
import de.steinwedel.messagebox.MessageBox;
import de.steinwedel.messagebox.MessageBoxListener;
import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.jpadb.model.TField;
import eu.galnolix.pcutils.DateUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

public abstract class TAbstractViewModule extends TAbstractModule
    implements
        IViewModule,
        IViewModule.IViewFilter,
        ISelectableModule,
        IFilterableTableModule {

    /**
     * A filter for enum-typed columns that lets the user tick any number of values.
     */
    public static class TEnumColumnFilter
        extends TAbstractViewModule.TColumnFilter {
        private static final long serialVersionUID = 1165411703083558574L;

        protected OptionGroup options;
        protected Label       label;

        protected TEnumColumnFilter() {
            super();
        }

        public TEnumColumnFilter(
            final Object propId,
            final IFilterableTableModule filterableTableModule) {
            super(propId, filterableTableModule);
            doInitComponents();
        }

        private void doInitComponents() {
            super.initComponents();
            label = new Label(
                "Wybierz odpowiednie wartości z listy",
                ContentMode.HTML);
            options = new OptionGroup();
            final Class<?> clazz =
                TEntity.getTypeOfProperty(
                    module.getEntityType(),
                    propertyId.toString());

            options.setMultiSelect(true);
            options.setImmediate(true);

            // The property type must be an enum that implements TEntity.IEnumType. Its codes
            // become the item ids and its toString() becomes the caption, so the selection holds
            // codes rather than constants.
            for (final Object v : clazz.getEnumConstants()) {
                options.addItem(((TEntity.IEnumType) v).getValue());
                options.setItemCaption(
                    ((TEntity.IEnumType) v).getValue(),
                    ((TEntity.IEnumType) v).toString());
            }

        }

        protected void setPanelProperities(
            final Panel p,
            final VerticalLayout vL) {
            //do nothing
        }

        @Override
        public AbstractOrderedLayout createMainContent() {
            final VerticalLayout vL =
                (VerticalLayout) super.createMainContent();
            final Panel p =
                new Panel(
                    TSimpleUtil.addComponents(
                        new VerticalLayout(),
                        false,
                        true,
                        label,
                        options));
            activeControls.add(p);
            vL.addComponent(p);
            options.focus();
            setPanelProperities(p, vL);
            return vL;
        }

        @Override
        public String getDetailDescription() {
            // The multi-select OptionGroup returns a set of the enum codes added in
            // doInitComponents; these are assumed to be Short values.
            final Set<Short> values = (Set<Short>) options.getValue();
            if (values == null) return "";
            if (values.size() == 0) return "";
            final Class<?> clazz =
                TEntity.getTypeOfProperty(
                    module.getEntityType(),
                    propertyId.toString());

            String inClause = "";
            for (final Short v : values) {
                if (!inClause.isEmpty()) {
                    inClause = inClause.concat(",");
                }

                inClause =
                    inClause.concat(TEntity.getEnumValueDescription(
                        (TEntity.IEnumType[]) clazz.getEnumConstants(),
                        v));
            }

            return module.getFilterLabel(propertyId)
                + " równe jednej z wartości: "
                + inClause;
        }

        /**
         * Selected enum values become one IN condition. When the base class supplies its own
         * condition, the two are joined with OR, not AND. No selection at all returns null, and
         * the base condition is dropped in that case too.
         */
        @Override
        public IJPQLFilter getComposedFilter() {
            final IJPQLFilter fSup = super.getComposedFilter();
            IJPQLFilter fComposed = null;

            final Set<Object> values = (Set<Object>) options.getValue();

            if (values == null) return null;
            if (values.size() == 0) return null;

            fComposed =
                TJPQLFilterFactory.in(
                    module.getEntityType(),
                    propertyId,
                    values);
            if (fComposed == null) return fSup;

            if (fSup != null) {
                fComposed = TJPQLFilterFactory.or(fComposed, fSup);
            }

            return fComposed;
        }

    }

    /**
     * A two-state filter that reuses the enum option group in single-select mode. The default is
     * TAK, so a new filter is active straight away.
     */
    public static class TBooleanColumnFilter
        extends TEnumColumnFilter {
        private static final long serialVersionUID = -4301824387602020068L;

        public TBooleanColumnFilter(
            final Object propId,
            final IFilterableTableModule filterableTableModule) {
            super(propId, filterableTableModule);
            doInitComponents();
        }

        private void doInitComponents() {
            label.setValue("Wybierz jedną z dwóch wartości:");
            options.setMultiSelect(false);
            options.setValue(TEntity.TBoolean.TAK.getValue());
        }

        /**
         * Only TEntity.TBoolean values change the selection; any other exprValue is passed up to
         * the base class alone.
         */
        @Override
        public void setFilter(final boolean isNull, final Object exprValue) {
            super.setFilter(isNull, exprValue);
            if (exprValue instanceof TEntity.TBoolean) options.setValue(((TEntity.TBoolean) exprValue).getValue());
        }

        @Override
        public String getDetailDescription() {
            final Short v = (Short) options.getValue();
            if (v == null) return "";
            // No description is produced for columns absent from the config, even when a value is
            // chosen.
            if (module.existsInConfig(propertyId))
                return module.getFilterLabel(propertyId)
                    + (v > 0 ? " = Tak" : " = Nie");
            return "";
        }

        @Override
        public IJPQLFilter getComposedFilter() {
            final Short v = (Short) options.getValue();
            if (v == null) return null;
            IJPQLFilter fComposed = null;

            fComposed =
                TJPQLFilterFactory.equal(module.getEntityType(), propertyId, v);

            // Choosing NIE also matches rows where the column is null, so a missing flag is
            // treated as "no".
            if (v.equals(TEntity.TBoolean.NIE.getValue())) //nie
            fComposed =
                    TJPQLFilterFactory.or(
                        fComposed,
                        TJPQLFilterFactory.isNull(
                            module.getEntityType(),
                            propertyId));

            return fComposed;
        }

        /**
         * Throws NullPointerException when nothing is selected, because the Short is unboxed.
         */
        public TEntity.TBoolean getValue() {
            return (TEntity.TBoolean) TEntity.getEnumValue(
                TEntity.TBoolean.values(),
                ((Short) options.getValue()).shortValue());
        }

    }

    public static class TDateColumnFilter
        extends TColumnFilter {
        private static final long serialVersionUID = 3216924272530305881L;

        public static enum DateFilterOperator {
            EQUAL,
            NOT_EQUAL,
            GREATER_OR_EQUAL,
            LESS_OR_EQUAL,
            RANGE
        };

        public static enum DateIntFormat {
            DZIEN,
            MIESIAC,
            KWARTAL,
            ROK
        };

        private DateField        startOfRangeDate;
        private DateField        endOfRangeDate;
        private ComboBox         filterType;
        private Panel            conditionPanel;

        private DateIntFormat intFormat;

        public TDateColumnFilter(
            final Object propId,
            final IFilterableTableModule filterableTableModule) {
            super(propId, filterableTableModule);
            doInitComponents();

        }

        public void doInitComponents() {
            initComponents();
            initListeners();
        }

        @Override
        protected void initComponents() {
            // Guards against a second initialisation: the subclass override runs when the base
            // class calls initComponents and again from doInitComponents, and without this guard
            // every component and the panel would be created twice.
            if (conditionPanel != null) return;
            super.initComponents();
            filterType = new ComboBox();
            startOfRangeDate = new DateField("", new Date());
            endOfRangeDate = new DateField("", new Date());
            endOfRangeDate.setVisible(false);
            conditionPanel =
                new Panel(
                    "Wartość w kolumnie "
                        + module.getHeaderFor(propertyId));
            activeControls.add(conditionPanel);

            setDateFieldsParams(startOfRangeDate, endOfRangeDate);
            setComboBoxItemsAndProperties();
            setComponentsCaptions();

        }

        @Override
        protected void initListeners() {
            super.initListeners();
            filterType.addValueChangeListener(new FilterTypeChangeListener());
        }

        private void rebuildConditionPanel() {
            setComponentsCaptions();
            final VerticalLayout vL =
                TSimpleUtil.addFormattedComponents(
                    new VerticalLayout(),
                    0,
                    80,
                    filterType,
                    startOfRangeDate,
                    endOfRangeDate);
            conditionPanel.setContent(vL);
        }

        /**
         *  Creates main content within window.
         */
        @Override
        public AbstractOrderedLayout createMainContent() {
            final VerticalLayout verticalLayout =
                (VerticalLayout) super.createMainContent();
            rebuildConditionPanel();
            verticalLayout.addComponent(conditionPanel);

            return verticalLayout;

        }

        private void setComponentsCaptions() {
            filterType.setCaption("Jest ");

            // filterType must already hold a value here; setComboBoxProperties selects EQUAL
            // during init, so getValue() is not null.
            if (filterType.getValue().equals(DateFilterOperator.EQUAL)) {
                startOfRangeDate.setCaption("Dacie:");
            }
            else
                if (filterType.getValue().equals(DateFilterOperator.RANGE)) {
                    startOfRangeDate.setCaption("Od:");
                    endOfRangeDate.setCaption("Do:");
                }
                else {
                    startOfRangeDate.setCaption("Od daty:");
                }
        }

        private void setComboBoxItemsAndProperties() {
            filterType.addItem(DateFilterOperator.EQUAL);
            filterType.setItemCaption(DateFilterOperator.EQUAL, "równa");
            filterType.addItem(DateFilterOperator.NOT_EQUAL);
            filterType.setItemCaption(DateFilterOperator.NOT_EQUAL, "różna");
            filterType.addItem(DateFilterOperator.GREATER_OR_EQUAL);
            filterType.setItemCaption(
                DateFilterOperator.GREATER_OR_EQUAL,
                "większa lub równa");
            filterType.addItem(DateFilterOperator.LESS_OR_EQUAL);
            filterType.setItemCaption(
                DateFilterOperator.LESS_OR_EQUAL,
                "mniejsza lub równa");
            filterType.addItem(DateFilterOperator.RANGE);
            filterType.setItemCaption(DateFilterOperator.RANGE, "z zakresu");

            setComboBoxProperties();
        }

        private void setComboBoxProperties() {
            TSimpleUtil.setCommonProperties(filterType);
            filterType.select(DateFilterOperator.EQUAL);
        }

        private void setDateFieldsParams(final DateField... dateFields) {
            for (final DateField df : dateFields) {
                df.setDateFormat("yyyy-MM-dd");
                df.setWidth("150px");
            }
        }

        @Override
        public IJPQLFilter getComposedFilter() {
            return createFilter((DateFilterOperator) filterType.getValue());
        }

        private IJPQLFilter
            createFilter(final DateFilterOperator filterType) {
            switch (filterType) {
            case NOT_EQUAL:
                // NOT_EQUAL is built as the negation of "within the whole chosen day", so any time
                // of day on that date counts as equal and is excluded.
                return TJPQLFilterFactory.not(TJPQLFilterFactory.and(
                    TJPQLFilterFactory.greaterOrEqual(
                        module.getEntityType(),
                        propertyId,
                        convertToFirstOrLastMillis(
                            (Date) startOfRangeDate.getValue(),
                            true)),
                    TJPQLFilterFactory.lessOrEqual(
                        module.getEntityType(),
                        propertyId,
                        convertToFirstOrLastMillis(
                            (Date) startOfRangeDate.getValue(),
                            false))));
            case GREATER_OR_EQUAL:
                return TJPQLFilterFactory
                    .greaterOrEqual(
                        module.getEntityType(),
                        propertyId,
                        convertToFirstOrLastMillis(
                            (Date) startOfRangeDate.getValue(),
                            true));
            case LESS_OR_EQUAL:
                return TJPQLFilterFactory
                    .lessOrEqual(
                        module.getEntityType(),
                        propertyId,
                        convertToFirstOrLastMillis(
                            (Date) startOfRangeDate.getValue(),
                            false));
            // RANGE is inclusive at both ends: from the first millisecond of the start date to the
            // last millisecond of the end date. Swapped dates yield an empty result rather than an
            // error.
            case RANGE:
                return TJPQLFilterFactory.and(TJPQLFilterFactory.lessOrEqual(
                    module.getEntityType(),
                    propertyId,
                    convertToFirstOrLastMillis(
                        (Date) endOfRangeDate.getValue(),
                        false)), TJPQLFilterFactory.greaterOrEqual(
                    module.getEntityType(),
                    propertyId,
                    convertToFirstOrLastMillis(
                        (Date) startOfRangeDate.getValue(),
                        true)));
            default:
                // EQUAL falls here: a value matches when it lies anywhere between 00:00:00.000 and
                // 23:59:59.999 of the start date, so stored times of day do not break equality.
                return TJPQLFilterFactory.and(
                    TJPQLFilterFactory.greaterOrEqual(
                        module.getEntityType(),
                        propertyId,
                        convertToFirstOrLastMillis(
                            (Date) startOfRangeDate.getValue(),
                            true)),
                    TJPQLFilterFactory.lessOrEqual(
                        module.getEntityType(),
                        propertyId,
                        convertToFirstOrLastMillis(
                            (Date) startOfRangeDate.getValue(),
                            false)));
            }
        }

        /**
         * Encodes a date as a number in the grain set by intFormat. For example, 2021-08-17 gives
         * 202103 for KWARTAL, 202108 for MIESIAC and 2021 for ROK; any other value gives the
         * dateInYYYYMMDD value. Numbers in the same grain therefore compare in date order.
         * intFormat must be set through setIntFormat before this runs, because switching on a null
         * enum throws.
         */
        private long getIntRepresentation(final Date dt) {
            final long v = DateUtil.dateInYYYYMMDD(dt);
            final int q = DateUtil.quarterNumber(dt);
            final int y = DateUtil.yearNumber(dt);
            final int m = DateUtil.monthNumber(dt);
            switch (intFormat) {
            case KWARTAL:
                return y*100+q;
            case MIESIAC:
                return y*100+m;
            case ROK:
                return y;
            default:
                return v;
            }
        }

        private TFilteredProperty getDefaultFilteredProperty(final Date date) {
            final TField f = new TField();
            f.setId(propertyId);
            // A null date falls back to the start field. Because of this, p_do is always built
            // even when only the start date is used.
            f.setValue(getIntRepresentation(date != null ? date : (Date) startOfRangeDate.getValue()));
            f.setType(Long.class);

            final TFilteredProperty p = new TFilteredProperty();
            p.setOperator(IJPQLFilter.TJPQLFilterOperator.EQUAL);
            p.setProperty(f);
            p.setPropertyId(propertyId);
            return p;
        }

        /**
         * Describes the current condition as integer-encoded properties rather than as date
         * ranges. RANGE yields two entries (>= start, <= end); every other operator yields one
         * entry for the start date.
         */
        @Override
        public List<TFilteredProperty> getFilteredPropertyList() {
            final List<TFilteredProperty> result =
                new ArrayList<TAbstractViewModule.IViewFilter.TFilteredProperty>();

            final TFilteredProperty p_od =
                getDefaultFilteredProperty((Date) startOfRangeDate.getValue());
            final TFilteredProperty p_do =
                getDefaultFilteredProperty((Date) endOfRangeDate.getValue());

            switch ((DateFilterOperator) filterType.getValue()) {
            case EQUAL:
                p_od.setOperator(IJPQLFilter.TJPQLFilterOperator.EQUAL);
                result.add(p_od);
                break;
            case NOT_EQUAL:
                p_od.setOperator(IJPQLFilter.TJPQLFilterOperator.NOT_EQUAL);
                result.add(p_od);
                break;
            case GREATER_OR_EQUAL:
                p_od.setOperator(IJPQLFilter.TJPQLFilterOperator.GREATER_OR_EQUAL);
                result.add(p_od);
                break;
            case LESS_OR_EQUAL:
                p_od.setOperator(IJPQLFilter.TJPQLFilterOperator.LESS_OR_EQUAL);
                result.add(p_od);
                break;
            case RANGE:
                p_od.setOperator(IJPQLFilter.TJPQLFilterOperator.GREATER_OR_EQUAL);
                result.add(p_od);
                p_do.setOperator(IJPQLFilter.TJPQLFilterOperator.LESS_OR_EQUAL);
                result.add(p_do);
                break;
            default:
                p_od.setOperator(IJPQLFilter.TJPQLFilterOperator.EQUAL);
                result.add(p_od);
                break;
            }

            return result;
        }

        /**
         * Moves a date to the first (00:00:00.000) or last (23:59:59.999) millisecond of its
         * calendar day in the default time zone. For example, 2020-03-05 14:30 gives 2020-03-05
         * 00:00:00.000 with first, and 2020-03-05 23:59:59.999 without. A null date is not handled
         * here.
         */
        private Date convertToFirstOrLastMillis(
            final Date date,
            final boolean first) {
            final Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, first ? 00 : 23);
            calendar.set(Calendar.MINUTE, first ? 00 : 59);
            calendar.set(Calendar.SECOND, first ? 00 : 59);
            calendar.set(Calendar.MILLISECOND, first ? 000 : 999);
            return (Date) calendar.getTime().clone();
        }

        private class FilterTypeChangeListener
            implements
                Property.ValueChangeListener {
            private static final long serialVersionUID = 8997401430767975532L;

            /**
             * Visibility is updated before the panel is rebuilt, so the new layout reflects the
             * current operator.
             */
            @Override
            public void valueChange(final Property.ValueChangeEvent event) {
                // The end-date field is shown only for RANGE, because every other operator reads
                // only the start date.
                endOfRangeDate.setVisible(event
                    .getProperty()
                    .getValue()
                    .equals(DateFilterOperator.RANGE));
                setComponentsCaptions();
                rebuildConditionPanel();
            }
        }

        public TDateColumnFilter setFilterType(final DateFilterOperator v) {
            filterType.setValue(v);
            return this;
        }

        public TDateColumnFilter setStartDate(final Date d) {
            startOfRangeDate.setValue(d);
            return this;
        }

        public TDateColumnFilter setEndDate(final Date d) {
            endOfRangeDate.setValue(d);
            return this;
        }

        /**
         * The date pickers' resolution follows the grain of the integer encoding, so the user
         * cannot pick detail that the encoding would drop. intFormat is stored before the switch,
         * and getIntRepresentation depends on it.
         */
        public void setIntFormat(final DateIntFormat f) {
            this.intFormat = f;
            switch(this.intFormat) {
            case KWARTAL:
                startOfRangeDate.setResolution(Resolution.MONTH);
                endOfRangeDate.setResolution(Resolution.MONTH);
                break;
            case MIESIAC:
                startOfRangeDate.setResolution(Resolution.MONTH);
                endOfRangeDate.setResolution(Resolution.MONTH);
                break;
            case ROK:
                startOfRangeDate.setResolution(Resolution.YEAR);
                endOfRangeDate.setResolution(Resolution.YEAR);
                break;
            case DZIEN:
                startOfRangeDate.setResolution(Resolution.DAY);
                endOfRangeDate.setResolution(Resolution.DAY);
                break;
            default:
                startOfRangeDate.setResolution(Resolution.DAY);
                endOfRangeDate.setResolution(Resolution.DAY);
            }
        }
    }

    /**
     * A dialog for setting one column's value across either the selected rows or all visible rows.
     * The rows are updated directly, or through a background action when updateInBackground is
     * set.
     */
    public abstract static class TColumnEditor {

        public static final String ALL_POSITIONS   = "Wszystkie pozycje w widoku";
        public static final String ONLY_SELECTED   = "Tylko zaznaczone pozycje";
        public static final int    SCOPE_SELECTED  = 1;
        public static final int    SCOPE_ALL       = 2;

        protected Object           propertyId;
        protected OptionGroup      scope           = new OptionGroup();
        protected MessageBoxListener listener = null;
        protected Label            errMssg         = new Label();
        private boolean updateInBackground         = false;
        private String             stopMessage      =
                                                                            "Nie zmodyfikowano żadnej pozycji. Proszę wybrać przynajmniej jedną pozycję z aktywną kontrolką do edycji w tej kolumnie";
        protected String                progressMessage =
                                                                            "Trwa przeliczanie danych. Proszę czekać...";
        private String             finalMessage    =
                                                                            "Modyfikacja wybranych pozycji zakończona pomyślnie";
        protected TAbstractViewModule parentModule;

        public TColumnEditor(
            final Table.HeaderClickEvent event,
            final TAbstractViewModule parentModule) {
            this.parentModule = parentModule;
            propertyId = event.getPropertyId();
            errMssg.setContentMode(ContentMode.HTML);
            initializeScope();
            initializeListener();
        }

        private void initializeListener() {
            listener = new MessageBoxListener() {
                @Override
                public void buttonClicked(final ButtonId buttonId) {
                    switch(buttonId) {
                    case OK:
                        // check() returns false when "only selected" is chosen but nothing is
                        // selected; in that case the dialog is opened again with the error shown,
                        // and commit runs only when check() passes.
                        if (!check())
                            edit();
                        else
                            commit();
                        break;
                    default:
                        ;
                    }
                }
            };
        }

        private void initializeScope() {
            scope.setCaption("Zakres:");
            scope.setMultiSelect(false);
            scope.addItem(SCOPE_SELECTED);
            scope.setItemCaption(SCOPE_SELECTED, ONLY_SELECTED);
            scope.addItem(SCOPE_ALL);
            scope.setItemCaption(SCOPE_ALL, ALL_POSITIONS);
            // Defaults to "all positions" when nothing is selected, so the dialog opens in a scope
            // that can be committed.
            if (parentModule.getSelectedIds().size() == 0)
                scope.setValue(SCOPE_ALL);
            else
                scope.setValue(SCOPE_SELECTED);
        }

        protected VerticalLayout createWindowContent() {
            final VerticalLayout vL = new VerticalLayout();
            final VerticalLayout hL = new VerticalLayout();
            hL.setSizeFull();
            hL.addComponent(scope);
            hL.addComponent(errMssg);
            hL.setMargin(new MarginInfo(true, false, true, false));
            vL.addComponent(hL);
            return vL;
        }

        protected abstract Object getValue(final Object itemId);

        protected void setErrMessage(final String mssg) {
            errMssg
                .setValue("<span style=\"color: #FF0000; font-size: 10px; margin-top: 5px;\">"
                    + mssg
                    + "</span>");
        }

        protected boolean check() {
            if (scope.getValue().equals(SCOPE_SELECTED)
                && (parentModule.getSelectedIds().size() == 0)) {
                setErrMessage("Nie wskazano żadnych pozycji w widoku.<br/>Proszę wybrać zakres 'Wszystkie pozycje widoku' <br/>lub zaznaczyć przed uruchomieniem akcji odpowiednie pozycje w widoku");
                return false;
            }
            return true;
        }

        /**
         * Rows that are not editable for this column are skipped silently. The row set is read
         * when this runs, not when the dialog opens.
         */
        protected void updateSelectedItems() throws Exception {
            final Collection<Object> idList =
                scope.getValue().equals(SCOPE_ALL) ? (Collection<Object>) parentModule
                    .getVisibleIds()
                    : parentModule.getSelectedIds();

            for (final Object id : idList) {
                if (parentModule.isPropertyEditable(id, propertyId))
                    parentModule.setItemPropertyValue(
                        id,
                        propertyId,
                        getValue(id));
            }
        }

        /**
         * The direct path reloads data right after the update. The background path leaves
         * reloading to TBackgroundUpdate.refreshUI.
         */
        protected void commit() {
            if (!isUpdateInBackground()) {
                try {
                    updateSelectedItems();
                    reloadData();
                } catch (final Exception e) {
                    TApplication.getApp().showErrorNotification(e.getMessage());
                }
            }
            else {
                final TBackgroundUpdate update =
                    new TBackgroundUpdate(parentModule);
                update.execute();
            }
        }


        /**
         * Enter confirms and Escape cancels. The title uses the column header from the columns
         * config, so the property must be present there.
         */
        public void edit() {
            MessageBox mb = MessageBox.showCustomized(
                Icon.NONE,
                "Ustaw wartość w kolumnie "
                    + parentModule
                        .getColumnsConfig()
                        .get(propertyId)
                        .getHeader(),
                createWindowContent(),
                listener,
                new ButtonId[] { ButtonId.OK, ButtonId.CANCEL });
            mb.getButton(ButtonId.OK).setCaption("Zatwierdź");
            mb.getButton(ButtonId.OK).setClickShortcut(ShortcutAction.KeyCode.ENTER, new int[0]);
            mb.getButton(ButtonId.CANCEL).setCaption("Cofnij");
            mb.getButton(ButtonId.CANCEL).setClickShortcut(ShortcutAction.KeyCode.ESCAPE, new int[0]);
        }

        public boolean isUpdateInBackground() {
            return updateInBackground;
        }

        public void setUpdateInBackgroud(final boolean updateInBackgroud) {
            this.updateInBackground = updateInBackgroud;
        }

        public String getStopMessage() {
            return stopMessage;
        }

        public void setStopMessage(final String stopMessage) {
            this.stopMessage = stopMessage;
        }

        public String getProgressMessage() {
            return progressMessage;
        }

        public void setProgressMessage(final String progressMessage) {
            this.progressMessage = progressMessage;
        }

        public String getFinalMessage() {
            return finalMessage;
        }

        public void setFinalMessage(final String finalMessage) {
            this.finalMessage = finalMessage;
        }

        /**
         * With write-through to the database, the entity cache is cleared so the rows are fetched
         * again. Otherwise only the table's row cache is refreshed.
         */
        protected void reloadData() {
            if (parentModule.isWriteThroughDb()) {
                parentModule.getDataContainer().getEntityCache().clear();
                parentModule.refreshUI();
            }
            else {
                parentModule.getTable().refreshRowCache();
            }
        }

        protected class TBackgroundUpdate extends TAbstractModuleAction {
            private static final long serialVersionUID = 7328993910181150496L;

            public TBackgroundUpdate(final TAbstractViewModule parentModule) {
                super(parentModule, "");
            }

            /**
             * Any failure is wrapped in TAppException with only its message kept. The returned
             * final message is the result reported for the action.
             */
            @Override
            protected String runThreadAction()
                throws TAppException {
                try {
                    setProgressMssg(TColumnEditor.this.getProgressMessage());
                    TColumnEditor.this.updateSelectedItems();
                } catch (final Exception e) {
                    throw new TAppException(e.getMessage());
                }
                return TColumnEditor.this.getFinalMessage();
            }

            @Override
            public void refreshUI() {
                TColumnEditor.this.reloadData();
            }
        } //class TBackgroundUpdate

    }

}
