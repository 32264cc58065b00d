/*
 * Holds SQL Server query texts as constants for callers to run; nothing here executes them. The
 * caller fills the ?1 and ?2 placeholders, and several sit where a driver parameter cannot go
 * (inside quotes, as a table name, or after KILL), so those need text substitution. Many flag
 * queries wrap EXISTS in CASE so they return exactly one row holding 1 or 0.
 */
package eu.galnolix.pcmdb.model;

public interface ISqlQueries {

    /**
     * Excludes the four system databases and any name starting with reportserver.
     */
    public static final String ALL_DATABASES_NAMES = "SELECT name FROM sys.databases WHERE name NOT IN('master','model','msdb','tempdb') AND "
            + " name not like 'reportserver%'";

    public static final String SERIAL_NO = "SELECT ParWartosc FROM Konfig WHERE ParGrupa='_Serial' AND ParNazwa='SerialNo'";

    /**
     * ?1 is quoted, so the table name is spliced in as text rather than bound.
     */
    public static final String COLS_WITH_DATA_TYPES_BY_TABLE_NAME = "SELECT cols.COLUMN_NAME,cols.DATA_TYPE "
            + " FROM INFORMATION_SCHEMA.COLUMNS cols WHERE cols.TABLE_NAME = '?1'";

    /**
     * The primary key test matches on column name within the same table.
     */
    public static final String COLS_WITHOUT_PK_WITH_DATA_TYPES_BY_TABLE_NAME = "SELECT cols.COLUMN_NAME,cols.DATA_TYPE "
            + " FROM INFORMATION_SCHEMA.COLUMNS cols WHERE cols.TABLE_NAME = '?1' AND NOT EXISTS(SELECT 1 FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE iskey \r\n"
            + " WHERE OBJECTPROPERTY(OBJECT_ID(iskey.constraint_name), 'IsPrimaryKey') = 1 "
            + " AND iskey.column_name = cols.column_name AND iskey.table_name = cols.table_name )";

    /**
     * Same as the query above plus data_type LIKE '%char%', which keeps char, varchar, nchar and
     * nvarchar columns.
     */
    public static final String VARCHAR_COLS_WITHOUT_PK_WITH_DATA_TYPES_BY_TABLE_NAME = "SELECT cols.COLUMN_NAME,cols.DATA_TYPE "
            + " FROM INFORMATION_SCHEMA.COLUMNS cols WHERE cols.TABLE_NAME = '?1' AND NOT EXISTS(SELECT 1 FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE iskey \r\n"
            + " WHERE OBJECTPROPERTY(OBJECT_ID(iskey.constraint_name), 'IsPrimaryKey') = 1 "
            + " AND iskey.column_name = cols.column_name AND iskey.table_name = cols.table_name ) AND cols.data_type like '%char%'";

    /**
     * Yields one row per key column, so a composite primary key returns several rows and a table
     * without a key returns none.
     */
    public static final String PK_NAME_BY_TABLE_NAME = "SELECT column_name\r\n"
            + " FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE\r\n"
            + " WHERE OBJECTPROPERTY(OBJECT_ID(constraint_name), 'IsPrimaryKey') = 1\r\n"
            + " AND table_name = '?1'";
    /**
     * Refers to the alias cols, so it can only be appended to the three column-listing queries
     * above.
     */
    public static final String ORDER_BY_COLNAME = " ORDER BY cols.COLUMN_NAME";

    public static final String SESSION_ID = "SELECT @@SPID";
    /**
     * ?1 takes a session id, such as one read with SESSION_ID, as text.
     */
    public static final String KILL_BY_SESSION_ID = "KILL ?1";

    public static final String PARTIES_EXISTS = "SELECT CASE WHEN EXISTS (SELECT 1 from Wersja_7_2 WHERE Upgrade = 117 AND Status >0) THEN 1 ELSE 0 END";

    /**
     * ?1 is a list of shop ids and ?2 a list of ware ids; a row comes back only when some matching
     * stock is non-zero, so an empty result means all of it is zero.
     */
    public static final String WARES_WITH_NO_ZERO_STATE_EXISTS = "select 1 from SklepIstw si WHERE \r\n"
            + "si.StanMag <> 0 AND si.SklepId IN(?1) \r\n"
            + "and exists (select 1 from SklepTowar st where st.SklepTowId = si.SklepTowId and st.sklepId = si.sklepId \r\n"
            + "and st.TowId IN (?2)); ";

