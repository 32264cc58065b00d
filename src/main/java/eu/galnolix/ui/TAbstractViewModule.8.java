package eu.galnolix.ui;
import com.vaadin.data.Property;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbstractOrderedLayout;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.Upload;
import com.vaadin.ui.VerticalLayout;
import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.jpadb.model.TField;
import eu.galnolix.pcmdb.model.TAuxTextFilter;
import eu.galnolix.pcmdb.model.TAuxTextFilterPhrase;
import eu.galnolix.pcutils.TObjectUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.util.CellReference;
import org.vaadin.tepi.listbuilder.ListBuilder;

public abstract class TAbstractViewModule extends  TAbstractModule implements IViewModule, IViewModule.IViewFilter, ISelectableModule, IFilterableTableModule{

    public static class TTextColumnFilter extends TColumnFilter{
    
        private static final long serialVersionUID = -8325456924703728191L;
        
        /* 
         * components used to display the filter conditions 
         */
        protected TextArea textArea;
        protected TextField startIndex;
        protected TextField endIndex;
        protected TextField cellIndex;
        protected TextField sheetName;
        
        protected ComboBox formatCombo;
        protected ComboBox choice;
        protected Upload upload;
        protected VerticalLayout globalvL;
        protected VerticalLayout globalLayout;
        
        protected Component startIndexC;
        protected Component endIndexC;
        protected Component cellIndexC;
        protected Component sheetNameC;
        protected Component uploadC;
        
        protected Long auxId = -1L;
        
        protected String[] phrases = null;
        
        public static final int ALL_WORDS = 0;
        public static final int ANY_WORD = 1;
        public static final int EQUAL_WORD = 2;
        
        public static final int CSV = 0;
        public static final int XLS = 1;
        
        public static final String MSG = "Wpisz dane liczbowe jako numer wiersza";
        
        protected TFilterImporterFileReciever reciver;
        
        public TTextColumnFilter(Object propId, IFilterableTableModule filterableTableModule) {
            super(propId, filterableTableModule);
            initComponents();
        }

        private void setComponentsCaptions(){
            textArea.setCaption("Podaj dowolną frazę:");
            choice.setCaption("Opcje wyszukiwania:");
            formatCombo.setCaption("Wybierz format pliku");
            upload.setCaption("Wczytaj z pliku:");
            upload.setButtonCaption("Wczytaj");
        }
        
        @Override
        protected void initComponents() {
            // The textArea null check lets this run only once, even though the constructor calls
            // it and the superclass may call it as well.
            if (textArea == null){
                super.initComponents();
                
                startIndex = new TextField(); 
                endIndex = new TextField();
                cellIndex = new TextField();
                sheetName = new TextField();
                
                startIndex.setWidth("50");
                endIndex.setWidth("50");
                cellIndex.setWidth("50");
                sheetName.setWidth("100");
                
                formatCombo = new ComboBox();
                formatCombo.addItem(CSV);
                formatCombo.setItemCaption(CSV, "Format csv");
                formatCombo.addItem(XLS);
                formatCombo.setItemCaption(XLS, "Format xls, xlsx");
                formatCombo.select(CSV);
                
                // The receiver gets this filter so that a finished upload can reach
                // backgroundProcessCallback, which writes the file result into textArea.
                reciver = new TFilterImporterFileReciever(this);
                textArea = new TextArea();
                textArea.setWidth("300");
                upload = TSimpleUtil.createUpload(reciver);
                upload.addSucceededListener(reciver);
                choice = new ComboBox();
                choice.setWidth("300");
                choice.addItem(ALL_WORDS);
                choice.setItemCaption(ALL_WORDS, "Zawiera wszystkie wpisane słowa");
                choice.addItem(ANY_WORD);
                choice.setItemCaption(ANY_WORD, "Zawiera dowolne z wpisanych słów");
                choice.addItem(EQUAL_WORD);
                choice.setItemCaption(EQUAL_WORD, "Równy wpisanym frazom (frazy w osobnej linii)");
                globalLayout = new VerticalLayout(); 
                
                TSimpleUtil.setCommonProperties(choice, formatCombo);
                setComponentsCaptions();                
                choice.select(ALL_WORDS);
            }
        }

        @Override
        public void backgroundProcessCallback(IModule.BackgroundProcessData d) {
            // The background result is expected to be the loaded text, which replaces whatever is
            // in textArea.
            textArea.setValue((String)d.getResultId());
            super.backgroundProcessCallback(d);
        }
        
