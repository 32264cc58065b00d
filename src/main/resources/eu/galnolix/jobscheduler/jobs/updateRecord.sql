UPDATE CennikPodstPozExt
SET Marza = ?, CenaZak = ?, CenaDet = ?, CenaHurt = ?, CenaNoc = ?, CenaDod = ?, Stawka = ?,
	Rozchod = ?, Stan = ?, Rotacja = ?, IloscOstPZ = ?, DostawcaOstPZ = ?, CenaOstPZ = ?, Niezgodnosc = ?
WHERE TowId = ? AND SklepId = ?
