package eu.galnolix.ui;
import com.vaadin.data.Property;
import com.vaadin.shared.ui.colorpicker.Color;
import com.vaadin.ui.AbstractOrderedLayout;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ColorPicker;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;
import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.model.IField;
import eu.galnolix.jpadb.model.TField;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.converters.TBigDecimalConverter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base class for custom views.
 * <p>
 * This class provides common facilities for other classes, including some
 * nested classes such as {@link TColumnFilter column
 * filter}, {@link TNumberColumnFilter numeric column filter}
 * and others.
 *
 */
public abstract class TAbstractViewModule extends TAbstractModule implements IViewModule,
        IViewModule.IViewFilter, ISelectableModule, IFilterableTableModule {

    /**
     * Internal window to specify filter values.
     */
    public static class TColumnFilter extends TAbstractLookup implements IViewFilter {

        private static final long serialVersionUID = 3818399507169107231L;

        //Text related constants
        private static final String CAP_CLEAR_FILTR = "Wyczyść filtr";
        protected Object propertyId;
        protected CheckBox cbClearFilter;
        protected List<Component> activeControls = new ArrayList<>();
        protected IFilterableTableModule module;

        /**
         * Protected constructor for inheritors
         */
        protected TColumnFilter() {
            super();
        }

        /**
         * Constructor.
         *
         * @param propId property id
         * @param filterableTableModule filtered table module
         */
        public TColumnFilter(Object propId, IFilterableTableModule filterableTableModule) {
            super();
            propertyId = propId;
            module = filterableTableModule;
            setAcceptButtonFocus(false);
        }

        /**
         * Property getter.
         *
         * @return property id
         */
        public Object getPropertyId() {
            return propertyId;
        }

        @Override
        protected void initComponents() {
            super.initComponents();
            this.cbClearFilter = new CheckBox(CAP_CLEAR_FILTR);
        }

        @Override
        protected void initListeners() {
            super.initListeners();
            cbClearFilter.addValueChangeListener(new Property.ValueChangeListener() {

                private static final long serialVersionUID = 3191569800459550382L;

                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                    clearFilterValueChanged();
                }
            });
        }

        /**
         * Clear filter check box getter.
         *
         * @return clear filter check box
         */
        public CheckBox getCbClearFilter() {
            return cbClearFilter;
        }

        @Override
        public AbstractOrderedLayout createMainContent() {
            VerticalLayout vL = new VerticalLayout();
            vL.setMargin(true);
            vL.setSpacing(true);
            vL.addComponent(new Panel(TSimpleUtil.addComponents(new VerticalLayout(), true, true, cbClearFilter)));
            return vL;
        }

        @Override
        public void refreshUI() {
            //do nothing
        }

        @Override
        public void handleAccept(Button.ClickEvent event) {
            // When the clear check box is ticked, validation is skipped, so clearing always
            // succeeds even if the entered values are invalid. The window stays open only when
            // validation fails.
            if (isClearFilter()) {
                module.clearColumnFilter(propertyId);
            } else {
                if (!validate()) {
                    return;
                }
                module.filter(propertyId, this);
            }
            closeWindow();
        }

        /**
         * Clear filter flag predicate.
         *
         * @return is clear filter
         */
        public boolean isClearFilter() {
            // Unboxes the check box value, so the check box must hold a non-null Boolean or this
            // line throws.
            return (Boolean) cbClearFilter.getValue();
        }

        /**
         * Clear filter value changed event handler.
         */
        protected void clearFilterValueChanged() {
            for (Component c : activeControls) {
                c.setEnabled(!isClearFilter());
            }
        }

        @Override
        public String getCaption() {
            return getFilterCaptionPart() + module.getFilterLabel(propertyId);
        }

        public String getFilterCaptionPart() {
            return "Filtrowanie po kolumnie ";
        }

        public void edit() {
            getApp().showInSubWindow(this, false, false);
        }

        public void setFilter(boolean isNull, Object exprValue) {
            //do nothing
        }

        public String getDetailDescription() {
            return "";
        }

        @Override
        public String getComposedFilterDescription() {
            return module.getComposedDescription(getDetailDescription(), propertyId);
        }

        @Override
        public IJPQLFilter getComposedFilter() {
            return null;
        }

        @Override
        public List<TFilteredProperty> getFilteredPropertyList() {
            List<TFilteredProperty> filteredProperties = new ArrayList<>();
            //do nothing
            return filteredProperties;
        }

        /**
         * Validates user input (default: always true).
         *
         * @return is valid
         */
        protected boolean validate() {
            return true;
        }

    }

    /**
     * Internal numeric column filter component.
     */
    public static class TNumberColumnFilter extends TColumnFilter {

        private static final long serialVersionUID = -6093094744498079209L;
        public static final int OP_EQUAL = 0;
        public static final int OP_GREATER_THEN = 1;
        public static final int OP_LESS_THEN = 2;
        public static final int OP_NOT_EQUAL = 3;
        //Text related constants
        private static final String TXT_OPOD_LESS_THEN = "mniejszy lub równy: ";
        private static final String TXT_OPOD_GREATER_THEN = "wiekszy lub równy:";
        protected TextField fieldOd;
        protected TextField fieldDo;
        protected ComboBox operatorOd;
        protected Label operatorDo;

        /**
         * Constructor
         *
         * @param propId property id
         * @param filterableTableModule filtered table module
         */
        public TNumberColumnFilter(Object propId, IFilterableTableModule filterableTableModule) {
            super(propId, filterableTableModule);
        }

        /**
         * Initializes components and listeners.
         */
        public void doInitComponents() {
            initComponents();
            initListeners();
        }

        @Override
        protected void initComponents() {
            super.initComponents();
            // Guards against building the controls twice; doInitComponents and the framework can
            // both call this method, and a second run would replace the fields that listeners and
            // layouts already hold.
            if (this.fieldOd != null) {
                return;
            }

            this.fieldOd = new TextField();
            this.fieldOd.setRequired(true);

            this.fieldDo = new TextField();
            this.operatorOd = new ComboBox();

            this.operatorDo = new Label();
            TSimpleUtil.fillSelect(this.operatorOd, new Object[][]{{OP_EQUAL, "równa"},
            {OP_NOT_EQUAL, "różna"},
            {OP_GREATER_THEN, "większa lub równa"},
            {OP_LESS_THEN, "mniejsza lub równa"}});
            this.operatorOd.setValue(OP_EQUAL);
            TSimpleUtil.setCommonProperties(this.operatorOd);
            this.operatorDo.setValue(TXT_OPOD_LESS_THEN);
            this.fieldOd.setConverter(new TBigDecimalConverter());
            this.fieldOd.setValidationVisible(true);
            this.fieldDo.setConverter(new TBigDecimalConverter());
            this.fieldDo.setValidationVisible(true);
            // The second row (operatorDo / fieldDo) starts hidden because the default operator is
            // OP_EQUAL. It is shown again only for the range operators.
            setSecondConditionVisible(false);
        }

        public void setFilterValues(Integer operator, String value) {
            this.operatorOd.setValue(operator);
            this.fieldOd.setValue(value);
        }

        @Override
        protected void initListeners() {
            super.initListeners();
            operatorOd.addValueChangeListener(new Property.ValueChangeListener() {

                private static final long serialVersionUID = 3066835087970584659L;

                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                    Object value = event.getProperty().getValue(); //just a little shortcut
                    // Equality operators take a single value, so the second row is hidden. The
                    // range operators show it with the opposite bound as its label text.
                    if (TObjectUtil.objectIn(value, OP_EQUAL, OP_NOT_EQUAL)) {
                        setSecondConditionVisible(false);
                    } else if (value.equals(OP_GREATER_THEN)) {
                        setSecondConditionVisible(true);
                        operatorDo.setValue(TXT_OPOD_LESS_THEN);
                    } else if (value.equals(OP_LESS_THEN)) {
                        setSecondConditionVisible(true);
                        operatorDo.setValue(TXT_OPOD_GREATER_THEN);
                    }
                }
            });
        }

        @Override
        public AbstractOrderedLayout createMainContent() {
            VerticalLayout vL = (VerticalLayout) super.createMainContent();
            GridLayout gr = new GridLayout(2, 2);
            gr.addComponent(operatorOd, 0, 0);
            gr.addComponent(fieldOd, 1, 0);
            gr.addComponent(operatorDo, 0, 1);
            gr.addComponent(fieldDo, 1, 1);
            Panel p = new Panel("Wartość w kolumnie " + module.getHeaderFor(propertyId) + " jest ", TSimpleUtil.addComponents(new VerticalLayout(), true, true, gr));
            // Registered so the base clearFilterValueChanged could disable the whole panel. This
            // subclass overrides that method and toggles the four controls directly, so the list
            // entry is not used by this class.
            activeControls.add(p);
            vL.addComponent(p);
            fieldOd.focus();
            return vL;
        }

        @Override
        protected void clearFilterValueChanged() {
            operatorOd.setEnabled(!isClearFilter());
            operatorDo.setEnabled(!isClearFilter());
            fieldOd.setEnabled(!isClearFilter());
            fieldDo.setEnabled(!isClearFilter());
        }

        /**
         * Makes second condition visible.
         *
         * @param v is visible
         */
        protected void setSecondConditionVisible(boolean v) {
            operatorDo.setVisible(v);
            fieldDo.setVisible(v);
        }

        /**
         * Creates JPQL filter based on entered values.
         *
         * @param op operator
         * @param fld text field
         * @return JPQL filter
         */
        public IJPQLFilter createFilter(Integer op, TextField fld) {
            // An empty text field means "no condition" and gives null instead of a filter; callers
            // combine the parts and treat null as absent. The cast assumes the field value is a
            // String, so a null value would throw here.
            if (!((String) fld.getValue()).isEmpty()) {
                switch (op) {
                    case OP_EQUAL:
                        return TJPQLFilterFactory.equal(module.getEntityType(),
                                propertyId.toString(),
                                fld.getConvertedValue());
                    case OP_GREATER_THEN:
                        return TJPQLFilterFactory.greaterOrEqual(module.getEntityType(),
                                propertyId.toString(),
                                fld.getConvertedValue());
                    case OP_LESS_THEN:
                        return TJPQLFilterFactory.lessOrEqual(module.getEntityType(),
                                propertyId.toString(),
                                fld.getConvertedValue());
                    case OP_NOT_EQUAL:
                        return TJPQLFilterFactory.notEqual(module.getEntityType(),
                                propertyId.toString(),
                                fld.getConvertedValue());
                }
            }
            return null;
        }

        /**
         * Creates detailed description based on entered values.
         *
         * @param op operator
         * @param fld text field
         * @return detailed description
         */
        private String getDetailDecription(Integer op, TextField fld) {
            if (!((String) fld.getValue()).isEmpty()) {
                // Uses the configured column header when the property is known to the module, and
                // the raw property id otherwise; the raw id is cast to String, so a non-string id
                // that is not in the config would fail here.
                String n = (String) (module.existsInConfig(propertyId) ? module.getHeaderFor(propertyId) : propertyId);
                switch (op) {
                    case OP_EQUAL:
                        return n + " = " + fld.getConvertedValue();
                    case OP_GREATER_THEN:
                        return n + " >= " + fld.getConvertedValue();
                    case OP_LESS_THEN:
                        return n + " <= " + fld.getConvertedValue();
                    case OP_NOT_EQUAL:
                        return n + " != " + fld.getConvertedValue();
                }
            }
            return "";
        }

        /**
         * Maps the first operator to the bound used by the second field. OP_GREATER_THEN gives
         * OP_LESS_THEN and the reverse; any other operator gives -1, which createFilter and
         * getDetailDecription ignore and answer with null or "".
         */
        protected int getOperatorDo(Integer opOd) {
            switch (opOd) {
                case OP_GREATER_THEN:
                    return OP_LESS_THEN;
                case OP_LESS_THEN:
                    return OP_GREATER_THEN;

                default:
                    return -1;
            }
        }

        @Override
        public String getDetailDescription() {
            // For example, with operator OP_GREATER_THEN, "10" in the first field and "20" in the
            // second, this yields "<name> >= 10 oraz <name> <= 20". With only one field filled,
            // only that part is returned.
            String descrOd = getDetailDecription((Integer) operatorOd.getValue(), fieldOd);
            String descrDo = getDetailDecription(getOperatorDo((Integer) operatorOd.getValue()), fieldDo);
            if (descrOd.isEmpty()) {
                return descrDo;
            }
            if (descrDo.isEmpty()) {
                return descrOd;
            }
            return descrOd + " oraz " + descrDo;
        }

        @Override
        public IJPQLFilter getComposedFilter() {
            IJPQLFilter fSup = super.getComposedFilter();
            IJPQLFilter fOd
                    = createFilter((Integer) operatorOd.getValue(), fieldOd);
            IJPQLFilter fDo
                    = createFilter(getOperatorDo((Integer) operatorOd.getValue()), fieldDo);
            IJPQLFilter fComposed = null;
            if (fOd != null) {
                fComposed = fOd;
            }
            if (fComposed != null) {
                // Passes fDo to the factory even when it is null, which is the case when the
                // second field is empty or hidden under OP_EQUAL / OP_NOT_EQUAL; the factory has
                // to accept a null operand here.
                fComposed = TJPQLFilterFactory.and(fComposed, fDo);
            } else {
                fComposed = fDo;
            }
            if (fComposed == null) {
                return fSup;
            }
            if (fSup != null) {
                // A non-null result from the base class is OR-ed with the range, so either the
                // base condition or the entered bounds can match a row. The base TColumnFilter
                // always returns null, so for this class alone the range is returned unchanged.
                fComposed = TJPQLFilterFactory.or(fComposed, fSup);
            }
            return fComposed;
        }

        @Override
        public List<TFilteredProperty> getFilteredPropertyList() {
            List<TFilteredProperty> filteredProperties = new ArrayList<>();

            switch ((Integer) operatorOd.getValue()) {
                case OP_EQUAL:
                    filteredProperties.add(new TFilteredProperty(IJPQLFilter.TJPQLFilterOperator.EQUAL,
                            createField(fieldOd),
                            propertyId));
                    break;
                case OP_GREATER_THEN:
                    filteredProperties.add(new TFilteredProperty(IJPQLFilter.TJPQLFilterOperator.GREATER_OR_EQUAL,
                            createField(fieldOd),
                            propertyId));
                    // The second bound is only listed when the user typed something; the first
                    // field is listed without that check because it is marked required.
                    if (!TObjectUtil.nullOrEmpty(fieldDo.getValue())) {
                        filteredProperties.add(new TFilteredProperty(IJPQLFilter.TJPQLFilterOperator.LESS_OR_EQUAL,
                                createField(fieldDo),
                                propertyId));
                    }
                    break;
                case OP_LESS_THEN:
                    filteredProperties.add(new TFilteredProperty(IJPQLFilter.TJPQLFilterOperator.LESS_OR_EQUAL,
                            createField(fieldOd),
                            propertyId));
                    if (!TObjectUtil.nullOrEmpty(fieldDo.getValue())) {
                        filteredProperties.add(new TFilteredProperty(IJPQLFilter.TJPQLFilterOperator.GREATER_OR_EQUAL,
                                createField(fieldDo),
                                propertyId));
                    }
                    break;
                case OP_NOT_EQUAL:
                    filteredProperties.add(new TFilteredProperty(IJPQLFilter.TJPQLFilterOperator.NOT_EQUAL,
                            createField(fieldOd),
                            propertyId));
                    break;
            }
            return filteredProperties;
        }

        private IField createField(TextField field) {
            return new TField()
                    .setIdBuild(propertyId)
                    .setTypeBuild(BigDecimal.class)
                    .setValueBuild(field.getConvertedValue());
        }

        public TNumberColumnFilter setNotZeroParams() {
            operatorOd.setValue(OP_NOT_EQUAL);
            // The value is given as text and is converted by the BigDecimal converter; isNotZero
            // recognises this exact state.
            fieldOd.setValue("0.00");
            return this;
        }

        public boolean isNotZero() {
            // Compares bit patterns of the parsed double, so "0.00" and "0" both count as zero
            // while "-0" does not, because -0.0 has different bits from 0.0. The conditions are
            // chained with && so the parse only runs after validBigDecimal has accepted the text.
            return (int) operatorOd.getValue() == OP_NOT_EQUAL
                    && TObjectUtil.validBigDecimal(fieldOd)
                    && Double.doubleToLongBits(Double.valueOf((String) fieldOd.getValue()))
                    == Double.doubleToLongBits(0.0);
        }

    }

    public static class TColorColumnFilterDecorator extends TColumnFilter implements IColorViewFilter {

        private static final long serialVersionUID = 1L;
        private ColorPicker colorPicker;
        private TColumnFilter realFilter;

        public TColorColumnFilterDecorator(IFilterableTableModule module, TColumnFilter realFilter) {
            super(realFilter.getPropertyId(), module);
            this.realFilter = realFilter;
            // The wrapped filter builds its UI at most once. The listener that enables or disables
            // the colour picker is only attached when this decorator triggered that build, so a
            // filter that already had its UI does not get the listener.
            if (!realFilter.isUICreated()) {
                realFilter.createUI();

                final CheckBox checkBox = realFilter.getCbClearFilter();
                checkBox.addValueChangeListener(new Property.ValueChangeListener() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public void valueChange(Property.ValueChangeEvent event) {
                        // colorPicker is created in initComponents, so this handler relies on that
                        // method having run before the check box can change.
                        colorPicker.setEnabled(!(Boolean) checkBox.getValue());
                    }
                });
            }
        }

        @Override
        protected void initComponents() {
            super.initComponents();
            colorPicker = new TSimpleUtil.ColorPickerExt("Kolor");
            colorPicker.setTextfieldVisibility(false);
            if (module.getNonRestrictiveFilters().containsKey(propertyId)) {
                IViewModule.IColorViewFilter colorViewFilter = (IViewModule.IColorViewFilter) module.getNonRestrictiveFilters().get(propertyId);
                String matchingColor = colorViewFilter.getMatchingColor();
                // The stored colour string is parsed with Integer.decode, so it has to be a
                // decimal, 0x-, # or 0-prefixed integer. A value in a form that decode does not
                // accept throws NumberFormatException.
                colorPicker.setColor(new Color(Integer.decode(matchingColor)));
            }
        }

        @Override
        public AbstractOrderedLayout createMainContent() {
            // Reuses the wrapped filter's layout and appends the colour picker below it, so the
            // user edits the real filter's controls inside this window.
            AbstractOrderedLayout mainContent = realFilter.createMainContent();
            mainContent.addComponent(TSimpleUtil.createFullSizePanel(
                    TSimpleUtil.createWithMarginAndSpacing(TSimpleUtil.createComplexComponent(colorPicker, "Wybór koloru ", 100))));
            return mainContent;
        }

        @Override
        public String getFilterCaptionPart() {
            return "Filtrowanie nierestrykcyjne po kolumnie ";
        }

        public String getCSSColor() {
            return colorPicker.getColor().getCSS();
        }

        @Override
        public void handleAccept(Button.ClickEvent event) {
            // The clear flag is read from the wrapped filter's check box, because that is the
            // check box shown through the reused layout. This decorator's own check box is never
            // displayed.
            if (realFilter.isClearFilter()) {
                module.getNonRestrictiveFilters().remove(propertyId);
                applyRefreshAndClose();
            } else {
                module.filterNonRestrictive(propertyId, this);
                applyRefreshAndClose();
            }
        }

        /**
         * The non-restrictive filters are applied first, then the row cache is refreshed so the
         * table redraws with the new colours, and only after that is the window closed.
         */
        public void applyRefreshAndClose() {
            TNonRestrictiveFilterApplier.getInstance().apply(module);
            module.getTable().refreshRowCache();
            closeWindow();
        }

        @Override
        public String getMatchingColor() {
            return getCSSColor();
        }

        @Override
        public String getNotMatchingColor() {
            return null;
        }

        @Override
        public Object getPropertyId() {
            return realFilter.getPropertyId();
        }

        @Override
        public String getDetailDescription() {
            return realFilter.getDetailDescription();
        }

        @Override
        public String getComposedFilterDescription() {
            return realFilter.getComposedFilterDescription();
        }

        @Override
        public IJPQLFilter getComposedFilter() {
            return realFilter.getComposedFilter();
        }

    }

}