        @Override
        public AbstractOrderedLayout createMainContent() {
            // Captions are set again each time the main content is rebuilt.
            setComponentsCaptions();
            VerticalLayout vL = (VerticalLayout)super.createMainContent();
            globalvL = TSimpleUtil.addFormattedComponents(new VerticalLayout(), 0, 160, new Component[] {textArea, choice, formatCombo, upload});
            
            Panel p = new Panel(globalvL);
            activeControls.add(p);
            vL.addComponent(p);
            
            textArea.focus(); 
            
            return vL;
        }

        @Override
        protected void initListeners() {
            super.initListeners();
            
            formatCombo.addValueChangeListener(new Property.ValueChangeListener() {
                private static final long serialVersionUID = 3191569800149550382L;
    
                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                    // The parent is saved before any removal, because in XLS mode upload gets
                    // wrapped in uploadC, and going back to CSV puts the original parent back in
                    // place.
                    Component oldUpload = upload.getParent();
                    int value = (int) formatCombo.getValue();
                    
                    if (value == XLS) {
                        
                        globalvL.removeComponent(oldUpload);
                        startIndexC = TSimpleUtil.createComplexComponent(startIndex, "Podaj wiersz poczatkowy:", 160);
                        endIndexC = TSimpleUtil.createComplexComponent(endIndex, "Podaj wiersz koncowy:", 160);
                        cellIndexC = TSimpleUtil.createComplexComponent(cellIndex, "Podaj identyfikator kolumny:", 160);
                        sheetNameC = TSimpleUtil.createComplexComponent(sheetName, "Podaj identyfikator arkusza:", 160);
                        uploadC = TSimpleUtil.createComplexComponent(upload, "Wczytaj z pliku:", 160);
                        
                        globalvL.addComponents(startIndexC, endIndexC, cellIndexC, sheetNameC, uploadC);
                    }
                    else {
                        
                        globalvL.removeComponent(startIndexC);
                        globalvL.removeComponent(endIndexC);
                        globalvL.removeComponent(cellIndexC);
                        globalvL.removeComponent(sheetNameC);
                        globalvL.removeComponent(uploadC);
                        globalvL.addComponent(oldUpload);
                    }
                }
            });
            
            startIndex.addValueChangeListener(new Property.ValueChangeListener() {
                private static final long serialVersionUID = 3191569800149550312L;
    
                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                    
                    // The pattern matches any string that has a non-digit character. Only
                    // all-digit values are passed to reciver; anything else is reset to "0" with a
                    // message, and that reset runs this listener again with a valid value.
                    Pattern pattern = Pattern.compile(".*[^0-9].*");
                    if (!pattern.matcher((String)startIndex.getValue()).matches()) {
                        // An empty string has no non-digit character, so it reaches parseInt, and
                        // a string of digits too long for an int overflows there.
                        reciver.setStartIndex(Integer.parseInt((String)startIndex.getValue()));
                    }
                    else {
                        getApp().showInfo(MSG);
                        startIndex.setValue("0");
                    }
                }
                
            });
            
