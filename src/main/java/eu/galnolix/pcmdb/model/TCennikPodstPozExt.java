/*
 * Maps each shop/product row of the CENNIKPODSTPOZEXTVIEW view as a read-only entity, and holds
 * the native SQL that fills the tables CennikPodstPozExtTmp and CennikPodstPozExt. The queries
 * first seed the temp table with every shop/product pair from SklepFlagi. They then fill its
 * prices, margin, markup, stock and mismatch flag in place, and finally copy the results into
 * CennikPodstPozExt, inserting new pairs and updating existing ones. Every update joins on rows
 * the seeding insert created, so that insert must run first, and the copy publishes whatever the
 * temp table holds when it runs. The entity side exposes the stored net prices and VAT rate,
 * derives gross prices and boolean flags from them, and names its property paths in P_ constants.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ADescription;
import eu.galnolix.jpadb.model.AJpql;
import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.ALabels;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmwin.TVatRate;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.ReadOnly;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Powiaz.cenniki podst.sklepow z podst. encjami (towary, sklepy)
 */
@Entity
@NamedNativeQueries({
    // Each query is registered under one of the NQ_ constants below. Names without a suffix use
    // T-SQL syntax (EXEC, UPDATE ... FROM, ISNULL, DATEDIFF, sys.indexes), and the _MYSQL names
    // use MySQL syntax (CALL, UPDATE ... JOIN ... SET, COALESCE, TIMESTAMPDIFF). The _PCM7 update
    // names read prices from SklepFlagi and Towar instead of SklepTowar. None of them writes to
    // the view this entity maps; all writes go to CennikPodstPozExtTmp or CennikPodstPozExt.
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_INSERT, query = "insert into CennikPodstPozExtTmp(SklepId, TowId, stawka) "
            + "select sf.SklepId,sf.TowId,NULL from SklepFlagi sf "
            + "where not exists(select 1 from CennikPodstPozExtTmp c where sf.towid=c.towid and sf.sklepid=c.sklepid)"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_INSERT_PCM7, query = "insert into CennikPodstPozExtTmp(SklepId, TowId, stawka) "
            + "select sf.SklepId,sf.TowId,NULL from SklepFlagi sf "
            + "where not exists(select 1 from CennikPodstPozExtTmp c where sf.towid=c.towid and sf.sklepid=c.sklepid)"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_CENY, query = "update CennikPodstPozExtTmp set "
            + "Marza = CASE WHEN (ROUND(S.CenaEw,2)<=0 OR ROUND(S.CenaDet,2)<=0) THEN 0.0 ELSE "
            + "CASE WHEN k.parwartosc='0' THEN "
            + "   ROUND((1-(ROUND(S.CenaEw,2))/(ROUND(S.CenaDet,2)))*100,2) "
            + "ELSE "
            + "   ROUND((((ROUND(S.CenaDet,2))/(ROUND(S.CenaEw,2)))-1)*100,2) "
            + "END "
            + "END "
            + ",CenaZak = S.CenaEw"
            + ",CenaDet = S.CenaDet"
            + ",CenaHurt = S.CenaHurt"
            + ",CenaNoc = S.CenaNoc"
            + ",CenaDod = S.CenaDod"
            + ",stawka = case when exists (select * from SklepTowar S where S.SklepId=T.SklepId and S.TowId=T.TowId) then S.stawka else NULL end "
            + ",narzut = CASE WHEN (ROUND(S.CenaEw,2)<=0 OR ROUND(S.CenaDet,2)<=0) THEN 0.0 "
            + " ELSE ROUND((((ROUND(S.CenaDet,2))/(ROUND(S.CenaEw,2)))-1)*100,2) END "
            + " FROM CennikPodstPozExtTmp T join SklepTowar S on (T.TowId = S.TowId and T.SklepId=S.SklepId) ,"
            + "Konfig k "
            + " where k.parGrupa='Wykazy'"
            + "\tand k.parNazwa='RachunekMarzy'"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_CENY_PCM7, query = "update CennikPodstPozExtTmp set "
            + "Marza = CASE WHEN (ROUND(ST.CenaEw,2)<=0 OR ROUND(S.NarzCenaDet,2)<=0) THEN 0.0 ELSE "
            + "CASE WHEN k.parwartosc='0' THEN "
            + "   ROUND((1-(ROUND(ST.CenaEw,2))/(ROUND(S.NarzCenaDet,2)))*100,2) "
            + "ELSE "
            + "   ROUND((((ROUND(S.NarzCenaDet,2))/(ROUND(ST.CenaEw ,2)))-1)*100,2) "
            + "END "
            + "END "
            + ",CenaZak = ST.CenaEw"
            + ",CenaDet = S.NarzCenaDet"
            + ",CenaHurt = S.NarzCenaHurt"
            + ",CenaNoc = S.NarzCenaNoc"
            + ",CenaDod = S.NarzCenaDod"
            + ",stawka = case when exists (select * from Towar S where S.TowId=T.TowId) then ST.stawka else NULL end "
            + ",narzut = CASE WHEN (ROUND(ST.CenaEw,2)<=0 OR ROUND(S.NarzCenaDet,2)<=0) THEN 0.0"
            + " ELSE ROUND((((ROUND(S.NarzCenaDet,2))/(ROUND(ST.CenaEw,2)))-1)*100,2) END "
            + " FROM CennikPodstPozExtTmp T join SklepFlagi S on (T.TowId = S.TowId and T.SklepId=S.SklepId)"
            + " join Towar ST ON(T.TowId = ST.TowId)"
            + " ,Konfig k "
            + " where k.parGrupa='Wykazy'"
            + "\tand k.parNazwa='RachunekMarzy'"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_CENY_MYSQL, query = "\t\t\t    update CennikPodstPozExtTmp T JOIN SklepTowar S on (T.TowId = S.TowId and T.SklepId=S.SklepId), konfig k\r\n"
            + "                set T.Marza = CASE WHEN (ROUND(S.CenaEw,2)<=0 OR ROUND(S.CenaDet,2)<=0) THEN 0.0 \r\n"
            + "                ELSE \r\n"
            + "                CASE WHEN k.parwartosc='0' THEN  \r\n"
            + "                   ROUND((1-(ROUND(S.CenaEw,2))/(ROUND(S.CenaDet,2)))*100,2)  \r\n"
            + "                ELSE  \r\n"
            + "                   ROUND((((ROUND(S.CenaDet,2))/(ROUND(S.CenaEw,2)))-1)*100,2)  \r\n"
            + "                END  \r\n"
            + "                END \r\n"
            + "                ,T.CenaZak = S.CenaEw \r\n"
            + "                ,T.CenaDet = S.CenaDet \r\n"
            + "                ,T.CenaHurt = S.CenaHurt \r\n"
            + "                ,T.CenaNoc = S.CenaNoc \r\n"
            + "                ,T.CenaDod = S.CenaDod \r\n"
            + "                ,T.stawka = case when exists (select * from SklepTowar S where S.SklepId=T.SklepId and S.TowId=T.TowId) then S.stawka else NULL end  \r\n"
            + "                ,T.narzut = CASE WHEN (ROUND(S.CenaEw,2)<=0 OR ROUND(S.CenaDet,2)<=0) THEN 0.0  \r\n"
            + "                 ELSE ROUND((((ROUND(S.CenaDet,2))/(ROUND(S.CenaEw,2)))-1)*100,2) END where k.parGrupa='Wykazy' and k.parNazwa='RachunekMarzy'"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_CENY_PCM7_MYSQL, query = "update CennikPodstPozExtTmp T join SklepFlagi S on (T.TowId = S.TowId and T.SklepId=S.SklepId) join Towar ST ON(T.TowId = ST.TowId), konfig k set  \r\n"
            + "                                T.Marza = CASE WHEN (ROUND(ST.CenaEw,2)<=0 OR ROUND(S.NarzCenaDet,2)<=0) THEN 0.0  \r\n"
            + "                                ELSE CASE WHEN k.parwartosc='0' THEN  \r\n"
            + "                                   ROUND((1-(ROUND(ST.CenaEw,2))/(ROUND(S.NarzCenaDet,2)))*100,2)  \r\n"
            + "                                ELSE  \r\n"
            + "                                   ROUND((((ROUND(S.NarzCenaDet,2))/(ROUND(ST.CenaEw ,2)))-1)*100,2)  \r\n"
            + "                                END  \r\n"
            + "                                END  \r\n"
            + "                                ,T.CenaZak = ST.CenaEw \r\n"
            + "                                ,T.CenaDet = S.NarzCenaDet \r\n"
            + "                                ,T.CenaHurt = S.NarzCenaHurt \r\n"
            + "                                ,T.CenaNoc = S.NarzCenaNoc \r\n"
            + "                                ,T.CenaDod = S.NarzCenaDod \r\n"
            + "                                ,T.stawka = case  \r\n"
            + "        \t\t\t\t\t\twhen exists (select * from Towar S where S.TowId=T.TowId) then ST.stawka else NULL end  \r\n"
            + "                                ,T.narzut = CASE WHEN (ROUND(ST.CenaEw,2)<=0 OR ROUND(S.NarzCenaDet,2)<=0) THEN 0.0  \r\n"
            + "                                ELSE ROUND((((ROUND(S.NarzCenaDet,2))/(ROUND(ST.CenaEw,2)))-1)*100,2) END   where k.parGrupa='Wykazy' and k.parNazwa='RachunekMarzy'"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_STAN, query = "update CennikPodstPozExtTmp set "
            + "Stan = (select sum(StanMag) from SklepIstw where SklepId = S.SklepId and  SklepTowId = S.SklepTowId) "
            + "FROM CennikPodstPozExtTmp T join SklepTowar S on (T.TowId = S.TowId and T.SklepId=S.SklepId)"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_STAN_MYSQL, query = "        update CennikPodstPozExtTmp T JOIN SklepTowar S on (T.TowId = S.TowId and T.SklepId=S.SklepId) set  \r\n"
            + "        T.Stan = (select sum(StanMag) from SklepIstw where SklepId = S.SklepId and  SklepTowId = S.SklepTowId) "),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_STAN_PCM7, query = "update CennikPodstPozExtTmp set "
            + "Stan = (select sum(StanMag) from Istw where TowId = S.TowId and SK.MagId = MagId) "
            + "FROM CennikPodstPozExtTmp T join Towar S on (T.TowId = S.TowId) join Sklep SK ON (SK.SklepId = t.SklepId) "),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_STAN_PCM7_MYSQL, query = "update CennikPodstPozExtTmp T join Towar S on (T.TowId = S.TowId) join Sklep SK ON (SK.SklepId = t.SklepId)  set  \r\n"
            + "                        T.Stan = (select sum(StanMag) from Istw where TowId = S.TowId and SK.MagId = MagId)  "),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_DANE_PZ, query = "exec cennikUpdDanePZ"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_DANE_PZ_MYSQL, query = "call cennikUpdDanePZ"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_ROTACJA, query = "exec cennikUpdRotacja ?1"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_ROTACJA_MYSQL, query = "call cennikUpdRotacja(?1)"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_ROZCHOD, query = "exec cennikUpdRozchod ?1"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_ROZCHOD_MYSQL, query = "call cennikUpdRozchod(?1)"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_INSERT_FROM_TMP, query = "insert into CennikPodstPozExt"
            + "(SklepId, TowId,CenaZak,CenaDet,CenaHurt,CenaDod, CenaNoc, Marza, Rozchod, Rotacja,"
            + "IloscOstPZ, DostawcaOstPZ,Stan,Niezgodnosc, stawka, narzut)\r\n"
            + "select SklepId, TowId, CenaZak,CenaDet,CenaHurt,CenaDod, CenaNoc, Marza, Rozchod, Rotacja,"
            + "IloscOstPZ, DostawcaOstPZ,Stan,Niezgodnosc, stawka, narzut \r\n"
            + "from CennikPodstPozExtTmp t\r\n"
            + "where not exists (select 1 from CennikPodstPozExt c where c.SklepId = t.SklepId and c.TowId = t.TowId)\r\n"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_INSERT_FROM_TMP_PCM7, query = "insert into CennikPodstPozExt"
            + "(SklepId, TowId,CenaZak,CenaDet,CenaHurt,CenaDod, CenaNoc, Marza, Rozchod, Rotacja,"
            + "IloscOstPZ, DostawcaOstPZ,Stan,Niezgodnosc, stawka, narzut)\r\n"
            + "select SklepId, TowId, CenaZak,CenaDet,CenaHurt,CenaDod, CenaNoc, Marza, Rozchod, Rotacja,"
            + "IloscOstPZ, DostawcaOstPZ,Stan,Niezgodnosc, stawka, narzut \r\n"
            + "from CennikPodstPozExtTmp t\r\n"
            + "where not exists (select 1 from CennikPodstPozExt c where c.SklepId = t.SklepId and c.TowId = t.TowId)\r\n"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_FROM_TMP_CENY_STANY, query = " update CennikPodstPozExt  "
            + "set CenaZak = tmp.CenaZak,"
            + " CenaDet = tmp.CenaDet,"
            + " CenaHurt = tmp.CenaHurt,"
            + " CenaDod = tmp.CenaDod,"
            + " CenaNoc = tmp.CenaNoc,"
            + " Marza = tmp.Marza,"
            + " Stan = tmp.Stan,"
            + " Niezgodnosc = tmp.Niezgodnosc, "
            + " stawka = tmp.stawka, "
            + " narzut = tmp.narzut "
            + " from CennikPodstPozExtTmp tmp "
            + " where tmp.sklepId = CennikPodstPozExt.SklepId "
            + " and tmp.towId = CennikPodstPozExt.TowId "),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_FROM_TMP, query = " update CennikPodstPozExt  "
            + "set  Rozchod = tmp.Rozchod,"
            + " Rotacja = tmp.Rotacja,"
            + " CenaOstPZ = tmp.CenaOstPZ,"
            + " IloscOstPZ = tmp.IloscOstPZ,"
            + " DostawcaOstPZ = tmp.DostawcaOstPz, "
            + " DataOstPZ = tmp.DataOstPz "
            + " from CennikPodstPozExtTmp tmp "
            + " where tmp.sklepId = CennikPodstPozExt.SklepId "
            + " and tmp.towId = CennikPodstPozExt.TowId "),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_FROM_TMP_MYSQL_CENY_STANY, query = " update CennikPodstPozExt st JOIN CennikPodstPozExtTmp tmp ON (st.TowId = tmp.TowId AND tmp.SklepId = st.SklepId)\r\n"
            + "        \t\t\t\t set st.CenaZak = tmp.CenaZak, \r\n"
            + "        \t\t\t\t st.CenaDet = tmp.CenaDet, \r\n"
            + "        \t\t\t\t st.CenaHurt = tmp.CenaHurt, \r\n"
            + "        \t\t\t\t st.CenaDod = tmp.CenaDod, \r\n"
            + "        \t\t\t\t st.CenaNoc = tmp.CenaNoc, \r\n"
            + "        \t\t\t\t st.Marza = tmp.Marza, \r\n"
            + "        \t\t\t\t st.Stan = tmp.Stan, \r\n"
            + "        \t\t\t\t st.Niezgodnosc = tmp.Niezgodnosc,  \r\n"
            + "        \t\t\t\t st.stawka = tmp.stawka,  \r\n"
            + "        \t\t\t\t st.narzut = tmp.narzut  "),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_FROM_TMP_MYSQL, query = " update CennikPodstPozExt st JOIN CennikPodstPozExtTmp tmp ON (st.TowId = tmp.TowId AND tmp.SklepId = st.SklepId)\r\n"
            + "        \t\t\t\t set         \t\t\t\t st.Rozchod = tmp.Rozchod, \r\n"
            + "        \t\t\t\t st.Rotacja = tmp.Rotacja, \r\n"
            + "        \t\t\t\t st.CenaOstPZ = tmp.CenaOstPZ, \r\n"
            + "        \t\t\t\t st.IloscOstPZ = tmp.IloscOstPZ, \r\n"
            + "        \t\t\t\t st.DostawcaOstPZ = tmp.DostawcaOstPz, \r\n"
            + "        \t\t\t\t st.DataOstPZ = tmp.DataOstPz \r\n"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_NIEZGODNOSC, query = "UPDATE CennikPodstPozExtTmp SET Niezgodnosc = \r\n"
            + "( \r\n"
            + "  CASE WHEN \r\n"
            + "  --Warunek na roznice czasu miedzy obecna data a odebranymi danymi ze sklepow \r\n"
            + "  (SELECT DATEDIFF(MINUTE,(SELECT s.PotwEksport FROM Sklep s WHERE s.sklepId = cpx.sklepId),CURRENT_TIMESTAMP)) > ?1 \r\n"
            + "  AND      \r\n"
            + "  --Warunek na rozne ceny w cenniku podstawowym \r\n"
            + "  cpt.PoprzAktywny = 1 and ( \r\n"
            + "\t(cpt.PoprzBlokCenyZak = 1 and ISNULL(cpt.PoprzNarzCenaZak,-999)<>ISNULL(cpx.CenaZak,-999)) \r\n"
            + "\tor \r\n"
            + "\t(cpt.PoprzBlokCenSp = 1 and ISNULL(cpt.PoprzNarzCenaDet,-999)<>ISNULL(cpx.CenaDet,-999))) \r\n"
            + " AND       \r\n"
            + "  --Warunek na aktywna promocje \r\n"
            + "  NOT EXISTS(SELECT 1 FROM \r\n"
            + "\t\tCennik c  \r\n"
            + "\t\tJOIN CennikTowar ct ON (c.CennikId = ct.CennikId) \r\n"
            + "\t\tJOIN CennikSklep cs ON (c.CennikId = cs.CennikId) \r\n"
            + "\t\tWHERE ct.TowId = cpx.TowId \r\n"
            + "\t\t AND cs.SklepId = cpx.SklepId \r\n"
            + "\t\t AND c.Status = 3) \r\n"
            + " THEN 1 ELSE 0 END  ) \r\n"
            + " from  \r\n"
            + " CennikPodstPozExtTmp cpx, \r\n"
            + " CennikPodstTow cpt \r\n"
            + " where cpt.cennikpodstid = 1 and cpx.sklepid = cpt.sklepid and cpx.towid = cpt.towid "),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_NIEZGODNOSC_MYSQL, query = "UPDATE CennikPodstPozExtTmp cpx JOIN CennikPodstTow cpt ON (cpx.SklepId = cpt.SklepId AND cpx.TowId = cpt.TowId) \r\n"
            + "SET cpx.Niezgodnosc = CASE WHEN \r\n"
            + "  TIMESTAMPDIFF(MINUTE, (SELECT s.PotwEksport FROM Sklep s WHERE s.SklepId = cpx.SklepId), CURRENT_TIMESTAMP) > ?1 \r\n"
            + "  AND cpt.PoprzAktywny = 1 AND ( \r\n"
            + "\t(cpt.PoprzBlokCenyZak = 1 AND COALESCE(cpt.PoprzNarzCenaZak,-999)<>COALESCE(cpx.CenaZak,-999)) \r\n"
            + "\tOR \r\n"
            + "\t(cpt.PoprzBlokCenSp = 1 AND COALESCE(cpt.PoprzNarzCenaDet,-999)<>COALESCE(cpx.CenaDet,-999))) \r\n"
            + "  AND NOT EXISTS(SELECT 1 FROM Cennik c JOIN CennikTowar ct ON (c.CennikId = ct.CennikId) JOIN CennikSklep cs ON (c.CennikId = cs.CennikId) \r\n"
            + "\t\tWHERE ct.TowId = cpx.TowId AND cs.SklepId = cpx.SklepId AND c.Status = 3) \r\n"
            + " THEN 1 ELSE 0 END \r\n"
            + " WHERE cpt.CennikPodstId = 1"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_UPDATE_NIEZGODNOSC_PCM7, query = "UPDATE CennikPodstPozExtTmp SET Niezgodnosc = \r\n"
            + "( \r\n"
            + "  CASE WHEN \r\n"
            + "  --Warunek na roznice czasu miedzy obecna data a odebranymi danymi ze sklepow \r\n"
            + "  (SELECT DATEDIFF(MINUTE,(SELECT s.PotwEksport FROM Sklep s WHERE s.sklepId = cpx.sklepId),CURRENT_TIMESTAMP)) > ?1 \r\n"
            + "  AND      \r\n"
            + "  --Warunek na rozne ceny w cenniku podstawowym \r\n"
            + "  cpt.PoprzAktywny = 1 and ( \r\n"
            + "\t(cpt.PoprzBlokCenyZak = 1 and ISNULL(cpt.PoprzNarzCenaZak,-999)<>ISNULL(cpx.CenaZak,-999)) \r\n"
            + "\tor \r\n"
            + "\t(cpt.PoprzBlokCenSp = 1 and ISNULL(cpt.PoprzNarzCenaDet,-999)<>ISNULL(cpx.CenaDet,-999))) \r\n"
            + " AND       \r\n"
            + "  --Warunek na aktywna promocje \r\n"
            + "  NOT EXISTS(SELECT 1 FROM \r\n"
            + "\t\tCennik c  \r\n"
            + "\t\tJOIN CennikTowar ct ON (c.CennikId = ct.CennikId) \r\n"
            + "\t\tJOIN CennikSklep cs ON (c.CennikId = cs.CennikId) \r\n"
            + "\t\tWHERE ct.TowId = cpx.TowId \r\n"
            + "\t\t AND cs.SklepId = cpx.SklepId \r\n"
            + "\t\t AND c.Status = 3) \r\n"
            + " THEN 1 ELSE 0 END  ) \r\n"
            + " from  \r\n"
            + " CennikPodstPozExtTmp cpx, \r\n"
            + " CennikPodstTow cpt \r\n"
            + " where cpt.cennikpodstid = 1 and cpx.sklepid = cpt.sklepid and cpx.towid = cpt.towid "),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_DROP_INX_NIEZGODNOSC, query = "IF EXISTS (SELECT * FROM sys.indexes \r\n"
            + "WHERE name='inx_CennikPodstPozExt_Niezgodnosc' AND object_id = OBJECT_ID('dbo.CennikPodstPozExt'))\r\n"
            + "DROP INDEX inx_CennikPodstPozExt_Niezgodnosc ON dbo.CennikPodstPozExt"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_DROP_INX_NIEZGODNOSC_PCM7, query = "IF EXISTS (SELECT * FROM sys.indexes \r\n"
            + "WHERE name='inx_CennikPodstPozExt_Niezgodnosc' AND object_id = OBJECT_ID('dbo.CennikPodstPozExt'))\r\n"
            + "DROP INDEX inx_CennikPodstPozExt_Niezgodnosc ON dbo.CennikPodstPozExt"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_CREATE_INX_NIEZGODNOSC, query = "IF NOT EXISTS (SELECT * FROM sys.indexes \r\n"
            + "WHERE name='inx_CennikPodstPozExt_Niezgodnosc' AND object_id = OBJECT_ID('dbo.CennikPodstPozExt'))\r\n"
            + "CREATE NONCLUSTERED INDEX inx_CennikPodstPozExt_Niezgodnosc ON CennikPodstPozExt ( Niezgodnosc )"),
    @NamedNativeQuery(name = TCennikPodstPozExt.NQ_CREATE_INX_NIEZGODNOSC_PCM7, query = "IF NOT EXISTS (SELECT * FROM sys.indexes \r\n"
            + "WHERE name='inx_CennikPodstPozExt_Niezgodnosc' AND object_id = OBJECT_ID('dbo.CennikPodstPozExt'))\r\n"
            + "CREATE NONCLUSTERED INDEX inx_CennikPodstPozExt_Niezgodnosc ON CennikPodstPozExt ( Niezgodnosc )")
})
@Table(name = "CENNIKPODSTPOZEXTVIEW")
@ReadOnly()
public class TCennikPodstPozExt extends TEntity implements Serializable {

