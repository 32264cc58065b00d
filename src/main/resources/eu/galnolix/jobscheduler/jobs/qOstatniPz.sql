SELECT k.Nazwa AS dostawca, pd.CenaPoRab AS cena, pd.IloscPlus AS ilosc
FROM SklepPozDok pd
JOIN SklepDok d ON (d.SklepId = pd.SklepId AND d.SklepDokId = pd.SklepDokId)
JOIN SklepTowar st ON (st.SklepId = pd.SklepId AND st.SklepTowId = pd.SklepTowId)
LEFT JOIN SklepKontr sk ON (sk.SklepId = d.SklepId AND sk.SklepKontrId = d.SklepKontrId)
LEFT JOIN Kontrahent k ON (k.KontrId = sk.KontrId)
WHERE st.TowId = ? AND st.SklepId = ? AND d.TypDok = 2
ORDER BY d.Data DESC, d.SklepDokId DESC, pd.Kolejnosc DESC
