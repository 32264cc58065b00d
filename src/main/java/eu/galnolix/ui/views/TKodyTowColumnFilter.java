/*
 * Builds the filter for a goods-code column: rows pass when their towId has a matching code in
 * TKodDod, ORed with whatever the parent text filter produces. In choice mode 2 the codes must
 * match exactly; in any other mode each phrase is matched as a substring. The main content removes
 * option 0 and preselects mode 2.
 */
package eu.galnolix.ui.views;

import com.vaadin.ui.AbstractOrderedLayout;

import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.IFilterableTableModule;
import eu.galnolix.ui.TAbstractViewModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Filtr tylko dla pola: Kody Towaru Jest to id tow, ale posiada specjalnie
 * skonstruowane wyszukiwanie
 */
public class TKodyTowColumnFilter extends TAbstractViewModule.TTextColumnFilter {

    private static final long serialVersionUID = 1L;
    /**
     * The ??? text is kept as written; getComposedFilter appends a LIKE clause to this query and
     * passes it to TJPQLFilterFactory.exists.
     */
    private static final String JPQL_QUERY_EXISTS_KOD
      = "select KD From TKodDod KD Where ???.towId = Kd.primaryKey.towId ";

    /**
     * @param propId
     * @param filterableTableModule
     */
    public TKodyTowColumnFilter(Object propId,
      IFilterableTableModule filterableTableModule) {
        super(propId, filterableTableModule);
    }

    @Override
    public AbstractOrderedLayout createMainContent() {
        AbstractOrderedLayout vL = super.createMainContent();
        // Option 0 is taken out of choice and option 2 selected, so the default is the exact code
        // match in getComposedFilter.
        choice.removeItem(0);
        choice.select(2);
        return vL;
    }

    @Override
    public IJPQLFilter getComposedFilter() {
        IJPQLFilter fSup = super.getComposedFilter();
        IJPQLFilter fComp = null;
        String[] phrases = extractPhrases();
        if (((Integer) choice.getValue()).intValue() == 2) {
            // More than 100 phrases are not written into the query; the subquery reads them from
            // TAuxTextFilterPhrase rows stored under this filter's auxId.
            if (phrases.length > 100) {
                String query = "this.towId in (select Kd.primaryKey.towId From "
                  + "TKodDod KD Where KD.kod in (select aux.phrase from "
                  + "TAuxTextFilterPhrase aux " + "where aux.auxId = " + auxId
                  + "))";

                fComp = TJPQLFilterFactory.generalExpression(query);
            } else {
                // Builds a quoted comma-separated list, e.g. phrases A1, a blank one and O'K give
                // 'A1','O''K'; blank phrases are skipped.
                StringBuilder listaKodow = new StringBuilder();
                for (String word : phrases) {
                    if (!TObjectUtil.nullOrEmpty(word.trim())) {
                        if (!listaKodow.toString().isEmpty()) {
                            listaKodow.append(",");
                        }
                        listaKodow.append("'");
                        // apostrof w literale JPQL zapisujemy podwójnie
                        listaKodow.append(word.trim().replace("'", "''"));
                        listaKodow.append("'");
                    }
                }
                // If every phrase was blank no code condition is built and only the parent filter
                // applies.
                if (!listaKodow.toString().isEmpty()) {
                    String query = "this.towId in (select Kd.primaryKey.towId "
                      + "From TKodDod KD Where KD.kod in ("
                      + listaKodow.toString() + "))";
                    fComp = TJPQLFilterFactory.generalExpression(query);
                }
            }
        } else {
            List<IJPQLFilter> fList = new ArrayList<>();
            for (String ph : phrases) {
                // Quotes are stripped rather than escaped, so the phrase ab'c becomes the pattern
                // '%abc%'.
                ph = ph.replace("'", "").replace(String.valueOf('"'), "");
                String query = JPQL_QUERY_EXISTS_KOD + " AND (KD.kod LIKE "
                  + "'%" + ph.trim() + "%')";
                fList.add(TJPQLFilterFactory.exists(query));
            }
            // One EXISTS condition per phrase, ORed together, so a row matching any phrase passes.
            if (!TObjectUtil.nullOrEmpty(fList)) {
                fComp = TJPQLFilterFactory.or(fList.toArray(new IJPQLFilter[0]));
            }
        }
        // The code condition is ORed with the parent's filter, so a row passes if either one
        // matches.
        if (fComp == null) {
            return fSup;
        } else {
            return TJPQLFilterFactory.or(fComp, fSup);
        }
    }
}