    private static final long serialVersionUID = 7842697026462711363L;
    // Adds a CennikPodstPozExtTmp row with a NULL stawka for each SklepFlagi shop/product pair not
    // already in the temp table. The NOT EXISTS check lets it run again without duplicating pairs,
    // and rows already present keep their values. Every update below joins on these rows, so a
    // pair absent here never gets prices, stock or a flag.
    public static final String NQ_INSERT = "TCennikPodstPozExt.insert";
    // Copies the five prices and stawka from the matching SklepTowar row, and derives Marza and
    // narzut from the prices rounded to two places. The Konfig value RachunekMarzy in group Wykazy
    // picks the margin form. With '0', Marza = (1 - CenaEw/CenaDet)*100; otherwise Marza equals
    // the markup, (CenaDet/CenaEw - 1)*100, which narzut always uses. Example: CenaEw 8.00 and
    // CenaDet 10.00 give Marza 20.00 under '0', else 25.00, and narzut 25.00.
    public static final String NQ_UPDATE_CENY = "TCennikPodstPozExt.updateCeny";
    // Sets Stan to the sum of SklepIstw.StanMag for the shop and the SklepTowId of the joined
    // SklepTowar row. With no stock rows SUM yields NULL, so Stan becomes NULL rather than 0. Temp
    // rows with no SklepTowar match keep their previous Stan.
    public static final String NQ_UPDATE_STAN = "TCennikPodstPozExt.updateStan";
    // MySQL form of NQ_UPDATE_STAN with the same per-row sum, written as UPDATE ... JOIN ... SET.
    public static final String NQ_UPDATE_STAN_MYSQL = "TCennikPodstPozExt.updateStan_MYSQL";
    // Runs the stored procedure cennikUpdDanePZ with no arguments via T-SQL EXEC; the _MYSQL twin
    // invokes the same procedure with CALL.
    public static final String NQ_UPDATE_DANE_PZ = "TCennikPodstPozExt.updateDanePz";
    public static final String NQ_UPDATE_DANE_PZ_MYSQL = "TCennikPodstPozExt.updateDanePz_MYSQL";
    // Runs cennikUpdRotacja with one positional parameter ?1 that the caller must bind before
    // execution; the _MYSQL twin passes it inside CALL parentheses.
    public static final String NQ_UPDATE_ROTACJA = "TCennikPodstPozExt.updateRotacja";
    public static final String NQ_UPDATE_ROTACJA_MYSQL = "TCennikPodstPozExt.updateRotacja_MYSQL";
    // Runs cennikUpdRozchod with the caller-bound parameter ?1, in the same way as the rotation
    // procedure above.
    public static final String NQ_UPDATE_ROZCHOD = "TCennikPodstPozExt.updateRozchod";
    public static final String NQ_UPDATE_ROZCHOD_MYSQL = "TCennikPodstPozExt.updateRozchod_MYSQL";
    // Sets Niezgodnosc to 1 when three things hold. More than ?1 minutes must have passed since
    // the shop's PotwEksport. The CennikPodstTow row must be PoprzAktywny = 1 with a blocked price
    // differing from the temp row. No Cennik with Status 3 may cover this product in this shop.
    // Otherwise it sets 0. NULLs are compared as -999, so NULL against NULL counts as equal and
    // NULL against a value as different. A NULL PotwEksport makes the time test unknown, which
    // gives 0. Example: ?1 = 60, last export 90 minutes ago, PoprzBlokCenSp = 1, PoprzNarzCenaDet
    // 9.99 against CenaDet 10.49, no Status 3 list: the flag is 1. Only pairs with a
    // CennikPodstTow row for cennikpodstid 1 are touched; the rest keep their old value.
    public static final String NQ_UPDATE_NIEZGODNOSC = "TCennikPodstPozExt.updateNiezgodnosc";
    // MariaDB form of the update above, used by the plain and the _PCM7 jobs alike.
    public static final String NQ_UPDATE_NIEZGODNOSC_MYSQL = "TCennikPodstPozExt.updateNiezgodnosc_MYSQL";
    // Drops the Niezgodnosc index on CennikPodstPozExt only if sys.indexes lists it, so running it
    // when the index is already gone raises no error.
    public static final String NQ_DROP_INX_NIEZGODNOSC = "TCennikPodstPozExt.dropInxNiezgodnosc";
    // Creates the nonclustered index on Niezgodnosc only when sys.indexes does not already list
    // it, so repeated runs do not fail on a duplicate name.
    public static final String NQ_CREATE_INX_NIEZGODNOSC = "TCennikPodstPozExt.createInxNiezgodnosc";
    // Copies temp rows into CennikPodstPozExt only for SklepId/TowId pairs not yet present there.
    // Pairs already present are left to the two update-from-tmp queries, so running both kinds
    // covers new and existing pairs alike.
    public static final String NQ_INSERT_FROM_TMP = "TCennikPodstPozExt.insertFromTmp";
    // Copies Rozchod, Rotacja, CenaOstPZ, IloscOstPZ, DostawcaOstPZ and DataOstPZ from the temp
    // row with the same SklepId and TowId. CennikPodstPozExt rows with no temp counterpart are not
    // changed. Because it is separate from the prices-and-stock query, each group of columns can
    // be refreshed without rewriting the other.
    public static final String NQ_UPDATE_FROM_TMP = "TCennikPodstPozExt.updateFromTmp";
    // Copies prices, Marza, Stan, Niezgodnosc, stawka and narzut from the matching temp row. A
    // NULL in the temp row overwrites the stored value, since the columns are assigned without any
    // null check.
    public static final String NQ_UPDATE_FROM_TMP_CENY_STANY = "TCennikPodstPozExt.updateFromTmpCenyStany";
    // MySQL form of NQ_UPDATE_FROM_TMP; the inner JOIN limits it to CennikPodstPozExt rows that
    // have a temp row with the same keys.
    public static final String NQ_UPDATE_FROM_TMP_MYSQL = "TCennikPodstPozExt.updateFromTmp_MYSQL";
    // MySQL form of NQ_UPDATE_FROM_TMP_CENY_STANY, restricted by the same inner JOIN on TowId and
    // SklepId.
    public static final String NQ_UPDATE_FROM_TMP_MYSQL_CENY_STANY = "TCennikPodstPozExt.updateFromTmp_MYSQLCenyStany";
    // Same SQL as NQ_INSERT, registered under its own name.
    public static final String NQ_INSERT_PCM7 = "TCennikPodstPozExt.insert_PCM7";
    // MySQL form of NQ_UPDATE_CENY with the same CASE formulas and the same Konfig filter placed
    // in the WHERE clause.
    public static final String NQ_UPDATE_CENY_MYSQL = "TCennikPodstPozExt.updateCeny_MYSQL";
    // Takes the sale prices from the Narz* columns of SklepFlagi, and takes CenaZak and stawka
    // from Towar, so every shop gets the product-level purchase price and rate. Marza and narzut
    // follow the same formulas as NQ_UPDATE_CENY with NarzCenaDet in place of CenaDet. Example:
    // CenaEw 4.00 and NarzCenaDet 5.00 give narzut 25.00, and Marza 20.00 when RachunekMarzy is
    // '0'.
    public static final String NQ_UPDATE_CENY_PCM7 = "TCennikPodstPozExt.updateCeny_PCM7";
    // MySQL form of NQ_UPDATE_CENY_PCM7, joining SklepFlagi, Towar and konfig in the UPDATE
    // clause.
    public static final String NQ_UPDATE_CENY_PCM7_MYSQL = "TCennikPodstPozExt.updateCeny_PCM7_MYSQL";
    // Sums Istw.StanMag for the product in the warehouse given by the shop's Sklep.MagId. A temp
    // row whose SklepId has no Sklep row is not joined and keeps its Stan.
    public static final String NQ_UPDATE_STAN_PCM7 = "TCennikPodstPozExt.updateStan_PCM7";
    public static final String NQ_UPDATE_STAN_PCM7_MYSQL = "TCennikPodstPozExt.updateStan_PCM7_MYSQL";
    public static final String NQ_UPDATE_DANE_PZ_PCM7 = "TCennikPodstPozExt.updateDanePz_PCM7";
    public static final String NQ_UPDATE_ROTACJA_PCM7 = "TCennikPodstPozExt.updateRotacja_PCM7";
    public static final String NQ_UPDATE_ROZCHOD_PCM7 = "TCennikPodstPozExt.updateRozchod_PCM7";
    // Same SQL as NQ_UPDATE_NIEZGODNOSC under a separate name.
    public static final String NQ_UPDATE_NIEZGODNOSC_PCM7 = "TCennikPodstPozExt.updateNiezgodnosc_PCM7";
    public static final String NQ_DROP_INX_NIEZGODNOSC_PCM7 = "TCennikPodstPozExt.dropInxNiezgodnosc_PCM7";
    public static final String NQ_CREATE_INX_NIEZGODNOSC_PCM7 = "TCennikPodstPozExt.createInxNiezgodnosc_PCM7";
    public static final String NQ_INSERT_FROM_TMP_PCM7 = "TCennikPodstPozExt.insertFromTmp_PCM7";
    public static final String NQ_UPDATE_FROM_TMP_PCM7 = "TCennikPodstPozExt.updateFromTmp_PCM7";
    // Names of the transient gross-price properties; their JPQL filter expressions multiply the
    // net column by (10000 + stawka)/10000.
    public static final String P_CENA_DET_BRUTTO = "cenaDetBrutto";
    public static final String P_CENA_HURT_BRUTTO = "cenaHurtBrutto";
    public static final String P_CENA_NOC_BRUTTO = "cenaNocBrutto";
    public static final String P_CENA_DOD_BRUTTO = "cenaDodBrutto";
    // Names of the persistent properties that the getters below map to columns.
    public static final String P_CENA_OST_PZ = "cenaOstPZ";
    public static final String P_ILOSC_OST_PZ = "iloscOstPZ";
    public static final String P_DOST_OST_PZ = "dostawcaOstPZ";
    public static final String P_DATA_OST_PZ = "dataOstPZ";
    public static final String P_CENA_ZAK = "cenaZak";
    public static final String P_CENA_DET = "cenaDet";
    public static final String P_CENA_HURT = "cenaHurt";
    public static final String P_CENA_NOC = "cenaNoc";
    public static final String P_CENA_DOD = "cenaDod";
    public static final String P_MARZA = "marza";
    public static final String P_NARZUT = "narzut";
    public static final String P_STAN = "stan";
    public static final String P_ROZCHOD = "rozchod";
    public static final String P_ROTACJA = "rotacja";

