SELECT CASE WHEN EXISTS (SELECT 1 FROM CennikPodstTow cpt
		WHERE cpt.CennikPodstId = 1 AND cpt.PoprzAktywny = 1
			AND ((cpt.PoprzBlokCenyZak = 1 AND COALESCE(cpt.PoprzNarzCenaZak, -999) <> COALESCE(?, -999))
				OR (cpt.PoprzBlokCenSp = 1 AND COALESCE(cpt.PoprzNarzCenaDet, -999) <> COALESCE(?, -999)))
			AND cpt.TowId = ? AND cpt.SklepId = ?)
	THEN 1 ELSE 0 END AS niezgodnosc
