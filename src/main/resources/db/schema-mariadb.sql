-- MariaDB schema of the application database.
-- The server must run with lower_case_table_names=1 (native SQL spells table names in mixed case).
-- Load with the CLI:      mariadb DB < schema-mariadb.sql
-- or over JDBC: split the text on the separator lines (two dashes followed by SQL) and execute
-- each part as one statement.
-- Every statement is repeatable (IF NOT EXISTS / OR REPLACE). Routine bodies are single statements,
-- so no DELIMITER is needed.

CREATE TABLE IF NOT EXISTS Konfig (
	ParGrupa VARCHAR(255) NOT NULL,
	ParNazwa VARCHAR(255) NOT NULL,
	ParWartosc VARCHAR(1024),
	PRIMARY KEY (ParGrupa, ParNazwa)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS RapParam (
	RapGrupaSkrot VARCHAR(255) NOT NULL,
	Skrot VARCHAR(255) NOT NULL,
	Lp SMALLINT,
	Wartosc VARCHAR(4000),
	Lista LONGBLOB,
	PRIMARY KEY (RapGrupaSkrot, Skrot)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Struktura_7_3 (
	ModId SMALLINT NOT NULL,
	TypAplikacji SMALLINT NOT NULL,
	Wersja VARCHAR(255),
	Kiedy DATETIME,
	PRIMARY KEY (ModId, TypAplikacji)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Wersja_7_2 (
	Upgrade SMALLINT NOT NULL,
	Status SMALLINT,
	PRIMARY KEY (Upgrade)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS SpidUzytk (
	Spid BIGINT NOT NULL,
	UzId BIGINT,
	PRIMARY KEY (Spid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Uzytkownik (
	UzId BIGINT NOT NULL AUTO_INCREMENT,
	Identyfikator VARCHAR(255),
	Nazwisko VARCHAR(255),
	Haslo VARCHAR(255),
	Aktywny SMALLINT,
	PRIMARY KEY (UzId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Uprawnienie (
	UzId BIGINT NOT NULL,
	Rodzaj SMALLINT NOT NULL,
	PRIMARY KEY (UzId, Rodzaj)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS ModulKonfig (
	UzId BIGINT NOT NULL,
	ModulId INT NOT NULL,
	VertSplitterPos SMALLINT,
	HorSplitterPos SMALLINT,
	PRIMARY KEY (UzId, ModulId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS ModulColKonfig (
	ColId VARCHAR(255) NOT NULL,
	Width INT,
	Collapsed INT,
	Sorted INT,
	SortedAscending INT,
	OrderNo INT,
	Link INT,
	ItemDescription INT,
	Editable INT,
	IconOnly INT,
	Sortable INT,
	Filterable INT,
	Filtered INT,
	RefreshAfterValueChange INT,
	FilterLabel VARCHAR(255),
	Header VARCHAR(255),
	Tooltip VARCHAR(255),
	UzId BIGINT,
	ModulId INT,
	PRIMARY KEY (ColId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS AuxTextFilter (
	AuxId BIGINT NOT NULL AUTO_INCREMENT,
	Data DATETIME,
	PRIMARY KEY (AuxId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS AuxTextFilterPhrase (
	AuxPhraseId BIGINT NOT NULL AUTO_INCREMENT,
	AuxId BIGINT,
	Phrase VARCHAR(255),
	PRIMARY KEY (AuxPhraseId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Task (
	TaskId BIGINT NOT NULL AUTO_INCREMENT,
	Typ SMALLINT,
	Opis VARCHAR(255),
	Wyzwalanie SMALLINT,
	Start DATETIME,
	Interwal SMALLINT,
	Ilosc INT,
	ObiektId BIGINT,
	ObiektTyp SMALLINT,
	Parametry VARCHAR(255),
	UzId BIGINT,
	OstatniTaskLogId BIGINT,
	TypAplikacji SMALLINT,
	Uruchomiono DATETIME,
	PRIMARY KEY (TaskId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS TaskLog (
	TaskLogId BIGINT NOT NULL AUTO_INCREMENT,
	TaskId BIGINT,
	Typ SMALLINT,
	Nazwa VARCHAR(50),
	Start DATETIME,
	Stop DATETIME,
	Status SMALLINT,
	PRIMARY KEY (TaskLogId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS TaskLogDetail (
	TaskLogDetailsId BIGINT NOT NULL AUTO_INCREMENT,
	Data DATETIME,
	Nazwa VARCHAR(255),
	Opis VARCHAR(255),
	TaskLogId BIGINT,
	PRIMARY KEY (TaskLogDetailsId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS PCDBZmiana (
	Data DATETIME(3) NOT NULL,
	ObiektId BIGINT NOT NULL,
	Tabela VARCHAR(255) NOT NULL,
	Dotyczy SMALLINT NOT NULL,
	Typ SMALLINT,
	Status SMALLINT,
	PRIMARY KEY (Data, ObiektId, Tabela, Dotyczy)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Zasob (
	Id BIGINT NOT NULL,
	Tabela SMALLINT NOT NULL,
	Typ VARCHAR(255) NOT NULL,
	Sciezka VARCHAR(255),
	PRIMARY KEY (Id, Tabela, Typ)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS NumDok (
	TypNumeru SMALLINT NOT NULL,
	Licznik INT,
	Format VARCHAR(255),
	PRIMARY KEY (TypNumeru)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS NumMag (
	TypNumeru SMALLINT NOT NULL,
	Licznik INT,
	PRIMARY KEY (TypNumeru)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Vat (
	Stawka INT NOT NULL,
	PRIMARY KEY (Stawka)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Waluta (
	WalId BIGINT NOT NULL AUTO_INCREMENT,
	Kod VARCHAR(255),
	Nazwa VARCHAR(255),
	Kurs DOUBLE,
	Znaczenie SMALLINT,
	Aktywny SMALLINT,
	PRIMARY KEY (WalId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Polityka (
	PolId BIGINT NOT NULL AUTO_INCREMENT,
	Zastosowanie SMALLINT,
	Nazwa VARCHAR(255),
	Aktywny SMALLINT,
	PRIMARY KEY (PolId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Kontrahent (
	KontrId BIGINT NOT NULL AUTO_INCREMENT,
	Nazwa VARCHAR(255),
	Skrot VARCHAR(255),
	Ulica VARCHAR(255),
	Kod VARCHAR(255),
	Miasto VARCHAR(255),
	NIP VARCHAR(255),
	Email VARCHAR(255),
	Aktywny SMALLINT,
	Dostawca SMALLINT,
	Staly SMALLINT,
	Producent SMALLINT,
	Odbiorca SMALLINT,
	Zmiana DATETIME,
	PRIMARY KEY (KontrId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Sklep (
	SklepId BIGINT NOT NULL,
	NrSklepu SMALLINT,
	NrSeryjny VARCHAR(255),
	Rola SMALLINT,
	PotwEksport DATETIME,
	DataBO DATETIME,
	KolejnyWDniuBO INT,
	MagId BIGINT,
	PRIMARY KEY (SklepId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS SklepKontr (
	SklepId BIGINT NOT NULL,
	SklepKontrId BIGINT NOT NULL,
	KontrId BIGINT,
	PRIMARY KEY (SklepId, SklepKontrId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS SklepUzytkownik (
	SklepId BIGINT NOT NULL,
	SklepUzId BIGINT NOT NULL,
	Identyfikator VARCHAR(255),
	Nazwisko VARCHAR(255),
	Aktywny SMALLINT,
	NrKasjera SMALLINT,
	KodKasjera VARCHAR(255),
	NrSzuflady SMALLINT,
	PRIMARY KEY (SklepId, SklepUzId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS KthParam (
	KthParId BIGINT NOT NULL AUTO_INCREMENT,
	Kolejnosc SMALLINT,
	Nazwa VARCHAR(255),
	Wymagany SMALLINT,
	PRIMARY KEY (KthParId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS KthParWartosc (
	KPWId BIGINT NOT NULL AUTO_INCREMENT,
	KthParId BIGINT NOT NULL,
	Kolejnosc SMALLINT,
	Tekst VARCHAR(255),
	PRIMARY KEY (KPWId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS KthWartosc (
	KontrId BIGINT NOT NULL,
	KPWId BIGINT NOT NULL,
	PRIMARY KEY (KontrId, KPWId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Asort (
	AsId BIGINT NOT NULL AUTO_INCREMENT,
	Nazwa VARCHAR(255),
	Marza DOUBLE,
	OpcjaMarzy SMALLINT,
	HurtRabat DOUBLE,
	OpcjaRabatu SMALLINT,
	NocNarzut DOUBLE,
	OpcjaNarzutu SMALLINT,
	PRIMARY KEY (AsId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS JM (
	JMId BIGINT NOT NULL AUTO_INCREMENT,
	Nazwa VARCHAR(255),
	Precyzja SMALLINT,
	PRIMARY KEY (JMId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Kategoria (
	KatId BIGINT NOT NULL AUTO_INCREMENT,
	Nazwa VARCHAR(255),
	PRIMARY KEY (KatId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Parametr (
	ParId BIGINT NOT NULL AUTO_INCREMENT,
	Nazwa VARCHAR(255),
	TypPar SMALLINT,
	WartMin INT,
	WartMax INT,
	CentrParId BIGINT,
	PRIMARY KEY (ParId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS ParWartosc (
	ParId BIGINT NOT NULL,
	Wartosc INT NOT NULL,
	KolejnoscListy INT,
	Tekst VARCHAR(255),
	PRIMARY KEY (ParId, Wartosc)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS KatParam (
	KatId BIGINT NOT NULL,
	ParId BIGINT NOT NULL,
	Kolejnosc SMALLINT,
	WartDom INT,
	PRIMARY KEY (KatId, ParId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Towar (
	TowId BIGINT NOT NULL AUTO_INCREMENT,
	AsId BIGINT NOT NULL,
	JMId BIGINT NOT NULL,
	KatId BIGINT,
	Producent BIGINT,
	Nazwa VARCHAR(255),
	Skrot VARCHAR(255),
	Kod VARCHAR(255),
	TypTowaru SMALLINT,
	Stawka INT,
	Marza DECIMAL(19,4) DEFAULT 0,
	HurtRabat DECIMAL(19,4) DEFAULT 0,
	NocNarzut DECIMAL(19,4) DEFAULT 0,
	OpcjaMarzy SMALLINT,
	OpcjaRabatu SMALLINT,
	OpcjaNarzutu SMALLINT,
	RachMarzy SMALLINT,
	RachNarzutu SMALLINT,
	RachRabatu SMALLINT,
	CenaEw DECIMAL(19,4),
	CenaDet DECIMAL(19,4) DEFAULT 0,
	CenaHurt DECIMAL(19,4) DEFAULT 0,
	CenaNoc DECIMAL(19,4) DEFAULT 0,
	CenaDod DECIMAL(19,4) DEFAULT 0,
	CenaOtwarta SMALLINT,
	PoziomCen SMALLINT,
	Indeks1 VARCHAR(255),
	Indeks2 VARCHAR(255),
	PrefPLU INT,
	Opis1 VARCHAR(255),
	Opis2 VARCHAR(255),
	Opis3 VARCHAR(255),
	Opis4 VARCHAR(255),
	TermWazn SMALLINT,
	IleWZgrzewce DECIMAL(19,4),
	IleWCalosci DECIMAL(19,4),
	KodZgrzewki VARCHAR(255),
	Aktywny SMALLINT,
	Waga INT,
	Szerokosc INT,
	Wysokosc INT,
	Glebokosc INT,
	CKU VARCHAR(255),
	BlokDostawcow SMALLINT,
	BlokCenyZak SMALLINT,
	BlokCenSp SMALLINT,
	BlokZmian SMALLINT,
	Rezerwa1 VARCHAR(255),
	Rezerwa2 VARCHAR(255),
	CentrTowId BIGINT,
	Zmiana DATETIME,
	ZmianaIstotna DATETIME,
	SledzPartii SMALLINT,
	Centralny SMALLINT,
	WPromocji SMALLINT,
	StatusZam SMALLINT,
	SDoKiedyPrzyjecie VARCHAR(255),
	PRIMARY KEY (TowId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS KodDod (
	TowId BIGINT NOT NULL,
	Kolejnosc SMALLINT NOT NULL,
	PoziomCen SMALLINT,
	Kod VARCHAR(255),
	Skrot VARCHAR(255),
	TypKodu VARCHAR(255),
	IleWKodzie DECIMAL(19,4),
	PRIMARY KEY (TowId, Kolejnosc)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Notatki (
	TowId BIGINT NOT NULL,
	Kolejnosc SMALLINT NOT NULL,
	Tekst VARCHAR(255),
	KoniecLinii SMALLINT,
	PRIMARY KEY (TowId, Kolejnosc)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Dostawca (
	TowId BIGINT NOT NULL,
	KontrId BIGINT NOT NULL,
	CenaZak DECIMAL(19,4),
	RabatOdWart DECIMAL(19,4),
	Narzucany SMALLINT,
	PRIMARY KEY (TowId, KontrId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS TowWartosc (
	TowId BIGINT NOT NULL,
	ParId BIGINT NOT NULL,
	Wartosc INT,
	PRIMARY KEY (TowId, ParId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Istw (
	MagId BIGINT NOT NULL,
	TowId BIGINT NOT NULL,
	StanMag DECIMAL(19,4),
	KEY Istw_TowId (TowId, MagId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS SklepTowar (
	SklepId BIGINT NOT NULL,
	SklepTowId BIGINT NOT NULL,
	TowId BIGINT,
	CenaEw DECIMAL(19,4),
	CenaDet DECIMAL(19,4),
	CenaHurt DECIMAL(19,4),
	CenaNoc DECIMAL(19,4),
	CenaDod DECIMAL(19,4),
	Stawka INT,
	PRIMARY KEY (SklepId, SklepTowId),
	KEY SklepTowar_TowId (SklepId, TowId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS SklepIstw (
	SklepId BIGINT NOT NULL,
	SklepTowId BIGINT NOT NULL,
	StanMag DECIMAL(19,4),
	KEY SklepIstw_SklepTowId (SklepId, SklepTowId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS SklepFlagi (
	SklepId BIGINT NOT NULL,
	TowId BIGINT NOT NULL,
	NarzCenaDet DECIMAL(19,4),
	NarzCenaHurt DECIMAL(19,4),
	NarzCenaNoc DECIMAL(19,4),
	NarzCenaDod DECIMAL(19,4),
	PRIMARY KEY (SklepId, TowId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS SklepDok (
	SklepId BIGINT NOT NULL,
	SklepDokId BIGINT NOT NULL,
	Data DATETIME,
	KolejnyWDniu INT,
	NrDok VARCHAR(255),
	TypDok SMALLINT,
	Opcja1 SMALLINT,
	Opcja2 SMALLINT,
	Opcja3 SMALLINT,
	Opcja4 SMALLINT,
	CenyZakBrutto SMALLINT,
	CenySpBrutto SMALLINT,
	PoziomCen SMALLINT,
	SklepKontrId BIGINT,
	PRIMARY KEY (SklepId, SklepDokId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS SklepPozDok (
	SklepId BIGINT NOT NULL,
	SklepDokId BIGINT NOT NULL,
	Kolejnosc BIGINT NOT NULL,
	SklepTowId BIGINT,
	NrPozycji INT,
	TypPoz SMALLINT,
	IloscPlus DECIMAL(19,4),
	IloscMinus DECIMAL(19,4),
	PoziomCen SMALLINT,
	Metoda SMALLINT,
	CenaDomyslna DECIMAL(19,4),
	CenaPrzedRab DECIMAL(19,4),
	RabatProc DECIMAL(19,4),
	CenaPoRab DECIMAL(19,4),
	CenaDet DECIMAL(19,4),
	CenaMag DECIMAL(19,4),
	Wartosc DECIMAL(19,4),
	Stawka SMALLINT,
	TypTowaru SMALLINT,
	StawkaDod SMALLINT,
	Netto DECIMAL(19,4),
	Podatek DECIMAL(19,4),
	IleWZgrzewce DECIMAL(19,4),
	PRIMARY KEY (SklepId, SklepDokId, Kolejnosc)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS Cennik (
	CennikId BIGINT NOT NULL AUTO_INCREMENT,
	Nazwa VARCHAR(255),
	Numer VARCHAR(255),
	Status SMALLINT,
	Typ SMALLINT,
	TypHzc SMALLINT,
	DataPoczCenySp DATETIME,
	DataKoncCenySp DATETIME,
	DataPoczCenaZak DATETIME,
	DataKoncCenaZak DATETIME,
	WalId BIGINT,
	Utworzony DATETIME,
	Wycofany DATETIME,
	Aktywowany DATETIME,
	Modyfikowany DATETIME,
	PowodWycofany VARCHAR(255),
	UzId BIGINT,
	ZatwUzId BIGINT,
	WycUzId BIGINT,
	PRIMARY KEY (CennikId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS CennikSklep (
	CennikSklepId BIGINT NOT NULL AUTO_INCREMENT,
	CennikId BIGINT,
	SklepId BIGINT,
	Aktywny SMALLINT,
	PRIMARY KEY (CennikSklepId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS CennikTowar (
	CennikId BIGINT NOT NULL,
	TowId BIGINT NOT NULL,
	Stawka INT,
	CenaEw DECIMAL(19,4),
	CenaDet DECIMAL(19,4),
	MinCenaDet DECIMAL(19,4),
	CenaHurt DECIMAL(19,4),
	MinCenaHurt DECIMAL(19,4),
	CenaNoc DECIMAL(19,4),
	MinCenaNoc DECIMAL(19,4),
	CenaDod DECIMAL(19,4),
	MinCenaDod DECIMAL(19,4),
	Inne VARCHAR(255),
	ZmianaCen SMALLINT,
	Aktywny SMALLINT,
	PRIMARY KEY (CennikId, TowId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS CennikUprAsort (
	UzId BIGINT NOT NULL,
	AsId BIGINT NOT NULL,
	Typ SMALLINT,
	PRIMARY KEY (UzId, AsId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS CennikUprSklep (
	UzId BIGINT NOT NULL,
	SklepId BIGINT NOT NULL,
	Typ SMALLINT,
	PRIMARY KEY (UzId, SklepId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS CentralaUprGrupaSklepow (
	UzId BIGINT NOT NULL,
	GrupaId BIGINT NOT NULL,
	Typ SMALLINT,
	PRIMARY KEY (UzId, GrupaId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS CennikPodstTow (
	CennikPodstId BIGINT NOT NULL,
	SklepId BIGINT NOT NULL,
	TowId BIGINT NOT NULL,
	PoprzAktywny SMALLINT,
	PoprzBlokCenyZak SMALLINT,
	PoprzNarzCenaZak DECIMAL(19,4),
	PoprzBlokCenSp SMALLINT,
	PoprzNarzCenaDet DECIMAL(19,4),
	PRIMARY KEY (CennikPodstId, SklepId, TowId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS CennikPodstPozExt (
	SklepId BIGINT NOT NULL,
	TowId BIGINT NOT NULL,
	CenaZak DECIMAL(19,4),
	CenaDet DECIMAL(19,4),
	CenaHurt DECIMAL(19,4),
	CenaNoc DECIMAL(19,4),
	CenaDod DECIMAL(19,4),
	Marza DECIMAL(19,4),
	Narzut DECIMAL(19,4),
	Stan DECIMAL(19,4),
	Rozchod DECIMAL(19,4),
	Rotacja DECIMAL(19,4),
	IloscOstPZ DECIMAL(19,4),
	CenaOstPZ DECIMAL(19,4),
	DostawcaOstPZ VARCHAR(255),
	DataOstPZ DATETIME,
	Niezgodnosc SMALLINT,
	Stawka INT,
	PRIMARY KEY (SklepId, TowId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
--SQL
CREATE TABLE IF NOT EXISTS CennikPodstPozExtTmp LIKE CennikPodstPozExt;
--SQL
-- TTowar: Stan is the stock summed over the active shops, Niezgodnosc is 1 when any shop has a
-- price mismatch for the item.
CREATE OR REPLACE VIEW TowarView AS
SELECT t.*,
	(SELECT SUM(cp.Stan) FROM CennikPodstPozExt cp JOIN Kontrahent k ON (k.KontrId = cp.SklepId)
		WHERE cp.TowId = t.TowId AND k.Aktywny = 1) AS Stan,
	CASE WHEN EXISTS (SELECT 1 FROM CennikPodstPozExt cp WHERE cp.TowId = t.TowId AND cp.Niezgodnosc = 1)
		THEN 1 ELSE 0 END AS Niezgodnosc
FROM Towar t;
--SQL
-- Secondary table of TSklep (joined to Kontrahent on SklepId); Niezgodnosc is 1 when any item of
-- the shop has a price mismatch.
CREATE OR REPLACE VIEW SklepView AS
SELECT s.SklepId, s.NrSklepu, s.NrSeryjny, s.Rola, s.PotwEksport, s.DataBO, s.KolejnyWDniuBO,
	CASE WHEN EXISTS (SELECT 1 FROM CennikPodstPozExt cp WHERE cp.SklepId = s.SklepId AND cp.Niezgodnosc = 1)
		THEN 1 ELSE 0 END AS Niezgodnosc
FROM Sklep s;
--SQL
-- TCennikPodstPozExt: Aktywny tells whether the item is assigned to the shop in the base price
-- list (CennikPodstTow, CennikPodstId 1).
CREATE OR REPLACE VIEW CennikPodstPozExtView AS
SELECT c.SklepId, c.TowId, c.CenaZak, c.CenaDet, c.CenaHurt, c.CenaNoc, c.CenaDod, c.Marza, c.Narzut,
	c.Stan, c.Rozchod, c.Rotacja, c.IloscOstPZ, c.CenaOstPZ, c.DostawcaOstPZ, c.DataOstPZ,
	c.Niezgodnosc, c.Stawka,
	(SELECT cpt.PoprzAktywny FROM CennikPodstTow cpt
		WHERE cpt.CennikPodstId = 1 AND cpt.SklepId = c.SklepId AND cpt.TowId = c.TowId) AS Aktywny
FROM CennikPodstPozExt c;
--SQL
-- Last PZ (TypDok 2) of each item in each shop: quantity, price after discount, supplier and date.
CREATE OR REPLACE PROCEDURE cennikUpdDanePZ()
UPDATE CennikPodstPozExtTmp t
JOIN (
	SELECT pd.SklepId, st.TowId, pd.IloscPlus, pd.CenaPoRab, d.Data, k.Nazwa,
		ROW_NUMBER() OVER (PARTITION BY pd.SklepId, st.TowId
			ORDER BY d.Data DESC, d.SklepDokId DESC, pd.Kolejnosc DESC) AS Nr
	FROM SklepPozDok pd
	JOIN SklepDok d ON (d.SklepId = pd.SklepId AND d.SklepDokId = pd.SklepDokId)
	JOIN SklepTowar st ON (st.SklepId = pd.SklepId AND st.SklepTowId = pd.SklepTowId)
	LEFT JOIN SklepKontr sk ON (sk.SklepId = d.SklepId AND sk.SklepKontrId = d.SklepKontrId)
	LEFT JOIN Kontrahent k ON (k.KontrId = sk.KontrId)
	WHERE d.TypDok = 2
) pz ON (pz.SklepId = t.SklepId AND pz.TowId = t.TowId AND pz.Nr = 1)
SET t.IloscOstPZ = pz.IloscPlus,
	t.CenaOstPZ = pz.CenaPoRab,
	t.DostawcaOstPZ = pz.Nazwa,
	t.DataOstPZ = pz.Data;
--SQL
-- Average daily outflow over the last p whole days: quantity sold (WZ 5, PARAGON 20,
-- SPRZEDAZ_DET 21, FAKT_ODB 33) divided by p.
CREATE OR REPLACE PROCEDURE cennikUpdRozchod(IN p INT)
UPDATE CennikPodstPozExtTmp t
SET t.Rozchod = (
	SELECT COALESCE(SUM(pd.IloscMinus), 0) / NULLIF(p, 0)
	FROM SklepPozDok pd
	JOIN SklepDok d ON (d.SklepId = pd.SklepId AND d.SklepDokId = pd.SklepDokId)
	JOIN SklepTowar st ON (st.SklepId = pd.SklepId AND st.SklepTowId = pd.SklepTowId)
	WHERE pd.SklepId = t.SklepId AND st.TowId = t.TowId
		AND d.TypDok IN (5, 20, 21, 33)
		AND d.Data >= CURRENT_DATE - INTERVAL p DAY AND d.Data < CURRENT_DATE);
--SQL
-- Rotation in days over the last p whole days: stock value (Stan * CenaZak) divided by the value
-- of sales at warehouse price, times p; with no sales it equals p.
CREATE OR REPLACE PROCEDURE cennikUpdRotacja(IN p INT)
UPDATE CennikPodstPozExtTmp t
SET t.Rotacja = (
	SELECT CASE WHEN COALESCE(SUM(pd.IloscMinus * pd.CenaMag), 0) = 0 THEN p
		ELSE ROUND(t.Stan * t.CenaZak / SUM(pd.IloscMinus * pd.CenaMag) * p, 2) END
	FROM SklepPozDok pd
	JOIN SklepDok d ON (d.SklepId = pd.SklepId AND d.SklepDokId = pd.SklepDokId)
	JOIN SklepTowar st ON (st.SklepId = pd.SklepId AND st.SklepTowId = pd.SklepTowId)
	WHERE pd.SklepId = t.SklepId AND st.TowId = t.TowId
		AND d.TypDok IN (5, 20, 21, 33)
		AND d.Data >= CURRENT_DATE - INTERVAL p DAY AND d.Data < CURRENT_DATE);