    // sklepNazwa has no backing field; it is read through the sklep relation.
    public static final String P_SKLEP_NAZWA = "sklepNazwa";
    public static final String P_AKTYWNY = "aktywny";

    // Paths into the embedded TCennikPodstPozExtPK rather than top-level properties.
    public static final String P_SKLEPID = "primaryKey.sklepId";
    public static final String P_TOWID = "primaryKey.towId";

    // niezgodnosc is the raw Short column; niezgodnoscAsBoolean is its TBoolean view.
    public static final String P_NIEZGODNOSC = "niezgodnosc";
    public static final String P_NIEZGODNOSC_AS_BOOLEAN = "niezgodnoscAsBoolean";

    // stawkaVat is the transient TVatRate property built over the stored stawka.
    public static final String P_STAWKA_VAT = "stawkaVat";

    // Column names, not property names; the @JoinColumn annotations of getSklep and getTowar use
    // them.
    public static final String C_SKLEPID = "sklepId";
    public static final String C_TOWID = "towId";

    public static final String P_PRZYDZIELONY_AS_BOOLEAN = "przydzielonyAsBoolean";

    public static final String P_WPROMOCJI_AS_BOOLEAN = "wPromocjiAsBoolean";

    // Paths through the towar relation; the last two go one relation further, to asort and jm.
    public static final String P_TOWAR_NAZWA = "towar.nazwa";
    public static final String P_TOWAR_KOD = "towar.kod";
    public static final String P_TOWAR_ASORT = "towar.asort.nazwa";
    public static final String P_TOWAR_JM = "towar.jm.nazwa";

