SELECT
	CASE WHEN (ROUND(s.CenaEw, 2) <= 0 OR ROUND(s.CenaDet, 2) <= 0) THEN 0.0
		WHEN k.ParWartosc = '0' THEN ROUND((1 - ROUND(s.CenaEw, 2) / ROUND(s.CenaDet, 2)) * 100, 2)
		ELSE ROUND((ROUND(s.CenaDet, 2) / ROUND(s.CenaEw, 2) - 1) * 100, 2) END AS Marza,
	s.CenaEw, s.CenaDet, s.CenaHurt, s.CenaNoc, s.CenaDod, s.Stawka AS stawka
FROM SklepTowar s
LEFT JOIN Konfig k ON (k.ParGrupa = 'Wykazy' AND k.ParNazwa = 'RachunekMarzy')
WHERE s.TowId = ? AND s.SklepId = ?
