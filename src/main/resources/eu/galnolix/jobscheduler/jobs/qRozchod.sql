SELECT COALESCE(SUM(pd.IloscMinus), 0) AS rozchod
FROM SklepPozDok pd
JOIN SklepDok d ON (d.SklepId = pd.SklepId AND d.SklepDokId = pd.SklepDokId)
JOIN SklepTowar st ON (st.SklepId = pd.SklepId AND st.SklepTowId = pd.SklepTowId)
WHERE st.TowId = ? AND st.SklepId = ? AND d.TypDok IN (5, 20, 21, 33)
	AND d.Data >= ? AND d.Data < ?
