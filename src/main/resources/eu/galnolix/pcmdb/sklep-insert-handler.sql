-- New shops logged in PCDBZmiana: every user gets a right to them, the default one from
-- RapParam _OgolneAll/_NowySklepUpr (0 none, 1 read, 2 edit).
INSERT INTO CennikUprSklep (UzId, SklepId, Typ)
SELECT u.UzId, s.SklepId,
	ISNULL((SELECT CASE p.Wartosc WHEN '1' THEN 1 WHEN '2' THEN 2 ELSE 0 END FROM RapParam p
		WHERE p.RapGrupaSkrot = '_OgolneAll' AND p.Skrot = '_NowySklepUpr'), 0)
FROM Sklep s, Uzytkownik u
WHERE s.SklepId IN (SELECT z.ObiektId FROM PCDBZmiana z
		WHERE z.Tabela = 'Sklep' AND z.Typ = 1 AND z.Status <> 1 AND (z.Status = ?1 OR z.Dotyczy = ?1))
	AND NOT EXISTS (SELECT 1 FROM CennikUprSklep us WHERE us.UzId = u.UzId AND us.SklepId = s.SklepId)
