-- Deleted assortments logged in PCDBZmiana: their users' rights are removed (SQL Server and MariaDB).
DELETE FROM CennikUprAsort
WHERE AsId IN (SELECT z.ObiektId FROM PCDBZmiana z
		WHERE z.Tabela = 'Asort' AND z.Typ = 3 AND z.Status <> 1 AND (z.Status = ?1 OR z.Dotyczy = ?1))
	AND AsId NOT IN (SELECT a.AsId FROM Asort a)