    // The @EmbeddedId sits on the getter, so JPA uses property access and maps every field here
    // through its getter and setter.
    private TCennikPodstPozExtPK primaryKey;
    private BigDecimal cenaZak;
    private BigDecimal cenaDet;
    private BigDecimal cenaHurt;
    private BigDecimal cenaNoc;
    private BigDecimal cenaDod;
    private BigDecimal marza;
    private BigDecimal narzut;
    // Sum of stock quantities, or NULL when the stock query finds no rows.
    private BigDecimal stan;
    private BigDecimal rozchod;
    private BigDecimal rotacja;
    private BigDecimal iloscOstPZ;
    private BigDecimal cenaOstPZ;
    private String dostawcaOstPZ;
    private Date dataOstPZ;
    private Short aktywny;
    // Holds 0 or 1 as written by the Niezgodnosc update, and is converted to TBoolean on read.
    private Short niezgodnosc;
    private TSklep sklep;
    private TTowar towar;
    // VAT rate as stored. The JPQL expressions read it as hundredths of a percent: 2300 shows as
    // 23 and multiplies prices by 1.23.
    private Integer stawka;

    @EmbeddedId
    public TCennikPodstPozExtPK getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(TCennikPodstPozExtPK primaryKey) {
        this.primaryKey = primaryKey;
    }

