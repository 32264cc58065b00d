/*
 * Shows system parameter rows (TParam entities) in a categorized tree table, where only the
 * "wartosc" column gets a live editor. Each editor is built on first render and cached in editFlds
 * under its TParamPK. Every editor implements IParWartosc: bindEntityValue copies the stored
 * string into the field, getPendingValue turns the field back into a string, commit writes that
 * string to the entity, and save updates the entity in a JPA session. Saving commits and saves all
 * cached editors, then runs a subclass hook, all in one transaction. A change to the
 * store-classification parameter first asks for confirmation, then saves, then truncates the store
 * permission tables.
 */
package eu.galnolix.params.ui;

import com.vaadin.data.Property;
import com.vaadin.server.Resource;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;
import com.vaadin.ui.Label;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.TextField;

import de.steinwedel.messagebox.ButtonId;
import de.steinwedel.messagebox.MessageBoxListener;

import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPAItem;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.TJPQLSorter;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.params.data.TAbstractParamsContainer;
import eu.galnolix.params.data.TParam;
import eu.galnolix.params.data.TParamPK;
import eu.galnolix.params.data.TParamUtil;
import eu.galnolix.pcmdb.TCentralaUprawnienia;
import eu.galnolix.pcmdb.model.TCentralaUprGrupaSklepow;
import eu.galnolix.pcmdb.model.TCentralaUprSklep;
import eu.galnolix.pcmdb.model.TKthParam;
import eu.galnolix.pcutils.DateUtil;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.IModule;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.TAbstractModule;
import eu.galnolix.ui.TAbstractViewModule;
import eu.galnolix.ui.TAppException;
import eu.galnolix.ui.TApplication;
import eu.galnolix.ui.TShowLookupLink;
import eu.galnolix.ui.TSimpleUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Table;

import org.vaadin.thomas.timefield.TimeField;

/**
 * The view registers itself as the value-change listener of every editor, but its valueChange is
 * empty, so modification is found by comparing pending values with entity values, not through
 * events.
 */
public abstract class TAbstractViewParams extends TAbstractViewModule implements Property.ValueChangeListener {
    private static final long serialVersionUID = 1L;
    /**
     * Filled lazily by createGeneralCellComponent, so only rows that have been rendered have
     * editors, and only those take part in isModified and doSave.
     */
    protected Map<TParamPK, IParWartosc> editFlds = new HashMap<>();
    public static final String TXT_FLD_WIDTH = "600px"; // NOI18N
    public static final String TXT_FLD_WIDTH_SMALL = "50px"; // NOI18N
    public static final int MAX_VALUE_LENGTH = 255;
    /**
     * Action id returned by getOwnToolbarActionDescr and matched in doRunToolbarAction.
     */
    public static final int TA_SAVE = 11;
    /**
     * HTML confirmation text with a single %s slot, which getKeyParModifiedMessage fills.
     */
    public static final String CHANGE_SKLEPY_KLAS = "<b>UWAGA</b>! Zmieniono kluczowy parametr systemu określający sposób klasyfikacji sklepów.<br/> Po zapisaniu zmian należy ponownie nadać uprawnienia użytkownikom! <br/>  %s  Czy chcesz kontynuować i zapisać zmiany do bazy danych ?"; // NOI18N
    public static final String CHANGES_SUCCESS_FULL = "Zmiana parametru przebiegła pomyślnie."; // NOI18N
    /**
     * Editor of the klasyfikacjaSklepow parameter; it stays null until createEditField builds that
     * editor, and while null isKeyParModified is false.
     */
    protected IParWartosc keyPar;
    /**
     * Written by doSave and read by handleSklepyKlasModifyAction, so the tables are not truncated
     * after a failed save.
     */
    private boolean lastSaveFailed;

