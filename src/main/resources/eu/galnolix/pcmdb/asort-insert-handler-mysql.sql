-- New assortments logged in PCDBZmiana: every user gets a right to them, the default one from
-- RapParam _OgolneAll/_NowyAsortUpr (0 none, 1 read, 2 edit).
INSERT INTO CennikUprAsort (UzId, AsId, Typ)
SELECT u.UzId, a.AsId,
	COALESCE((SELECT CASE p.Wartosc WHEN '1' THEN 1 WHEN '2' THEN 2 ELSE 0 END FROM RapParam p
		WHERE p.RapGrupaSkrot = '_OgolneAll' AND p.Skrot = '_NowyAsortUpr'), 0)
FROM Asort a, Uzytkownik u
WHERE a.AsId IN (SELECT z.ObiektId FROM PCDBZmiana z
		WHERE z.Tabela = 'Asort' AND z.Typ = 1 AND z.Status <> 1 AND (z.Status = ?1 OR z.Dotyczy = ?1))
	AND NOT EXISTS (SELECT 1 FROM CennikUprAsort ua WHERE ua.UzId = u.UzId AND ua.AsId = a.AsId)