    // CenaOstPZ reaches CennikPodstPozExt only through the update-from-tmp queries among the
    // queries defined here.
    @ADescription()
    @ALabel(viewColumnLabel = "CENA OST. PZ")
    public BigDecimal getCenaOstPZ() {
        return cenaOstPZ;
    }

    public void setCenaOstPZ(BigDecimal cenaZak) {
        this.cenaOstPZ = cenaZak;
    }

    // Filled from CenaEw of SklepTowar by the plain update, or of Towar by the _PCM7 update.
    @ADescription()
    @ALabel(viewColumnLabel = "CENA ZAK.")
    public BigDecimal getCenaZak() {
        return cenaZak;
    }

    public void setCenaZak(BigDecimal cenaZak) {
        this.cenaZak = cenaZak;
    }

    @ALabel(viewColumnLabel = "CENA DET.")
    public BigDecimal getCenaDet() {
        return cenaDet;
    }

    public void setCenaDet(BigDecimal cenaDet) {
        this.cenaDet = cenaDet;
    }

    // Not a column; the @AJpql expression gives filters a database-side gross value rounded to two
    // places. Example: cenaDet 10.00 and stawka 2300 give 10.00*12300/10000 = 12.30.
    @javax.persistence.Transient
    @AJpql(propertyFilterExpression = "FUNCTION('ROUND',???.cenaDet * (10000 + ???.stawka)/10000,2)")
    @ALabel(viewColumnLabel = "CENA DET.")
    public INumber getCenaDetBrutto() {
        // Returns null instead of a gross value when either the net price or the rate is missing.
        if (getCenaDet() == null || getStawkaVat() == null) {
            return null;
        }
        // Builds a new TVatRate from stawka on each call and wraps the BigDecimal in an INumber.
        // The in-memory gross therefore comes from TVatRate, while filters use the SQL expression.
        return getStawkaVat().computeBruttoFrom(TNumbersFactory.createNumber(getCenaDet()));
    }