    public TAbstractViewParams() {
        super(TParam.class);
        setWithRefreshButton(false);

        // Column settings are loaded before the container exists, and hidden parameter ids are set
        // on the container before it is installed as the data container.
        loadAppropriateColumnSettings();
        TAbstractParamsContainer c = createContainer();
        c.setHiddenItems(getHiddenParamIds());
        setDataContainer(c);
        getDataContainer().setEnabled(false);
        setTreeTable(true);
        setCategorized(true);
        setSelectionColumnVisible(false);
        setOperationMode(IViewModule.OperationMode.VIEW_NO_SELECTION);
    }

    protected abstract TAbstractParamsContainer createContainer();

    protected abstract List<TParamPK> getHiddenParamIds();

    /**
     * Runs inside doSave's transaction after every editor has been saved, so an exception here
     * makes the whole save report failure.
     */
    protected abstract void handleAdditionalSaveAction(TJPASession jpaSession) throws Exception;

    /**
     * Called on every value change of the klasyfikacjaSklepow combo, including changes made by
     * bindEntityValue after construction.
     */
    protected void handleKlasyfikacjaSklepowChange() {
        // do nothing by default
    }

    /**
     * Returns a specialised editor for three parameter kinds, and null for any other kind or for a
     * null enum; createGeneralCellComponent then falls back to a plain TParText.
     */
    protected IParWartosc createEditField(TParam parameterEntity) {

        TParamUtil.TParamEnum p = parameterEntity.getParamEnum();
        IParWartosc fld = null;

        if (p != null) {
            switch (p) {
            case klasyfikacjaSklepow:

                TParSelect ps = new TParSelect(parameterEntity, ComboBox.class, readSklepParams());
                ps.addValueChangeListener(new Property.ValueChangeListener() {

                    private static final long serialVersionUID = 1L;

                    public void valueChange(Property.ValueChangeEvent event) {
                        handleKlasyfikacjaSklepowChange();
                    }
                });
                // Only this case stores its editor in keyPar, which drives the confirmation path
                // on save and on close.
                TAbstractViewParams.this.keyPar = ps;
                return keyPar;

            case rotacjaAktualnaOkres:
                fld = new TParTextWithValidator(parameterEntity);
                // Same width as TXT_FLD_WIDTH_SMALL; the period value is checked as an integer on
                // each change.
                fld.getComponent().setWidth("50px"); // NOI18N
                return fld;

            case nowyAsortUpr:
            case nowySklepUpr:
                // Permission level offered for new assortment or new stores: none, read or edit.
                fld = new TParSelect(parameterEntity, ComboBox.class,
                    Arrays.asList(TCentralaUprawnienia.TTypUprawnien.BRAK,
                        TCentralaUprawnienia.TTypUprawnien.ODCZYT,
                        TCentralaUprawnienia.TTypUprawnien.EDYCJA));
                return fld;
            }
        }
        return null;

    }

    protected void runSaveAction() {
        doSave();
    }

    /**
     * Each editor's commit runs before its save, so the in-memory entity already holds the edited
     * string when it is updated. After that, isModified is false for those editors whatever the
     * transaction outcome. The message in the returned info is shown as an info or an error
     * notification.
     */
    protected void doSave() {
        TJPASession.TTransactionInfo inf = getDataContainer().getJPADatabase().runInTransaction(new TJPASession.ITransactionCode() {
            public void runCode(TJPASession se) throws Exception {
                for (IParWartosc p : editFlds.values()) {
                    p.commit();
                    p.save(se);
                }
                handleAdditionalSaveAction(se);
            }
        }, "Zapis został dokonany"); // NOI18N
        lastSaveFailed = !inf.isSuccess();
        if (inf.isSuccess()) {
            getApp().showInfoNotification(inf.getMessage());
        } else {
            getApp().showErrorNotification(inf.getMessage());
        }
    }

