SELECT CASE WHEN EXISTS (SELECT 1 FROM Cennik c
		JOIN CennikTowar ct ON (ct.CennikId = c.CennikId)
		JOIN CennikSklep cs ON (cs.CennikId = c.CennikId)
		WHERE ct.TowId = ? AND cs.SklepId = ? AND c.Status = 3)
	THEN 1 ELSE 0 END AS promocja