    // Same null rule and computation as getCenaDetBrutto, for cenaHurt; unlike that one, its
    // filter expression does not round.
    @javax.persistence.Transient
    @AJpql(propertyFilterExpression = "???.cenaHurt * (10000 + ???.stawka)/10000")
    @ALabel(viewColumnLabel = "CENA HURT.")
    public INumber getCenaHurtBrutto() {
        if (getCenaHurt() == null || getStawkaVat() == null) {
            return null;
        }
        return getStawkaVat().computeBruttoFrom(TNumbersFactory.createNumber(getCenaHurt()));
    }

    // Gross value of cenaNoc, following the same pattern; its filter expression is likewise
    // unrounded.
    @javax.persistence.Transient
    @AJpql(propertyFilterExpression = "???.cenaNoc * (10000 + ???.stawka)/10000")
    @ALabel(viewColumnLabel = "CENA NOC.")
    public INumber getCenaNocBrutto() {
        if (getCenaNoc() == null || getStawkaVat() == null) {
            return null;
        }
        return getStawkaVat().computeBruttoFrom(TNumbersFactory.createNumber(getCenaNoc()));
    }

    // Gross value of cenaDod, following the same pattern; its filter expression is likewise
    // unrounded.
    @javax.persistence.Transient
    @AJpql(propertyFilterExpression = "???.cenaDod * (10000 + ???.stawka)/10000")
    @ALabel(viewColumnLabel = "CENA DOD.")
    public INumber getCenaDodBrutto() {
        if (getCenaDod() == null || getStawkaVat() == null) {
            return null;
        }
        return getStawkaVat().computeBruttoFrom(TNumbersFactory.createNumber(getCenaDod()));
    }