    @Override
    protected Component createGeneralCellComponent(Object itemId, Object columnId) {

        // Only the "wartosc" column gets an editor; every other column is drawn as an empty label
        // here.
        if (!columnId.equals("wartosc")) { // NOI18N
            return new Label("");
        }

        // A row whose key has an empty skrot gets no editor and is never added to editFlds.
        if (((TParamPK) itemId).getSkrot().isEmpty()) {
            return new Label("");
        }

        // Reusing the cached editor keeps each row's unsaved input when the table redraws its
        // cells.
        if (editFlds.keySet().contains(itemId)) {
            return editFlds.get(itemId).getComponent();
        }

        IParWartosc par = null;
        // Builds the editor from the TParam entity behind the table item; an editor of any kind is
        // cached before it is returned.
        TParam e = (TParam) ((TJPAItem) getDataContainer().getItem(itemId)).getEntity();
        par = createEditField(e);

        if (par == null) {
            par = new TParText(e);
        }

        editFlds.put((TParamPK) itemId, par);
        return par.getComponent();
    }

    /**
     * Loads the TKthParam rows whose wymagany equals kpwSklepy, sorted on kolejnosc, then inserts
     * a "Brak" entry with id 0 at index 0. The list returned by getEntityList must accept that
     * insert.
     */
    protected List<TKthParam> readSklepParams() {

        IJPQLFilter f = TJPQLFilterFactory.equal(TKthParam.class, "wymagany", TKthParam.TParamWymagany.kpwSklepy.getValue()); // NOI18N
        TJPQLSorter s = new TJPQLSorter().addPropertySorter(TKthParam.class, "kolejnosc", true); // NOI18N

        List<TKthParam> params =
            getDataContainer().getJPADatabase().<TKthParam> getEntityList(TKthParam.class, f, s);

        // "Brak" entry at the top of the list
        params.add(0, new TKthParam(0L, "Brak")); // NOI18N

        return params;
    }

    @Override
    public List<IModule.IActionDescriptor> getOwnToolbarActionDescr() {
        // One toolbar action, Save, with id TA_SAVE.
        List<IModule.IActionDescriptor> itemA = new ArrayList<IModule.IActionDescriptor>();
        itemA.add(new TAbstractModule.TActionDescriptor(TA_SAVE, "Zapisz", "Zapisz zmiany do bazy danych", "img/save.png")); // NOI18N
        return itemA;
    }

    @Override
    protected void doRunToolbarAction(IModule.IActionDescriptor a) {
        // Save goes through the confirmation dialog when the key parameter changed; otherwise it
        // saves at once.
        switch ((Integer) a.getActionId()) {
        case TA_SAVE:
            if (isKeyParModified()) {
                handleKeyParModified();
            } else {
                runSaveAction();
            }
            break;
        }
    }

    /**
     * On YES the view saves, truncates, and then reloads the key field from its entity. After the
     * commit the entity holds the chosen value, so the field keeps showing it. Any other button
     * does nothing, and the edits stay pending.
     */
    protected void handleKeyParModified() {
        getApp().showConfirmationDialog(getKeyParModifiedMessage(), new MessageBoxListener() {

            public void buttonClicked(ButtonId buttonId) {
                if (ButtonId.YES == buttonId) {
                    handleSklepyKlasModifyAction();
                    keyPar.bindEntityValue();
                }
            }
        });
    }

    protected String getKeyParModifiedMessage() {
        // The slot is filled with an empty string here; an override can put extra text into it.
        return String.format(CHANGE_SKLEPY_KLAS, "");
    }

    protected boolean isKeyParModified() {
        return (keyPar != null) && keyPar.isModified();
    }

    @Override
    public void runConditionalClosingYesAction() {
        if (isKeyParModified()) {
            handleKeyParModified();
        } else {
            runSaveAction();
        }
    }

