-- Initial rows of a new database (SQL Server), run once while the database has no Struktura_7_3
-- row of the application. Existing rows are kept.
IF NOT EXISTS (SELECT 1 FROM Konfig WHERE ParGrupa = 'Wykazy' AND ParNazwa = 'RachunekMarzy')
	INSERT INTO Konfig (ParGrupa, ParNazwa, ParWartosc) VALUES ('Wykazy', 'RachunekMarzy', '0')
go
IF NOT EXISTS (SELECT 1 FROM RapParam WHERE RapGrupaSkrot = '_OgolneAll' AND Skrot = '_OkresRotacji')
	INSERT INTO RapParam (RapGrupaSkrot, Skrot, Lp, Wartosc) VALUES ('_OgolneAll', '_OkresRotacji', 1, '7')
IF NOT EXISTS (SELECT 1 FROM RapParam WHERE RapGrupaSkrot = '_OgolneAll' AND Skrot = '_sklepyKlas')
	INSERT INTO RapParam (RapGrupaSkrot, Skrot, Lp, Wartosc) VALUES ('_OgolneAll', '_sklepyKlas', 2, '0')
IF NOT EXISTS (SELECT 1 FROM RapParam WHERE RapGrupaSkrot = '_OgolneAll' AND Skrot = '_NowyAsortUpr')
	INSERT INTO RapParam (RapGrupaSkrot, Skrot, Lp, Wartosc) VALUES ('_OgolneAll', '_NowyAsortUpr', 3, '0')
IF NOT EXISTS (SELECT 1 FROM RapParam WHERE RapGrupaSkrot = '_OgolneAll' AND Skrot = '_NowySklepUpr')
	INSERT INTO RapParam (RapGrupaSkrot, Skrot, Lp, Wartosc) VALUES ('_OgolneAll', '_NowySklepUpr', 4, '0')
go
IF NOT EXISTS (SELECT 1 FROM RapParam WHERE RapGrupaSkrot = '_OgolneCennik' AND Skrot = '_OkresOpoznienia')
	INSERT INTO RapParam (RapGrupaSkrot, Skrot, Lp, Wartosc) VALUES ('_OgolneCennik', '_OkresOpoznienia', 1, '1')
go
