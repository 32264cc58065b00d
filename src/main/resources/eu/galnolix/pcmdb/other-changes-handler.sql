-- Shops whose parameter values (KthWartosc) changed: with shops classified by the parameter
-- kthParId, each user's right to such a shop becomes the user's right to the shop's group
-- (0 when the shop is in no group or the user has no right to it).
UPDATE CennikUprSklep
SET Typ = ISNULL((SELECT MAX(g.Typ) FROM CentralaUprGrupaSklepow g
		JOIN KthWartosc kw ON (kw.KPWId = g.GrupaId)
		JOIN KthParWartosc kpw ON (kpw.KPWId = kw.KPWId)
		WHERE kw.KontrId = CennikUprSklep.SklepId AND g.UzId = CennikUprSklep.UzId
			AND kpw.KthParId = ?kthParId), 0)
WHERE SklepId IN (SELECT z.ObiektId FROM PCDBZmiana z
		WHERE z.Tabela LIKE 'KthWartosc%' AND z.Status <> 1 AND (z.Status = ?1 OR z.Dotyczy = ?1))