    /**
     * The parameters are saved first, and truncation runs only if that save succeeded. Truncation
     * is a second, separate transaction, so the save can succeed while truncation fails. Only a
     * failure is reported here.
     */
    public void handleSklepyKlasModifyAction() {
        runSaveAction(); // zapisujemy zmienione parametry
        if (lastSaveFailed) {
            return;
        }
        TJPASession.TTransactionInfo info =
            getDataContainer().getJPADatabase().runInTransaction(new TJPASession.ITransactionCode() {
                public void runCode(TJPASession se) throws Exception {

                    for (Class<?> entityType : getTableTypesToTruncate()) {
                        // The table name comes from each class's @Table annotation, so every class
                        // returned by getTableTypesToTruncate must carry one.
                        se.executeNativeQuery("TRUNCATE TABLE " + entityType.getAnnotation(Table.class).name());
                    }
                }
            }, CHANGES_SUCCESS_FULL);
        if (!info.isSuccess()) {
            getApp().showError(info.getMessage());
        }
    }

    /**
     * By default the per-store and per-store-group permission tables are cleared.
     */
    protected Class<?>[] getTableTypesToTruncate() {
        return new Class[]{TCentralaUprSklep.class, TCentralaUprGrupaSklepow.class};
    }

    @Override
    public boolean queryCloseByNavigatorAction(IModule.IActionDescriptor returnNavAction) {
        // Navigator closing is allowed only when no cached editor reports a change.
        return !isModified();
    }

    @Override
    public String getConditionalClosingQuestion() {
        // When the key parameter changed, the close question becomes the classification warning
        // instead of the inherited question.
        return isKeyParModified()
            ? getKeyParModifiedMessage()
            : getSuperConditionalClosingQuestion();
    }

    public String getSuperConditionalClosingQuestion() {
        return super.getConditionalClosingQuestion();
    }

    @Override
    protected Resource getItemIcon(Object ItemId) {
        return null;
    }

    @Override
    public void loadDefaultColumnSettings() {

        // The name column is fixed at 650 px with header "Nazwa"; neither column can be sorted or
        // filtered, and the value column is left-aligned and drawn as a link.
        setColumnParams("skrotOpis").setSortable(false).setFilterable(false).setWidth(650).setHeader("Nazwa"); // NOI18N
        setColumnParams("wartosc").setSortable(false).setFilterable(false).setAlignment(com.vaadin.ui.Table.Align.LEFT).setLink(
            true); // NOI18N
    }

    /**
     * Shared base for editors that keep their value in TParam.wartosc. A subclass constructor must
     * assign editField before calling bindEntityValue or adding listeners, because both use it.
     */
    protected abstract class TAbstractParWartosc<T> implements IParWartosc {

        protected TParam entity;
        protected AbstractField<T> editField;

        public TAbstractParWartosc(TParam e) {
            this.entity = e;
        }

        public Component getComponent() {
            return editField;
        }

        public String getPendingValue() {
            T editFieldValue = editField.getValue();
            // A null field value becomes "", so the pending value is never null here. A null
            // stored wartosc therefore never equals it, and isModified reports a change.
            return editFieldValue != null
                ? editFieldValue.toString()
                : "";           // NOI18N
        }

        public void commit() {
            entity.setWartosc(getPendingValue());
        }

        public void bindEntityValue() {
            // An unchecked cast of the stored string to T, used as is only by the text editors;
            // the other editors override this method.
            editField.setValue((T) entity.getWartosc());
        }

        public void save(TJPASession s) throws TAppException {
            try {
                s.updateEntity(entity);
            } catch (Exception e) {
                // Any failure from updateEntity is rethrown as a TAppException that keeps only the
                // message.
                throw new TAppException(e.getMessage());
            }
        }

        public boolean isModified() {
            return !getPendingValue().equals(entity.getWartosc());
        }

        public void addValueChangeListener(Property.ValueChangeListener listener) {
            editField.addValueChangeListener(listener);
        }
    }

    /**
     * Yes/no parameter shown as an immediate combo of TEntity.TBoolean values.
     */
    protected class TParBoolean extends TAbstractParWartosc<Object> {

