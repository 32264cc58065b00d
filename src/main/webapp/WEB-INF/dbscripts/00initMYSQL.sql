-- Initial rows of a new database (MariaDB), run once while the database has no Struktura_7_3 row
-- of the application. The tables come from db/schema-mariadb.sql, which must be loaded first.
-- Existing rows are kept.

-- Margin from the retail price (1 - purchase/retail); any other value gives the markup.
INSERT IGNORE INTO Konfig (ParGrupa, ParNazwa, ParWartosc) VALUES ('Wykazy', 'RachunekMarzy', '0');
--SQL
-- General parameters: rotation period in days, shop classification (0 = none, else KthParId),
-- default rights (0 none, 1 read, 2 edit) for a new assortment and a new shop.
INSERT IGNORE INTO RapParam (RapGrupaSkrot, Skrot, Lp, Wartosc) VALUES
	('_OgolneAll', '_OkresRotacji', 1, '7'),
	('_OgolneAll', '_sklepyKlas', 2, '0'),
	('_OgolneAll', '_NowyAsortUpr', 3, '0'),
	('_OgolneAll', '_NowySklepUpr', 4, '0');
--SQL
-- Minimum delay in minutes between sending prices and checking the shops' data for mismatches.
INSERT IGNORE INTO RapParam (RapGrupaSkrot, Skrot, Lp, Wartosc) VALUES
	('_OgolneCennik', '_OkresOpoznienia', 1, '1');