    /**
     * ISNULL counts a missing Stan as zero; this query returns whole rows rather than a flag.
     */
    public static final String NO_ZERO_STATE_IN_CENNIKPODSTPOZEXT = "select * from CennikPodstPozExt where ISNULL(Stan,0) <> 0 and sklepId in(?1) and towid in(?2) ";

    /**
     * The same check with ?2 as assortment ids, expanded to wares through Towar.
     */
    public static final String WARES_WITH_NO_ZERO_STATE_EXISTS_FOR_ASORT = "select 1 from SklepIstw si WHERE \r\n"
            + "si.StanMag <> 0 AND si.SklepId IN(?1) \r\n"
            + "and exists (select 1 from SklepTowar st where st.SklepTowId = si.SklepTowId and st.sklepId = si.sklepId \r\n"
            + "and st.TowId IN (SELECT t.towId FROM Towar t WHERE t.asId IN(?2))); ";

    public static final String NO_ZERO_STATE_IN_CENNIKPODSTPOZEXT_FOR_ASORT = "select 1 from CennikPodstPozExt cp, Towar t where ISNULL(cp.stan,0) <> 0 and cp.sklepId in (?1) and cp.TowId=t.TowId and t.AsId in (?2) ";

    public static final String ROUND_WHEN_SUM = "SELECT CASE WHEN EXISTS (SELECT 1 FROM KONFIG WHERE ParNazwa='ZaokraglacCenyMagPrzySumowaniu' AND ParWartosc='1') THEN 1 ELSE 0 END";

    public static final String PARTIES_CLOSE_DATE = "select ParWartosc from Konfig where ParGrupa = 'Ksiegowosc' and ParNazwa = 'KoniecOkresuZamknietego'";

    public static final String FIFO_ROZLICZANE_W_CENACH_MAGAZ = "select ParWartosc from Konfig where ParGrupa='Inne' and ParNazwa='CenaFifoWCenieMag'";

    public static final String BAZA_CENTRALNA = "SELECT ParWartosc From Konfig WHERE ParGrupa='_ModulyDod' and ParNazwa='Centrala'";

    public static final String EXISTS_TOW_CENTRALNE = "SELECT CASE WHEN EXISTS(SELECT 1 FROM Towar t WHERE t.cku <> '' AND t.centrTowId IS NULL) THEN 1 ELSE 0 END";

    public static final String BANNED_TABLE_NAMES = "select  name  from sys.tables where object_id IN (select object_id from sys.columns \r\n"
            + "where LOWER(name) = 'towid' or LOWER(name) ='sklepid' or LOWER(name)='asId')";
    
    /**
     * ?1 appears twice and takes the same user id; the result is 1 when the user has no non-zero
     * rows in at least one of the two privilege tables.
     */
    public static final String NO_PRIVILEGES = "select case when not exists (select 1 from CennikUprAsort upr WHERE upr.Typ <> 0 and upr.UzId =?1)\r\n"
            + "or not exists (select 1 from CennikUprSklep upr where upr.typ<> 0 and upr.uzId =?1) then 1 else 0 end";
    
    public static final String EXISTS_RECORDS_IN_ILOSC_PARAG ="SELECT 1 FROM DWIloscParag";
    
    public static final String TABLE_EXISTS = "SELECT CASE  WHEN OBJECT_ID('dbo.?1') IS NOT NULL THEN 1 ELSE 0 END \r\n";
    
    /**
     * Yields 1 only when the CentralaSieci flag is not set and no CentralaSieci_DataDemo entry
     * holds a value other than the listed one; the column is named ParWartosc like the Konfig
     * reads.
     */
    public static final String IS_NOT_CENTRALA = "SELECT (CASE WHEN"
            + " NOT EXISTS (SELECT 1 FROM Konfig k WHERE k.parGrupa='_ModulyDod' AND k.parNazwa='CentralaSieci' AND k.parWartosc='1') AND"
            + "  NOT EXISTS (SELECT 1 FROM Konfig k WHERE k.parGrupa='_ModulyDod'  AND k.parNazwa='CentralaSieci_DataDemo' AND k.parWartosc<>'18991230000000000')"
            + " THEN 1 ELSE 0 END) as ParWartosc";
    
    public static final String TABLE_NOT_EMPTY = "SELECT CASE WHEN EXISTS(SELECT 1 FROM ?1) THEN 1 ELSE 0 END";
    
    /**
     * ?1 is a table name, so it must be spliced in as text, as in TABLE_NOT_EMPTY.
     */
    public static final String CLEAR_TABLE = "TRUNCATE TABLE ?1";

}