        public TParBoolean(TParam e) {
            super(e);
            ComboBox combo = TSimpleUtil.createFilledCombo(TEntity.TBoolean.values());
            combo.setImmediate(true);
            editField = combo;
            bindEntityValue();
            editField.addValueChangeListener(TAbstractViewParams.this);
        }

        @Override
        public void bindEntityValue() {
            // Only the exact string "1" selects Short 1; null, "0" and any other text, for example
            // "true", select Short 0.
            if (entity.getWartosc() == null) {
                editField.setValue(Short.parseShort("0")); // NOI18N
            } else if (entity.getWartosc().equals("1")) { // NOI18N
                editField.setValue(Short.parseShort(entity.getWartosc()));
            } else {
                editField.setValue(Short.parseShort("0")); // NOI18N
            }
        }
    }

    /**
     * Free-text editor limited to MAX_VALUE_LENGTH characters and TXT_FLD_WIDTH wide.
     */
    protected class TParText extends TAbstractParWartosc<String> {

        public TParText(TParam e) {

            super(e);

            TextField text = new TextField();
            text.setMaxLength(MAX_VALUE_LENGTH);
            text.setWidth(TXT_FLD_WIDTH);
            editField = text;
            bindEntityValue();
            editField.addValueChangeListener(TAbstractViewParams.this);
        }
    }

    protected class TParTextWithValidator extends TAbstractParWartosc<String> {

        public TParTextWithValidator(final TParam e) {

            super(e);

            final TextField text = new TextField();
            // Added before bindEntityValue, so an initial value that changes the field is also
            // checked. An invalid entry shows an error and refocuses the field, but the text stays
            // and is still committed on save.
            text.addValueChangeListener(new Property.ValueChangeListener() {

                private static final long serialVersionUID = 1L;

                public void valueChange(Property.ValueChangeEvent event) {
                    String input = text.getValue();

                    if (!TSimpleUtil.isValidIntegerValue(input)) {
                        TApplication.getApp().showError("Wprowadzono niepoprawną wartość dla parametru: </br>" + e.getSkrotOpis()); // NOI18N
                        text.focus();
                    }
                }
            });
            text.setMaxLength(MAX_VALUE_LENGTH);
            text.setWidth(TXT_FLD_WIDTH);
            editField = text;
            bindEntityValue();
            editField.addValueChangeListener(TAbstractViewParams.this);
        }
    }

    /**
     * The stored value is encrypted: bindEntityValue shows the decrypted text, and getPendingValue
     * encrypts the field again. isModified compares that fresh ciphertext with the stored string,
     * so it reports no change only when encryption reproduces the stored string.
     */
    protected class TParPassword extends TAbstractParWartosc<String> {

        public TParPassword(TParam e) {
            super(e);

            PasswordField psswd = new PasswordField();
            psswd.setMaxLength(MAX_VALUE_LENGTH);
            psswd.setWidth(TXT_FLD_WIDTH);
            editField = psswd;
            bindEntityValue();
            editField.addValueChangeListener(TAbstractViewParams.this);
        }

        @Override
        public String getPendingValue() {
            return TObjectUtil.encryptValue(editField.getValue());
        }

        @Override
        public void bindEntityValue() {
            editField.setValue(TObjectUtil.decryptValue(entity.getWartosc()));
        }
    }

    /**
     * The time of day is stored as an integer string; a null or non-numeric wartosc makes
     * Integer.parseInt throw NumberFormatException while the editor is being built.
     */
    protected class TParHourMin extends TAbstractParWartosc<Date> {

        public TParHourMin(TParam e) {
            super(e);
            editField = new TimeField();
            bindEntityValue();
            editField.addValueChangeListener(TAbstractViewParams.this);
        }

        @Override
        public String getPendingValue() {
            return DateUtil.hourAndMinutes(editField.getValue());
        }