    @ALabel(viewColumnLabel = "CENA HURT.")
    public BigDecimal getCenaHurt() {
        return cenaHurt;
    }

    public void setCenaHurt(BigDecimal cenaHurt) {
        this.cenaHurt = cenaHurt;
    }

    @ALabel(viewColumnLabel = "CENA NOC.")
    public BigDecimal getCenaNoc() {
        return cenaNoc;
    }

    public void setCenaNoc(BigDecimal cenaNoc) {
        this.cenaNoc = cenaNoc;
    }

    @ALabel(viewColumnLabel = "CENA DOD.")
    public BigDecimal getCenaDod() {
        return cenaDod;
    }

    public void setCenaDod(BigDecimal cenaDod) {
        this.cenaDod = cenaDod;
    }

    // Percentage with two decimals; the RachunekMarzy setting decides which formula filled it.
    @ALabel(viewColumnLabel = "MARŻA")
    public BigDecimal getMarza() {
        return marza;
    }

    public void setMarza(BigDecimal marza) {
        this.marza = marza;
    }

    // Reaches CennikPodstPozExt through NQ_UPDATE_FROM_TMP; no query here computes it in SQL.
    @ALabel(viewColumnLabel = "ROZCHÓD")
    public BigDecimal getRozchod() {
        return rozchod;
    }

    public void setRozchod(BigDecimal rozchod) {
        this.rozchod = rozchod;
    }

    @ALabel(viewColumnLabel = "ROTACJA")
    public BigDecimal getRotacja() {
        return rotacja;
    }

    public void setRotacja(BigDecimal rotacja) {
        this.rotacja = rotacja;
    }

    // NULL, not zero, when no stock rows were found.
    @ALabel(viewColumnLabel = "STAN")
    public BigDecimal getStan() {
        return stan;
    }

    public void setStan(BigDecimal stan) {
        this.stan = stan;
    }

