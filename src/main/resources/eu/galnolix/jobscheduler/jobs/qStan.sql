SELECT COALESCE(SUM(si.StanMag), 0) AS stan
FROM SklepIstw si
JOIN SklepTowar st ON (st.SklepId = si.SklepId AND st.SklepTowId = si.SklepTowId)
WHERE st.TowId = ? AND st.SklepId = ?
