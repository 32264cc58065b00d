-- New users logged in PCDBZmiana get rows with no rights (typ 0) for every assortment and shop.
INSERT INTO CennikUprAsort (UzId, AsId, Typ)
SELECT u.UzId, a.AsId, 0
FROM Uzytkownik u, Asort a
WHERE u.UzId IN (SELECT z.ObiektId FROM PCDBZmiana z
		WHERE z.Tabela = 'Uzytkownik' AND z.Typ = 1 AND z.Status <> 1 AND (z.Status = ?1 OR z.Dotyczy = ?1))
	AND NOT EXISTS (SELECT 1 FROM CennikUprAsort ua WHERE ua.UzId = u.UzId AND ua.AsId = a.AsId);

INSERT INTO CennikUprSklep (UzId, SklepId, Typ)
SELECT u.UzId, s.SklepId, 0
FROM Uzytkownik u, Sklep s
WHERE u.UzId IN (SELECT z.ObiektId FROM PCDBZmiana z
		WHERE z.Tabela = 'Uzytkownik' AND z.Typ = 1 AND z.Status <> 1 AND (z.Status = ?1 OR z.Dotyczy = ?1))
	AND NOT EXISTS (SELECT 1 FROM CennikUprSklep us WHERE us.UzId = u.UzId AND us.SklepId = s.SklepId);