    @ALabel(viewColumnLabel = "Ilość Ost. PZ")
    public BigDecimal getIloscOstPZ() {
        return iloscOstPZ;
    }

    public void setIloscOstPZ(BigDecimal iloscOstPZ) {
        this.iloscOstPZ = iloscOstPZ;
    }

    @ALabel(viewColumnLabel = "Dostawca Ost. PZ")
    public String getDostawcaOstPZ() {
        return dostawcaOstPZ;
    }

    // TIMESTAMP keeps both date and time of day.
    @Temporal(TemporalType.TIMESTAMP)
    public Date getDataOstPZ() {
        return dataOstPZ;
    }

    public void setDataOstPZ(Date dataOstPZ) {
        this.dataOstPZ = dataOstPZ;
    }

    public void setDostawcaOstPZ(String dostawcaOstPZ) {
        this.dostawcaOstPZ = dostawcaOstPZ;
    }

    // Transient, and returns 0 for every row.
    @Transient
    public Short getIcon() {
        return 0;
    }

    // The sklepId column is joined to TSklep.kontrId as read-only, so writes never go through this
    // relation.
    @ManyToOne
    @JoinColumn(name = C_SKLEPID, referencedColumnName = "kontrId", updatable = false, insertable = false)
    public TSklep getSklep() {
        return sklep;
    }

    public void setSklep(TSklep sklep) {
        this.sklep = sklep;
    }

    // Read-only join on towId. The label entry gives towar.nazwa its column, filter and form
    // caption.
    @ManyToOne
    @JoinColumn(name = C_TOWID, referencedColumnName = "towId", updatable = false, insertable = false)
    @ALabels(labels = {
        @ALabel(propId = P_TOWAR_NAZWA, viewColumnLabel = "Towar", filterLabel = "Towar", formFieldLabel = "Towar")
    })
    public TTowar getTowar() {
        return towar;
    }

    public void setTowar(TTowar towar) {
        this.towar = towar;
    }

    // Not stored; filters use the path sklep.nazwa.
    @Transient
    @ALabel(formFieldLabel = "nazwa", viewColumnLabel = "nazwa")
    @AJpql(propertyFilterExpression = "???.sklep.nazwa")
    public String getSklepNazwa() {
        // Requires sklep to be loaded; a null sklep throws NullPointerException.
        return sklep.getNazwa();
    }

    // Reads the shop's own flag, not this row's aktywny, which getPrzydzielonyAsBoolean reports;
    // it also throws on a null sklep.
    @Transient
    @ALabel(formFieldLabel = "A", viewColumnLabel = "A")
    public TBoolean getAktywnyAsBoolean() {
        return sklep.getAktywnyAsBoolean();
    }

    @javax.persistence.Transient
    @ALabel(formFieldLabel = "Aktywna promocja", filterLabel = " Aktywna promocja ", viewColumnLabel = "AP", viewColumnTooltip = "Określa czy pozycja znajduje się na liście aktywnych promocji")
    public TBoolean getWPromocjiAsBoolean() {
        // Returns null without a property provider; otherwise the provider looks up the value by
        // this entity's key and the property name, and the result is cast to TBoolean.
        return getPropertyProvider() == null ? null
                : (TBoolean) getPropertyProvider().getPropertyValue(getPK(), P_WPROMOCJI_AS_BOOLEAN);
    }

    public Short getAktywny() {
        return aktywny;
    }

    public void setAktywny(Short aktywny) {
        this.aktywny = aktywny;
    }

    @javax.persistence.Transient
    @ALabel(formFieldLabel = "Przydzielony", viewColumnTooltip = "Określa czy towar jest przydzielony do sklepu", viewColumnLabel = "P", filterLabel = "Przydzielony", dbColumnName = "aktywny")
    @AJpql(propertyFilterExpression = "???.aktywny")
    public TBoolean getPrzydzielonyAsBoolean() {
        // Converts the row's aktywny through getEnumValue over the TBoolean values, keeping null
        // as null. Filters use the column directly.
        return getAktywny() == null ? null : getEnumValue(TEntity.TBoolean.values(), getAktywny());
    }

    @javax.persistence.Transient
    @ALabel(formFieldLabel = "Niezgodność", viewColumnLabel = "Niez.", filterLabel = "Niezgodność", viewColumnTooltip = "Określa czy pozycja zawiera dane niezgodne z danymi na sklepie ")
    @AJpql(propertyFilterExpression = "???.niezgodnosc")
    public TBoolean getNiezgodnoscAsBoolean() {
        // Same conversion as getPrzydzielonyAsBoolean, applied to niezgodnosc.
        return getNiezgodnosc() == null ? null : getEnumValue(TEntity.TBoolean.values(), getNiezgodnosc());
    }

    public Short getNiezgodnosc() {
        return niezgodnosc;
    }

    public void setNiezgodnosc(Short niezgodnosc) {
        this.niezgodnosc = niezgodnosc;
    }

    // Raw stored rate; getStawkaVat wraps the same value.
    public Integer getStawka() {
        return stawka;
    }

    public void setStawka(Integer stawka) {
        this.stawka = stawka;
    }

    @javax.persistence.Transient
    @AJpql(propertyFilterExpression = "???.stawka/100")
    @ALabel(formFieldLabel = "Stawka VAT [%]", viewColumnLabel = "AKT. VAT [%]", viewColumnTooltip = "Aktualna stawka VAT w sklepie")
    public TVatRate getStawkaVat() {
        // Null stawka yields null, which makes every gross getter return null.
        if (stawka == null) {
            return null;
        }
        // Creates a fresh TVatRate on each call, so callers never share an instance through this
        // getter.
        return new TVatRate(stawka.intValue());
    }

    // Stores the rate's database value; passing null throws NullPointerException.
    public void setStawkaVat(TVatRate stawka) {
        this.stawka = stawka.getDbValue();
    }

    // Always the markup, (CenaDet/CenaEw - 1)*100, or 0.0 when a rounded price is zero or below.
    @ALabel(viewColumnLabel = "NARZUT")
    public BigDecimal getNarzut() {
        return narzut;
    }

    public void setNarzut(BigDecimal narzut) {
        this.narzut = narzut;
    }
}
