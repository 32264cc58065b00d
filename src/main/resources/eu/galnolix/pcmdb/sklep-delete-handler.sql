-- Deleted shops logged in PCDBZmiana: their users' rights are removed (SQL Server and MariaDB).
DELETE FROM CennikUprSklep
WHERE SklepId IN (SELECT z.ObiektId FROM PCDBZmiana z
		WHERE z.Tabela = 'Sklep' AND z.Typ = 3 AND z.Status <> 1 AND (z.Status = ?1 OR z.Dotyczy = ?1))
	AND SklepId NOT IN (SELECT s.SklepId FROM Sklep s)