        @Override
        public void bindEntityValue() {
            editField.setValue(DateUtil.fromHourAndMinutes(Integer.parseInt(entity.getWartosc())));
        }
    }

    /**
     * A stored value is read as a year when it has 4 characters and as yyyyMMdd when it has 8. Any
     * other length, or a parse error, leaves the field empty.
     */
    protected class TParDate extends TAbstractParWartosc<Date> {

        public TParDate(TParam e) {
            super(e);

            editField = new DateField();
            ((DateField) editField).setDateFormat("yyyy-MM-dd"); // NOI18N
            bindEntityValue();
            editField.addValueChangeListener(TAbstractViewParams.this);
        }

        @Override
        public String getPendingValue() {
            // The pending value is always an 8-character yyyyMMdd string. A 4-character year binds
            // as the first day of that year, and its 8-character pending form never equals the
            // stored string, so isModified reports true.
            return DateUtil.dateInFormat(editField.getValue(), "yyyyMMdd"); // NOI18N
        }

        @Override
        public void bindEntityValue() {

            String v = entity.getWartosc();

            try {

                if (!TObjectUtil.nullOrEmpty(v)) {

                    if (v.length() == 4) {

                        int year = Integer.parseInt(entity.getWartosc());
                        editField.setValue(DateUtil.firstDayOfYear(year));

                    } else if (v.length() == 8) {

                        editField.setValue(DateUtil.fromYYYYMMDD(v));

                    }
                }

            } catch (Exception e) {
                // do nothing
            }
        }
    }

    protected class TParSelect extends TAbstractParWartosc<Object> {

        /**
         * Builds an empty combo with no items and no bound value; nothing is selected until items
         * are added and bindEntityValue is called.
         */
        public TParSelect(TParam e) {

            super(e);
            editField = new ComboBox();
            TSimpleUtil.setCommonProperties(getFieldAsSelect());
            editField.addValueChangeListener(TAbstractViewParams.this);
            editField.setWidth(255, Sizeable.Unit.PIXELS);

        }

        public TParSelect(TParam e, Class<? extends AbstractSelect> selectType, TSimpleUtil.IItem[] values) {

            this(e, selectType, Arrays.asList(values));
        }

        public TParSelect(TParam e, Class<? extends AbstractSelect> selectType, Iterable<? extends TSimpleUtil.IItem> values) {

            super(e);

            // The select class passed in is created and filled with the given items, then the
            // stored value is bound before the view's listener is attached.
            editField = TSimpleUtil.createAndFillSelect(selectType, "", values);
            TSimpleUtil.setCommonProperties(getFieldAsSelect());
            bindEntityValue();
            editField.addValueChangeListener(TAbstractViewParams.this);
            editField.setWidth(255, Sizeable.Unit.PIXELS);

        }

        protected AbstractSelect getFieldAsSelect() {
            return (AbstractSelect) editField;
        }

