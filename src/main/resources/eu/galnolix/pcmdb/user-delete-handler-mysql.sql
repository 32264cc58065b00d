-- Deleted users logged in PCDBZmiana: their rights to assortments, shops and shop groups are removed.
DELETE FROM CennikUprAsort
WHERE UzId IN (SELECT z.ObiektId FROM PCDBZmiana z
		WHERE z.Tabela = 'Uzytkownik' AND z.Typ = 3 AND z.Status <> 1 AND (z.Status = ?1 OR z.Dotyczy = ?1))
	AND UzId NOT IN (SELECT u.UzId FROM Uzytkownik u)
--SQL
DELETE FROM CennikUprSklep
WHERE UzId IN (SELECT z.ObiektId FROM PCDBZmiana z
		WHERE z.Tabela = 'Uzytkownik' AND z.Typ = 3 AND z.Status <> 1 AND (z.Status = ?1 OR z.Dotyczy = ?1))
	AND UzId NOT IN (SELECT u.UzId FROM Uzytkownik u)
--SQL
DELETE FROM CentralaUprGrupaSklepow
WHERE UzId IN (SELECT z.ObiektId FROM PCDBZmiana z
		WHERE z.Tabela = 'Uzytkownik' AND z.Typ = 3 AND z.Status <> 1 AND (z.Status = ?1 OR z.Dotyczy = ?1))
	AND UzId NOT IN (SELECT u.UzId FROM Uzytkownik u)