            endIndex.addValueChangeListener(new Property.ValueChangeListener() {
                private static final long serialVersionUID = 3191869800149550382L;
    
                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                    
                    Pattern pattern = Pattern.compile(".*[^0-9].*");
                    if (!pattern.matcher((String)endIndex.getValue()).matches()) {
                        reciver.setEndIndex(Integer.parseInt((String)endIndex.getValue()));
                    }
                    else {
                        getApp().showInfo(MSG);
                        endIndex.setValue("0");
                    }
                }
                
            });
            
            cellIndex.addValueChangeListener(new Property.ValueChangeListener() {
                private static final long serialVersionUID = 3191569800149590882L;
    
                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                    
                    // A column letter such as "A" is turned into a zero-based index, so "A"
                    // becomes 0 and "AA" becomes 26.
                    reciver.setCellIndex(CellReference.convertColStringToIndex((String)cellIndex.getValue()));
                }
                
            });
            
            sheetName.addValueChangeListener(new Property.ValueChangeListener() {
                private static final long serialVersionUID = 3191569800149210882L;
    
                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                  
                    reciver.setSheetName((String)sheetName.getValue());
                }
                
            });
        }
    
        @Override
        public String getDetailDescription() {
            return module.getHeaderFor(propertyId)+" zawiera "+(String)textArea.getValue();
        }
        
        /**
         * The phrase-splitting rules change with the search option: EQUAL_WORD keeps each input
         * line as one phrase, while the other options split the text into words. Empty lines are
         * kept here and are dropped later by the callers.
         */
        protected String[] extractPhrases() {
            if (((int)choice.getValue()) == EQUAL_WORD) {
                /* frazy występują w osobnej linii */
                return ((String)textArea.getValue()).replace("%","@%").replace("_","@_").split("\n");
            }
            else  /* wyodrębnij słowa */ {
                // Words are split on spaces, with quoted runs ("..." or '...') kept together as
                // one token; newlines count as spaces. % and _ are prefixed with @ so the LIKE
                // patterns built from these tokens match them literally instead of as wildcards.
                String text = ((String)textArea.getValue()).replaceAll("\n", " ").trim().replaceAll(" +", " ").replace("%","@%").replace("_","@_");;
                List<String> matchList = new ArrayList<>();
                Pattern regex = Pattern.compile("[^\\s\"']+|\"[^\"]*\"|'[^']*'");
                Matcher regexMatcher = regex.matcher(text);
                while (regexMatcher.find()) {
                    matchList.add(regexMatcher.group());
                }
                return matchList.toArray(new String[0]);
            }
        }
        
        @Override
        protected boolean validate() {
            //zapis spreparowanych fraz do AuxTextFilter/AuxTextFilterPhrase celem stworzenia zapytania SELECT _pk FROM _entity WHERE _prop IN (SELECT phrase FROM _aux WHERE id = _id)
            phrases = extractPhrases();
            // With EQUAL_WORD, more than 100 phrases are written to the aux tables so the filter
            // can use a subquery on auxId instead of a literal IN list. With 100 or fewer, nothing
            // is stored, and auxId keeps the value from the last store or -1.
            if (((int)choice.getValue()) == EQUAL_WORD) {
                if (phrases != null && phrases.length > 100) {
                    TJPASession se = getDb().createJPASession();
                    se.startTransaction();
                    try {
                        // Rows stored under the previous auxId are deleted first, so each filter
                        // instance keeps only one set of phrases in the aux tables.
                        se.executeNativeQuery("delete from auxtextfilterphrase where auxid = " + auxId);
                        se.executeNativeQuery("delete from auxtextfilter where auxid = " + auxId);
                        TAuxTextFilter fa = new TAuxTextFilter();
                        fa.setData(new Date());
                        se.insertEntity(fa);
                        for (String ph : phrases) {
                            if (!TObjectUtil.nullOrEmpty(ph.trim())) {
                                TAuxTextFilterPhrase fp = new TAuxTextFilterPhrase();
                                fp.setPhrase(ph.trim());
                                fp.setAuxId(fa.getAuxId());
                                se.insertEntity(fp);
                            }
                        }
                        se.commit();
                        // auxId changes only after a successful commit. If the insert fails, it is
                        // rolled back and auxId still points to the earlier rows, and validate
                        // still returns true.
                        auxId = fa.getAuxId();
                    }
                    catch (Throwable e) {
                        se.rollback();
                    }
                    finally {
                        se.close();
                    }
                }
            }
            else {
                //sprawdź czy ilość stringów dla CONTAINS < 100
                if (phrases != null && phrases.length > 100) {
                    getApp().showInfo("Zbyt duża liczba warunków - limit 100");
                    return false;
                }
            }
            return true;
        }
        
        @Override
        public IJPQLFilter getComposedFilter() {
            IJPQLFilter fSup = super.getComposedFilter();
            //lista warunków
            IJPQLFilter fComp = null;
            //utwórz tablicę wszystkich fraz
            String[] phrases = extractPhrases();
            if (((int)choice.getValue()) == EQUAL_WORD) {
                /*
                this.pk in (select aux.pk from Entity aux where aux.prop in (...))
                 */
                StringBuilder query = new StringBuilder();
                query.append("this.");
                //implement logic only for PK
                query.append(TEntity.getPKPropId(module.getEntityType()));
                query.append(" in ( select aux.");
                query.append(TEntity.getPKPropId(module.getEntityType()));
                query.append(" from ");
                query.append(TEntity.getEntityName(module.getEntityType()));
                query.append(" aux where aux.");
                query.append(propertyId.toString());
                query.append(" in (");
                // This threshold must match the one in validate, because the subquery reads the
                // phrases stored there under auxId. If the two limits differed, the subquery would
                // read stale or missing rows.
                if (phrases.length > 100) {
                    query.append("select aux.phrase from TAuxTextFilterPhrase aux where aux.auxId = ");
                    query.append(auxId + "");
                    query.append("))");
                    fComp = TJPQLFilterFactory.generalExpression(query.toString());
                }
                else {
                    // Blank and whitespace-only lines are skipped. If every line is blank, no IN
                    // condition is made and only the inherited filter is returned.
                    List<Object> listaWartosci = new ArrayList<>();
                    for (String ph : phrases) {
                        if (!TObjectUtil.nullOrEmpty(ph.trim())) {
                            listaWartosci.add(ph.trim());
                        }
                    }
                    if (!listaWartosci.isEmpty()) {
                        fComp = TJPQLFilterFactory.in(module.getEntityType(), propertyId, listaWartosci);
                    }   
                }
            }
            else {
                //utwórz liste Warunków
                List<IJPQLFilter> fList = new ArrayList<>();
                for (String ph : phrases) {
                    // Quote characters are removed from the quoted-phrase tokens so that the whole
                    // phrase is matched as plain text inside %...%.
                    ph = ph.replace("'", "").replace(String.valueOf('"'), "");                
                    fList.add(TJPQLFilterFactory.like(module.getEntityType(), propertyId, "%"+ph+"%"));                
                }
                if (!TObjectUtil.nullOrEmpty(fList)) {
                    // ALL_WORDS joins the LIKE conditions with AND; ANY_WORD joins them with OR.
                    if (((int)choice.getValue()) == ALL_WORDS) {
                        //logic And
                        fComp = TJPQLFilterFactory.and(fList.toArray(new IJPQLFilter[0]));
                    }
                    else {
                        //logic OR
                        fComp = TJPQLFilterFactory.or(fList.toArray(new IJPQLFilter[0]));
                    }                
                }
            }
            if (fComp == null) {
                return fSup;
            }
            // This filter's condition is combined with the inherited filter using OR, not AND.
            return TJPQLFilterFactory.or(fComp, fSup);
        }
    
        /**
         * This uses the same word split as extractPhrases, but also strips the quote characters
         * from each word. For example, the text a "b c" gives the words a and b c.
         */
        public List<String> buildWordList() {
            List<String> matchList = new ArrayList<>();
                String text = ((String)textArea.getValue()).replaceAll("\n", " ").trim().replaceAll(" +", " ").replace("%","@%").replace("_","@_");;
                Pattern regex = Pattern.compile("[^\\s\"']+|\"[^\"]*\"|'[^']*'");
                Matcher regexMatcher = regex.matcher(text);
                while (regexMatcher.find()) {
                    String word = regexMatcher.group();
                    word = word.replace("'", "").replace(String.valueOf('"'), ""); 
                    matchList.add(word);
                }
                return matchList;
        }
        
        @Override
        public List<TFilteredProperty> getFilteredPropertyList() {
            List<TFilteredProperty> result = new ArrayList<>();
            List<String> words = buildWordList(); // separated-space list
            
            // Each option gives a different shape of result: ALL_WORDS gives one LIKE property per
            // word, ANY_WORD gives a single LIKE property holding a collection of %word% patterns,
            // and EQUAL_WORD gives a single EQUAL property holding the quoted lines.
            switch ((int) choice.getValue()) {
                case ALL_WORDS:
                    //template value: %word%
                    for (String w : words) {
                        TField f_any = new TField();
                        f_any.setId(propertyId);
                        f_any.setValue("%".concat(w).concat("%"));
                        f_any.setType(String.class);
                        
                        TFilteredProperty p_any = new TFilteredProperty();
                        p_any.setOperator(IJPQLFilter.TJPQLFilterOperator.LIKE);
                        p_any.setProperty(f_any);
                        p_any.setPropertyId(propertyId);
                        result.add(p_any);
                    }
                    break;
                case ANY_WORD:
                    Collection<Object> value = new ArrayList<>();
                    for (String w : words) {
                        value.add("%".concat(w).concat("%"));
                    }
                    TField f_all = new TField();
                    f_all.setId(propertyId);
                    f_all.setValue(value);
                    f_all.setType(Collection.class);

                    TFilteredProperty p_all = new TFilteredProperty();
                    p_all.setOperator(IJPQLFilter.TJPQLFilterOperator.LIKE);
                    p_all.setProperty(f_all);
                    p_all.setPropertyId(propertyId);
                    result.add(p_all);
                        
                    break;
                case EQUAL_WORD:
                    // Unlike extractPhrases, blank lines are kept here and the lines are not
                    // trimmed; each line is wrapped in single quotes.
                    String[] phrases = ((String)textArea.getValue()).replace("%","@%").replace("_","@_").split("\n");
                    Collection<Object> frazy = new ArrayList<>();
                    for (String ph : phrases) {
                        frazy.add("'"+ph+"'");
                    }
                    TField f = new TField();
                    f.setId(propertyId);
                    f.setValue(frazy);
                    f.setType(Collection.class);
                    
                    TFilteredProperty p = new TFilteredProperty();
                    p.setOperator(IJPQLFilter.TJPQLFilterOperator.EQUAL);
                    p.setProperty(f);
                    p.setPropertyId(propertyId);
                    result.add(p);
                    break;
            }
            
            return result;
        }

        /**
         * The option should be ALL_WORDS, ANY_WORD or EQUAL_WORD; the method returns this so calls
         * can be chained.
         */
        public TTextColumnFilter setFilter(int option, String expr) {
            choice.setValue(option);
            textArea.setValue(expr);
            return this;
        }
        
    }
    
    public static class TListBuilderColumnFilter extends TColumnFilter{
    
        private static final long serialVersionUID = 1165411703083558574L;
        
        protected ListBuilder valuesList;
        protected Label label;
        
        public TListBuilderColumnFilter(Object propId, IFilterableTableModule filterableTableModule) {
            super(propId, filterableTableModule);
            doInitComponents();
        }
        
        protected void doInitComponents(){
            super.initComponents();
            label = new Label("Wybierz odpowiednie wartości", ContentMode.HTML);
            valuesList = new ListBuilder();
            valuesList.setImmediate(true);
            valuesList.setLeftColumnCaption("Dostępne wartości");
            valuesList.setRightColumnCaption("Wybrane wartości");
            valuesList.setSizeFull();
            // The property type is expected to be an enum implementing IEnumType; the list items
            // are the enum values and their captions come from getCaptionForItem.
            Class<?> clazz = TEntity.getTypeOfProperty(module.getEntityType(), propertyId.toString());
            fillFilter(clazz);
        }
        
        public void fillFilter(Class<?> clazz){
            for (Object v: clazz.getEnumConstants()) {
                valuesList.addItem(((TEntity.IEnumType)v).getValue());
                valuesList.setItemCaption(((TEntity.IEnumType)v).getValue(), getCaptionForItem(v));
            }
        }
        
        public String getCaptionForItem(Object v){
            return ((TEntity.IEnumType)v).toString();
        }
        
        @Override
        public void setFilter(boolean isNull, Object exprValue) {
            super.setFilter(isNull, exprValue);
            valuesList.setValue( exprValue);
        }
        
        @Override
        public AbstractOrderedLayout createMainContent() {
            VerticalLayout vL = (VerticalLayout)super.createMainContent();         
            
            Panel p = new Panel( TSimpleUtil.addComponents(new VerticalLayout(), false, true, label, valuesList));
            activeControls.add(p);
            vL.addComponent(p);
            
            valuesList.focus();
            return vL;
        }
    
        @SuppressWarnings("unchecked")
        @Override
        public String getDetailDescription() {
            // The selected values are read as Short enum codes for the description; an empty
            // selection gives an empty description.
            List<Short> values = (List<Short>)valuesList.getValue();
            if (values == null) { return ""; }
            if (values.size() == 0) { return ""; }
            Class<?> clazz = TEntity.getTypeOfProperty(module.getEntityType(), propertyId.toString());     
            String inClause = "";
            for (Short v : values) {
                if (!inClause.isEmpty()) inClause = inClause.concat(",");
                inClause = inClause.concat(TEntity.getEnumValueDescription((TEntity.IEnumType[]) clazz.getEnumConstants(), v));
            }
            return module.getFilterLabel(propertyId)+" równe jednej z wartości: "+inClause;
        }
    
        @SuppressWarnings("unchecked")
        @Override
        public IJPQLFilter getComposedFilter() {
            IJPQLFilter fSup = super.getComposedFilter();
            IJPQLFilter fComposed = null;
            List<Object> values = (List<Object>)valuesList.getValue();
            // An empty selection returns null, so in that case the inherited filter is dropped as
            // well.
            if (values == null) { return null; }
            if (values.size() == 0) { return null; }
    
            fComposed = TJPQLFilterFactory.in(module.getEntityType(), propertyId, values);
           
            if (fComposed == null) 
                return fSup;
            // The selected values are combined with the inherited filter using OR, but only if the
            // inherited filter exists.
            if (fSup != null) 
                fComposed = TJPQLFilterFactory.or(fComposed, fSup);
            
            return fComposed;
        }
    }
    
}