        @Override
        public void bindEntityValue() {

            // The stored string is parsed into the type of the first item id, so all item ids are
            // taken to share one numeric type. For example, a Long first id and stored "3" select
            // 3L.
            Collection<?> itemIds = getFieldAsSelect().getItemIds();

            if (!TObjectUtil.nullOrEmpty(itemIds)) {

                Object itemId = TObjectUtil.getFirst(itemIds);
                Object value = null;

                if (Number.class.isInstance(itemId)) {

                    try {

                        if (itemId instanceof BigDecimal) {

                            // BigDecimal values are parsed through Double, so "2.5" becomes
                            // BigDecimal 2.5.
                            value = BigDecimal.valueOf(Double.valueOf(entity.getWartosc()));

                        } else if (itemId instanceof Double) {

                            value = Double.valueOf(entity.getWartosc());

                        } else if (itemId instanceof Float) {

                            value = Float.valueOf(entity.getWartosc());

                        } else if (itemId instanceof Long) {

                            value = Long.valueOf(entity.getWartosc());

                        } else if (itemId instanceof Integer) {

                            value = Integer.valueOf(entity.getWartosc());

                        } else if (itemId instanceof Short) {

                            value = Short.valueOf(entity.getWartosc());

                        }

                        // If parsing fails, the exception is ignored and the field keeps its
                        // previous value. If the ids are not numbers, this code is never reached.
                        editField.setValue(value);

                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Editor for a list-valued parameter. The selection is serialized into TParam.lista, not
     * wartosc. Its source is either a view module's selected or visible ids or an AbstractSelect's
     * value, depending on the constructor, and exactly one of viewModule and module is set.
     */
    protected class TParCollection implements IParWartosc {

        private TShowLookupLink linkComponent;
        private TAbstractViewModule viewModule;
        private AbstractSelect module;
        private TParam entity;

        public TParCollection(TAbstractViewModule viewModule, TParam entity) {
            this.viewModule = viewModule;
            linkComponent = new TShowLookupLink(viewModule);
            init(entity);
        }

        public TParCollection(TAbstractViewModule viewModule, TParam entity, boolean showzero) {
            this.viewModule = viewModule;
            linkComponent = new TShowLookupLink(viewModule).setShowZeroIfNoSelection(showzero);
            init(entity);
        }

        public TParCollection(AbstractSelect module, String caption, TParam entity) {
            this.module = module;
            linkComponent = new TShowLookupLink(module, caption);
            init(entity);
        }

        private void init(TParam entity) {
            this.entity = entity;
            bindEntityValue();
        }

        /**
         * The view module takes precedence when it is set; otherwise the select's value is
         * serialized.
         */
        public void commit() {
            entity.setLista(
                TObjectUtil.serialize(
                    viewModule != null
                    ? (Serializable) viewModule.getSelectedOrVisibleIds()
                    : (Serializable) module.getValue()));
        }

        public void save(TJPASession s) throws TAppException {
            try {
                s.updateEntity(entity);
            } catch (Exception e) {
                throw new TAppException(e.getMessage());
            }
        }

        public Component getComponent() {
            return linkComponent;
        }

        public String getPendingValue() {
            // The value lives in lista, so the pending string is always empty, and change
            // detection is left to the link component.
            return "";           // NOI18N
        }

        public void bindEntityValue() {

            @SuppressWarnings("unchecked")
            Collection<Object> lista =
                entity.getLista() == null
                ? new ArrayList<Object>()
                : (Collection<Object>) TObjectUtil.deserialize(entity.getLista());

            if (viewModule != null) {
                viewModule.setSelectedIds(lista);
            } else {
                module.setValue(lista);
            }
            linkComponent.refresh();
        }

        public boolean isModified() {
            return linkComponent.isModified();
        }
    }

    @Override
    protected void updateFilterStatus() {
        // The check is needed because doCreateHorizontalFilterPanel returns null.
        if (getHFilterPanel() != null) {
            getHFilterPanel().updateFilterStatus("", getSelectionDescription());    // NOI18N
        }
    }

    public void valueChange(Property.ValueChangeEvent event) {
    }

    @Override
    public boolean isModified() {
        // Returns true as soon as any cached editor differs from its entity; rows never rendered
        // are not checked.
        for (IParWartosc p : editFlds.values()) {
            if (p.isModified()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected TAbstractViewModule.THorizontalFilterPanel doCreateHorizontalFilterPanel() {
        return null; // don't allow filtering
    }

    /**
     * Editor contract: bindEntityValue loads the stored value into the component, isModified
     * compares the pending value with the entity, and commit followed by save writes it back
     * inside a JPA session.
     */
    public static interface IParWartosc {

        public void commit();

        public void save(TJPASession s) throws TAppException;

        public Component getComponent();

        public String getPendingValue();

        public void bindEntityValue();

        public boolean isModified();
    }
}
